package ms.bz.bd.install;

/** Host hook that may wrap a part's implementation (e.g. the id store) before it is used. */
public interface Factory {
    <T> T create(Class<T> type, T impl);
}
