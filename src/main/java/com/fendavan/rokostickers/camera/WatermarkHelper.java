/*
 * Names the places a watermark can sit on a picture.
 */
package com.fendavan.rokostickers.camera;

public class WatermarkHelper {

    /**
     * Where a watermark sits: fullscreen, or one cell of a 4-row by 3-column grid.
     */
    public enum Layout {
        /**
         * Declaration order puts fullscreen at ordinal 0 and the twelve cells after it row by row,
         * from top_left at 1 to bottom_right at 12. Parsing by name needs these exact spellings.
         */
        fullscreen,
        top_left, top_center, top_right,
        centerTop_left, centerTop_center, centerTop_right,
        centerBottom_left, centerBottom_center, centerBottom_right,
        bottom_left, bottom_center, bottom_right
    }
}
