/*
 * A font: a size, applied in sp by ShareManagerEx, and a color string.
 */
package com.fendavan.rokostickers.data;

public class TextFont {
    public int size;
    public String color;
}
