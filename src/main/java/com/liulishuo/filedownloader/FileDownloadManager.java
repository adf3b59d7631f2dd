/*
 * Runs downloads in the calling process on three daemon threads, with each download tracked under
 * id(url, path). start rejects a bad URL or null path, and also refuses while a task with the same
 * id is active. It then either marks the task COMPLETED at once, when the target file exists and
 * no re-download is forced, or queues it. A Task fetches with OkHttp into the temp file and moves
 * it onto the target, retrying on IOException. pause cancels the live call and pins the status at
 * PAUSED, because set ignores updates once paused.
 */
package com.liulishuo.filedownloader;

import android.content.Context;
import android.util.Log;

import com.liulishuo.filedownloader.model.FileDownloadHeader;
import com.liulishuo.filedownloader.services.FileDownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs the downloads in this process: each accepted one is fetched on a small pool into
 * "target.temp", which is renamed onto the target once whole. A download's id is id(url, path).
 */
public class FileDownloadManager implements IFileDownloadServiceProxy, FileDownloadService.Handler {

    private static final String TAG = "FileDownloader";

    private final OkHttpClient client = new OkHttpClient();
    /**
     * At most three downloads transfer at once; further tasks wait in the pool queue as PENDING.
     * Daemon threads do not keep the process alive.
     */
    private final ExecutorService pool = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, TAG);
        t.setDaemon(true);
        return t;
    });
    /**
     * Entries are only ever put. A finished, failed or paused task stays here, answering
     * getStatus, until start replaces it.
     */
    private final Map<Integer, Task> tasks = new ConcurrentHashMap<>();

    public static int id(String url, String path) {
        return (url + "\n" + path).hashCode();
    }

    /**
     * Being synchronized makes the active check and the put atomic across concurrent start calls
     * for the same id.
     */
    @Override
    public synchronized boolean start(String url, String path, boolean pathAsDirectory, int callbackProgressTimes, int callbackProgressMinIntervalMillis, int autoRetryTimes, boolean forceReDownload, FileDownloadHeader header, boolean extraFlag) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null || path == null) {
            return false;
        }
        int id = id(url, path);
        Task old = tasks.get(id);
        // An old task that is COMPLETED, PAUSED or ERROR is replaced, so starting after a pause
        // begins a new task that downloads from the beginning.
        if (old != null && old.active()) {
            return false;
        }
        File target = path.isEmpty() || !pathAsDirectory ? new File(path) : new File(path, fileName(httpUrl));
        Task task = new Task(httpUrl, target, autoRetryTimes, header);
        tasks.put(id, task);
        // An existing file is reported as COMPLETED without any request.
        if (!forceReDownload && target.isFile()) {
            task.set(COMPLETED);
        } else {
            pool.execute(task);
        }
        return true;
    }

    private static String fileName(HttpUrl url) {
        String last = url.pathSegments().get(url.pathSize() - 1);
        return last.isEmpty() ? url.host() : last;
    }

    @Override
    public boolean pause(int downloadId) {
        Task task = tasks.get(downloadId);
        return task != null && task.pause();
    }

    @Override
    public byte getStatus(int downloadId) {
        Task task = tasks.get(downloadId);
        return task == null ? INVALID : task.status;
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    /**
     * In process there is no service to bind.
     */
    @Override
    public void bindStartByContext(Context application) {
    }

    /**
     * In process there is no service to put in the foreground.
     */
    @Override
    public void setForeground(boolean isForeground) {
    }

    @Override
    public boolean isIdle() {
        for (Task task : tasks.values()) {
            if (task.active()) {
                return false;
            }
        }
        return true;
    }

    private final class Task implements Runnable {
        final HttpUrl url;
        final File target;
        final int retries;
        final FileDownloadHeader header;
        /**
         * These fields are volatile because getStatus and pause read or write them from other
         * threads while the pool thread runs.
         */
        volatile byte status = PENDING;
        volatile boolean paused;
        volatile Call call;

        Task(HttpUrl url, File target, int retries, FileDownloadHeader header) {
            this.url = url;
            this.target = target;
            this.retries = retries;
            this.header = header;
        }

        @Override
        public void run() {
            // attempt counts tries. With retries 2, attempts 0, 1 and 2 run, and a failure at
            // attempt 2 sets ERROR, so there are up to retries + 1 fetches.
            for (int attempt = 0; !paused; attempt++) {
                try {
                    fetch();
                    set(COMPLETED);
                    return;
                } catch (IOException e) {
                    // A failure caused by pausing leaves the status at PAUSED, and the loop then
                    // ends on its paused check.
                    if (!paused && attempt >= retries) {
                        Log.w(TAG, "download fail " + url, e);
                        set(ERROR);
                        return;
                    }
                }
            }
        }

        private void fetch() throws IOException {
            set(STARTED);
            Request.Builder request = new Request.Builder().url(url);
            if (header != null) {
                request.headers(header.headers());
            }
            call = client.newCall(request.build());
            // This re-check covers a pause that ran before call was assigned and so had nothing to
            // cancel. The cancelled call makes execute throw IOException.
            if (paused) {
                call.cancel();
            }
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                File dir = target.getAbsoluteFile().getParentFile();
                if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("mkdirs fail " + dir);
                }
                // FileOutputStream truncates the temp file, so each attempt starts from byte zero.
                File temp = new File(target.getPath() + ".temp");
                try (InputStream in = response.body().byteStream();
                     OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        set(PROGRESS);
                    }
                }
                // A pause that lands mid-copy leaves the temp file in place and the target
                // untouched.
                if (paused) {
                    throw new IOException("paused");
                }
                // Any old target is deleted before the rename. If either step fails, the
                // IOException leads to another attempt.
                if ((target.exists() && !target.delete()) || !temp.renameTo(target)) {
                    throw new IOException("rename fail " + target);
                }
            }
        }

        /**
         * set shares the monitor with pause, so once PAUSED is written, no later update from the
         * worker thread can overwrite it.
         */
        synchronized void set(byte s) {
            if (!paused) {
                status = s;
            }
        }

        synchronized boolean pause() {
            // Only PENDING, STARTED or PROGRESS can be paused. A queued task that is paused exits
            // its run loop without fetching.
            if (!active()) {
                return false;
            }
            paused = true;
            status = PAUSED;
            // A null call means the worker has not reached newCall yet; fetch's own paused check
            // then cancels it.
            Call c = call;
            if (c != null) {
                c.cancel();
            }
            return true;
        }

        boolean active() {
            return status == PENDING || status == STARTED || status == PROGRESS;
        }
    }
}
