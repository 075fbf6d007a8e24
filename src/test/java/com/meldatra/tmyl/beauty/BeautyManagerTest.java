/*
 * Runs the application's onCreate again against a mock server serving a zip built in memory, and
 * checks that the beauty manager downloads, unzips and loads the native library, draws only after
 * initRenderer, skips downloading when the files already exist, and deletes its folder when
 * loading fails.
 */
package com.meldatra.tmyl.beauty;

import static org.junit.Assert.*;

import com.meldatra.tmyl.TestSupport;
import com.meldatra.tmyl.app.SApplication;

import java.io.*;
import java.net.InetAddress;
import java.nio.file.*;
import java.util.zip.*;

import okhttp3.mockwebserver.*;
import okio.Buffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

/** The start downloads, unzips and loads the beauty library, or skips it. */
@RunWith(RobolectricTestRunner.class)
public class BeautyManagerTest {

    /**
     * Top folder inside the built zip; the unzipped library path under beautyDir is built from it.
     */
    private static final String SDK = "Beauty_Android_SDK_v6.6.0_armeabi-v7a";

    private final MockWebServer server = new MockWebServer();

    private final SApplication app = (SApplication) RuntimeEnvironment.getApplication();

    /**
     * Folder the manager is expected to fill; whether it exists is what the tests check.
     */
    private final File beautyDir = new File(app.getFilesDir(), "beauty/v6.6.0");

    @After
    public void tearDown() throws Exception {
        // Cleared so a later start sees no resource URL.
        System.clearProperty("beauty_resource_url");
        server.shutdown();
    }

    /** A zip holding libnama.so with the given bytes. */
    private static byte[] zip(byte[] lib) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            // A directory entry, so unzipping creates the folder that getAssetsDir is expected to
            // name.
            out.putNextEntry(new ZipEntry(SDK + "/assets/"));
            // putNextEntry and close each finish the open entry, so no closeEntry call is needed.
            out.putNextEntry(new ZipEntry(SDK + "/libs/armeabi-v7a/libnama.so"));
            out.write(lib);
        }
        return bytes.toByteArray();
    }

    /** Serves the zip at every request and runs the app's start again with the URL set. */
    private BeautyManager startWith(byte[] zip) throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getMethod().equals("HEAD")) {
                    // HEAD requests get only the zip's size as Content-Length; every other request
                    // gets the bytes.
                    return new MockResponse().setHeader("Content-Length", zip.length);
                }
                return new MockResponse().setBody(new Buffer().write(zip));
            }
        });
        // Started after the dispatcher is set and before url is read, which needs the bound port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("beauty_resource_url", server.url("/beauty.zip").toString());
        // Registers 100000 total, free and available blocks for the files directory, so StatFs
        // reports ample space there.
        ShadowStatFs.registerStats(app.getFilesDir(), 100000, 100000, 100000);
        // Runs the start again in the same process; the manager is fetched only after it.
        app.onCreate();
        return app.getBeautyManager();
    }

    private static boolean logged(String text) {
        // Matches a substring of any message logged under the tmyl tag.
        return ShadowLog.getLogsForTag("tmyl").stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void startDownloadsUnzipsLoadsAndLaterLoadsWithoutDownload() throws Exception {
        assertFalse(app.getBeautyManager().isReady());
        assertFalse(beautyDir.exists());

        // A real shared library from the running JDK, so loading can succeed, unlike the text
        // bytes of the failure test.
        byte[] lib = Files.readAllBytes(Paths.get(System.getProperty("java.home"), "lib", "libzip.so"));
        BeautyManager manager = startWith(zip(lib));
        TestSupport.await(manager::isReady);
        assertTrue(new File(manager.getAssetsDir()).isDirectory());
        // Before initRenderer drawFrameTexture is expected to return -1; afterwards it returns the
        // input texture id 7, and drawFrame returns 0.
        assertEquals(-1, manager.drawFrameTexture(7, 1, 1));
        manager.initRenderer();
        assertEquals(7, manager.drawFrameTexture(7, 1, 1));
        assertEquals(0, manager.drawFrame(new byte[4], 1, 1));

        // A second start must become ready without any new request, using the files already
        // unzipped.
        int requests = server.getRequestCount();
        app.onCreate();
        assertTrue(app.getBeautyManager().isReady());
        assertEquals(requests, server.getRequestCount());
    }

    @Test
    public void filesThatFailToLoadAreDeleted() throws Exception {
        // A library that fails to load should end with an "rx error" log, no ready state and the
        // folder removed.
        BeautyManager manager = startWith(zip("not a library".getBytes()));
        TestSupport.await(() -> logged("rx error"));
        assertFalse(manager.isReady());
        assertFalse(beautyDir.exists());

        // Files placed by hand, with a file of the zip's name beside them and no URL set, exercise
        // the start that finds files already present; they fail to load, so the folder is removed
        // again.
        File lib = new File(beautyDir, SDK + "/libs/armeabi-v7a/libnama.so");
        assertTrue(lib.getParentFile().mkdirs());
        Files.write(lib.toPath(), "not a library".getBytes());
        assertTrue(new File(beautyDir, SDK + ".zip").createNewFile());
        System.clearProperty("beauty_resource_url");
        app.onCreate();
        assertFalse(app.getBeautyManager().isReady());
        assertFalse(beautyDir.exists());
    }
}
