/*
 * Holds a single public ImageView reference and has no behaviour of its own.
 */
package com.fendavan.rokostickers.widget;

import android.widget.ImageView;

public class StickerViewHolder {
    public ImageView stickerView;
}
