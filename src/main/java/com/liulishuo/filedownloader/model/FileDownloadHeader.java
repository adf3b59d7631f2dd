/*
 * Collects header fields in an OkHttp Headers.Builder; each headers() call builds a new immutable
 * Headers, so later adds don't change ones already returned.
 */
package com.liulishuo.filedownloader.model;

import okhttp3.Headers;

/**
 * Request header fields sent with a download.
 */
public class FileDownloadHeader {

    private final Headers.Builder builder = new Headers.Builder();

    public void add(String name, String value) {
        builder.add(name, value);
    }

    public Headers headers() {
        return builder.build();
    }
}
