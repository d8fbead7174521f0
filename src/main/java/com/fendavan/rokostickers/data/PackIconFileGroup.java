/*
 * Holds an object id and a list of ImageFile entries for a pack icon.
 */
package com.fendavan.rokostickers.data;

import java.util.List;

public class PackIconFileGroup {
    public int objectId;
    public List<ImageFile> files;
}
