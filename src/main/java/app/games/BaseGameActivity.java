/*
 * Shared base for game screens that ties together Google sign-in and the Play Games clients, a
 * bound background music service, banner and interstitial ads, and a purchase dialog launched for
 * a result. Settings live in the default SharedPreferences under the keys Google_play, Cancion,
 * Sonido, Vibracion and num_cancion. The getters re-read these keys on every call, so a change
 * written by another screen is seen at once. onCreate reads the preferences and builds the sign-in
 * client. onResume restarts music and the banner, and tries a silent sign-in when Google_play is
 * set. onDestroy unbinds the music service and releases the ads.
 */
package app.games;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.EventsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.Player;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import evdavik.MathGames.DialogCompraActivity;
import evdavik.MathGames.MusicService;
import evdavik.MathGames.R;

import java.util.Objects;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.GoogleApiAvailability;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import app.qualavik.ActivityLifecycleTracker;
import app.qualavik.AppSettings;
import app.qualavik.ConnectivityChecker;
import app.qualavik.GameStats;
import app.qualavik.InterstitialAdManager;
import app.qualavik.LocaleContextWrapper;
import app.qualavik.ScoreDatabaseHelper;
import app.qualavik.ScoreStore;

/**
 * Implements ServiceConnection itself, so bindMusicService passes this, and the two connection
 * callbacks below fill or clear musicService.
 */
public abstract class BaseGameActivity extends FragmentActivity implements ServiceConnection {
    private AchievementsClient achievementsClient;
    public GoogleSignInClient signInClient;
    /**
     * Set by a successful interactive sign-in or by onConnected; onDisconnected does not clear it.
     */
    private GoogleSignInAccount account;
    private EventsClient eventsClient;
    public RelativeLayout adContainer;
    public AdView adView;

    private ActivityLifecycleTracker activityLifecycleTracker;
    private boolean appInBackground;
    private boolean musicEnabled;
    public InterstitialAdManager interstitialAdManager;
    public MusicService musicService;
    private LeaderboardsClient leaderboardsClient;
    private String playerId;
    private PlayersClient playersClient;
    private PurchaseCallback purchaseCallback;

    private SharedPreferences prefs;
    /**
     * Guards unbindService so that it runs only after a bind call returned without throwing.
     */
    private boolean serviceBound = false;
    /**
     * Current track number, kept in the range 1..3 by changeSong and stored as a string under
     * num_cancion.
     */
    private int songIndex;
    /**
     * Computed once in onCreate; it decides whether a sign-in client is built there and whether
     * onResume tries a silent sign-in.
     */
    private boolean playServicesAvailable;
    private boolean soundEnabled;

    private boolean vibrationEnabled;

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity is created. On success it only stores the account; the Games clients are built
     * by onConnected on the silent path. On failure it shows the status message, or a fallback
     * string resource when that message is null or empty, and clears Google_play so that onResume
     * stops retrying.
     */
    ActivityResultLauncher<Intent> signInLauncher = registerForActivityResult(new StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult activityResult) {
            GoogleSignInResult signInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(activityResult.getData());
            if (signInResult.isSuccess()) {
                account = signInResult.getSignInAccount();
                return;
            }
            String statusMessage = signInResult.getStatus().getStatusMessage();
            String message = statusMessage == null || statusMessage.isEmpty() ? getString(2131820992) : statusMessage;
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("Google_play", false);
            // commit writes synchronously, so the flag is already false if onResume runs right
            // after this result.
            edit.commit();
            Toast.makeText(BaseGameActivity.this, message, Toast.LENGTH_LONG).show();
        }
    });

    /**
     * Handles the DialogCompraActivity result. With no data or no extras it only calls onNoResult.
     * Otherwise the dialog work is posted 50 ms later on a Handler bound to the current thread's
     * looper.
     */
    ActivityResultLauncher<Intent> purchaseLauncher = registerForActivityResult(new StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(final ActivityResult activityResult) {
            if (activityResult.getData() != null && activityResult.getData().getExtras() != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The monedas extra selects the message. It is exactly "10", a string
                        // containing "mon" plus an amount, or a string containing "ads" plus an
                        // amount. Example: "ads500" strips to "500" and gives the ads string plus
                        // the 500 line. "mon200" gives the 200 message. Any other value leaves the
                        // message empty.
                        String coins = activityResult.getData().getExtras().getString("monedas");
                        String message;
                        if (coins.equals("10")) {
                            message = getString(2131820956);
                        } else if (coins.contains("mon")) {
                            message = coins.replace("mon", "").equals("200") ? getString(2131820958)
                                    : getString(2131820959);
                        } else if (coins.contains("ads")) {
                            String amount = coins.replace("ads", "");
                            message = amount.equals("200")
                                    ? getString(2131820673) + "\n" + getString(2131820958)
                                    : amount.equals("500")
                                    ? getString(2131820673) + "\n" + getString(2131820959)
                                    : getString(2131820673) + "\n" + getString(2131820957);
                            // For the ads products, the row keyed by the encoded name pruebaJuego
                            // gets max_punt set to the encoded "1". The row is updated if it
                            // exists and inserted otherwise. Names and values are stored in
                            // ScoreStore-encoded form, so the lookup compares encoded strings.
                            SQLiteDatabase writableDatabase = new ScoreDatabaseHelper(BaseGameActivity.this, "Puntuaciones", null, ScoreDatabaseHelper.getDatabaseVersion())
                                    .getWritableDatabase();
                            ScoreStore encoder = new ScoreStore();
                            if (writableDatabase.rawQuery("SELECT max_punt FROM puntuaciones WHERE nom_juego='"
                                    + encoder.encode("pruebaJuego") + "'", null).moveToFirst()) {
                                writableDatabase.execSQL("UPDATE puntuaciones SET max_punt='" + encoder.encode("1")
                                        + "' WHERE nom_juego='" + encoder.encode("pruebaJuego") + "'");
                            } else {
                                writableDatabase.execSQL("INSERT INTO puntuaciones (nom_juego,max_punt,punt_subida)VALUES ('"
                                        + encoder.encode("pruebaJuego") + "','" + encoder.encode("1") + "','true')");
                            }
                            writableDatabase.close();
                            new AppSettings().setSoundOn(true);
                        } else {
                            message = "";
                        }
                        // The dialog is shown for every product, with an empty body when no case
                        // matched. The callback runs right after the dialog is shown, not when it
                        // is dismissed.
                        new AlertDialog.Builder(BaseGameActivity.this).setTitle(getString(2131820694)).setMessage(message)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        }).show();
                        if (purchaseCallback != null) {
                            purchaseCallback.onResult(activityResult);
                        }
                    }
                }, 50L);
                return;
            }
            if (purchaseCallback != null) {
                purchaseCallback.onNoResult();
            }
        }
    });

    /**
     * The OK button's listener is empty, so pressing it only dismisses the dialog.
     */
    private void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alerta);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.boton_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.show();
    }

    /**
     * With no client yet, this only builds one and returns without signing in, so the attempt
     * waits for the next call. On success onConnected builds the Games clients. On failure it
     * signs out, which acts only if isSignedIn, and falls back to the interactive flow when
     * Google_play is still set and the device is online.
     */
    private void signInSilently() {
        GoogleSignInClient googleSignInClient = signInClient;
        if (googleSignInClient == null) {
            signInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
        } else {
            googleSignInClient.silentSignIn().addOnCompleteListener(this, new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(Task<GoogleSignInAccount> task) {
                    if (task.isSuccessful()) {
                        BaseGameActivity.this.onConnected((GoogleSignInAccount) task.getResult());
                        return;
                    }
                    Log.d("SUPER BRAIN GAMES", "signInSilently(): failure", task.getException());
                    BaseGameActivity.this.signOut();
                    if (BaseGameActivity.this.prefs.getBoolean("Google_play", false) && new ConnectivityChecker().isOnline(BaseGameActivity.this)) {
                        BaseGameActivity.this.signIn();
                    }
                }
            });
        }
    }

    /**
     * Acts only when isSignedIn. Once the sign-out task completes, whether it succeeded or not, it
     * drops the Games clients and shows the signed-out toast.
     */
    private void signOut() {
        if (isSignedIn()) {
            GoogleSignInClient googleSignInClient = signInClient;
            if (googleSignInClient != null) {
                googleSignInClient.signOut().addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        task.isSuccessful();
                        BaseGameActivity.this.onDisconnected();
                        BaseGameActivity baseActivity = BaseGameActivity.this;
                        Toast.makeText(baseActivity, baseActivity.getString(R.string.sesion_cerrada), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Starts the service so it keeps running apart from this binding, then binds with
     * BIND_AUTO_CREATE. musicService is set later, in onServiceConnected, not here. Any exception
     * is swallowed and leaves serviceBound false.
     */
    private void bindMusicService() {
        try {
            Intent intent = new Intent(this, MusicService.class);
            startService(intent);
            bindService(intent, this, Context.BIND_AUTO_CREATE);
            serviceBound = true;
        } catch (Exception unused) {
        }
    }

    /**
     * serviceBound is reset even if unbindService throws, so a second call does nothing.
     */
    private void unbindMusicService() {
        if (serviceBound) {
            try {
                unbindService(this);
            } catch (Exception unused) {
            }
            serviceBound = false;
        }
    }

    /**
     * The adaptive banner width is given in dp. It is the view's pixel width, or the screen width
     * when the view is not laid out yet (width 0), divided by density. Example: a 1080 px screen
     * at density 2.75 gives 392 dp after truncation.
     */
    private AdSize getBannerAdSize() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        float density = displayMetrics.density;
        float width = (float) adView.getWidth();
        if (width == 0.0f) {
            width = (float) displayMetrics.widthPixels;
        }
        return AdSize.getAdaptiveBannerSize(this, (int) (width / density));
    }

    /**
     * Builds every Games client from the same account, then fetches the player id asynchronously.
     * playerId stays null until that task completes and becomes an empty string if it fails.
     */
    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        account = googleSignInAccount;
        achievementsClient = Games.getAchievementsClient(this, googleSignInAccount);
        leaderboardsClient = Games.getLeaderboardsClient(this, googleSignInAccount);
        eventsClient = Games.getEventsClient(this, googleSignInAccount);
        PlayersClient players = Games.getPlayersClient(this, googleSignInAccount);
        playersClient = players;
        players.getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
            @Override
            public void onComplete(Task<Player> task) {
                if (task.isSuccessful()) {
                    playerId = task.getResult().getPlayerId();
                } else {
                    task.getException();
                    playerId = "";
                }
            }
        });
    }

    /**
     * Clears only these three clients; eventsClient, account and playerId keep their values.
     */
    private void onDisconnected() {
        achievementsClient = null;
        leaderboardsClient = null;
        playersClient = null;
    }

    private void setPurchaseCallback(PurchaseCallback callback) {
        purchaseCallback = callback;
    }

    /**
     * Checks connectivity first, then sign-in. It opens the leaderboard screen with request code
     * 9004 once the intent arrives, using the last signed-in account rather than the account
     * field.
     */
    public void showLeaderboard(String leaderboardId) {
        if (!new ConnectivityChecker().isOnline(this)) {
            Toast.makeText(this, getString(R.string.sin_internet), Toast.LENGTH_SHORT).show();
        } else if (isSignedIn()) {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
            Objects.requireNonNull(account);
            Games.getLeaderboardsClient(this, account).getLeaderboardIntent(leaderboardId).addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    startActivityForResult(intent, 9004);
                }
            });
        } else {
            showAlert(getString(R.string.debe_iniciar_sesion_google));
        }
    }

    /**
     * Does nothing when nobody is signed in, and swallows any exception. The submit has no result
     * listener. It also refreshes the leaderboardsClient field.
     */
    public void submitScore(String leaderboardId, long score) {
        try {
            if (GoogleSignIn.getLastSignedInAccount(getApplicationContext()) != null) {
                GoogleSignInAccount lastAccount = GoogleSignIn.getLastSignedInAccount(getApplicationContext());
                Objects.requireNonNull(lastAccount);
                LeaderboardsClient client = Games.getLeaderboardsClient(this, lastAccount);
                leaderboardsClient = client;
                if (client != null) {
                    client.submitScore(leaderboardId, score);
                }
            }
        } catch (Exception unused) {
        }
    }

    /**
     * GameStats is called statically, so its loaded flag is shared by every screen and prevents a
     * second load while it is set. The flag is set as soon as loadInterstitial2 returns.
     * showInterstitial checks the same flag.
     */
    public void requestInterstitial() {
        try {
            Log.d("zzzADSPedirIntertitial", "Juegos jugados: " + GameStats.getLevel());
            if (!GameStats.isInterstitialLoaded()) {
                if (interstitialAdManager == null) {
                    interstitialAdManager = new InterstitialAdManager(this);
                }
                interstitialAdManager.loadInterstitial2();
                GameStats.setInterstitialLoaded(true);
                Log.d("zzzADSPedirIntertitial", "Cargado interstitial");
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Wraps the base context with the locale wrapper first and then with ViewPump, so resources
     * and inflation pass through both. On API 25 and below an empty override configuration is also
     * applied.
     */
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleContextWrapper.wrapWithLocale(context)));
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            applyOverrideConfiguration(new Configuration());
        }
    }

    /**
     * Does nothing while music is disabled. Otherwise it cycles songIndex through 1..3 with
     * wraparound: next from 3 gives 1, and previous from 1 gives 3. The index is persisted before
     * the service changes track, so it is kept even when no service is bound.
     */
    public void changeSong(boolean next) {
        if (isMusicEnabled()) {
            if (next) {
                songIndex++;
                if (songIndex > 3) {
                    songIndex = 1;
                }
            } else {
                songIndex--;
                if (songIndex < 1) {
                    songIndex = 3;
                }
            }
            if (prefs == null) {
                prefs = PreferenceManager.getDefaultSharedPreferences(this);
            }
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("num_cancion", String.valueOf(songIndex));
            edit.commit();
            if (musicService != null) {
                musicService.changeTrack(songIndex);
            }
        }
    }

    /**
     * Normally true only when GoogleApiAvailability reports SUCCESS (0). If that check throws, the
     * fallback reads the enabled setting of the Play Games package. Any value other than default
     * (0) or enabled (1) returns true at once. Otherwise it repeats the availability check and
     * returns true on success or on an error the user cannot resolve. An unknown package
     * (IllegalArgumentException) also gives true.
     */
    public boolean isPlayServicesAvailable() {
        boolean available;
        try {
            available = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == 0;
        } catch (Exception unused) {
            try {
                int applicationEnabledSetting = getPackageManager().getApplicationEnabledSetting("com.google.android.play.games");
                if (applicationEnabledSetting != 0) {
                    if (applicationEnabledSetting != 1) {
                        return true;
                    }
                }
                GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
                int status = availability.isGooglePlayServicesAvailable(this);
                if (status == 0) {
                    return true;
                }
                return !availability.isUserResolvableError(status);
            } catch (IllegalArgumentException unused2) {
                return true;
            }
        }
        return available;
    }

    /**
     * Builds a fresh client on each call and launches the interactive flow, whose result arrives
     * in signInLauncher.
     */
    public void signIn() {
        if (isPlayServicesAvailable()) {
            signInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
            signInLauncher.launch(signInClient.getSignInIntent());
        }
    }

    /**
     * Swallows anything thrown while starting the sign-out; the asynchronous completion in signOut
     * is not covered.
     */
    public void signOutSafely() {
        try {
            signOut();
        } catch (Exception unused) {
        }
    }

    /**
     * The tracker receives callbacks for every activity of the application and reports when the
     * whole app goes to the foreground or background. Going to the background pauses music if it
     * is enabled. prefs must be loaded before the flags and songIndex are read from it.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        activityLifecycleTracker = new ActivityLifecycleTracker();
        getApplication().registerActivityLifecycleCallbacks(activityLifecycleTracker);
        registerComponentCallbacks(activityLifecycleTracker);
        activityLifecycleTracker.setListener(new ActivityLifecycleTracker.LifecycleListener() {
            @Override
            public void onAppForeground() {
                appInBackground = false;
            }

            @Override
            public void onAppBackground() {
                appInBackground = true;
                if (isMusicEnabled()) {
                    if (musicService != null) {
                        musicService.pause();
                    }
                }
            }
        });
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        playServicesAvailable = isPlayServicesAvailable();
        musicEnabled = prefs.getBoolean("Cancion", true);
        soundEnabled = prefs.getBoolean("Sonido", true);
        vibrationEnabled = prefs.getBoolean("Vibracion", true);
        songIndex = Integer.parseInt(prefs.getString("num_cancion", "1"));
        if (playServicesAvailable) {
            signInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
        }
    }

    /**
     * Detaches the banner's listener before destroying it, empties the container, and detaches the
     * tracker's listener so background events no longer reach this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unbindMusicService();
        AdView adView2 = adView;
        if (adView2 != null) {
            adView2.setAdListener(null);
            adView.destroy();
        }
        ViewGroup viewGroup = adContainer;
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
        if (interstitialAdManager != null) {
            interstitialAdManager = null;
        }
        if (activityLifecycleTracker != null) {
            activityLifecycleTracker.setListener(null);
            activityLifecycleTracker = null;
        }
    }

    /**
     * Only the banner is paused here. Music is paused by the tracker when the whole app goes to
     * the background, so moving between game screens keeps it playing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AdView adView2 = adView;
        if (adView2 != null) {
            adView2.pause();
        }
    }

    /**
     * When no service is connected yet, binding is started instead, and playback then begins in
     * onServiceConnected. Silent sign-in runs only if Play Services were found in onCreate and
     * Google_play is set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isMusicEnabled()) {
            if (musicService != null) {
                musicService.start();
            } else {
                bindMusicService();
            }
        }
        AdView adView2 = adView;
        if (adView2 != null) {
            adView2.resume();
        }
        if (playServicesAvailable && prefs.getBoolean("Google_play", false)) {
            signInSilently();
        }
    }

    /**
     * Casts the binder to MusicService.MusicBinder and starts playback at once. A wrong binder
     * type or a failure to start is swallowed.
     */
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        try {
            musicService = ((MusicService.MusicBinder) iBinder).getService();
            musicService.start();
        } catch (Exception unused) {
        }
    }

    /**
     * The platform calls this when the service connection is lost, not on unbindService. Clearing
     * the reference makes onResume bind again.
     */
    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        musicService = null;
    }

    /**
     * Persists the choice first, then acts on it. Enabling binds or restarts the service.
     * Disabling releases the player but keeps the binding, so a later onResume calls start on the
     * same service.
     */
    public void setMusicEnabled(boolean enabled) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("Cancion", enabled);
        edit.commit();
        musicEnabled = enabled;
        try {
            if (enabled) {
                if (musicService == null) {
                    bindMusicService();
                } else {
                    musicService.start();
                }
            } else {
                if (musicService != null) {
                    musicService.releasePlayer();
                }
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Both calls pass the same span and collection arguments; the first call's result is
     * discarded. The second asks for up to 25 scores around the player and hands them to the
     * callback, or reports the error plus a toast. When not signed in, the callback gets onFailure
     * with an empty exception. When offline, the callback is never called.
     */
    public void loadPlayerScores(String leaderboardId, final RankingCallback rankingCallback) {
        if (!new ConnectivityChecker().isOnline(this)) {
            Toast.makeText(this, getString(R.string.sin_internet), Toast.LENGTH_SHORT).show();
        } else if (isSignedIn()) {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
            Objects.requireNonNull(account);
            Games.getLeaderboardsClient(this, account).loadCurrentPlayerLeaderboardScore(leaderboardId, 2, 0);
            Games.getLeaderboardsClient(this, account).loadPlayerCenteredScores(leaderboardId, 2, 0, 25).addOnSuccessListener(new OnSuccessListener<AnnotatedData>() {
                @Override
                public void onSuccess(AnnotatedData apiResponse) {
                    rankingCallback.onSuccess(apiResponse);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exc) {
                    rankingCallback.onFailure(exc);
                    Toast.makeText(BaseGameActivity.this, getString(R.string.err_juegos), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            showAlert(getString(R.string.debe_iniciar_sesion_google));
            rankingCallback.onFailure(new Exception());
        }
    }

    /**
     * Loads prefs lazily if it is still null, then re-reads Cancion (default true) so the cached
     * field matches the stored value.
     */
    public boolean isMusicEnabled() {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
        }
        musicEnabled = prefs.getBoolean("Cancion", true);
        return musicEnabled;
    }

    /**
     * Both the last signed-in account and this activity's account field must be non-null.
     */
    public boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(this) != null && account != null;
    }

    /**
     * Same re-read pattern as isMusicEnabled, for the Sonido key.
     */
    public boolean isSoundEnabled() {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
        }
        soundEnabled = prefs.getBoolean("Sonido", true);
        return soundEnabled;
    }

    /**
     * Same re-read pattern as isMusicEnabled, for the Vibracion key.
     */
    public boolean isVibrationEnabled() {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
        }
        vibrationEnabled = prefs.getBoolean("Vibracion", true);
        return vibrationEnabled;
    }

    /**
     * The flag is shared through GameStats, so it can be true while this activity has no manager
     * of its own. The resulting NullPointerException is swallowed and nothing is shown.
     */
    public void showInterstitial() {
        try {
            if (GameStats.isInterstitialLoaded()) {
                interstitialAdManager.showInterstitial();
            }
        } catch (Exception unused) {
        }
    }

    /**
     * When offline it shows a toast and returns without calling either callback method. The
     * callback is stored before launching so purchaseLauncher can report to it. A second call
     * replaces the stored callback.
     */
    public void startPurchase(PurchaseCallback callback) {
        if (!new ConnectivityChecker().isOnline(this)) {
            Toast.makeText(this, getString(R.string.sin_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        setPurchaseCallback(callback);
        Intent intent = new Intent(getApplicationContext(), DialogCompraActivity.class);
        purchaseLauncher.launch(intent);
        // Called right after the launch so that it sets the transition used for opening the dialog
        // activity.
        overridePendingTransition(R.anim.anim_nada, R.anim.anim_pop_zoom);
    }

    /**
     * Needs a layout containing adViewContainer to be set already; otherwise nothing happens. Each
     * call rebuilds the banner from scratch. The ad request comes from interstitialAdManager, so
     * that manager must exist first; requestInterstitial creates it.
     */
    public void loadBanner() {
        adContainer = findViewById(R.id.adViewContainer);
        if (adContainer != null) {
            adContainer.removeAllViews();
            adView = new AdView(getApplicationContext());
            // The new view has not been laid out yet, so getBannerAdSize falls back to the screen
            // width.
            adView.setAdSize(getBannerAdSize());
            adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
            adContainer.addView(adView);
            AdView adView2 = adView;
            if (adView2 != null) {
                adView2.loadAd(interstitialAdManager.newAdRequest());
                // The listener only logs load success and failure. No retry is made.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.d("zzzADS", "onAdFailedToLoad: " + loadAdError.toString());
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.d("zzzADS", "onAdLoadedBanner");
                    }
                });
            }
        }
    }

    /**
     * onResult runs after the purchase dialog is shown. onNoResult runs when the activity returned
     * no data or no extras.
     */
    public interface PurchaseCallback {
        void onResult(ActivityResult activityResult);

        void onNoResult();
    }

    /**
     * onSuccess receives the player-centered scores. onFailure receives the task's error, or an
     * empty exception when the user is not signed in.
     */
    public interface RankingCallback {
        void onSuccess(AnnotatedData apiResponse);

        void onFailure(Exception exc);
    }

}
