/*
 * Holds entries in key insertion order and mirrors them in a text file with one line per entry.
 * For example, time 3, size 103 and key entry3 are written as 3, 103 and entry3, separated by
 * tabs. load replaces memory with what the file holds. save and removeAll rewrite the whole file
 * through a temporary file that is then renamed over it.
 */
package app.cache.model;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The cache's entries, in memory by key, and in one file with a line per entry:
 * last access time, size, key (tab separated).
 */
public class CacheStore {
    private final File file;
    private final LinkedHashMap<String, CacheEntry> entries = new LinkedHashMap<>();

    public CacheStore(File file) {
        this.file = file;
    }

    public void load() throws IOException {
        LinkedHashMap<String, CacheEntry> read = new LinkedHashMap<>();
        if (file.exists()) {
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // A limit of 3 keeps any tab inside the key. Lines with fewer fields are
                    // skipped, and a later line with the same key replaces an earlier one.
                    String[] f = line.split("\t", 3);
                    if (f.length == 3) {
                        // A field that is not a number throws here, before memory is touched.
                        read.put(f[2], new CacheEntry(Long.parseLong(f[0]), f[2], Long.parseLong(f[1])));
                    }
                }
            }
        }
        // Memory is replaced only after the whole file was read; a missing file empties the store.
        entries.clear();
        entries.putAll(read);
    }

    public void save() throws IOException {
        write(entries.values());
    }

    public void put(CacheEntry entry) {
        // An existing key is replaced in place and keeps its position in the order.
        entries.put(entry.key, entry);
    }

    public void delete(CacheEntry entry) throws IOException {
        removeAll(Collections.singletonList(entry));
    }

    /**
     * Writes the file without the given entries first; memory changes only once that worked.
     */
    public void removeAll(List<CacheEntry> list) throws IOException {
        // Works on a copy, so a failed write leaves memory unchanged.
        LinkedHashMap<String, CacheEntry> left = new LinkedHashMap<>(entries);
        for (CacheEntry entry : list) {
            left.remove(entry.key);
        }
        write(left.values());
        // Removing keys through the key set drops the matching entries from the map.
        entries.keySet().retainAll(left.keySet());
    }

    public List<CacheEntry> first(int max) {
        List<CacheEntry> batch = new ArrayList<>();
        for (CacheEntry entry : entries.values()) {
            // Returns at most max entries in insertion order; a max of 0 gives an empty list.
            if (batch.size() == max) {
                break;
            }
            batch.add(entry);
        }
        return batch;
    }

    public int size() {
        return entries.size();
    }

    private void write(Collection<CacheEntry> list) throws IOException {
        File tmp = new File(file.getPath() + ".tmp");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(tmp), StandardCharsets.UTF_8)) {
            for (CacheEntry e : list) {
                writer.write(e.lastAccessTime + "\t" + e.size + "\t" + e.key + "\n");
            }
        }
        // The file is replaced only through the rename. If the rename fails, an IOException is
        // thrown and the temporary file stays.
        if (!tmp.renameTo(file)) {
            throw new IOException("rename fail: " + file);
        }
    }
}
