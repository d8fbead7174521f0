/*
 * Runs the library end to end inside Robolectric against a local StubServer. It starts
 * RokoStickers and queues three events. It opens the ShareManager sheet once its fetched settings
 * arrive, then the ShareManagerEx sheet built from share.json. It taps a channel in each sheet and
 * prints the intent that was started. Last, it waits for the logger's batch to reach the server
 * and prints it. Each step depends on the one before: the events must be queued before the final
 * wait, or nothing reaches the server.
 */
package com.fendavan.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fendavan.StubHost;
import com.fendavan.rokostickers.ROKOLogger;
import com.fendavan.rokostickers.RokoStickers;
import com.fendavan.rokostickers.analytics.Event;
import com.fendavan.rokostickers.analytics.Property;
import com.fendavan.rokostickers.data.Channel;
import com.fendavan.rokostickers.data.SharedListItem;
import com.fendavan.rokostickers.share.ShareManagerEx;
import com.fendavan.share.ShareManager;
import com.fendavan.share.data.ShareSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.StubServer;

/**
 * The app's part, with Robolectric as the Android host and the server's stand-in on this
 * machine. Not a test: it prints what comes back and asserts nothing (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        // The server is started before RokoStickers.start so the settings fetch and the analytics
        // post both reach it.
        StubServer stub = StubHost.startStub(StubHost.DATA_DIR);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        RokoStickers.start(activity);
        ROKOLogger.addEvent(new Event("app_open"), new Event("sticker_pick", new Property(101, 7, "Cats", 3, "img-101", false)), new Event("share_open"));

        final ShareManager manager = ShareManager.getInstant(activity);
        // The share settings arrive asynchronously after start; showing the sheet before they
        // arrive would pass null.
        StubHost.waitFor(() -> manager.getShareSetting() != null);
        manager.show(activity, manager.getShareSetting());
        System.out.println("ShareManager sheet: prompt \"" + manager.mPrompt.getText() + "\", channels:");
        for (ShareSetting.ChannelItem item : manager.adapter.mList) System.out.println("  channelType " + item.channelType);
        // Position 0 is the first channel in the grid; the output labels it the email tap.
        manager.mChannelGridView.performItemClick(null, 0, 0);
        print("ShareManager email tap", shadowOf(activity).getNextStartedActivity());
        manager.mDialog.dismiss();

        String json = new String(Files.readAllBytes(Paths.get(StubHost.DATA_DIR, "stickers/share.json")), "UTF-8");
        // share.json writes its URLs with a SERVER/ prefix, and replacing it with this server's
        // base URL lets the channel icons load over HTTP.
        SharedListItem item = SharedListItem.getShareSettings(json.replace("SERVER/", stub.url()));
        ShareManagerEx managerEx = ShareManagerEx.getInstant(activity);
        managerEx.show(activity, item.data);
        System.out.println("ShareManagerEx sheet: prompt \"" + managerEx.mPrompt.getText() + "\", channels:");
        for (Channel channel : managerEx.adapter.mList) {
            System.out.println("  " + channel.channelType + " icon " + channel.imageFileGroup.files.get(0).file.url);
        }
        managerEx.mChannelGridView.performItemClick(null, 1, 1);
        // This started intent is read from the application's shadow rather than the activity's,
        // which is where ShareManagerExTest also finds the ShareManagerEx share.
        print("ShareManagerEx sms tap", shadowOf(activity.getApplication()).getNextStartedActivity());

        // The events go out in a batch some time after being added, so this polls until the server
        // has recorded a body.
        StubHost.waitFor(() -> !stub.analyticsBodies().isEmpty());
        System.out.println("Analytics body the stand-in received:\n  " + stub.analyticsBodies().get(0));
        stub.stop();
    }

    /**
     * Prints the chooser action and title, then every extra of the wrapped share intent; the
     * chooser must not be null and must carry EXTRA_INTENT, or this throws NullPointerException.
     */
    private static void print(String what, Intent chooser) {
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        System.out.println(what + ": " + chooser.getAction() + " \"" + chooser.getStringExtra(Intent.EXTRA_TITLE)
                + "\" -> " + share.getAction() + " " + share.getType());
        Bundle extras = share.getExtras();
        for (String key : extras.keySet()) System.out.println("  " + key + " = " + extras.get(key));
    }
}
