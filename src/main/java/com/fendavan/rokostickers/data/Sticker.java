/*
 * Holds one sticker's object id, scale factor, dates and image group.
 */
package com.fendavan.rokostickers.data;

public class Sticker {
    public int objectId;
    public int scaleFactor;
    public String createDate;
    public String updateDate;
    public ImageFileGroup imageFileGroup;

}
