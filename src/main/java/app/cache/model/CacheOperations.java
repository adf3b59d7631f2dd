package app.cache.model;

/**
 * An operation on the cache that ends in one of the callback's two results.
 */
public class CacheOperations {

    public interface Operation {
        void run(Callback callback);
    }

    public interface Callback {
        void onFail();

        void onSuccess();
    }
}
