package com.liulishuo.filedownloader;

import android.content.Context;

import com.liulishuo.filedownloader.model.FileDownloadHeader;

/**
 * What a download delegate does. ڝ(int) answers one of the status bytes below.
 */
public interface u17d7 {

    byte INVALID = 0;
    byte PENDING = 1;
    byte STARTED = 2;
    byte PROGRESS = 3;
    byte COMPLETED = 4;
    byte PAUSED = 5;
    byte ERROR = 6;

    /**
     * Starts fetching url into path (a directory when pathAsDirectory); true when accepted.
     */
    boolean द(String url, String path, boolean pathAsDirectory, int callbackProgressTimes, int callbackProgressMinIntervalMillis, int autoRetryTimes, boolean forceReDownload, FileDownloadHeader header, boolean extraFlag);

    /**
     * Pauses one download; true when it was running.
     */
    boolean द(int downloadId);

    byte ڝ(int downloadId);

    /**
     * Connected to the downloads.
     */
    boolean ɩ();

    void द(Context application);

    void द(boolean isForeground);

    /**
     * No download is pending or running.
     */
    boolean ᗲ();
}
