/*
 * Robolectric tests of a file-backed cache model: entries are put into an in-memory store, then
 * saved, loaded, deleted and reported in batches through a stubbed reporter. A direct executor
 * makes each operation finish before the next assertion. A file under a folder that does not exist
 * makes writes and removals fail. The reporter records each batch size and answers by reportOk,
 * and the callback appends ok; or fail;.
 */
package app.cache.model;

import static org.junit.Assert.assertEquals;

import app.cache.CacheReporter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheModelTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<Integer> batches = new ArrayList<>();
    private boolean reportOk = true;
    private final StringBuilder results = new StringBuilder();

    private final CacheReporter reporter = (entries, cb) -> {
        batches.add(entries.size());
        if (reportOk) cb.onSuccess(); else cb.onFail();
    };

    private final CacheOperations.Callback callback = new CacheOperations.Callback() {
        public void onFail() { results.append("fail;"); }
        public void onSuccess() { results.append("ok;"); }
    };

    private CacheModel model(File file, int entries) {
        CacheModel m = new CacheModel(file, reporter, Runnable::run);
        // Entry i has key "k"+i, size 10+i and, as saveThenLoad checks, last access time i; so
        // three entries give k0..k2 with sizes 10..12.
        for (int i = 0; i < entries; i++) m.put(new CacheEntry(i, "k" + i, 10 + i));
        return m;
    }

    @Test
    public void deleteRemovesEntryUnderLockAndSwallowsFailure() throws Exception {
        File file = tmp.newFile("cache");
        CacheModel m = model(file, 2);
        m.delete(new CacheEntry("k0", 10));
        // A fresh model on the same file with no entries of its own shows that the delete reached
        // disk, not just memory.
        CacheModel reread = model(file, 0);
        reread.loader().run(callback);
        assertEquals(1, reread.store.size());
        assertEquals("k1", reread.store.first(1).get(0).key);

        // Deleting in a model whose file cannot be written keeps the entry in memory and still
        // releases the write lock.
        CacheModel broken = model(new File(tmp.getRoot(), "missing/cache"), 1);
        broken.delete(new CacheEntry("k0", 10));
        assertEquals(1, broken.store.size());
        assertEquals(false, broken.lock.isWriteLocked());
    }

    @Test
    public void saveThenLoadThroughAdapters() throws Exception {
        File file = tmp.newFile("cache");
        model(file, 3).saver().run(callback);
        CacheModel m = model(file, 0);
        m.loader().run(callback);
        assertEquals(3, m.store.size());
        CacheEntry e = m.store.first(3).get(2);
        assertEquals("k2", e.key);
        assertEquals(12, e.size);
        assertEquals(2, e.lastAccessTime);
        model(tmp.newFolder("dir"), 0).loader().run(callback);
        model(new File(tmp.getRoot(), "missing/cache"), 1).saver().run(callback);
        // The save and load of the valid file succeed; loading a folder and saving under a missing
        // folder fail.
        assertEquals("ok;ok;fail;fail;", results.toString());
    }

    @Test
    public void reportSendsBatchesUntilEmptyThenSucceedsOnce() throws Exception {
        File file = tmp.newFile("cache");
        CacheModel m = model(file, 25);
        CacheModel.reportCache(m, callback);
        // 25 entries go out as a batch of 20 and then 5, each removed after success. The callback
        // hears success once, when the store is empty.
        assertEquals("[20, 5]", batches.toString());
        assertEquals("ok;", results.toString());
        assertEquals(0, m.store.size());
        assertEquals(0, Files.size(file.toPath()));
    }

    @Test
    public void failedRemovalStopsReporting() {
        CacheModel m = model(new File(tmp.getRoot(), "missing/cache"), 3);
        CacheModel.reportCache(m, callback);
        CacheModel.reportCache(m, null);
        // A batch of 3 is reported but its removal fails, so reporting stops with one fail; a
        // second call without a callback sends the same 3 again.
        assertEquals("[3, 3]", batches.toString());
        assertEquals("fail;", results.toString());
        assertEquals(3, m.store.size());
    }

    @Test
    public void reportFailureKeepsEntries() throws Exception {
        reportOk = false;
        CacheModel m = model(tmp.newFile("cache"), 3);
        CacheModel.reportCache(m, callback);
        assertEquals("fail;", results.toString());
        // A rejected report stops at once and removes nothing.
        assertEquals(3, m.store.size());
    }
}
