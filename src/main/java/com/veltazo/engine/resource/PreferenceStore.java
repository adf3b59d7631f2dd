/*
 * Keeps string settings in one in-memory map and owns the view that feeds touch, fling and
 * back-key input to the listener given at construction. load fills the map from an xml resource
 * and then from a private preferences file, and setValue writes both the map and that file. The
 * paused flag and the current view field are shared with the inner view: it passes on touches only
 * while the store is not paused and it is still the view most recently made by createView.
 */
package com.veltazo.engine.resource;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.veltazo.engine.event.EventHandler;
import com.veltazo.engine.event.InputListener;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Key/value settings: defaults from an xml resource of {@code <preference key value/>} entries,
 * overlaid by the values saved with setValue. Owns the engine view, which hands its input to the
 * platform listener while the store is not paused or closed.
 */
public class PreferenceStore {
    /**
     * Name of the private preferences file that setValue writes and load reads back over the xml
     * defaults.
     */
    private static final String SAVED = "engine_preferences";
    private final Context context;
    private final InputListener listener;
    private final Map<String, String> values = new HashMap<String, String>();
    /**
     * Set from the loaded mute_external value and by setMuted; setMuted does not save it, so the
     * next load recomputes it.
     */
    private boolean muted;
    private boolean paused;
    /**
     * Only the view most recently made by createView handles touches; close clears this so no view
     * does.
     */
    private View view;

    public PreferenceStore(final Context context, final InputListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Load the defaults from the resource (0 or a missing resource loads none), then the saved
     * values. A saved mute_external of "1" starts the store muted.
     */
    public void load(final int resId) {
        // Without a context neither the resource nor the saved file can be read, so the map and
        // the muted flag stay unchanged.
        if (context == null) {
            return;
        }
        if (resId != 0) {
            XmlResourceParser parser = null;
            try {
                parser = context.getResources().getXml(resId);
                int type;
                // A parse error stops the loop; entries read before it stay in the map. An entry
                // without a key attribute is stored under a null key.
                while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                    if (type == XmlPullParser.START_TAG && "preference".equals(parser.getName())) {
                        values.put(parser.getAttributeValue(null, "key"), parser.getAttributeValue(null, "value"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (parser != null) {
                    // The resource parser is closed whether or not parsing failed.
                    parser.close();
                }
            }
        }
        // Saved values are put after the defaults, so they replace them. Any value type is turned
        // into text: a saved Integer 1 becomes "1". The map is not cleared first, so a second load
        // only adds or replaces entries.
        for (Map.Entry<String, ?> entry : saved().getAll().entrySet()) {
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // Only the exact text "1" mutes: "true" or "0" leave the store unmuted.
        muted = "1".equals(values.get("mute_external"));
    }

    private SharedPreferences saved() {
        return context.getSharedPreferences(SAVED, Context.MODE_PRIVATE);
    }

    public void setValue(final String key, final String value) {
        values.put(key, value);
        // The map changes at once; apply writes the file in the background.
        saved().edit().putString(key, value).apply();
    }

    public void setMuted(final boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }

    /**
     * Build the engine view for the content at url.
     */
    public View createView(final String url, final EventHandler handler) {
        // Each call replaces the current view, so touches on a view made earlier are ignored from
        // then on.
        view = new EngineView(context, url);
        return view;
    }

    public void pause() {
        paused = true;
        // Only pause tells the listener; resume just clears the flag.
        listener.onPause();
    }

    public void resume() {
        paused = false;
    }

    public void close() {
        // After close, resume clears paused, but touches stay ignored until createView makes a new
        // view.
        paused = true;
        view = null;
    }

    /**
     * The engine view: touches, flings and the back key go to the platform listener, and it
     * reports itself ready (with its url) once attached.
     */
    private class EngineView extends View {
        private final String url;
        private final GestureDetector gestures;

        EngineView(final Context context, final String url) {
            super(context);
            this.url = url;
            // Focus is needed for the view to receive key events such as the back key.
            setFocusable(true);
            setFocusableInTouchMode(true);
            gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    listener.onFling(e1, e2, velocityX, velocityY);
                    return true;
                }
            });
        }

        @Override
        protected void onAttachedToWindow() {
            // The listener is told on every attach, each time with a new map that holds only the
            // url.
            super.onAttachedToWindow();
            Map<String, String> variables = new HashMap<String, String>();
            variables.put("url", url);
            listener.onViewReady(this, variables);
        }

        @Override
        public boolean onTouchEvent(final MotionEvent e) {
            // Returning false on a down event means the rest of that gesture is not delivered to
            // this view.
            if (paused || view != this) {
                return false;
            }
            // The gesture detector sees each event first, so a fling is reported before the
            // listener gets the up event that ends it.
            gestures.onTouchEvent(e);
            // Coordinates are cut to whole pixels, e.g. 12.7 becomes 12.
            int x = (int) e.getX(), y = (int) e.getY();
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    listener.onTouchDown(e, x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    listener.onTouchMove(e, x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    listener.onTouchUp(e, x, y);
                    break;
                // Cancel and extra-pointer events are not passed on but still count as handled.
                default:
                    break;
            }
            return true;
        }

        @Override
        public boolean onKeyDown(final int keyCode, final KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // The back key is passed on even while paused; other keys get the default view
                // handling.
                listener.onBackPressed();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
    }
}
