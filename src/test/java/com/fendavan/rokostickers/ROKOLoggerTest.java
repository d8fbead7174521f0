/*
 * Tests ROKOLogger's delivery of events through a StubServer or an unreachable port. Events added
 * together are expected to reach the server as one Analytics body that includes the device
 * context. A batch that fails to send is kept in KeyValueStore under PENDING and sent once when
 * the server answers again. A batch left stored from an earlier run is sent after the next start,
 * and only once.
 */
package com.fendavan.rokostickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fendavan.StubHost;
import com.fendavan.rokostickers.analytics.Analytics;
import com.fendavan.rokostickers.analytics.Event;
import com.fendavan.rokostickers.analytics.Property;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ROKOLoggerTest {

    /**
     * The tests read and write KeyValueStore directly under this key, so it must match the key the
     * logger uses for unsent batches.
     */
    private static final String PENDING = "_pending_events";

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer stub;

    @Before
    public void fastSender() {
        // This static field is shortened before every test so the logger sends batches within the
        // waits below.
        ROKOLogger.TRACKING_INTERVAL = 1000;
    }

    @After
    public void stopStub() {
        // The null check covers the second test, which creates its server only after the first
        // send has failed.
        if (stub != null) stub.stop();
    }

    @Test
    public void eventsReachTheServerInOneBodyWithTheDeviceContext() throws Exception {
        stub = StubHost.startStub(StubHost.DATA_DIR);
        RokoStickers.start(app);

        ROKOLogger.addEvent(new Event("open"), new Event("pick", new Property(7, 3, "cats", 2, "img7", true)), new Event("share"));

        StubHost.waitFor(() -> !stub.analyticsBodies().isEmpty());
        // Exactly one body means the three events were batched together rather than posted one by
        // one.
        assertEquals(1, stub.analyticsBodies().size());
        Analytics sent = new Gson().fromJson(stub.analyticsBodies().get(0), Analytics.class);
        assertEquals(Arrays.asList("open", "pick", "share"), names(sent));
        assertEquals("cats", sent.events.get(1).properties.stickerPackName);
        assertEquals(2, sent.events.get(1).properties.positionInPack);
        assertEquals("Android", sent.applicationContext.deviceType);
        assertTrue(sent.applicationSessionUUID.length() > 0);
    }

    @Test
    public void aFailedBatchIsStoredAndSentOnceWhenTheServerIsBack() throws Exception {
        int port;
        // Binding port 0 gets a free port, and try-with-resources closes the socket again, so
        // nothing listens there and sends to it fail.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        StubHost.pointServerAt("http://127.0.0.1:" + port + "/");
        RokoStickers.start(app);
        final KeyValueStore store = new KeyValueStore(app);

        ROKOLogger.addEvent(new Event("offline"));

        // Polls until the failed batch is stored as JSON under PENDING.
        StubHost.waitFor(() -> !store.getValue(PENDING).isEmpty());
        Analytics kept = new Gson().fromJson(store.getValue(PENDING).get(0), Analytics.class);
        assertEquals(Arrays.asList("offline"), names(kept));

        // The server is started on the same port the library already points at, so the next send
        // attempt succeeds.
        stub = new StubServer(port, StubHost.DATA_DIR).start();
        // PENDING is emptied once the stored batch is delivered, and a single body on the server
        // shows it was sent only once.
        StubHost.waitFor(() -> store.getValue(PENDING).isEmpty());
        assertEquals(1, stub.analyticsBodies().size());
        assertEquals(Arrays.asList("offline"), names(new Gson().fromJson(stub.analyticsBodies().get(0), Analytics.class)));
    }

    @Test
    public void aBatchStoredByAnEarlierRunIsSentOnceAfterTheNextStart() throws Exception {
        // This batch is written into the store before start, as if an earlier run had failed to
        // send it.
        Analytics earlier = new Analytics();
        earlier.applicationSessionUUID = "earlier-session";
        earlier.events = new ArrayList<>(Arrays.asList(new Event("a"), new Event("b")));
        final KeyValueStore store = new KeyValueStore(app);
        store.addEntry(PENDING, Analytics.toJson(earlier));
        stub = StubHost.startStub(StubHost.DATA_DIR);

        RokoStickers.start(app);

        StubHost.waitFor(() -> !stub.analyticsBodies().isEmpty());
        Analytics sent = new Gson().fromJson(stub.analyticsBodies().get(0), Analytics.class);
        // The stored batch keeps its own session UUID; it is not replaced with the new session's.
        assertEquals("earlier-session", sent.applicationSessionUUID);
        assertEquals(Arrays.asList("a", "b"), names(sent));

        // The second start runs with PENDING already emptied; a sleep longer than two 1000 ms
        // intervals then shows that nothing was sent again.
        RokoStickers.start(app);
        Thread.sleep(2500);
        assertEquals(1, stub.analyticsBodies().size());
    }

    private static ArrayList<String> names(Analytics analytics) {
        ArrayList<String> names = new ArrayList<>();
        for (Event event : analytics.events) names.add(event.name);
        return names;
    }
}
