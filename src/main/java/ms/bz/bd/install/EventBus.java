/*
 * Keeps a process-wide list of subscribers and hands each posted event to all of them.
 */
package ms.bz.bd.install;

import java.util.concurrent.CopyOnWriteArrayList;

/** Hands the install events (HeaderEvent, RegisterEvent, InstallEvent) to the host's subscribers. */
public final class EventBus {
    public interface Subscriber {
        void onEvent(Object event);
    }

    /**
     * Copy-on-write lets register run on one thread while post iterates a snapshot on another.
     */
    private static final CopyOnWriteArrayList<Subscriber> SUBSCRIBERS = new CopyOnWriteArrayList<>();

    private EventBus() {
    }

    public static void register(Subscriber subscriber) {
        // Registering the same subscriber again leaves one entry.
        SUBSCRIBERS.addIfAbsent(subscriber);
    }

    static void post(Object event) {
        for (Subscriber subscriber : SUBSCRIBERS) {
            // Delivery runs on the poster's thread in registration order; an exception from one
            // subscriber stops delivery to the rest.
            subscriber.onEvent(event);
        }
    }
}
