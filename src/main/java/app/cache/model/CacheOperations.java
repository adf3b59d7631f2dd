package app.cache.model;

/**
 * An operation on the cache that ends in one of the callback's two results.
 */
public class CacheOperations {

    public interface CacheLoader {
        void load(LoadCallback callback);
    }

    public interface LoadCallback {
        void onFail();

        void onSuccess();
    }
}
