package com.veltazo.engine.music;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.veltazo.engine.resource.PreferenceStore;

import java.io.File;

/**
 * Plays one background track, looped. A local candidate file that exists is preferred over the
 * track name (a path or url). Nothing starts while the store is muted.
 */
public class MusicPlayer {
    private final Context context;
    private final PreferenceStore preferenceStore;
    private MediaPlayer player;
    private String track;

    public MusicPlayer(final Context context, final PreferenceStore preferenceStore) {
        this.context = context;
        this.preferenceStore = preferenceStore;
    }

    /**
     * Prepare the track and start it if the platform is resumed; otherwise it waits for resume().
     * The same track again keeps playing where it is.
     */
    public void play(final String name, final String[] local, final boolean resumed) throws Exception {
        String source = name;
        if (local != null) {
            for (String candidate : local) {
                if (candidate != null && new File(candidate).exists()) {
                    source = candidate;
                    break;
                }
            }
        }
        if (!source.equals(track)) {
            stop();
            MediaPlayer next = new MediaPlayer();
            next.setDataSource(context, Uri.parse(source));
            next.setLooping(true);
            next.prepare();
            player = next;
            track = source;
        }
        if (resumed) {
            resume();
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void resume() {
        if (player != null && !preferenceStore.isMuted() && !player.isPlaying()) {
            player.start();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        track = null;
    }
}
