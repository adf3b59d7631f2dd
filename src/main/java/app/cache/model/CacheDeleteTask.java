/*
 * Deletes one entry from the model's store as a Runnable, holding the model's write lock
 * throughout; the finally block releases it on every path.
 */
package app.cache.model;

import com.opos.cmn.an.g.a_2;

public class CacheDeleteTask implements Runnable {
    public final CacheModel model;
    public final CacheEntry entry;

    public CacheDeleteTask(CacheModel model, CacheEntry entry) {
        this.model = model;
        this.entry = entry;
    }

    @Override
    public void run() {
        this.model.lock.writeLock().lock();
        try {
            this.model.store.delete(this.entry);
        } catch (Exception e) {
            a_2.c("CacheModel", "delete fail", e);
        } finally {
            this.model.lock.writeLock().unlock();
        }
    }
}
