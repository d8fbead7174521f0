/*
 * Configures the share dialog's close and done buttons: whether each is enabled, whether it uses
 * text or an image, and its text and font.
 */
package com.fendavan.rokostickers.data;

public class Navigation {
    public boolean closeButtonEnabled;
    public boolean useTextForCloseButton;
    public String closeButtonText;
    public ImageFileGroup closeButtonImageFileGroup;
    public TextFont closeButtonTextFont;
    public boolean doneButtonEnabled;
    public boolean useTextForDoneButton;
    public String doneButtonText;
    public TextFont doneButtonTextFont;
}
