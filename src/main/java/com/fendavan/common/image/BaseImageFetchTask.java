/*
 * Describes one image load bound to a view: the URL to fetch, an optional fallback URL, the cache
 * keys, the target size and an optional preview. The view is held through a SoftReference, so
 * getDrawable and setDrawable do nothing once it has been collected. The task type picks the slot
 * that is read or written: the image of an ImageView for IMAGE_SRC, the background otherwise. The
 * listener and preview setters return the task, so they can be chained after a constructor.
 */
package com.fendavan.common.image;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.Objects;

public class BaseImageFetchTask implements ImageFetchTask {

    public enum TaskType {IMAGE_SRC, BACKGROUND}

    private String key;
    private String url;
    /**
     * Null unless a sized constructor ran; then it holds the size and possibly an object id, so
     * the same key at different sizes gets separate cache entries.
     */
    private String keyPrefix;
    private final TaskType type;
    private SoftReference<View> viewRef;
    private String alternativeUrl = null;

    private String previewUrl;
    private int    previewWidth, previewHeight;
    /**
     * -1 marks "no desired size", which is what the first constructor leaves in place.
     */
    private int desiredWidth = -1;
    private int desiredHeight = -1;
    private ImageFetchListener listener;

    public BaseImageFetchTask(View view, String url, TaskType type)
    {
        viewRef = new SoftReference<View>(view);
        this.url = url;
        // The URL doubles as the cache key until a richer constructor replaces it.
        this.key = url;
        this.type = type;
    }

    public BaseImageFetchTask(View view, TaskType type, String url, String key, int desiredWidth, int desiredHeight)
    {
        this(view, url, type);
        this.key = key;
        this.desiredWidth = desiredWidth;
        this.desiredHeight = desiredHeight;
        // For example, 200 and 150 give the prefix 200x150.
        this.keyPrefix = desiredWidth + "x" + desiredHeight;
    }

    public BaseImageFetchTask(View view, TaskType type, String url, String alternativeUrl, String key, int desiredWidth, int desiredHeight)
    {
        this(view, type, url, key, desiredWidth, desiredHeight);
        this.alternativeUrl = alternativeUrl;
    }

    public BaseImageFetchTask(View view, TaskType type, String url, String key, int desiredWidth, int desiredHeight, int objectId)
    {
        this(view, type, url, key, desiredWidth, desiredHeight);
        // Only positive ids are appended, so 200x150 with id 7 becomes 200x150-7; zero or negative
        // ids leave the prefix unchanged.
        if (objectId > 0) {
            keyPrefix += "-" + objectId;
        }
    }

    public BaseImageFetchTask setListener(ImageFetchListener listener) {
        this.listener = listener;
        return this;
    }

    public BaseImageFetchTask setPreview(String previewUrl, int previewWidth, int previewHeight) {
        this.previewUrl = previewUrl;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        return this;
    }

    @Override
    public String getImageUrl() {
        return url;
    }

    @Override
    public String getStoreKey()
    {
        // With prefix 200x150-7 and key a.png the store key is 200x150-7a.png; without a prefix
        // the bare key is used.
        if (keyPrefix != null) {
            return keyPrefix + key;
        } else {
            return key;
        }
    }

    @Override
    public String getOriginalKey()
    {
        return key;
    }

    public ImageFetchListener getListener() {
        return listener;
    }

    public String getAlternativeUrl()
    {
        return alternativeUrl;
    }

    @Override
    public String getPreviewUrl() {
        return previewUrl;
    }

    @Override
    public String getPreviewKey() {
        // Built like the store key but always from the preview size, so 64, 64 and p.jpg give
        // 64x64p.jpg.
        return previewWidth + "x" + previewHeight + previewUrl;
    }

    @Override
    public String getOriginalPreviewKey() {
        return previewUrl;
    }

    @Override
    public int getPreviewWidth() {
        return previewWidth;
    }

    @Override
    public int getPreviewHeight() {
        return previewHeight;
    }

    public int getDesiredWidth() {
        return desiredWidth;
    }

    public int getDesiredHeight() {
        return desiredHeight;
    }

    @Override
    public boolean equals(Object o) {
        // Two tasks match when size, URL, key and prefix agree; the view, type, fallback URL,
        // listener and preview are not compared, and hashCode uses the same five fields to stay
        // consistent.
        if (o instanceof BaseImageFetchTask) {
            BaseImageFetchTask task = (BaseImageFetchTask)o;
            return task.desiredWidth == desiredWidth
                    && task.desiredHeight == desiredHeight
                    && strEq(task.url, url)
                    && strEq(task.key, key)
                    && strEq(task.keyPrefix, keyPrefix);
        } else {
            // Any other kind of object falls back to the identity comparison inherited from
            // Object.
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(desiredWidth, desiredHeight, url, key, keyPrefix);
    }

    /**
     * Null-tolerant string comparison: two nulls are equal, but a null and a non-null are not.
     */
    static boolean strEq(String left, String right) {
        if (left == null) {
            return right == null;
        }
        return left.equals(right);
    }

    @Override
    public Drawable getDrawable() {
        if (viewRef == null) return null;
        View view = viewRef.get();
        if (view == null) return null;
        // Only an ImageView with an IMAGE_SRC task uses its image drawable; a plain View or a
        // BACKGROUND task reads the background instead.
        if (view instanceof ImageView && type == TaskType.IMAGE_SRC) {
            return ((ImageView) view).getDrawable();
        } else {
            return view.getBackground();
        }
    }

    @Override
    public void setDrawable(Drawable drawable) {
        if (viewRef == null) return;
        View view = viewRef.get();
        if (view == null) return;
        if (view instanceof ImageView && type == TaskType.IMAGE_SRC) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            // setDrawable makes the same choice as getDrawable, so a drawable written here is read
            // back from the same slot.
            view.setBackgroundDrawable(drawable);
        }
    }

}
