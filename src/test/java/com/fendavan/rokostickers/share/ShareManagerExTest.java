/*
 * Shows the ShareManagerEx sheet with share.json's settings, with its image URLs pointed at a
 * StubServer. It checks that the colours, texts and close-button style are applied from those
 * settings and that two channels are listed. It then taps the sms channel with the server already
 * stopped and checks the chooser started from the application. The server stops only after the
 * thumbnail and the icon it needs have loaded.
 */
package com.fendavan.rokostickers.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.fendavan.StubHost;
import com.fendavan.lib.rokostickers.R;
import com.fendavan.rokostickers.data.SharedListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerExTest {

    @Test
    public void showsTheStickerSettingsAndSharesByChannelType() throws Exception {
        StubServer stub = StubHost.startStub(StubHost.DATA_DIR);
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String json = new String(Files.readAllBytes(Paths.get("stubs/data/stickers/share.json")), "UTF-8");
        SharedListItem item = SharedListItem.getShareSettings(json.replace("SERVER/", stub.url()));
        // share.json has no previewUrl; an icon served by the server is set so the thumbnail has
        // an image to load.
        item.data.preview.previewUrl = stub.url() + "icons/email.png";
        final ShareManagerEx manager = ShareManagerEx.getInstant(app);

        manager.show(activity, item.data);
        // The image loads asynchronously, so the test waits for a drawable with nonzero width
        // instead of any drawable at all.
        StubHost.waitFor(() -> manager.mMessageViewthumbnail.getDrawable() != null && manager.mMessageViewthumbnail.getDrawable().getIntrinsicWidth() > 0);

        assertTrue(manager.mDialog.isShowing());
        assertEquals(Color.parseColor("#FFF8E1"), ((ColorDrawable) manager.mBackground.getBackground()).getColor());
        assertEquals("Send this sticker", manager.mPrompt.getText().toString());
        assertEquals(Color.parseColor("#5D4037"), manager.mPrompt.getCurrentTextColor());
        assertEquals(Color.parseColor("#424242"), manager.mMessageViewText.getCurrentTextColor());
        // share.json sets useTextForCloseButton, so the image button is hidden and the text close
        // button is used instead.
        assertEquals(View.GONE, manager.mClose.getVisibility());
        assertEquals("Close", manager.mCloseTxt.getText().toString());
        assertEquals("Done", manager.mCancel.getText().toString());
        assertEquals(2, manager.adapter.getCount());
        final ImageView icon = (ImageView) manager.adapter.getView(1, null, manager.mChannelGridView).findViewById(R.id.share_item_id);
        // The icon is loaded from the server, so the test waits for it before stopping the server.
        StubHost.waitFor(() -> icon.getDrawable() != null);
        stub.stop();

        // Position 1 is the sms channel, as ServerAnswersTest checks on the same file.
        manager.mChannelGridView.performItemClick(null, 1, 1);

        // The manager was built with the application context, so the chooser is started from the
        // application and must carry FLAG_ACTIVITY_NEW_TASK.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Intent sms = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sms.getAction());
        assertEquals("A sticker for you", sms.getStringExtra("sms_body"));
    }
}
