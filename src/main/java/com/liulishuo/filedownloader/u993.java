package com.liulishuo.filedownloader;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.liulishuo.filedownloader.model.FileDownloadHeader;
import com.liulishuo.filedownloader.services.u4be_2;

/**
 * Runs the downloads through the bound download service (services.u4be_2). Until the service is
 * connected, nothing is accepted and every status is INVALID.
 */
public class u993 implements u17d7, ServiceConnection {

    private volatile u4be_2 service;

    @Override
    public boolean द(String url, String path, boolean pathAsDirectory, int callbackProgressTimes, int callbackProgressMinIntervalMillis, int autoRetryTimes, boolean forceReDownload, FileDownloadHeader header, boolean extraFlag) {
        u4be_2 s = service;
        return s != null && s.handler.द(url, path, pathAsDirectory, callbackProgressTimes, callbackProgressMinIntervalMillis, autoRetryTimes, forceReDownload, header, extraFlag);
    }

    @Override
    public boolean द(int downloadId) {
        u4be_2 s = service;
        return s != null && s.handler.द(downloadId);
    }

    @Override
    public byte ڝ(int downloadId) {
        u4be_2 s = service;
        return s == null ? INVALID : s.handler.ڝ(downloadId);
    }

    @Override
    public boolean ɩ() {
        return service != null;
    }

    @Override
    public void द(Context application) {
        application.bindService(new Intent(application, u4be_2.class), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void द(boolean isForeground) {
        u4be_2 s = service;
        if (s != null) {
            s.foreground(isForeground);
        }
    }

    @Override
    public boolean ᗲ() {
        u4be_2 s = service;
        return s == null || s.handler.ᗲ();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = ((u4be_2.LocalBinder) binder).service();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }
}
