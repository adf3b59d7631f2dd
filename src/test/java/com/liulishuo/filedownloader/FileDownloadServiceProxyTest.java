/*
 * Tests drive the download service proxy against a local MockWebServer, with Robolectric routing
 * the proxy's bind to a FileDownloadService built in-process. Each test queues canned HTTP
 * responses, starts a download through the proxy, then polls its status with await until the
 * expected state appears. Only after that does it check the file on disk and the requests the
 * server saw. setUp must bind and idle the main looper before any test body runs, because the
 * first test asserts isConnected straight away.
 */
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
import com.liulishuo.filedownloader.services.FileDownloadService;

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
 * Runs in the default mode (flag false): FileDownloadServiceProxy forwards to
 * FileDownloadServiceUIGuard, bound to the download service.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadServiceProxyTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A new server per test instance, started in setUp and shut down in tearDown, so queued
     * responses never leak between tests.
     */
    private final MockWebServer server = new MockWebServer();
    private FileDownloadService service;
    private final FileDownloadServiceProxy fd = FileDownloadServiceProxy.getImpl();

    @Before
    public void setUp() throws Exception {
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(FileDownloadService.class);
        // Any bindService for this component now gets the binder of the service created on the
        // line above, so bindStartByContext connects without a real process.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.class), service.onBind(null));
        fd.bindStartByContext(app);
        // Idling the main looper delivers the pending bind, so the proxy counts as connected
        // before the test body runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Polls up to 200 times at 50 ms, about 10 s in all, and returns the last status seen even on
     * timeout, so a failing assertEquals shows the actual status.
     */
    private byte await(int id, byte status) throws InterruptedException {
        for (int i = 0; i < 200 && fd.getStatus(id) != status; i++) Thread.sleep(50);
        return fd.getStatus(id);
    }

    @Test
    public void downloadLandsWholeAfterRetryWithHeaderAndForeground() throws Exception {
        byte[] body = new byte[50_000];
        // Bytes cycle 0..255 via the (byte) cast, so a truncated, duplicated or shifted chunk
        // changes the compared array.
        for (int i = 0; i < body.length; i++) body[i] = (byte) i;
        // The first request gets a 500 and only the second carries the body, so the file can only
        // be complete if the download was retried.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody(new Buffer().write(body)));
        String url = server.url("/files/a.bin").toString();
        String dir = tmp.getRoot().getPath();
        FileDownloadHeader header = new FileDownloadHeader();
        header.add("X-Token", "t1");

        assertTrue(fd.isConnected());
        // In this default mode no handler is exposed, matching the class comment.
        assertNull(FileDownloadServiceProxy.getHandler());
        assertTrue(fd.start(url, dir, true, 10, 100, 1, false, header, false));
        assertEquals(IFileDownloadServiceProxy.COMPLETED, await(FileDownloadManager.id(url, dir), IFileDownloadServiceProxy.COMPLETED));
        // With the directory flag set, the file name comes from the URL's last segment, "a.bin".
        assertArrayEquals(body, Files.readAllBytes(new File(dir, "a.bin").toPath()));
        // The first recorded request is the failed 500 one and is discarded; the header is checked
        // on the retried request.
        server.takeRequest();
        assertEquals("t1", server.takeRequest().getHeader("X-Token"));
        assertTrue(fd.isIdle());

        fd.setForeground(true);
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        fd.setForeground(false);
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void pauseMovesStatusToPaused() throws Exception {
        // At 4096 bytes per 50 ms, 200,000 bytes take about 49 chunks, roughly 2.4 s, leaving time
        // to pause mid-transfer.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[200_000]))
                .throttleBody(4096, 50, TimeUnit.MILLISECONDS));
        String url = server.url("/slow.bin").toString();
        String path = new File(tmp.getRoot(), "slow.bin").getPath();
        int id = FileDownloadManager.id(url, path);
        assertTrue(fd.start(url, path, false, 10, 100, 3, true, null, false));
        assertEquals(IFileDownloadServiceProxy.PROGRESS, await(id, IFileDownloadServiceProxy.PROGRESS));
        assertFalse(fd.isIdle());
        assertTrue(fd.pause(id));
        // Gives the pause time to reach the service before the status is read.
        Thread.sleep(300);
        assertEquals(IFileDownloadServiceProxy.PAUSED, fd.getStatus(id));
        assertFalse(new File(path).exists());
        // Still one request after the pause, so pausing did not trigger a retry even with a retry
        // count available.
        assertEquals(1, server.getRequestCount());
        // Pausing an id that is already paused reports false.
        assertFalse(fd.pause(id));
    }

    @Test
    public void missingFileEndsInError() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        String url = server.url("/none.bin").toString();
        String path = new File(tmp.getRoot(), "none.bin").getPath();
        assertTrue(fd.start(url, path, false, 10, 100, 0, true, null, false));
        assertEquals(IFileDownloadServiceProxy.ERROR, await(FileDownloadManager.id(url, path), IFileDownloadServiceProxy.ERROR));
        assertFalse(new File(path).exists());
    }
}
