/*
 * Pager adapter over a caller-supplied list of ready-made Views. instantiateItem adds the view at
 * a position to the ViewPager and returns that same view as the page key, and destroyItem removes
 * it again.
 */
package com.fendavan.rokostickers.widget;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    public ViewPagerAdapter(List<View> iViews) {
        pageViews = iViews;
    }

    public int getCount() {
        return pageViews.size();
    }

    /**
     * Identity comparison works because instantiateItem returns the page view itself as the key
     * object.
     */
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    public void destroyItem(View view, int position, Object object) {
        // Skips removal when the position lies past the end of the current list.
        if (position < pageViews.size()) {
            ((ViewPager) view).removeView(pageViews.get(position));
        }
    }

    public Object instantiateItem(View view, int position) {
        ((ViewPager) view).addView(pageViews.get(position));
        return pageViews.get(position);
    }

    public List<View> pageViews = new ArrayList<>();
}
