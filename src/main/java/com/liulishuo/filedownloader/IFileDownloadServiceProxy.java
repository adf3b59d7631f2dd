package com.liulishuo.filedownloader;

import android.content.Context;

import com.liulishuo.filedownloader.model.FileDownloadHeader;

/**
 * What a download delegate does. getStatus(int) answers one of the status bytes below.
 */
public interface IFileDownloadServiceProxy {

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
    boolean start(String url, String path, boolean pathAsDirectory, int callbackProgressTimes, int callbackProgressMinIntervalMillis, int autoRetryTimes, boolean forceReDownload, FileDownloadHeader header, boolean extraFlag);

    /**
     * Pauses one download; true when it was running.
     */
    boolean pause(int downloadId);

    byte getStatus(int downloadId);

    /**
     * Connected to the downloads.
     */
    boolean isConnected();

    void bindStartByContext(Context application);

    void setForeground(boolean isForeground);

    /**
     * No download is pending or running.
     */
    boolean isIdle();
}
