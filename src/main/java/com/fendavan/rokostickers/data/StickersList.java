/*
 * Plain holder for one sticker pack as parsed from JSON.
 */
package com.fendavan.rokostickers.data;

import java.util.List;

/**
 * One sticker pack; Gson fills the fields by exact name.
 */
public class StickersList {
    public int objectId;
    public String name;
    public PackIconFileGroup packIconFileGroup;
    public List<Sticker> stickers;
}
