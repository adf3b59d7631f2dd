package ms.bz.bd.install;

/** An id given by a service in another app. */
public interface RemoteIdProvider {
    interface Callback {
        void onId(String id);
    }
}
