/*
 * Receives the outcome of an ImageResizer load for a task.
 */
package com.fendavan.common.image;

import android.graphics.Bitmap;

public interface ImageFetchListener {
    /**
     * Runs on the main thread once the task's image is on its view; bitmap is null when neither
     * URL gave an image.
     */
    void onImageFetched(ImageFetchTask task, Bitmap bitmap);
}
