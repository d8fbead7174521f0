/*
 * Checks HttpApiHelper's cache-first order against a local StubServer that serves files from a
 * temporary folder. The served file changes between two calls, so the cached and fresh answers can
 * be told apart. Each response is tagged with whether it came from the stored copy.
 */
package com.fendavan.common.cache;

import static org.junit.Assert.assertEquals;

import com.fendavan.StubHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.TemporaryFolder;
import org.junit.Rule;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpApiHelperTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private StubServer stub;

    @After
    public void stopStub() {
        stub.stop();
    }

    @Test
    public void cacheFirstAnswersFromTheStoredCopyThenFromTheServer() throws Exception {
        File answer = new File(dir.getRoot(), "api");
        Files.write(answer.toPath(), "first".getBytes());
        stub = StubHost.startStub(dir.getRoot().getPath());
        final List<String> responses = new ArrayList<>();
        HttpApiHelper.StringResponseListener listener = new HttpApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response, boolean isCacheData) {
                responses.add(response + (isCacheData ? " cached" : " fresh"));
            }

            @Override
            public void onBackgrounResponse(String content, boolean isCacheData) {
            }
        };

        // Nothing is stored for this URL yet, so the only callback is the fresh "first", posted to
        // the main looper.
        HttpApiHelper.callAPI(RuntimeEnvironment.getApplication(), HttpApiHelper.CallbackType.CacheFirst, stub.url() + "api", null, listener);
        StubHost.waitFor(() -> responses.size() == 1);
        // The stored copy was written before the fresh callback was posted, so it already holds
        // "first" when the file changes.
        Files.write(answer.toPath(), "second".getBytes());
        HttpApiHelper.callAPI(RuntimeEnvironment.getApplication(), HttpApiHelper.CallbackType.CacheFirst, stub.url() + "api", null, listener);
        // Checked without waiting: the stored copy is delivered on the calling thread inside
        // callAPI.
        assertEquals("first cached", responses.get(1));
        StubHost.waitFor(() -> responses.size() == 3);

        // Expected order: the first call gives one fresh answer, and the second gives the stored
        // "first" and then the server's new "second".
        assertEquals("[first fresh, first cached, second fresh]", responses.toString());
    }
}
