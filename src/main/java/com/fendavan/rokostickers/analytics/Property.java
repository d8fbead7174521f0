/*
 * Sticker details that Gson serialises inside an Event. The constructor sets each field.
 */
package com.fendavan.rokostickers.analytics;

public class Property {
    public int stickerId;
    public int stickerPackId;
    public int positionInPack;
    public String stickerPackName;
    public String imageId;
    public boolean isResized;

    /**
     * The arguments take packName before positionInPack, unlike the field order.
     */
    public Property(int stickerId, int stickerPackId, String packName, int positionInPack, String imageId, boolean isResized) {
        this.stickerId = stickerId;
        this.stickerPackId = stickerPackId;
        this.positionInPack = positionInPack;
        this.stickerPackName = packName;
        this.imageId = imageId;
        this.isResized = isResized;
    }
}
