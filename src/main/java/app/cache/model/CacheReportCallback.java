package app.cache.model;

import app.cache.CacheReporter;
import com.opos.cmn.an.g.a_2;

import java.util.List;

public class CacheReportCallback implements CacheReporter.ResultCallback {
    public final CacheModel model;
    public final List<CacheEntry> entries;
    public final CacheOperations.Callback callback;

    public CacheReportCallback(CacheModel model, List<CacheEntry> entries, CacheOperations.Callback callback) {
        this.model = model;
        this.entries = entries;
        this.callback = callback;
    }

    @Override
    public void onFail() {
        a_2.b("CacheModel", "report cache fail");
        if (callback != null) {
            callback.onFail();
        }
    }

    @Override
    public void onSuccess() {
        a_2.b("CacheModel", "report cache success");
        // Entries are dropped only after a successful report. A failed removal ends the run here.
        if (!model.removeEntries(entries)) {
            if (callback != null) {
                callback.onFail();
            }
            return;
        }
        // While entries are left, another report runs with the same callback. Success is
        // signalled only once reporting stops.
        if (CacheModel.hasEntries(model)) {
            CacheModel.reportCache(model, callback);
        } else if (callback != null) {
            callback.onSuccess();
        }
    }
}
