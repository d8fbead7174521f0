/*
 * Holds one image file's object id and its URL string.
 */
package com.fendavan.rokostickers.data;

public class IconFile {
    public int objectId;
    public String url;

}
