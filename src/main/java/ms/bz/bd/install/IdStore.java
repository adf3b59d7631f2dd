package ms.bz.bd.install;

/** Where bd_did, install_id and ssid are kept. */
public interface IdStore {
    String get(String key);

    void put(String key, String value);
}
