/*
 * Runs one timed board game round after another: onCreate measures the screen, binds views, scales
 * the layouts and starts the first round, and startNewRound slides the game panel in and only then
 * attaches a fresh GameView. That view's round-over callback leads through finishRound to
 * showResults, which reads the final score, grants bonus rewards, checks it against the stored
 * record for gameKey and submits it when signed in. The flags roundEnded, timeExpired and paused
 * are shared by these callbacks, the back handler and the lifecycle methods. Together they decide
 * between showing the exit dialog, showing an interstitial, or raising the stored level.
 * scaleLayouts and startNewRound both read fields that onCreate fills first, so that call order
 * must be kept.
 */
package evdavik.MathGames.JuegoDosmil;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import evdavik.MathGames.R;

import app.games.BaseGameActivity;

import app.qualavik.AppSettings;
import app.qualavik.GameStats;
import app.qualavik.InterstitialAdManager;
import app.qualavik.ItemInfo;
import app.qualavik.ScoreStore;

public class CalcuJuegoDosmil extends BaseGameActivity {

    /**
     * Pixel size of the display, set once in onCreate; scaleLayouts sizes views as fractions of
     * these.
     */
    private int screenWidth, screenHeight;
    /**
     * Physical diagonal in inches; above 6.5, scaleLayouts switches to the large-screen sizes.
     */
    private double screenDiagonal;

    private ScoreStore scoreManager;
    private RelativeLayout gameContainer;
    private RelativeLayout resultsLayout;
    private RelativeLayout pauseLayout;
    private RelativeLayout gamePanel;

    /**
     * Key under which ScoreStore keeps this game's best score.
     */
    private String gameKey = "calcuDosmil";
    private TextView bonusTextA;
    private TextView bonusTextB;
    private Button playButton;
    /**
     * Set by onPause and pausar, cleared by continuarJugando and startNewRound; onResume reads it
     * to decide whether to trigger the play button.
     */
    private boolean paused = false;
    private GameView gameView;
    private CountDownTimer roundTimer;
    /**
     * Set by finishRound; it stops a repeated onRoundOver from scheduling a second fade, and it
     * skips the exit dialog and the ad logic in onBackPressed.
     */
    private boolean roundEnded;
    /**
     * True when an interstitial is due at round end, either because the level reached
     * LEVEL_2_THRESHOLD or because the 240-second countdown finished.
     */
    private boolean timeExpired;

    private void bindViews() {
        playButton = findViewById(R.id.btnContinuar);

        gameContainer = findViewById(R.id.GameView);

        resultsLayout = findViewById(R.id.resultsMenu);

        pauseLayout = findViewById(R.id.pauseMenu);

        gamePanel = findViewById(R.id.gamePanel);

        bonusTextA = findViewById(R.id.txtBonusA);
        bonusTextB = findViewById(R.id.txtBonusB);
    }

    private int getScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    private int getScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Width over xdpi and height over ydpi give each side in inches, and Pythagoras gives the
     * diagonal; for example 1080x1920 px at 420 dpi gives 2.571 and 4.571 inches, so about 5.24
     * inches.
     */
    private double getScreenDiagonal() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        double screenDiagonal = Math.sqrt(
                Math.pow(dm.widthPixels/dm.xdpi, 2) + Math.pow(dm.heightPixels/dm.ydpi, 2));
        //If the width is under 800 pixels but the reported size is over 6 inches,
        //recompute the diagonal from densityDpi instead
        if(dm.widthPixels < 800 && screenDiagonal > 6.0) {
            // densityDpi is an int, so the casts keep the division in floating point; for example
            // 720x1280 px at 320 gives sqrt(2.25² + 4²), about 4.59 inches.
            screenDiagonal = Math.sqrt(
                    Math.pow(dm.widthPixels/(double)dm.densityDpi, 2) + Math.pow(dm.heightPixels/(double)dm.densityDpi, 2));
        }
        return screenDiagonal;
    }

    /**
     * Once the stored level reaches this value, every round requests an interstitial at its start
     * and shows it at its end.
     */
    private static final int LEVEL_2_THRESHOLD = 2;

    /**
     * Resets state for a new round and starts the round about 1.4 s later: 500 ms of delay plus a
     * 900 ms slide-in, after which the GameView is created.
     */
    private void startNewRound() {
        // Stops the previous round's countdown so it cannot mark timeExpired during this round.
        if (roundTimer != null) {
            roundTimer.cancel();
        }

        // When AppSettings.isSoundOn() is false, the interstitial logic runs; otherwise no ad is
        // requested and no countdown starts.
        if(!AppSettings.isSoundOn()) {

            // At the threshold the ad is requested right away, and timeExpired blocks the
            // countdown below.
            if (GameStats.getLevel() >= LEVEL_2_THRESHOLD) {
                requestInterstitial();
                timeExpired = true;
            }
            else {
                timeExpired = false;
            }
        }

        // The play button stays disabled until the slide-in ends, so it can't be used before a
        // GameView exists.
        score = 0;
        gameContainer.removeAllViews();
        paused = false;
        playButton.setEnabled(false);
        roundEnded = false;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                gamePanel.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInDown)
                        .duration(900)
                        .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The GameView is created only once the panel is fully in place.
                                startGameView();
                                playButton.setEnabled(true);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }).playOn(findViewById(R.id.gamePanel));
            }
        }, 500);

        // The countdown lasts 240000 ms and its 60000 ms ticks do nothing; after 4 minutes it
        // requests an interstitial and sets timeExpired so that finishRound shows it.
        if(!AppSettings.isSoundOn() && !timeExpired) {
            roundTimer = new CountDownTimer(240000, 60000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    requestInterstitial();
                    timeExpired = true;
                    if (roundTimer != null) {
                        roundTimer.cancel();
                    }
                }
            }.start();
        }
    }

    /**
     * Each round gets a new GameView; the old one was removed by startNewRound.
     */
    private void startGameView() {
        gameView = new GameView(CalcuJuegoDosmil.this);
        gameContainer.addView(gameView);
        gameContainer.setVisibility(View.VISIBLE);
        gameView.setJuegoFinalizadoListener(new GameView.GameViewListener() {
            @Override
            public void onGameStarted() {

            }

            @Override
            public void onGamePaused() {

            }

            @Override
            public void onRoundOver() {
                // The guard ensures that a second onRoundOver delivery cannot start another
                // delayed fade and results pass.
                if (!roundEnded) {
                    finishRound();
                }
            }

            @Override
            public void onTimeUp() {
                // Only a notice is shown here; ending the round is left to onRoundOver.
                showTimeUpDialog();
            }
        });
    }

    /**
     * Shows the results panel, then records the score and rewards for the round that just
     * finished.
     */
    private void showResults() {
        YoYo.with(Techniques.FadeIn)
                .duration(100)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .playOn(findViewById(R.id.GameView));
        gameContainer.setVisibility(View.INVISIBLE);
        resultsLayout.setVisibility(View.VISIBLE);

        // The cast drops any fraction of the final score.
        score = (int) gameView.getFinalScore();
        ((TextView) findViewById(R.id.finalScoreDisplay)).setText(String.valueOf(score));

        TextView newRecordBadge = findViewById(R.id.newRecord);
        TextView bestScore = findViewById(R.id.highScoreNumber);
        TextView unnecessaryLabel = findViewById(R.id.highScoreLabel);

        // This must come after score is assigned, because the bonus amounts are computed from it.
        updateBonusLabels();

        ItemInfo currentBest = scoreManager.getRecord(this, gameKey);

        // With no stored record, a zero score is shown as the best without being saved; any other
        // score is saved as the first record (false flag), and the highScoreLabel view replaces
        // the number.
        if (currentBest == null) {
            if (score == 0) {
                newRecordBadge.setVisibility(View.VISIBLE);
                bestScore.setVisibility(View.VISIBLE);
                unnecessaryLabel.setVisibility(View.GONE);
                bestScore.setText(String.valueOf(score));
            } else {
                scoreManager.saveRecord(this, false, gameKey, String.valueOf(score), true);
                newRecordBadge.setVisibility(View.GONE);
                bestScore.setVisibility(View.GONE);
                unnecessaryLabel.setVisibility(View.VISIBLE);
                float shadowSize = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 0.6f,
                        getResources().getDisplayMetrics());
                unnecessaryLabel.setShadowLayer(shadowSize, shadowSize, shadowSize, Color.BLACK);
            }
        } else {
            // The record keeps the score as text in its name; parseInt throws
            // NumberFormatException if that text is not numeric.
            int oldScore = Integer.parseInt(currentBest.getName());
            // Only a strictly higher score replaces the record: with 1200 stored, 1500 is saved
            // with the true flag, while 1200 keeps showing the old best.
            if (oldScore < score) {
                scoreManager.saveRecord(this, true, gameKey, String.valueOf(score), true);
                newRecordBadge.setVisibility(View.GONE);
                bestScore.setVisibility(View.GONE);
                unnecessaryLabel.setVisibility(View.VISIBLE);
                float shadowSize = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 0.6f,
                        getResources().getDisplayMetrics());
                unnecessaryLabel.setShadowLayer(shadowSize, shadowSize, shadowSize, Color.BLACK);
            } else {
                newRecordBadge.setVisibility(View.VISIBLE);
                bestScore.setVisibility(View.VISIBLE);
                unnecessaryLabel.setVisibility(View.GONE);
                bestScore.setText(currentBest.getName());
            }
        }

        if(isSignedIn()) {
            submitScore();
        }
    }

    /**
     * Hides the panel at once, waits 3000 ms, fades the GameView for 1000 ms, settles ads or
     * level, and only then shows results, about 4 s after the round ends.
     */
    private void finishRound() {
        roundEnded = true;
        gamePanel.setVisibility(View.INVISIBLE);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                YoYo.with(Techniques.FadeOut)
                        .duration(1000)
                        .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Below the threshold, an interstitial is shown only if the
                                // countdown expired, and the flag is then cleared; otherwise the
                                // stored level goes up by one. From level 0, two rounds finished
                                // without expiry bring it to 2, and every round after that shows
                                // an ad.
                                if(!AppSettings.isSoundOn()) {

                                    if (GameStats.getLevel() >= LEVEL_2_THRESHOLD) {
                                        showInterstitial();
                                    }
                                    else {
                                        if (timeExpired) {
                                            showInterstitial();
                                            timeExpired = false;
                                        }
                                        else {
                                            int level = GameStats.getLevel();
                                            GameStats gameStats = new GameStats();
                                            gameStats.setLevel(level + 1);
                                        }
                                    }
                                }
                                showResults();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }).playOn(findViewById(R.id.GameView));
            }
        }, 3000);
    }

    /**
     * Choosing yes sets exitRequested and calls onBackPressed again, which now skips this dialog
     * and closes the activity.
     */
    private void showExitDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(getString(R.string.exit_title));
        dialogBuilder.setMessage(getString(R.string.exit_message));
        dialogBuilder.setPositiveButton(R.string.text_yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        exitRequested = true;
                        onBackPressed();
                    }
                });
        dialogBuilder.setNegativeButton(R.string.text_no, null);
        // The dialog is not shown while the activity is finishing, and any exception thrown by
        // show is ignored.
        if (!isFinishing()) {
            try {
                dialogBuilder.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sizes views as fractions of the screen, for example panel width 0.9 × 1080 = 972 px; above
     * 6.5 inches it overrides these with smaller fractions, sdp dimensions and larger sp text
     * sizes.
     */
    private void scaleLayouts() {
        gamePanel.getLayoutParams().width = (int) (screenWidth * 0.9);

        Button newRecordButton = (Button) findViewById(R.id.newRecordButton);
        newRecordButton.getLayoutParams().width = (int) (screenWidth * 0.6);
        newRecordButton.getLayoutParams().height = (int) (screenHeight * 0.1);
        float newRecordStroke = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0.6f,
                getResources().getDisplayMetrics());
        newRecordButton.setShadowLayer(newRecordStroke, newRecordStroke, newRecordStroke, Color.BLACK);

        Button continueButton = (Button) findViewById(R.id.continueButton);
        continueButton.getLayoutParams().width = (int) (screenWidth * 0.4);
        continueButton.getLayoutParams().height = (int) (screenHeight * 0.08);

        Button quitButton = (Button) findViewById(R.id.quitButton);
        quitButton.getLayoutParams().width = (int) (screenWidth * 0.4);
        quitButton.getLayoutParams().height = (int) (screenHeight * 0.08);

        if (screenDiagonal > 6.5) {

            // The casts assume each view's parent type; a mismatch in the layout throws
            // ClassCastException.
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) gameContainer
                    .getLayoutParams();
            params1.setMargins(0, (int) getResources().getDimension(R.dimen._40sdp), 0, 0);
            gameContainer.setLayoutParams(params1);

            newRecordButton.getLayoutParams().width = (int) (screenWidth * 0.5);
            newRecordButton.getLayoutParams().height = (int) (screenHeight / 10.5);
            newRecordButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45);

            gamePanel.getLayoutParams().width = (int) (screenWidth * 0.8);

            Button btnContinuar = (Button) findViewById(R.id.btnContinuar);
            btnContinuar.getLayoutParams().width = (int) getResources().getDimension(R.dimen._70sdp);
            btnContinuar.getLayoutParams().height = (int) getResources().getDimension(R.dimen._70sdp);

            ((TextView) findViewById(R.id.txtBonusMaxAciertos)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 55);

            ((TextView) findViewById(R.id.finalScoreDisplay)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 65);

            LinearLayout scoreFrame = (LinearLayout) findViewById(R.id.layoutMaxAciertos);
            params1 = (RelativeLayout.LayoutParams) scoreFrame
                    .getLayoutParams();
            params1.setMargins(0, (int) getResources().getDimension(R.dimen._30sdp), 0, 0);
            scoreFrame.setLayoutParams(params1);

            ((TextView) findViewById(R.id.newRecord)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);

            ((TextView) findViewById(R.id.highScoreNumber)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 43);

            TextView noRecordLabel = (TextView) findViewById(R.id.highScoreLabel);
            noRecordLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);

            // This label sits in a LinearLayout, so its bottom margin is set through LinearLayout
            // params.
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) noRecordLabel.getLayoutParams();
            params2.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen._25sdp));
            noRecordLabel.setLayoutParams(params2);

            Button btnVerRanking = (Button) findViewById(R.id.btnVerRanking);
            btnVerRanking.getLayoutParams().width = (int) getResources().getDimension(R.dimen._250sdp);
            btnVerRanking.getLayoutParams().height = (int) getResources().getDimension(R.dimen._65sdp);

            ((TextView) findViewById(R.id.shareScoreWarning)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);

            LinearLayout continueQuitButtonFrame = (LinearLayout) findViewById(R.id.frameBotonesInferiores);
            params1 = (RelativeLayout.LayoutParams) continueQuitButtonFrame
                    .getLayoutParams();
            params1.setMargins(0, (int) getResources().getDimension(R.dimen._125sdp), 0, 0);
            continueQuitButtonFrame.setLayoutParams(params1);

            continueButton.getLayoutParams().width = (int) (screenWidth * 0.35);
            continueButton.getLayoutParams().height = (int) (screenHeight * 0.07);

            quitButton.getLayoutParams().width = (int) (screenWidth * 0.35);
            quitButton.getLayoutParams().height = (int) (screenHeight * 0.07);

            continueButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            quitButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);

            bonusTextA.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
            bonusTextB.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
        }
    }

    /**
     * The dialog can't be cancelled, so only OK dismisses it.
     */
    private void showTimeUpDialog() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle(R.string.timesup_title);
        builder1.setMessage(R.string.timesup_message);
        builder1.setPositiveButton(R.string.text_ok, null);
        builder1.setCancelable(false);

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Set only by the exit dialog's yes button, so the next onBackPressed skips the confirmation.
     */
    private boolean exitRequested;

    /**
     * Layout click handler that undoes pausar and resumes music only if music is enabled and the
     * service exists.
     */
    public void continuarJugando(View view) {
        paused = false;
        playButton.setEnabled(true);
        pauseLayout.setVisibility(View.GONE);
        gameContainer.setVisibility(View.VISIBLE);
        if(isMusicEnabled()) {
            if (musicService != null) {
                musicService.start();
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Value 2 of config_navBarInteractionMode is fully gestural navigation, where a stray
            // back swipe during a round asks for confirmation; any exception in this check falls
            // through to a normal back.
            if(!exitRequested && getNavigationBarMode() == 2 && !roundEnded) {
                showExitDialog();
                return;
            }
        }
        catch (Exception ex) {}

        super.onBackPressed();

        // A round left while still running gets the same ad or level handling as finishRound,
        // except that timeExpired is not cleared and at the threshold the ad is posted 50 ms
        // later.
        if (!roundEnded) {
            if (roundTimer != null) {
                roundTimer.cancel();
            }

            if(!AppSettings.isSoundOn()) {

                if (GameStats.getLevel() >= LEVEL_2_THRESHOLD) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showInterstitial();
                        }
                    }, 50);
                }
                else {
                    if(timeExpired) {
                        showInterstitial();
                    }
                    else {
                        int level = GameStats.getLevel();
                        GameStats gameStats = new GameStats();
                        gameStats.setLevel(level + 1);
                    }
                }
            }
        }

        overridePendingTransition(R.anim.activity_in_reverse, R.anim.activity_out_reverse);
        finish();
    }

    /**
     * The order matters: screen metrics and bound views must exist before scaleLayouts and
     * startNewRound read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calcudosmil);

        scoreManager = new ScoreStore();

        screenWidth = getScreenWidth();
        screenHeight = getScreenHeight();
        screenDiagonal = getScreenDiagonal();

        bindViews();

        scaleLayouts();

        startNewRound();
    }

    /**
     * Reset at each round start, set from the GameView in showResults, and read by
     * updateBonusLabels and submitScore.
     */
    private int score = 0;

    /**
     * Looks up the framework integer by name and returns 0 when the resource is absent.
     */
    public int getNavigationBarMode() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("config_navBarInteractionMode", "integer", "android");
        if (resourceId > 0) {
            return resources.getInteger(resourceId);
        }
        return 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After an interruption during a live round, when the pause menu is not already shown,
        // this triggers btnContinuar's layout-assigned click handler.
        if(paused && !roundEnded && pauseLayout.getVisibility() != View.VISIBLE) {
            playButton.performClick();
        }

        // The ad manager is created once and reused; the banner is reloaded on every resume, and
        // failures are ignored.
        if(!AppSettings.isSoundOn()) {
            try {

                if (interstitialAdManager == null) {
                    interstitialAdManager = new InterstitialAdManager(this);
                }
                loadBanner();
            } catch (Exception ex) {
            }
        }
    }

    private void submitScore() {
        submitScore(getString(R.string.leaderboard_maximos_aciertos), score);
    }

    /**
     * Layout click handler: it disables play, swaps the game view for the pause menu and pauses
     * music if the service exists.
     */
    public void pausar(View view) {
        paused = true;
        playButton.setEnabled(false);
        pauseLayout.setVisibility(View.VISIBLE);
        gameContainer.setVisibility(View.GONE);
        if (musicService != null) {
            musicService.pause();
        }
    }

    /**
     * When signed in, opens the leaderboard; if that throws, or the player is not signed in, it
     * shows an error dialog whose button only closes it.
     */
    public void verRanking(View view) {
        if(isSignedIn()) {
            String leaderboard = getString(R.string.leaderboard_maximos_aciertos);
            try {
                showLeaderboard(leaderboard);
            } catch (Exception ex) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setTitle(R.string.text_error);
                builder1.setMessage(R.string.google_play_is_needed);
                builder1.setPositiveButton(R.string.text_yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                builder1.show();
            }
        }
        else
        {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setTitle(R.string.text_error);
            builder1.setMessage(R.string.google_play_is_needed);
            builder1.setPositiveButton(R.string.text_yes,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
            builder1.show();
        }
    }

    /**
     * Integer division with a floor of one for any positive score: score 1000 gives A=2 and B=1,
     * score 300 gives 1 and 1, and 0 gives 0 and 0. These are added as rewards each time results
     * are shown.
     */
    private void updateBonusLabels() {
        int bonusA = score / 450;
        int bonusB = score / 700;
        if(score == 0) {
            bonusA = 0;
            bonusB = 0;
        }
        else {
            if(bonusA == 0) {
                bonusA = 1;
            }
            if(bonusB == 0) {
                bonusB = 1;
            }
        }
        bonusTextA.setText("+" + String.valueOf(bonusA));
        bonusTextB.setText("+" + String.valueOf(bonusB));

        scoreManager.addReward(this, true, bonusB, bonusA);
    }

    public void ReiniciarClicked(View view) {
        resultsLayout.setVisibility(View.GONE);
        startNewRound();
    }

    /**
     * The round has ended by now, so onBackPressed skips both the dialog and the ad logic.
     */
    public void SalirClicked(View view) {
        onBackPressed();
    }
}
