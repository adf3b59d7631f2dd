package com.liulishuo.filedownloader.util;

/**
 * Process-wide download settings; set them before the first FileDownloadServiceProxy.getImpl().
 */
public class FileDownloadProperties {

    private static final FileDownloadProperties INSTANCE = new FileDownloadProperties();

    /**
     * true: downloads run in process (FileDownloadManager); false: through the bound download service
     * (FileDownloadServiceUIGuard).
     */
    public boolean processNonSeparate;

    public static FileDownloadProperties getImpl() {
        return INSTANCE;
    }
}
