/*
 * Maps an integer position index to one of the WatermarkHelper.Layout placements, which run
 * through top, centerTop, centerBottom and bottom rows with left, center and right columns.
 */
package com.fendavan.common.util;

import com.fendavan.rokostickers.camera.WatermarkHelper;

public class LayoutUtils {

    /**
     * Indices 0 and 1 both give top_left, then 2 through 12 fill the remaining cells row by row,
     * left to right. Any other value, negatives included, keeps the fullscreen default. Example: 7
     * lands in the centerBottom row, left column, so it returns centerBottom_left.
     */
    public static WatermarkHelper.Layout getLayoutPosition(int position) {
        WatermarkHelper.Layout wLayout = WatermarkHelper.Layout.fullscreen;
        switch (position) {
            case 0:
            case 1:
                wLayout = WatermarkHelper.Layout.top_left;
                break;
            case 2:
                wLayout = WatermarkHelper.Layout.top_center;
                break;
            case 3:
                wLayout = WatermarkHelper.Layout.top_right;
                break;
            case 4:
                wLayout = WatermarkHelper.Layout.centerTop_left;
                break;
            case 5:
                wLayout = WatermarkHelper.Layout.centerTop_center;
                break;
            case 6:
                wLayout = WatermarkHelper.Layout.centerTop_right;
                break;
            case 7:
                wLayout = WatermarkHelper.Layout.centerBottom_left;
                break;
            case 8:
                wLayout = WatermarkHelper.Layout.centerBottom_center;
                break;
            case 9:
                wLayout = WatermarkHelper.Layout.centerBottom_right;
                break;
            case 10:
                wLayout = WatermarkHelper.Layout.bottom_left;
                break;
            case 11:
                wLayout = WatermarkHelper.Layout.bottom_center;
                break;
            case 12:
                wLayout = WatermarkHelper.Layout.bottom_right;
                break;

            default:
                break;
        }
    return wLayout;
    }
}
