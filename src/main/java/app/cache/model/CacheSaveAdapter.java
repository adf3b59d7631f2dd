package app.cache.model;

/**
 * Exposes CacheModel.save as an Operation, so saving runs wherever an operation is expected.
 */
public class CacheSaveAdapter implements CacheOperations.Operation {
    public final CacheModel model;

    public CacheSaveAdapter(CacheModel model) {
        this.model = model;
    }

    @Override
    public void run(CacheOperations.Callback callback) {
        model.save(callback);
    }
}
