/*
 * Holds sticker tray styling: display type, open and close button images, background color and
 * font.
 */
package com.fendavan.rokostickers.data;

public class Tray {
    public String displayType;
    public ImageFileGroup closeButtonImageFileGroup;
    public String backgroundColor;
    public TextFont font;
    public ImageFileGroup openButtonImageFileGroup;
}
