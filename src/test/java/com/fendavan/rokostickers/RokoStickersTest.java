/*
 * Checks RokoStickers.start against a StubServer: it keeps the given context, sets
 * Util.HTTP_ANALYTICS from the server setting, and leads to ShareManager receiving the served
 * share settings.
 */
package com.fendavan.rokostickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.fendavan.StubHost;
import com.fendavan.common.util.Util;
import com.fendavan.share.ShareManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RokoStickersTest {

    private StubServer stub;

    @After
    public void stopStub() {
        stub.stop();
    }

    @Test
    public void startReadsTheServerSettingAndFetchesTheShareSettings() throws Exception {
        stub = StubHost.startStub(StubHost.DATA_DIR);
        Application app = RuntimeEnvironment.getApplication();

        RokoStickers.start(app);

        assertSame(app, RokoStickers.getInstance().getBaseContext());
        // The analytics URL is expected to be the server's base URL, trailing slash included,
        // followed by "analytics".
        assertEquals(stub.url() + "analytics", Util.HTTP_ANALYTICS);
        final ShareManager manager = ShareManager.getInstant(app);
        // The share settings arrive asynchronously after start, so the test polls before reading
        // the prompt text.
        StubHost.waitFor(() -> manager.getShareSetting() != null);
        assertEquals("Share your sticker", manager.getShareSetting().mPrompt.customText);
    }
}
