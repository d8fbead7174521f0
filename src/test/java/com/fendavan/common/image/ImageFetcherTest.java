/*
 * Checks image loading through ImageFetcher against a StubServer that serves one PNG from a
 * temporary folder. Each test starts a new fetcher, but all fetchers share the ImageCache
 * singleton. Each test waits on the main looper until the view shows a bitmap, then checks its
 * size. Some tests delete the served file and clear the memory cache, so the picture can only come
 * from a chosen cache level.
 */
package com.fendavan.common.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.fendavan.StubHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ImageFetcherTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer stub;
    private ImageFetcher fetcher;

    @Before
    public void serveAnImage() throws Exception {
        // The path is relative to the directory the tests run from.
        Files.copy(Paths.get("stubs/data/icons/email.png"), new File(dir.getRoot(), "a.png").toPath());
        stub = StubHost.startStub(dir.getRoot().getPath());
        fetcher = new ImageFetcher(app, 100);
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    private static Bitmap shown(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    @Test
    public void loadsAUrlIntoAViewAtTheAskedSize() {
        final ImageView view = new ImageView(app);

        fetcher.loadImage(stub.url() + "a.png", view, 24);

        StubHost.waitFor(() -> shown(view) != null);
        assertEquals(24, shown(view).getWidth());
        assertEquals(24, shown(view).getHeight());
        // The load must leave nothing behind in the cache directory's temp folder.
        assertEquals(0, ImageCache.getDiskCacheDir(app, "temp").list().length);
    }

    @Test
    public void fallsBackToTheAlternativeUrl() {
        final ImageView view = new ImageView(app);

        // The first URL names a file the server does not have, so the picture can only come from
        // the second URL.
        fetcher.loadImage(stub.url() + "missing.png", stub.url() + "a.png", "fallback-key", view, 48);

        StubHost.waitFor(() -> shown(view) != null);
        assertEquals(48, shown(view).getWidth());
    }

    @Test
    public void aSecondLoadOfTheSameTaskComesFromTheCache() throws Exception {
        final ImageView first = new ImageView(app);
        final Bitmap[] told = new Bitmap[1];
        // The listener is called only when the final image is shown, not for a preview.
        fetcher.loadImage(fetcher.createFetchTask(first, stub.url() + "a.png", 12).setListener((task, bitmap) -> told[0] = bitmap), first);
        StubHost.waitFor(() -> told[0] != null);
        assertEquals(12, told[0].getWidth());
        // With the file gone the server can no longer serve it, so the second load can succeed
        // only from a cache.
        Files.delete(new File(dir.getRoot(), "a.png").toPath());

        ImageView second = new ImageView(app);
        fetcher.loadImage(fetcher.createFetchTask(second, stub.url() + "a.png", 12), second);

        // Checked without waiting: this holds only if loadImage finds the bitmap in the memory
        // cache and shows it on this thread, because any worker result would need the main looper
        // to idle first.
        assertNotNull(shown(second));
        assertEquals(12, shown(second).getWidth());
    }

    @Test
    public void showsThePreviewFirstThenTheImage() {
        final List<Integer> widths = new ArrayList<>();
        ImageView view = new ImageView(app) {
            @Override
            public void setImageDrawable(android.graphics.drawable.Drawable drawable) {
                super.setImageDrawable(drawable);
                widths.add(drawable.getIntrinsicWidth());
            }
        };
        // The preview and the full image come from the same URL, at 12 and 48 pixels.
        BaseImageFetchTask task = fetcher.createFetchTask(view, stub.url() + "a.png", 48).setPreview(stub.url() + "a.png", 12, 12);

        fetcher.loadImage(task, view);

        StubHost.waitFor(() -> widths.size() == 2);
        // ImageResizer posts the preview before it produces the full image, so the 12-pixel
        // drawable comes first.
        assertEquals("[12, 48]", widths.toString());
    }

    @Test
    public void aLoadAfterTheMemoryCacheIsClearedComesFromTheDisk() throws Exception {
        final ImageView first = new ImageView(app);
        fetcher.loadImage(stub.url() + "a.png", first, 6);
        StubHost.waitFor(() -> shown(first) != null);
        Files.delete(new File(dir.getRoot(), "a.png").toPath());
        // Empties the shared memory level. The served file is already gone, so only the disk level
        // can answer.
        SharedImageFetcher.clearMemoryCache();

        final ImageView second = new ImageView(app);
        fetcher.loadImage(stub.url() + "a.png", second, 6);

        StubHost.waitFor(() -> shown(second) != null);
        assertEquals(6, shown(second).getWidth());
    }
}
