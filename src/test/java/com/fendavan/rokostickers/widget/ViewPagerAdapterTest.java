/*
 * Checks that ViewPagerAdapter puts the caller's own View objects into a ViewPager and reports
 * their count.
 */
package com.fendavan.rokostickers.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerAdapterTest {

    @Test
    public void pagerShowsTheCallersViews() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<View> pages = Arrays.asList(new TextView(activity), new TextView(activity), new TextView(activity));
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);

        pager.setAdapter(new ViewPagerAdapter(pages));
        // Passing false jumps straight to page 2 with no smooth scroll, so its views are attached
        // at once.
        pager.setCurrentItem(2, false);

        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertSame(pager, pages.get(2).getParent());
        // ViewPager's default offscreen limit of one keeps the neighbouring page 1 attached as
        // well; page 0 is not checked.
        assertSame(pager, pages.get(1).getParent());
    }
}
