// Shared by the ad-network load stand-ins (tt, ks, gdt, ssp, vv, op, hw, pdd): not a vendor type. A load answers on
// the main looper with an ad built from the request (its id); an id that is empty or starts with "nofill" has no fill,
// one that starts with "app" is an app's download ad.
package adnet;

import android.os.Handler;
import android.os.Looper;
import java.util.UUID;
import org.json.JSONObject;

public final class LoadAnswer {
    public interface Listener<T> {
        void onError(int code, String message);

        void onLoad(T ad);
    }

    public interface Maker<T> {
        T make(JSONObject material);
    }

    private LoadAnswer() {
    }

    /** Posts the answer: no fill (noFillCode) or the ad made from the material; button is left out when null. */
    public static <T> void answer(String network, int noFillCode, String id, String button, Listener<T> listener,
            Maker<T> maker) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (id == null || id.isEmpty() || id.startsWith("nofill")) {
                listener.onError(noFillCode, "no fill: " + id);
                return;
            }
            JSONObject m = new JSONObject();
            try {
                m.put("title", network + " " + id);
                m.put("desc", "ad of " + id);
                if (button != null) {
                    m.put("button", button);
                }
                m.put("video", "video/" + id + ".mp4");
                m.put("duration", 15);
                m.put("request_id", UUID.randomUUID().toString());
                if (id.startsWith("app")) {
                    m.put("package", "com.example." + id).put("app_name", id);
                }
            } catch (Exception ignored) {
            }
            listener.onLoad(maker.make(m));
        });
    }
}
