/*
 * Keeps cache entries in a CacheStore and guards every store access with one read-write lock. put
 * and removeEntries change the store on the caller's thread under the write lock. delete, load and
 * save are queued on the executor, and load and save call back only after the lock is released.
 * reportCache copies at most BATCH_SIZE entries under the read lock, releases the lock before
 * calling the reporter, and hands the batch to CacheReportCallback. An empty store ends in success
 * without a report.
 */
package app.cache.model;

import app.cache.CacheReporter;
import com.opos.cmn.an.g.a_2;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The cache: entries in a file-backed store, guarded by one read-write lock. Load, save and
 * delete run on the executor; reporting sends batches through the reporter and drops what was
 * reported.
 */
public class CacheModel {
    /**
     * With 24 entries stored, the first batch holds the first 20 in store order.
     */
    static final int BATCH_SIZE = 20;

    /**
     * Public so that code holding the model, such as the static report methods, locks the same
     * instance.
     */
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public final CacheStore store;
    private final CacheReporter reporter;
    private final Executor executor;

    public CacheModel(File file, CacheReporter reporter, Executor executor) {
        this.store = new CacheStore(file);
        this.reporter = reporter;
        this.executor = executor;
    }

    public CacheOperations.Operation loader() {
        return new CacheLoadAdapter(this);
    }

    public CacheOperations.Operation saver() {
        return new CacheSaveAdapter(this);
    }

    public void put(CacheEntry entry) {
        lock.writeLock().lock();
        try {
            store.put(entry);
        } finally {
            lock.writeLock().unlock();
        }
    }

    public void delete(CacheEntry entry) {
        // Runs as a task on the executor, so with a single-thread executor it stays ordered
        // against load and save.
        executor.execute(new CacheDeleteTask(this, entry));
    }

    public void load(final CacheOperations.Callback callback) {
        locked(callback, "load fail", store::load);
    }

    public void save(final CacheOperations.Callback callback) {
        locked(callback, "save fail", store::save);
    }

    private interface StoreStep {
        void run() throws IOException;
    }

    /**
     * Runs the step on the executor under the write lock; a failure is logged and ends in onFail.
     */
    private void locked(final CacheOperations.Callback callback, final String failure, final StoreStep step) {
        executor.execute(() -> {
            boolean ok = false;
            lock.writeLock().lock();
            try {
                step.run();
                // Set only after the step returns, so any exception leaves ok false and ends in
                // onFail.
                ok = true;
            } catch (Exception e) {
                a_2.c("CacheModel", failure, e);
            } finally {
                lock.writeLock().unlock();
            }
            // Called after unlock, so the callback never runs while the write lock is held.
            finish(callback, ok);
        });
    }

    public boolean removeEntries(List<CacheEntry> entries) {
        lock.writeLock().lock();
        try {
            // If this throws, the store keeps its entries in memory and false is returned.
            store.removeAll(entries);
            return true;
        } catch (Exception e) {
            a_2.c("CacheModel", "remove fail", e);
            return false;
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Reporting goes on while entries are left.
     */
    public static boolean hasEntries(CacheModel model) {
        model.lock.readLock().lock();
        try {
            return model.store.size() > 0;
        } finally {
            model.lock.readLock().unlock();
        }
    }

    public static void reportCache(CacheModel model, CacheOperations.Callback callback) {
        List<CacheEntry> batch;
        model.lock.readLock().lock();
        try {
            // first returns a new list, so the batch stays unchanged after the read lock is
            // released.
            batch = model.store.first(BATCH_SIZE);
        } finally {
            model.lock.readLock().unlock();
        }
        if (batch.isEmpty()) {
            finish(callback, true);
            return;
        }
        // The reporter is called outside the lock, so it may take its time or answer from another
        // thread.
        model.reporter.report(batch, new CacheReportCallback(model, batch, callback));
    }

    private static void finish(CacheOperations.Callback callback, boolean ok) {
        // A null callback is allowed; the result is then dropped.
        if (callback == null) {
            return;
        }
        if (ok) {
            callback.onSuccess();
        } else {
            callback.onFail();
        }
    }
}
