/*
 * Tests ShareManager's dialog. It covers settings fetched from a StubServer and settings read
 * straight from share/settings. Helpers find a channel icon's resource id and tap a grid position,
 * returning the share intent wrapped in the chooser or null. The cases cover the text shared per
 * channel with its fallback, a listener that takes the tap, closing and reopening, and loading
 * drawables from URLs and local files. ShareManager.show must run before tap or iconOf, since both
 * use the adapter and grid that the sheet builds.
 */
package com.fendavan.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.fendavan.StubHost;
import com.fendavan.lib.rokostickers.R;
import com.fendavan.rokostickers.RokoStickers;
import com.fendavan.share.data.ShareSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    /**
     * JUnit builds a new instance for each test, so each test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static ShareSetting servedSettings() throws Exception {
        return ShareSetting.getShareSettings(new String(Files.readAllBytes(Paths.get("stubs/data/share/settings")), "UTF-8"));
    }

    /**
     * Builds the view for a position and reads, through Robolectric's shadow, which drawable
     * resource the icon was made from.
     */
    private static int iconOf(ShareManager manager, int position) {
        ImageView icon = (ImageView) manager.adapter.getView(position, null, manager.mChannelGridView).findViewById(R.id.share_item_id);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /**
     * The chooser is read from the activity's shadow; if the tap started nothing, the result is
     * null, which the listener test relies on.
     */
    private Intent tap(ShareManager manager, int position) {
        manager.mChannelGridView.performItemClick(null, position, position);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        return chooser == null ? null : (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void showsTheFetchedSettings() throws Exception {
        StubServer stub = StubHost.startStub(StubHost.DATA_DIR);
        RokoStickers.start(activity);
        final ShareManager manager = ShareManager.getInstant(activity);
        StubHost.waitFor(() -> manager.getShareSetting() != null);
        ShareSetting setting = manager.getShareSetting();
        // The served settings have their preview URL replaced with an icon on the server so the
        // thumbnail has something to load.
        setting.mPreviewUrl = stub.url() + "icons/email.png";

        manager.show(activity, setting);
        StubHost.waitFor(() -> manager.mMessageViewthumbnail.getDrawable() != null && manager.mMessageViewthumbnail.getDrawable().getIntrinsicWidth() > 0);
        // The server is stopped only after the thumbnail has loaded, since that is the last thing
        // fetched from it.
        stub.stop();

        assertTrue(manager.mDialog.isShowing());
        assertEquals("Share your sticker", manager.mPrompt.getText().toString());
        assertEquals(Color.parseColor("#3366CC"), manager.mPrompt.getCurrentTextColor());
        assertEquals("Sticker time", manager.mMessageViewText.getText().toString());
        assertEquals(Color.parseColor("#D32F2F"), manager.mCancel.getCurrentTextColor());
        assertEquals(4, manager.adapter.getCount());
        // The four channels keep the order of the settings: email, twitter, facebook, message.
        assertEquals(R.drawable.email, iconOf(manager, 0));
        assertEquals(R.drawable.twitter, iconOf(manager, 1));
        assertEquals(R.drawable.facebook, iconOf(manager, 2));
        assertEquals(R.drawable.message, iconOf(manager, 3));
    }

    @Test
    public void aChannelTapSharesItsTextOrTheFallback() throws Exception {
        // Settings read from the file need no server and no RokoStickers.start.
        ShareSetting setting = servedSettings();
        ShareManager manager = ShareManager.getInstant(activity);
        manager.show(activity, setting);

        Intent email = tap(manager, 0);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        assertEquals("Sent by email from the share sheet", email.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Sticker time", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // Position 3 is the message channel; its text goes in the "sms_body" extra, not
        // EXTRA_TEXT.
        Intent sms = tap(manager, 3);
        assertEquals("Made with stickers", sms.getStringExtra("sms_body"));
        // With sendContent cleared, the facebook share falls back to the R.string.simpleMessage
        // text as text/plain.
        setting.sendContent = null;
        Intent facebook = tap(manager, 2);
        assertEquals(activity.getString(R.string.simpleMessage), facebook.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/plain", facebook.getType());
    }

    @Test
    public void aListenerThatTakesTheTapKeepsTheShareFromStarting() throws Exception {
        ShareManager manager = ShareManager.getInstant(activity);
        final int[] tapped = {0};
        manager.setOnShareClickListener((channel, settings) -> {
            tapped[0] = channel;
            return true;
        });
        manager.show(activity, servedSettings());

        // The listener returns true, so no chooser is started and tap returns null.
        assertNull(tap(manager, 1));
        // Tapping grid position 1 passes 2 to the listener, so the channel number it gets is not
        // the grid position.
        assertEquals(2, tapped[0]);
    }

    @Test
    public void closeDismissesAndTheNextShowBuildsANewSheet() throws Exception {
        ShareManager manager = ShareManager.getInstant(activity);
        manager.show(activity, servedSettings());
        Dialog first = manager.mDialog;

        manager.mClose.performClick();
        // Idling the main looper runs any work the close click posted before the dialog's state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(first.isShowing());
        // The dialog field is set to null on close, so the next show must build a new dialog.
        assertNull(manager.mDialog);
        manager.show(activity, servedSettings());
        assertNotSame(first, manager.mDialog);
        assertTrue(manager.mDialog.isShowing());
    }

    @Test
    public void drawablesComeFromAUrlOrALocalUri() throws Exception {
        StubServer stub = StubHost.startStub(StubHost.DATA_DIR);
        ShareManager manager = ShareManager.getInstant(activity);
        final ImageView remote = new ImageView(activity);
        View background = new View(activity);
        ImageView local = new ImageView(activity);

        manager.getDrawableFromUrl(stub.url() + "icons/twitter.png", remote);
        manager.getDrawableFromUri(Uri.fromFile(new File("stubs/data/icons/email.png").getAbsoluteFile()), local);
        // A plain View, not an ImageView, gets the decoded image as its background.
        manager.getDrawableFromUri(Uri.fromFile(new File("stubs/data/icons/message.png").getAbsoluteFile()), background);

        StubHost.waitFor(() -> remote.getDrawable() != null);
        stub.stop();
        // 48 is the pixel width of the served icons/twitter.png, which shows the bytes were
        // decoded as a bitmap.
        assertEquals(48, ((BitmapDrawable) remote.getDrawable()).getBitmap().getWidth());
        assertNotNull(((BitmapDrawable) local.getDrawable()).getBitmap());
        assertNotNull(background.getBackground());
    }
}
