/*
 * Checks how LayoutUtils.getLayoutPosition turns an int into a WatermarkHelper.Layout: values on
 * the grid give a cell, and any value past either end gives fullscreen.
 */
package com.fendavan.common.util;

import static org.junit.Assert.assertEquals;

import com.fendavan.rokostickers.camera.WatermarkHelper.Layout;

import org.junit.Test;

public class LayoutUtilsTest {

    @Test
    public void positionsMapOntoTheGridAndOthersAreFullscreen() {
        // 0 and 1 both give top_left, so 0 is not a cell of its own. 12 is the last value that
        // maps to a cell; 13 and -1 fall outside the grid.
        assertEquals(Layout.top_left, LayoutUtils.getLayoutPosition(0));
        assertEquals(Layout.top_left, LayoutUtils.getLayoutPosition(1));
        assertEquals(Layout.centerTop_right, LayoutUtils.getLayoutPosition(6));
        assertEquals(Layout.centerBottom_center, LayoutUtils.getLayoutPosition(8));
        assertEquals(Layout.bottom_right, LayoutUtils.getLayoutPosition(12));
        assertEquals(Layout.fullscreen, LayoutUtils.getLayoutPosition(13));
        assertEquals(Layout.fullscreen, LayoutUtils.getLayoutPosition(-1));
    }
}
