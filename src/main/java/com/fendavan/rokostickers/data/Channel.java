/*
 * Holds one share channel's type, on/off flag, icon images and the texts sent through it.
 */
package com.fendavan.rokostickers.data;

public class Channel {
    public boolean enabled;
    public String channelType;
    public ImageFileGroup imageFileGroup;
    public String subjectText;
    public boolean isSubjectFromSource;
    public String headerText;
    public String bodyText;
    public String footerText;
}
