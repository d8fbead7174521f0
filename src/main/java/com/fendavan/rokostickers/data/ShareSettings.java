/*
 * Holds what the share dialog is styled from: background, preview, navigation buttons and the
 * channel list.
 */
package com.fendavan.rokostickers.data;

import java.util.List;

public class ShareSettings {
    public String backgroundColor;
    public Preview preview;
    public Navigation navigation;
    public List<Channel> channels;
    public String updateData;
    public String createDate;
}
