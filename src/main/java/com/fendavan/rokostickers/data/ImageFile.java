/*
 * Wraps one IconFile, reached as files.get(i).file from an image group.
 */
package com.fendavan.rokostickers.data;

public class ImageFile {
    public IconFile file;
}
