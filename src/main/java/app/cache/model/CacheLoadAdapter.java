package app.cache.model;

/**
 * Exposes CacheModel.load through the CacheLoader interface, passing the callback unchanged.
 */
public class CacheLoadAdapter implements CacheOperations.CacheLoader {
    public final CacheModel model;

    public CacheLoadAdapter(CacheModel model) {
        this.model = model;
    }

    @Override
    public void load(CacheOperations.LoadCallback callback) {
        model.load(callback);
    }
}
