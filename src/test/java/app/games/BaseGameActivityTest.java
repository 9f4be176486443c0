/*
 * Robolectric tests for the base game activity, run through the TestHost subclass and the
 * GameTestKit helpers. They cover sign-in and sign-out, submitting and loading a score, the
 * leaderboard screen with and without sign-in, and music played through a bound MusicService.
 * Asynchronous results arrive only once the main looper is idled, so each such step is followed by
 * idle() before it is checked.
 */
package app.games;

import static evdavik.MathGames.GameTestKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import evdavik.MathGames.MusicService;
import evdavik.MathGames.R;

@RunWith(RobolectricTestRunner.class)
public class BaseGameActivityTest {

    /**
     * Runs everything queued on the main looper, which delivers pending task callbacks and service
     * connections.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TestHost signedIn() {
        TestHost host = Robolectric.buildActivity(TestHost.class).setup().get();
        signIn(host);
        return host;
    }

    @Test
    public void signInThenSubmitAndLoadTheScoreThenSignOut() {
        TestHost host = signedIn();
        assertTrue(host.isSignedIn());

        host.submitScore("board_total", 1234);
        List<AnnotatedData> loaded = new ArrayList<>();
        host.loadPlayerScores("board_total", new BaseGameActivity.RankingCallback() {
            public void onSuccess(AnnotatedData apiResponse) {
                loaded.add(apiResponse);
            }

            public void onFailure(Exception exc) {
            }
        });
        idle();
        // The loaded response holds the board's scores, and its first variant carries the
        // submitted 1234.
        LeaderboardVariant own = (LeaderboardVariant) ((LeaderboardsClient.LeaderboardScores) loaded.get(0).get()).getLeaderboard().getVariants().get(0);
        assertEquals(1234, own.getRawPlayerScore());

        host.signOutSafely();
        idle();
        assertFalse(host.isSignedIn());
    }

    @Test
    public void leaderboardWithoutSignInShowsTheAlert() {
        TestHost host = Robolectric.buildActivity(TestHost.class).setup().get();
        host.showLeaderboard("board_total");
        assertEquals(host.getString(R.string.debe_iniciar_sesion_google), alertMessage());
        // Without sign-in only the alert appears and no activity is started.
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void signedInLeaderboardOpensTheBoard() {
        TestHost host = signedIn();
        host.showLeaderboard("board_total");
        idle();
        // The started intent names the requested board through the leaderboard_id extra.
        assertEquals("board_total", shadowOf(host).getNextStartedActivityForResult().intent.getStringExtra("leaderboard_id"));
    }

    private static MediaPlayer player(MusicService service) {
        // Reads the service's private player field by name through the kit's get helper.
        return (MediaPlayer) get(service, "player");
    }

    private static MusicService boundService() {
        // The media info provider makes ShadowMediaPlayer accept every data source, so
        // MediaPlayer.create in play returns a player.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        MusicService service = Robolectric.setupService(MusicService.class);
        // Registering the binder makes the activity's bindService connect to this very service
        // instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class), service.onBind(null));
        return service;
    }

    @Test
    public void musicPlaysPausesInTheBackgroundAndChangesSong() throws Exception {
        MusicService service = boundService();
        ActivityController<TestHost> controller = Robolectric.buildActivity(TestHost.class).setup();
        idle();
        assertTrue(player(service).isPlaying());

        TestHost host = controller.get();
        // Song numbers wrap: from the default 1, two steps forward give 3, a third step gives 1,
        // and a step back from 1 gives 3.
        host.changeSong(true);
        host.changeSong(true);
        assertEquals("3", PreferenceManager.getDefaultSharedPreferences(host).getString("num_cancion", ""));
        host.changeSong(true);
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(host).getString("num_cancion", ""));
        host.changeSong(false);
        assertEquals("3", PreferenceManager.getDefaultSharedPreferences(host).getString("num_cancion", ""));
        assertTrue(player(service).isPlaying());

        // After pause and stop the player is still in place, since the field can be read, but it
        // is no longer playing.
        controller.pause().stop();
        assertFalse(player(service).isPlaying());
    }

    @Test
    public void musicOffDoesNotPlay() throws Exception {
        // commit writes the preference synchronously, before the service and the activity read it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("Cancion", false).commit();
        MusicService service = boundService();
        Robolectric.buildActivity(TestHost.class).setup();
        idle();
        // Calling start directly as well shows that the preference alone keeps the player null.
        service.start();
        assertEquals(null, player(service));
    }
}
