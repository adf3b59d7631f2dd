/*
 * Forwards every download call to one delegate, chosen once from the process-wide setting: an
 * in-process FileDownloadManager when processNonSeparate is true, otherwise a
 * FileDownloadServiceUIGuard working through the bound service. The holder class builds the single
 * instance on the first getImpl(), so the setting must be in place before then; later changes to
 * it have no effect.
 */
package com.liulishuo.filedownloader;

import android.content.Context;

import com.liulishuo.filedownloader.model.FileDownloadHeader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadProperties;

/**
 * One instance per process, reached through getImpl(). Every IFileDownloadServiceProxy call is
 * forwarded to the delegate chosen in the constructor.
 */
public class FileDownloadServiceProxy implements IFileDownloadServiceProxy {


    /**
     * Fixed at construction and never replaced, so every call for the life of the process goes to
     * the same delegate.
     */
    private final IFileDownloadServiceProxy handler;


    public static FileDownloadServiceProxy getImpl() {
        return HolderClass.INSTANCE;
    }

    /**
     * Returns null unless the delegate is a FileDownloadManager, so callers must check for null.
     */
    public static FileDownloadService.Handler getHandler() {
        if (getImpl().handler instanceof FileDownloadManager) {
            return (FileDownloadService.Handler) getImpl().handler;
        }
        return null;
    }


    @Override
    public boolean start(String url, String path, boolean pathAsDirectory, int callbackProgressTimes, int callbackProgressMinIntervalMillis, int autoRetryTimes, boolean forceReDownload, FileDownloadHeader header, boolean extraFlag) {
        return handler.start(url, path, pathAsDirectory, callbackProgressTimes, callbackProgressMinIntervalMillis, autoRetryTimes, forceReDownload, header, extraFlag);
    }



    private FileDownloadServiceProxy() {
        // The setting is read only here, once, when the holder class is first initialised.
        handler = FileDownloadProperties.getImpl().processNonSeparate ? new FileDownloadManager()
                : new FileDownloadServiceUIGuard();
    }


    @Override
    public boolean pause(int downloadId) {
        return handler.pause(downloadId);
    }


    @Override
    public byte getStatus(int downloadId) {
        return handler.getStatus(downloadId);
    }
    @Override
    public boolean isConnected() {
        return handler.isConnected();
    }

    @Override
    public void bindStartByContext(Context application) {
        handler.bindStartByContext(application);
    }

    @Override
    public void setForeground(boolean isForeground) {
        handler.setForeground(isForeground);
    }

    @Override
    public boolean isIdle() {
        return handler.isIdle();
    }


    private static final class HolderClass {
        /**
         * The JVM initialises this class on first access to INSTANCE, so construction waits until
         * the first getImpl() call and runs once even with concurrent callers.
         */
        private static final FileDownloadServiceProxy INSTANCE = new FileDownloadServiceProxy();
    }


}
