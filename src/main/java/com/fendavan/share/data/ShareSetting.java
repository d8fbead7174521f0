/*
 * Holds the share sheet's settings parsed from JSON by Gson in getShareSettings. Nested blocks are
 * created by the field initializers, so code can read one even when the JSON leaves it out. The
 * per-channel message texts sit beside the channel list that says which channels to offer.
 */
package com.fendavan.share.data;

import android.net.Uri;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The share sheet's settings as the server sends them; field names are the JSON keys. A key the
 * JSON leaves out reads as not set: -1 for size and imageId, -1.0 for opacity, null or false
 * otherwise. The Uri fields are set by the app, never parsed.
 */
public class ShareSetting {
    public String subject;
    public String sendContent;
    public String sendContentEmail;
    public String sendContentTwitter;
    public String sendContentFacebook;
    public String sendContentSms;
    /**
     * The leading m is part of the JSON key here and in the fields below: the JSON must say
     * "mPreviewUrl", "mPrompt", and so on.
     */
    public String mPreviewUrl;
    /**
     * transient fields are skipped by Gson, so the app fills them after parsing.
     */
    public transient Uri mImageUri;
    public Prompt mPrompt = new Prompt();
    public Background mBackground = new Background();
    public ExitOption mExitOption = new ExitOption();
    public Message message = new Message();
    public List<ChannelItem> mChannels = new ArrayList<ChannelItem>();

    public static class Option {
        public String color;
        public int size = -1;
    }

    public static class Prompt {
        public String customText;
        public Option mOption = new Option();
    }

    public static class Background {
        public String color;
        public int imageId = -1;
        public String imageUrl;
        public transient Uri imageUri;
        public float opacity = -1.0f;
    }

    public static class ButtonOption {
        public Background mBackground = new Background();
        public Option mOption = new Option();
    }

    public static class ExitOption {
        /**
         * The JSON key is spelled exactly "mButtongOption".
         */
        public ButtonOption mButtongOption = new ButtonOption();
    }

    public static class Message {
        public boolean isDisplayMessage;
        public Option mOption = new Option();
    }

    /**
     * channelType: 1 email, 2 Twitter, 3 Facebook, 4 SMS.
     */
    public static class ChannelItem {
        public int channelType;
    }

    /**
     * Null gives null.
     */
    public static ShareSetting getShareSettings(String json) {
        return new Gson().fromJson(json, ShareSetting.class);
    }
}
