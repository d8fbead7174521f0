/*
 * Holds an application default watermark's flag, image group, object id and date strings.
 */
package com.fendavan.rokostickers.data;

public class ApplicationDefaultWatermark {
    public boolean isApplicationDefault;
    public ImageFileGroup imageFileGroup;
    public String createDate;
    public int objectId;
    public String updateDate;
}
