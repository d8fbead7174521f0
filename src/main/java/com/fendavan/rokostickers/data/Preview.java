/*
 * Holds the share preview's prompt and static texts, fonts and images; ShareManagerEx attaches
 * imageUri as a stream when non-null.
 */
package com.fendavan.rokostickers.data;

import android.net.Uri;

public class Preview {
    public boolean useStaticMode;
    public String promptText;
    public TextFont promptTextFont;
    public String previewUrl;
    public String staticText;
    public TextFont staticTextFont;
    public ImageFileGroup staticImageFileGroup;

    public Uri imageUri; // use for share
}
