/*
 * Parses the server's JSON answers into the library's data classes and checks which values are
 * filled in. StickersListItem, StickersSettingsItem and SharedListItem come from inline strings or
 * from share.json, and ShareSetting from a string that leaves most keys out. The assertions also
 * fix what a missing key reads as: false for booleans, null for objects and strings, and -1 for
 * ShareSetting's numbers. A null input gives a null result.
 */
package com.fendavan.rokostickers.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fendavan.share.data.ShareSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class ServerAnswersTest {

    @Test
    public void stickersListCarriesPacksWithTheirStickers() {
        StickersListItem item = StickersListItem.getStickersListItem("{\"apiStatusCode\":\"Success\",\"data\":[{\"objectId\":5,\"name\":\"Cats\","
                + "\"packIconFileGroup\":{\"objectId\":6,\"files\":[{\"file\":{\"objectId\":7,\"url\":\"http://h/cat.png\"}}]},"
                + "\"stickers\":[{\"objectId\":8,\"scaleFactor\":2,\"imageFileGroup\":{\"files\":[{\"file\":{\"url\":\"http://h/s.png\"}}]}}]}]}");

        // hasMoreRecords is missing from the JSON and reads as false.
        assertFalse(item.hasMoreRecords);
        StickersList pack = item.data.get(0);
        assertEquals("Cats", pack.name);
        assertEquals("http://h/cat.png", pack.packIconFileGroup.files.get(0).file.url);
        assertEquals(2, pack.stickers.get(0).scaleFactor);
        assertEquals("http://h/s.png", pack.stickers.get(0).imageFileGroup.files.get(0).file.url);
        // A null string gives null instead of throwing.
        assertNull(StickersListItem.getStickersListItem(null));
    }

    @Test
    public void stickersSettingsCarryTrayAndNavigationBar() {
        StickersSettingsItem item = StickersSettingsItem.getStickersSettings("{\"data\":{\"autoSaveToAlbum\":true,\"albumName\":\"Mine\","
                + "\"tray\":{\"displayType\":\"grid\",\"font\":{\"size\":12,\"color\":\"#000000\"}},"
                + "\"navigationBar\":{\"title\":\"Stickers\",\"useTextForButtons\":true}}}");

        assertTrue(item.data.autoSaveToAlbum);
        // addApplicationDefaultWatermark is missing from the JSON and reads as false;
        // closeButtonImageFileGroup and apiStatusCode, also missing, read as null.
        assertFalse(item.data.addApplicationDefaultWatermark);
        assertEquals(12, item.data.tray.font.size);
        assertNull(item.data.tray.closeButtonImageFileGroup);
        assertEquals("Stickers", item.data.navigationBar.title);
        assertNull(item.apiStatusCode);
    }

    @Test
    public void sharedListItemCarriesTheShareSettings() throws Exception {
        // The path is relative to the working directory, so the test must run from the project
        // root.
        SharedListItem item = SharedListItem.getShareSettings(new String(Files.readAllBytes(Paths.get("stubs/data/stickers/share.json")), "UTF-8"));

        ShareSettings settings = item.data;
        assertEquals("Send this sticker", settings.preview.promptText);
        assertEquals(18, settings.preview.promptTextFont.size);
        assertTrue(settings.navigation.useTextForCloseButton);
        assertEquals("sms", settings.channels.get(1).channelType);
        assertEquals(21, settings.channels.get(1).imageFileGroup.files.get(0).file.objectId);
        // share.json has no previewUrl, so the field stays null; ShareManagerExTest sets it by
        // hand.
        assertNull(settings.preview.previewUrl);
    }

    @Test
    public void shareSettingKeysLeftOutReadAsNotSet() {
        ShareSetting setting = ShareSetting.getShareSettings("{\"mPrompt\":{\"customText\":\"Hi\"},\"mBackground\":{\"color\":\"#FFFFFF\"}}");

        assertEquals("Hi", setting.mPrompt.customText);
        // A number missing from the JSON reads as -1, not 0, so "not set" can be told apart from a
        // real zero.
        assertEquals(-1, setting.mPrompt.mOption.size);
        assertEquals(-1, setting.mBackground.imageId);
        assertEquals(-1.0, setting.mBackground.opacity, 0);
        // Nested objects exist even though the JSON leaves out mExitOption entirely, so this chain
        // does not throw.
        assertEquals(-1, setting.mExitOption.mButtongOption.mOption.size);
        assertFalse(setting.message.isDisplayMessage);
        // Missing channels give an empty list, not null.
        assertTrue(setting.mChannels.isEmpty());
        assertNull(ShareSetting.getShareSettings(null));
    }
}
