/*
 * An object id plus a list of ImageFile entries; ShareManagerEx reads index 0.
 */
package com.fendavan.rokostickers.data;

import java.util.List;

public class ImageFileGroup {
    public int objectId;
    public List<ImageFile> files;
}
