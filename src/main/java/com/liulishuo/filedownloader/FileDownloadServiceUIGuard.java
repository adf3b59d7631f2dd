/*
 * Forwards each call to the handler of the FileDownloadService received through binding. Each
 * method reads the service field once into a local, so a disconnect between the null check and the
 * call cannot leave it null mid-call. While not connected, isIdle answers true and setForeground
 * does nothing.
 */
package com.liulishuo.filedownloader;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.liulishuo.filedownloader.model.FileDownloadHeader;
import com.liulishuo.filedownloader.services.FileDownloadService;

/**
 * Runs the downloads through the bound download service (services.FileDownloadService). Until the
 * service is connected, nothing is accepted and every status is INVALID.
 */
public class FileDownloadServiceUIGuard implements IFileDownloadServiceProxy, ServiceConnection {

    /**
     * This field is written by the connection callbacks and read by any calling thread, hence
     * volatile.
     */
    private volatile FileDownloadService service;

    @Override
    public boolean start(String url, String path, boolean pathAsDirectory, int callbackProgressTimes, int callbackProgressMinIntervalMillis, int autoRetryTimes, boolean forceReDownload, FileDownloadHeader header, boolean extraFlag) {
        FileDownloadService s = service;
        return s != null && s.handler.start(url, path, pathAsDirectory, callbackProgressTimes, callbackProgressMinIntervalMillis, autoRetryTimes, forceReDownload, header, extraFlag);
    }

    @Override
    public boolean pause(int downloadId) {
        FileDownloadService s = service;
        return s != null && s.handler.pause(downloadId);
    }

    @Override
    public byte getStatus(int downloadId) {
        FileDownloadService s = service;
        return s == null ? INVALID : s.handler.getStatus(downloadId);
    }

    @Override
    public boolean isConnected() {
        return service != null;
    }

    @Override
    public void bindStartByContext(Context application) {
        // BIND_AUTO_CREATE creates the service if needed. The field is only set when
        // onServiceConnected arrives later, so calls made right after binding still see no
        // service.
        application.bindService(new Intent(application, FileDownloadService.class), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void setForeground(boolean isForeground) {
        FileDownloadService s = service;
        if (s != null) {
            s.foreground(isForeground);
        }
    }

    @Override
    public boolean isIdle() {
        FileDownloadService s = service;
        return s == null || s.handler.isIdle();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast relies on the binder being the LocalBinder returned by
        // FileDownloadService.onBind.
        service = ((FileDownloadService.LocalBinder) binder).service();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // After a disconnect, every call falls back to the not-connected answers.
        service = null;
    }
}
