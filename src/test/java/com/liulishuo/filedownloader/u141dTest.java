package com.liulishuo.filedownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.liulishuo.filedownloader.model.FileDownloadHeader;
import com.liulishuo.filedownloader.services.u4be_2;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs in the default mode (flag false): u141d forwards to u993, bound to the download service.
 */
@RunWith(RobolectricTestRunner.class)
public class u141dTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final MockWebServer server = new MockWebServer();
    private u4be_2 service;
    private final u141d fd = u141d.द();

    @Before
    public void setUp() throws Exception {
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(u4be_2.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, u4be_2.class), service.onBind(null));
        fd.द(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private byte await(int id, byte status) throws InterruptedException {
        for (int i = 0; i < 200 && fd.ڝ(id) != status; i++) Thread.sleep(50);
        return fd.ڝ(id);
    }

    @Test
    public void downloadLandsWholeAfterRetryWithHeaderAndForeground() throws Exception {
        byte[] body = new byte[50_000];
        for (int i = 0; i < body.length; i++) body[i] = (byte) i;
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody(new Buffer().write(body)));
        String url = server.url("/files/a.bin").toString();
        String dir = tmp.getRoot().getPath();
        FileDownloadHeader header = new FileDownloadHeader();
        header.add("X-Token", "t1");

        assertTrue(fd.ɩ());
        assertNull(u141d.ڝ());
        assertTrue(fd.द(url, dir, true, 10, 100, 1, false, header, false));
        assertEquals(u17d7.COMPLETED, await(u16dd.id(url, dir), u17d7.COMPLETED));
        assertArrayEquals(body, Files.readAllBytes(new File(dir, "a.bin").toPath()));
        server.takeRequest();
        assertEquals("t1", server.takeRequest().getHeader("X-Token"));
        assertTrue(fd.ᗲ());

        fd.द(true);
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        fd.द(false);
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void pauseMovesStatusToPaused() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[200_000]))
                .throttleBody(4096, 50, TimeUnit.MILLISECONDS));
        String url = server.url("/slow.bin").toString();
        String path = new File(tmp.getRoot(), "slow.bin").getPath();
        int id = u16dd.id(url, path);
        assertTrue(fd.द(url, path, false, 10, 100, 3, true, null, false));
        assertEquals(u17d7.PROGRESS, await(id, u17d7.PROGRESS));
        assertFalse(fd.ᗲ());
        assertTrue(fd.द(id));
        Thread.sleep(300);
        assertEquals(u17d7.PAUSED, fd.ڝ(id));
        assertFalse(new File(path).exists());
        assertEquals(1, server.getRequestCount());
        assertFalse(fd.द(id));
    }

    @Test
    public void missingFileEndsInError() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        String url = server.url("/none.bin").toString();
        String path = new File(tmp.getRoot(), "none.bin").getPath();
        assertTrue(fd.द(url, path, false, 10, 100, 0, true, null, false));
        assertEquals(u17d7.ERROR, await(u16dd.id(url, path), u17d7.ERROR));
        assertFalse(new File(path).exists());
    }
}
