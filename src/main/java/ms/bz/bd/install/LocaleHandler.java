/*
 * Header part that writes the device's first configured locale as language (for example "en") and
 * as a BCP 47 tag under locale (for example "en-US"). It is not forced, not optional and not
 * reloaded outside the main process.
 */
package ms.bz.bd.install;

import android.content.Context;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/** language and locale of the device. */
class LocaleHandler extends SubHandler {
    private final Context context;

    LocaleHandler(Context context) {
        super(false, false, false);
        this.context = context;
    }

    @Override
    void fill(JSONObject header) throws JSONException {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        header.put("language", locale.getLanguage());
        header.put("locale", locale.toLanguageTag());
    }
}
