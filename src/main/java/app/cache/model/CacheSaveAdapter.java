package app.cache.model;

/**
 * Exposes CacheModel.save as a CacheLoader, so saving runs wherever a loader is expected.
 */
public class CacheSaveAdapter implements CacheOperations.CacheLoader {
    public final CacheModel model;

    public CacheSaveAdapter(CacheModel model) {
        this.model = model;
    }

    @Override
    public void load(CacheOperations.LoadCallback callback) {
        model.save(callback);
    }
}
