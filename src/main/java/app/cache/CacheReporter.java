package app.cache;

import app.cache.model.CacheEntry;

import java.util.List;

/**
 * Sends one batch of cache entries wherever the app reports them, and answers through the callback.
 */
public interface CacheReporter {

    void report(List<CacheEntry> entries, ResultCallback callback);

    interface ResultCallback {
        void onFail();

        void onSuccess();
    }
}
