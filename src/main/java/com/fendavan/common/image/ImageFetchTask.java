/*
 * Contract a loader uses to fetch an image, name its cache entries and put the result into a
 * target view; the original keys are the plain forms, while the store and preview keys include the
 * size.
 */
package com.fendavan.common.image;

import android.graphics.drawable.Drawable;

public interface ImageFetchTask {
    public String getImageUrl();
    public String getAlternativeUrl();
    public String getStoreKey();
    public String getOriginalKey();
    public int getDesiredWidth();
    public int getDesiredHeight();

    public String getPreviewUrl();
    public String getPreviewKey();
    public String getOriginalPreviewKey();
    public int getPreviewWidth();
    public int getPreviewHeight();

    public ImageFetchListener getListener();

    public Drawable getDrawable();
    public void setDrawable(Drawable drawable);
}
