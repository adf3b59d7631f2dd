package ms.bz.bd.install;

import java.util.concurrent.ConcurrentHashMap;

/** Services the host app hands the install part (the device-token handler, a store factory). */
public final class ServiceRegistry {
    private static final ConcurrentHashMap<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private ServiceRegistry() {
    }

    public static <T> void register(Class<T> type, T service) {
        SERVICES.put(type, service);
    }

    /** The registered service, or null. */
    public static <T> T get(Class<T> type) {
        return type.cast(SERVICES.get(type));
    }
}
