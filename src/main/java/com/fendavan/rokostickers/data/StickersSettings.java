/*
 * Holds sticker screen settings: watermark choice, album auto-save and album name, tray and
 * navigation bar styling, and dates.
 */
package com.fendavan.rokostickers.data;

public class StickersSettings {
    public boolean usePortalConfiguration;
    public boolean addApplicationDefaultWatermark;
    public boolean autoSaveToAlbum;
    public String albumName;
    public ApplicationDefaultWatermark applicationDefaultWatermark;
    public Tray tray;
    public NavigationBar navigationBar;
    public String createDate;
    public String updateDate;
}
