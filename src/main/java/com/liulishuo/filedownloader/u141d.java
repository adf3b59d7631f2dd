package com.liulishuo.filedownloader;

import android.content.Context;

import com.liulishuo.filedownloader.model.FileDownloadHeader;

/**
 * One instance per process, reached through द(). Every u17d7 call is forwarded to the delegate
 * chosen in the constructor.
 */
public class u141d implements u17d7 {


    private final u17d7 द;


    /**
     * Holder idiom: the instance is built on the first call, and class initialization makes that
     * thread-safe.
     */
    public static u141d द() {
        return u141d.u926_2.द;
    }

    /**
     * Returns null unless the delegate is a u16dd, so callers must check for null.
     */
    public static com.liulishuo.filedownloader.services.u4be_2.u926_2 ڝ() {
        if (द().द instanceof u16dd) {
            return (com.liulishuo.filedownloader.services.u4be_2.u926_2) द().द;
        }
        return null;
    }


    @Override
    public boolean द(String url, String path, boolean pathAsDirectory, int callbackProgressTimes, int callbackProgressMinIntervalMillis, int autoRetryTimes, boolean forceReDownload, FileDownloadHeader header, boolean extraFlag) {
        return द.द(url, path, pathAsDirectory, callbackProgressTimes, callbackProgressMinIntervalMillis, autoRetryTimes, forceReDownload, header, extraFlag);
    }



    private u141d() {
        // The delegate is chosen once; changing the flag later has no effect on the existing
        // instance.
        द = com.liulishuo.filedownloader.u4ad.u4be_2.द().ᗲ ? new u16dd()
                : new u993();
    }


    @Override
    public boolean द(int downloadId) {
        return द.द(downloadId);
    }


    @Override
    public byte ڝ(int downloadId) {
        return द.ڝ(downloadId);
    }
    @Override
    public boolean ɩ() {
        return द.ɩ();
    }

    @Override
    public void द(Context application) {
        द.द(application);
    }

    @Override
    public void द(boolean isForeground) {
        द.द(isForeground);
    }

    @Override
    public boolean ᗲ() {
        return द.ᗲ();
    }


    private static final class u926_2 {
        private static final u141d द = new u141d();
    }


}
