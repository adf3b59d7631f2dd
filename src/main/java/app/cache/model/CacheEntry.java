/*
 * Holds a cache item's fixed key and size, plus a last-access time that other threads may update.
 */
package app.cache.model;

public class CacheEntry {
    public final String key;
    public final long size;
    /**
     * Stays -1 when the two-argument constructor is used.
     */
    public volatile long lastAccessTime = -1;

    public CacheEntry(long lastAccessTime, String key, long size) {
        this.lastAccessTime = lastAccessTime;
        this.key = key;
        this.size = size;
    }

    public CacheEntry(String key, long size) {
        this.key = key;
        this.size = size;
    }
}
