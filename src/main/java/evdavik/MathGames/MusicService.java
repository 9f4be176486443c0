/*
 * Holds at most one MediaPlayer and the number of the song it was made for, so start can resume a
 * paused song instead of recreating it. Screens bind to get the instance and call start, pause,
 * changeTrack and releasePlayer. The start paths recheck the music preference each time. The
 * player is released when the song changes and in onDestroy.
 */
package evdavik.MathGames;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;

/**
 * Background music: one of three songs played in a loop. Started and bound by the screens; the
 * song number (1..3) is kept in the default preference "num_cancion", music on/off in "Cancion".
 */
public class MusicService extends Service {

    private static final int[] TRACKS = {R.raw.cancion1, R.raw.cancion2, R.raw.cancion3};

    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    private final IBinder binder = new MusicBinder();
    private MediaPlayer player;
    private int track = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY: the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    public void start() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.getBoolean("Cancion", true)) {
            // num_cancion is stored as text and must parse to 1, 2 or 3 to index TRACKS.
            play(Integer.parseInt(prefs.getString("num_cancion", "1")));
        }
    }

    private void play(int song) {
        // A different song's player is released; the same song's player is kept, so a paused song
        // resumes where it stopped.
        if (player != null && song != track) {
            releasePlayer();
        }
        if (player == null) {
            player = MediaPlayer.create(this, TRACKS[song - 1]);
            // create returns null when the resource cannot be prepared; then no player exists and
            // track keeps its old number.
            if (player == null) {
                return;
            }
            player.setLooping(true);
            track = song;
        }
        if (!player.isPlaying()) {
            player.start();
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Once the player is released, the next start builds a fresh one and the song begins again.
     */
    public void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void changeTrack(int song) {
        // Releasing first makes even the current song restart; with music off the service is left
        // silent.
        releasePlayer();
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("Cancion", true)) {
            play(song);
        }
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }
}
