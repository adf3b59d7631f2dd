package app.cache.model;

/**
 * Exposes CacheModel.load through the Operation interface, passing the callback unchanged.
 */
public class CacheLoadAdapter implements CacheOperations.Operation {
    public final CacheModel model;

    public CacheLoadAdapter(CacheModel model) {
        this.model = model;
    }

    @Override
    public void run(CacheOperations.Callback callback) {
        model.load(callback);
    }
}
