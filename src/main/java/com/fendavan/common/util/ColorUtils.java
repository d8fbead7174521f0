/*
 * Parses a colour setting into an ARGB int, adding the '#' that Color.parseColor needs: "ff0000"
 * becomes "#ff0000".
 */
package com.fendavan.common.util;

import android.graphics.Color;

public class ColorUtils {

    /**
     * Settings give colours as "#RRGGBB" or "#AARRGGBB"; the leading '#' may be left out.
     */
    public static int getColor(String color) {
        return Color.parseColor(color.startsWith("#") ? color : "#" + color);
    }
}
