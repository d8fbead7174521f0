/*
 * Holds a watermark's default flag, image group, object id and date strings.
 */
package com.fendavan.rokostickers.data;

public class Watermark {
    public boolean isApplicationDefault;
    public ImageFileGroup imageFileGroup;
    public String createDate;
    public int objectId;
    public String updateDate;
}
