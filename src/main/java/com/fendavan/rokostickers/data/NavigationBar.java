/*
 * Holds navigation bar styling: background color, title and font, and left and right buttons as
 * text or images.
 */
package com.fendavan.rokostickers.data;

public class NavigationBar {
    public String backgroundColor;
    public String title;
    public TextFont titleFont;
    public boolean useTextForButtons;
    public ImageFileGroup leftButtonImageFileGroup;
    public ImageFileGroup rightButtonImageFileGroup;
    public String leftButtonText;
    public String rightButtonText;
    public TextFont buttonFont;
}
