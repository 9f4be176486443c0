/*
 * Runs a timed arithmetic quiz. The player picks, from four buttons, the value hidden in an
 * equation such as "? x 4 = 12" before a six-second timer runs out. A new game slides in its
 * panels and counts down from 3. Then generateQuestion fills the question and buttons while a
 * CountDownTimer and a background thread that fills the progress bar run side by side; each
 * correct tap raises score and level and restarts both. A wrong tap or an expired timer ends the
 * game, updates the record through ScoreStore and may offer a coin-paid continue. The shared
 * paused, roundActive, roundFinished and coinsOffered flags tell later callbacks what resuming,
 * leaving or restarting must still do.
 */
package evdavik.MathGames;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.Random;

import androidx.activity.result.ActivityResult;

import app.games.BaseGameActivity;
import app.qualavik.AppSettings;
import app.qualavik.GameStats;
import app.qualavik.InterstitialAdManager;
import app.qualavik.ItemInfo;
import app.qualavik.ScoreDatabaseHelper;
import app.qualavik.ScoreStore;

public class CalcuElegRespActivity extends BaseGameActivity {

    //Pantallas Paneles
    private RelativeLayout restartPanel;
    private RelativeLayout pausePanel;
    private RelativeLayout resultPanel;
    private RelativeLayout gamePanel;
    private RelativeLayout questionPanel;
    private RelativeLayout roundPanel;
    private RelativeLayout winPanel;
    private RelativeLayout losePanel;

    //Campos de Texto
    private TextView timeText;
    private TextView questionText;
    private TextView countdownText;
    private TextView scoreText;
    private TextView answerText;
    private TextView pointsGainedText;
    private TextView coinsGainedText;
    private TextView coinsText;

    private ProgressBar progressBar;

    //Botones
    private Button pauseButton;
    private Button optionButton1;
    private Button optionButton2;
    private Button optionButton3;
    private Button optionButton4;

    /**
     * The blink animation is loaded once in onCreate and replayed on whichever wrong button is
     * tapped.
     */
    private Animation pressAnimation;

    /**
     * Both timers are kept in fields so pausing, going to the background and leaving can cancel
     * whichever one is running.
     */
    private CountDownTimer roundTimer;
    private CountDownTimer countdownTimer;
    private int timeLimit = 6000; // tiempo límite inicial por ronda (ms)
    /**
     * Updated on every round-timer tick, so continuarJugando can restart the round timer with the
     * time that was left at the pause rather than a full round.
     */
    private long remainingMillis = timeLimit;

    private int screenWidth;
    private int screenHeight;
    private double screenDiagonal;

    /**
     * Written by the progress thread and reset to 0 from the UI thread. progress always equals the
     * tick count returned by elapsedSeconds, on the bar's 0..1000 scale, and onFinish forces both
     * to 1000.
     */
    private int progress = 0;
    private int elapsedSeconds = 0;
    /**
     * Volatile because the progress thread polls it while the UI thread clears it to stop that
     * thread. The thread also clears it when it ends, and onCorrectAnswer reads that to decide
     * whether a new thread is needed.
     */
    volatile boolean timerRunning = true;
    /**
     * Carries progress updates from the background thread to the main thread, where the
     * ProgressBar may be touched.
     */
    private Handler uiHandler = new Handler();

    /**
     * True while the win panel offers to spend coins. The round's coins are awarded only after the
     * offer is declined, the game is restarted or the player leaves.
     */
    private boolean coinsOffered;

    /**
     * Key under which ScoreStore keeps this game's best score; refreshRecord, handleAnswer and
     * onTimeUp all read the record with it.
     */
    private String gameKey = "elegir_respuesta";
    private int score;
    /**
     * Drives difficulty in generateQuestion. It is reset together with score and raised together
     * with it, so within a game it always equals score + 1.
     */
    private int level = 1;
    private int correctIndex; // 1 al 4, indica cuál botón contiene la respuesta correcta
    /**
     * The full solved equation, such as "3 x 4 = 12", shown in answerText once the game ends.
     */
    private String correctAnswerText;
    /**
     * Set by pausar, onPause and handleAnswer. startCountdown and resumeTimers check it so no
     * timer starts while the game is stopped, and onResume uses it to bring the pause state back.
     */
    private boolean paused = false;
    /**
     * Becomes true when the first question is generated. continuarJugando uses it to tell a pause
     * that came before any question existed, such as the app going to the background during the
     * opening countdown, from one in mid-game.
     */
    private boolean roundActive;
    /**
     * Set once the game is over, by handleAnswer's delayed step or by onTimeUp. With it set,
     * onResume does not pause a finished game and onBackPressed skips timer cleanup and the ad
     * step.
     */
    private boolean roundFinished;
    /**
     * Counts calls to pausar and is kept when a game continues with coins. pausar only acts while
     * it is below 4, and onPause only stops the timers while it is below 3.
     */
    private int pauseCount = 0;
    /**
     * Set by onPause and cleared by onResume, so a round timer that ends while the activity is not
     * in front plays no sound or vibration.
     */
    private boolean inBackground;

    private ScoreStore storage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calcu_eleg_resp);
        storage = new ScoreStore();
        pressAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink_anim);

        screenWidth = getScreenWidth();
        screenHeight = getScreenHeight();
        screenDiagonal = getScreenDiagonal();

        pauseButton = findViewById(R.id.pause_btn);
        gamePanel = findViewById(R.id.user_game_panel);
        resultPanel = findViewById(R.id.result_panel);
        restartPanel = findViewById(R.id.restart_panel);
        pausePanel = findViewById(R.id.pausePanel);
        countdownText = findViewById(R.id.start_play_countdown);
        questionPanel = findViewById(R.id.questionPanel);
        roundPanel = findViewById(R.id.roundPanel);
        progressBar = findViewById(R.id.progress_bar);
        timeText = findViewById(R.id.remaining_time);
        scoreText = findViewById(R.id.score);
        answerText = findViewById(R.id.answerText);
        questionText = findViewById(R.id.questionText);
        optionButton1 = findViewById(R.id.btn_resp1);
        optionButton2 = findViewById(R.id.btn_resp2);
        optionButton3 = findViewById(R.id.btn_resp3);
        optionButton4 = findViewById(R.id.btn_resp4);
        pointsGainedText = findViewById(R.id.points_gained);
        coinsGainedText = findViewById(R.id.coins_gained);
        winPanel = findViewById(R.id.win_panel);
        losePanel = findViewById(R.id.lose_panel);

        coinsText = findViewById(R.id.coins);
        coinsText.setText(storage.getCoinsText(this));

        applyResponsiveLayout();
        showStartScreen(false);
    }

    /**
     * Returns the diagonal in inches from pixel counts and the per-axis xdpi and ydpi. On screens
     * narrower than 800 px that report more than 6 inches, it recomputes with densityDpi instead;
     * for example 720 x 1280 px at 320 dpi gives 2.25 by 4 inches and a diagonal of about 4.59.
     * applyResponsiveLayout treats results above 6.5 as a large screen.
     */
    private double getScreenDiagonal() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        double diagonal = Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2) + Math.pow(dm.heightPixels / dm.ydpi, 2));
        int widthPixels = dm.widthPixels;
        if (widthPixels < 800) {
            if (diagonal > 6.0) {
                double realWidth = dm.widthPixels / (double) dm.densityDpi;
                double realHeight = dm.heightPixels / (double) dm.densityDpi;
                diagonal = Math.sqrt(Math.pow(realWidth, 2) + Math.pow(realHeight, 2));
            }
        }
        return diagonal;
    }

    /**
     * Resets the board and plays the opening animation. With continueGame true, level, score and
     * pauseCount are kept, so a game bought back with coins goes on where it stopped; with false,
     * play starts from level 1 and score 0. Both paths clear coinsOffered, so a reward still
     * pending when the game is continued is not paid.
     */
    private void showStartScreen(boolean continueGame) {
        coinsOffered = false;
        if (!continueGame) {
            // When AppSettings.isSoundOn() is false and the GameStats level has reached 2, an
            // interstitial is requested here. handleAnswer, onTimeUp and onBackPressed later call
            // showInterstitial under the same test.
            if (!AppSettings.isSoundOn() && GameStats.getLevel() >= 2) {
                requestInterstitial();
            }
            level = 1;
            score = 0;
            pauseCount = 0;
        }

        YoYo.with(Techniques.FadeIn).duration(10).pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT).playOn(findViewById(R.id.bg_blur));

        paused = false;
        roundActive = false;
        // The pause button stays disabled until the opening countdown finishes, so during the
        // intro only onPause can pause the game.
        pauseButton.setEnabled(false);
        roundFinished = false;
        elapsedSeconds = 0;
        progress = 0;

        // Reinicializa los tiempos de cada ronda....
        progressBar.setProgress(1000);
        // Both timing values are reset to the fixed 6000 ms round. timeLimit is only ever set to
        // 6000 in this class, so every round lasts the same time and the label starts at 6.
        remainingMillis = 6000;
        timeLimit = 6000;
        timeText.setText(String.valueOf(6000 / 1000));
        scoreText.setText(String.valueOf(score));

        questionText.setText("");
        optionButton1.setText("");
        optionButton2.setText("");
        optionButton3.setText("");
        optionButton4.setText("");
        optionButton1.setBackgroundResource(R.drawable.rounded_corner_button);
        optionButton2.setBackgroundResource(R.drawable.rounded_corner_button);
        optionButton3.setBackgroundResource(R.drawable.rounded_corner_button);
        optionButton4.setBackgroundResource(R.drawable.rounded_corner_button);
        optionButton1.clearAnimation();
        optionButton2.clearAnimation();
        optionButton3.clearAnimation();
        optionButton4.clearAnimation();
        optionButton1.setEnabled(false);
        optionButton2.setEnabled(false);
        optionButton3.setEnabled(false);
        optionButton4.setEnabled(false);

        // The win panel is made visible and the lose panel hidden again because the previous
        // game's end may have swapped them.
        gamePanel.setVisibility(RelativeLayout.VISIBLE);
        winPanel.setVisibility(RelativeLayout.VISIBLE);
        losePanel.setVisibility(RelativeLayout.GONE);
        YoYo.with(Techniques.FadeIn).duration(20).pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT).playOn(findViewById(R.id.win_panel));
        // After 500 ms the question and round panels slide in. startCountdown runs only when the
        // upward slide ends, so the countdown never overlaps the entrance animation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                questionPanel.setVisibility(RelativeLayout.VISIBLE);
                roundPanel.setVisibility(RelativeLayout.VISIBLE);
                // Reinicia animaciones.....
                YoYo.with(Techniques.SlideInDown).duration(900).pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT).playOn(findViewById(R.id.questionPanel));
                YoYo.with(Techniques.SlideInUp).duration(900).pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT).withListener(new Animator.AnimatorListener() {
                    @Override public void onAnimationCancel(Animator animation) {}
                    @Override public void onAnimationEnd(Animator animation) { startCountdown(); }
                    @Override public void onAnimationRepeat(Animator animation) {}
                    @Override public void onAnimationStart(Animator animation) {}
                }).playOn(findViewById(R.id.roundPanel));
            }
        }, 500);
    }

    /**
     * Shows the final score on the restart panel and compares it with the stored best, which is
     * kept as a number string in the record's name. With no record, a score of 0 is shown as the
     * best without saving, and a positive score is saved as the first record. With a record, only
     * a strictly higher score replaces it, so equalling the best still shows the old value. The
     * boolean passed to saveRecord is false when no record existed and true when one is replaced.
     */
    private void refreshRecord() {
        resultPanel.setVisibility(RelativeLayout.INVISIBLE);
        YoYo.with(Techniques.FadeIn).duration(100).pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT).playOn(findViewById(R.id.result_panel));
        restartPanel.setVisibility(RelativeLayout.VISIBLE);
        ((TextView) findViewById(R.id.final_score)).setText(String.valueOf(score));
        TextView recordTitle = findViewById(R.id.userBestScoreText);
        TextView recordScore = findViewById(R.id.userBestScore);
        TextView newRecordText = findViewById(R.id.userNewRecord);

        ItemInfo storedRecord = storage.getRecord(this, gameKey);
        if (storedRecord == null) {
            if (score == 0) {
                recordTitle.setVisibility(View.VISIBLE);
                recordScore.setVisibility(View.VISIBLE);
                newRecordText.setVisibility(View.GONE);
                recordScore.setText(String.valueOf(score));
            } else {
                storage.saveRecord(this, false, gameKey, String.valueOf(score), true);
                recordTitle.setVisibility(View.GONE);
                recordScore.setVisibility(View.GONE);
                newRecordText.setVisibility(View.VISIBLE);
                float dpToPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.6f, this.getResources().getDisplayMetrics());
                newRecordText.setShadowLayer(dpToPx, dpToPx, dpToPx, Color.BLACK);
            }
        } else {
            int recordValue = Integer.valueOf(storedRecord.getName());
            if (recordValue < score) {
                storage.saveRecord(this, true, gameKey, String.valueOf(score), true);
                recordTitle.setVisibility(View.GONE);
                recordScore.setVisibility(View.GONE);
                newRecordText.setVisibility(View.VISIBLE);
                float dpToPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.6f, this.getResources().getDisplayMetrics());
                newRecordText.setShadowLayer(dpToPx, dpToPx, dpToPx, Color.BLACK);
            } else {
                recordTitle.setVisibility(View.VISIBLE);
                recordScore.setVisibility(View.VISIBLE);
                newRecordText.setVisibility(View.GONE);
                recordScore.setText(storedRecord.getName());
            }
        }
        // The score goes to the leaderboard whenever a player is signed in, whether or not it beat
        // the stored record.
        if (isSignedIn()) {
            submitScore();
        }
    }

    private int getScreenHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    private int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Creates a fresh MediaPlayer on each call and releases it in its completion listener. A null
     * player or any exception is swallowed, so a sound failure does not interrupt the end of the
     * round.
     */
    private void playSound() {
        try {
            MediaPlayer mp = MediaPlayer.create(this, R.raw.data_loss);
            if (mp != null) {
                mp.start();
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fills the bar from a background thread. Each tick sleeps timeLimit / 1000 ms, so with the
     * 6000 ms limit, 1000 ticks of 6 ms fill the 0..1000 bar in about six seconds. The loop stops
     * at 1000 or as soon as timerRunning is cleared, then clears timerRunning itself. Resetting
     * elapsedSeconds and progress to 0 from the UI thread makes a running thread start over
     * without a new one.
     */
    private void startProgressThread() {
        timerRunning = true;
        new Thread(new Runnable() {
            private int tick() {
                // An interrupted sleep is only logged, and that tick still counts.
                try {
                    Thread.sleep(timeLimit / 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return ++elapsedSeconds;
            }

            @Override
            public void run() {
                while (progress < 1000 && timerRunning) {
                    progress = tick();
                    // Each tick posts an update to the main thread. The posted runnable reads
                    // progress when it runs, not when it was posted.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                        }
                    });
                }
                timerRunning = false;
            }
        }).start();
    }

    /**
     * Fades in "3" for 700 ms, then runs a 2999 ms countdown. If the game was paused before the
     * fade ends, no countdown is started, and continuarJugando later starts the game directly.
     */
    private void startCountdown() {
        countdownText.setVisibility(View.VISIBLE);
        countdownText.setText("3");
        YoYo.with(Techniques.FadeIn).duration(700).pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT).withListener(new Animator.AnimatorListener() {
            @Override public void onAnimationCancel(Animator animation) {}
            @Override public void onAnimationRepeat(Animator animation) {}
            @Override public void onAnimationStart(Animator animation) {}
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!paused) {
                    // The 1 ms interval makes onTick fire often. millis / 1000 + 1 shows 3 while
                    // more than 2000 ms remain, 2 above 1000 and 1 in the last second; for example
                    // 1500 ms gives 1 + 1 = 2.
                    countdownTimer = new CountDownTimer(2999, 1) {
                        @Override
                        public void onFinish() {
                            countdownTimer.cancel();
                            countdownText.setVisibility(View.GONE);
                            pauseButton.setEnabled(true);
                            nextQuestion();
                            resumeTimers();
                            optionButton1.setEnabled(true);
                            optionButton2.setEnabled(true);
                            optionButton3.setEnabled(true);
                            optionButton4.setEnabled(true);
                        }

                        @Override
                        public void onTick(long millis) {
                            countdownText.setText(String.valueOf(millis / 1000 + 1));
                        }
                    }.start();
                }
            }
        }).playOn(findViewById(R.id.start_play_countdown));
    }

    /**
     * Sizes views from the screen pixels measured in onCreate and runs once from there. The
     * restart, menu and exit buttons get default sizes first, and the large-screen branch below
     * overrides them.
     */
    private void applyResponsiveLayout() {
        questionPanel.getLayoutParams().width = (int) (screenWidth * 0.9);
        progressBar.getLayoutParams().width = (int) (screenWidth * 0.9);
        progressBar.getLayoutParams().height = screenHeight / 20;

        Button restartButton = findViewById(R.id.restart_btn);
        restartButton.getLayoutParams().width = (int) (screenWidth * 0.6);
        restartButton.getLayoutParams().height = (int) (screenHeight * 0.1);
        float dpToPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.6f, this.getResources().getDisplayMetrics());
        restartButton.setShadowLayer(dpToPx, dpToPx, dpToPx, Color.BLACK);

        Button menuLevelsButton = findViewById(R.id.backmenu_levels_btn);
        menuLevelsButton.getLayoutParams().width = (int) (screenWidth * 0.4);
        menuLevelsButton.getLayoutParams().height = (int) (screenHeight * 0.08);

        Button exitButton = findViewById(R.id.exit_btn);
        exitButton.getLayoutParams().width = (int) (screenWidth * 0.4);
        exitButton.getLayoutParams().height = (int) (screenHeight * 0.08);

        // Ajustes para pantallas alargadas (alto/ancho > 1.8)
        if ((screenHeight / (double) screenWidth) > 1.8) {
            optionButton1.getLayoutParams().width = (int) (screenWidth * 0.4);
            optionButton1.getLayoutParams().height = (int) (screenWidth * 0.3);
            optionButton2.getLayoutParams().width = (int) (screenWidth * 0.4);
            optionButton2.getLayoutParams().height = (int) (screenWidth * 0.3);
            optionButton3.getLayoutParams().width = (int) (screenWidth * 0.4);
            optionButton3.getLayoutParams().height = (int) (screenWidth * 0.3);
            optionButton4.getLayoutParams().width = (int) (screenWidth * 0.4);
            optionButton4.getLayoutParams().height = (int) (screenWidth * 0.3);
        } else {
            optionButton1.getLayoutParams().width = screenHeight / 4;
            optionButton1.getLayoutParams().height = screenHeight / 6;
            optionButton2.getLayoutParams().width = screenHeight / 4;
            optionButton2.getLayoutParams().height = screenHeight / 6;
            optionButton3.getLayoutParams().width = screenHeight / 4;
            optionButton3.getLayoutParams().height = screenHeight / 6;
            optionButton4.getLayoutParams().width = screenHeight / 4;
            optionButton4.getLayoutParams().height = screenHeight / 6;
        }

        // Ajustes para pantallas de móviles grandes (diagonal > 6.5 pulgadas)
        if (screenDiagonal > 6.5) {
            RelativeLayout remainingDisplay = findViewById(R.id.roundPanel);
            RelativeLayout.LayoutParams remainingDisplayParams = (RelativeLayout.LayoutParams) remainingDisplay.getLayoutParams();
            remainingDisplayParams.setMargins(0, (int) getResources().getDimension(R.dimen.marginTopBetweenPanels), 0, 0);
            remainingDisplay.setLayoutParams(remainingDisplayParams);
            countdownText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 90);
            RelativeLayout.LayoutParams countdownParams = (RelativeLayout.LayoutParams) countdownText.getLayoutParams();
            countdownParams.setMargins(0, (int) getResources().getDimension(R.dimen.marginTopCountdown), 0, 0);
            countdownText.setLayoutParams(countdownParams);
            RelativeLayout.LayoutParams gameContainerParams = (RelativeLayout.LayoutParams) gamePanel.getLayoutParams();
            gameContainerParams.setMargins(0, (int) getResources().getDimension(R.dimen.marginTopBetweenPanels_m), 0, 0);
            gamePanel.setLayoutParams(gameContainerParams);

            restartButton.getLayoutParams().width = (int) (screenWidth * 0.5);
            restartButton.getLayoutParams().height = (int) (screenHeight / 10.5);
            restartButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45);

            questionPanel.getLayoutParams().width = (int) (screenWidth * 0.8);
            progressBar.getLayoutParams().width = (int) (screenWidth * 0.8);
            progressBar.getLayoutParams().height = screenHeight / 25;

            ImageView timeIconImage = findViewById(R.id.timer_icon);
            timeIconImage.getLayoutParams().width = (int) getResources().getDimension(R.dimen.iconSizeTimer);
            timeIconImage.getLayoutParams().height = (int) getResources().getDimension(R.dimen.panelHeightTimer);

            Button puntIconAspaImage = findViewById(R.id.pause_btn);
            puntIconAspaImage.getLayoutParams().width = (int) getResources().getDimension(R.dimen.panelHeightTimer);
            puntIconAspaImage.getLayoutParams().height = (int) getResources().getDimension(R.dimen.panelHeightTimer);

            questionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);

            TextView remainingText = findViewById(R.id.remaining_text);
            remainingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 80);

            TextView scoreBarText = findViewById(R.id.score_lbl);
            scoreBarText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);

            TextView bottomText = findViewById(R.id.bottom_text);
            bottomText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 55);
            TextView finalScoreText = findViewById(R.id.final_score);
            finalScoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 65);

            LinearLayout scoreRecordLayout = findViewById(R.id.score_record_layout);
            RelativeLayout.LayoutParams scoreRecordParams = (RelativeLayout.LayoutParams) scoreRecordLayout.getLayoutParams();
            scoreRecordParams.setMargins(0, (int) getResources().getDimension(R.dimen.marginTopRecord), 0, 0);
            scoreRecordLayout.setLayoutParams(scoreRecordParams);

            TextView recordTitle = findViewById(R.id.userBestScoreText);
            recordTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            TextView userScoreText = findViewById(R.id.userBestScore);
            userScoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 43);
            TextView userNewRecordText = findViewById(R.id.userNewRecord);
            userNewRecordText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            LinearLayout.LayoutParams newRecordParams = (LinearLayout.LayoutParams) userNewRecordText.getLayoutParams();
            newRecordParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.marginBottomUserNewRecord));
            userNewRecordText.setLayoutParams(newRecordParams);

            TextView resultLabel = findViewById(R.id.result_lbl);
            resultLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
            answerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);

            Button rankingButton = findViewById(R.id.ranking_btn);
            rankingButton.getLayoutParams().width = (int) getResources().getDimension(R.dimen.leaderBttnWidth);
            rankingButton.getLayoutParams().height = (int) getResources().getDimension(R.dimen.leaderBttnHeight);

            TextView rankingText = findViewById(R.id.ranking_txt);
            rankingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);

            // Ajustes para el panel de monedas (coins)
            LinearLayout coinsLayout = findViewById(R.id.coins_layout);
            RelativeLayout.LayoutParams coinsLayoutParams = (RelativeLayout.LayoutParams) coinsLayout.getLayoutParams();
            coinsLayoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.marginTopCoins), 0, 0);
            coinsLayout.setLayoutParams(coinsLayoutParams);

            menuLevelsButton.getLayoutParams().width = (int) (screenWidth * 0.35);
            menuLevelsButton.getLayoutParams().height = (int) (screenHeight * 0.07);
            exitButton.getLayoutParams().width = (int) (screenWidth * 0.35);
            exitButton.getLayoutParams().height = (int) (screenHeight * 0.07);
            menuLevelsButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            exitButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);

            pointsGainedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
            coinsGainedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);

            TextView rewardsTitle = findViewById(R.id.rewards_title);
            rewardsTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);

            LinearLayout pauseLayout = findViewById(R.id.custom_pause_nivel);
            pauseLayout.getLayoutParams().width = (int) (screenWidth * 0.45);
            pauseLayout.getLayoutParams().height = (int) (screenHeight * 0.07);

            ImageView coinsIcon = findViewById(R.id.coins_icon);
            coinsIcon.getLayoutParams().width = screenHeight / 30;
            coinsIcon.getLayoutParams().height = screenHeight / 30;

            TextView coinsLabel = findViewById(R.id.coins_lbl);
            coinsLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            coinsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);

            ImageView points = findViewById(R.id.score_points);
            points.getLayoutParams().width = screenHeight / 25;
            points.getLayoutParams().height = screenHeight / 25;

            ImageView coins = findViewById(R.id.score_coins);
            coins.getLayoutParams().width = screenHeight / 25;
            coins.getLayoutParams().height = screenHeight / 25;

            LinearLayout addCoinsLayout = findViewById(R.id.addCoins_layout);
            addCoinsLayout.getLayoutParams().width = (int) (screenWidth * 0.45);
            addCoinsLayout.getLayoutParams().height = (int) (screenHeight * 0.07);

            RelativeLayout.LayoutParams addCoinsLayoutParams = (RelativeLayout.LayoutParams) addCoinsLayout.getLayoutParams();
            // This margin goes through dpToPx, which scales by xdpi rather than by the display's
            // density value.
            addCoinsLayoutParams.setMargins(0, dpToPx(40), 0, 0);
            addCoinsLayout.setLayoutParams(addCoinsLayoutParams);

            ImageView addCoinsIcon = findViewById(R.id.add_coins_icon);
            addCoinsIcon.getLayoutParams().width = screenHeight / 30;
            addCoinsIcon.getLayoutParams().height = screenHeight / 30;

            TextView coinsLabelGained = findViewById(R.id.add_coins_text);
            coinsLabelGained.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        }
    }

    /**
     * Handles a wrong tap. The tapped button turns red and blinks, the correct one turns green,
     * all buttons lock and both timers stop. After 3500 ms the game is marked finished, the
     * correct equation is shown, the background fades, and the end panels appear.
     */
    private void handleAnswer(Button pressedButton) {
        pressedButton.setBackgroundResource(R.drawable.rounded_corner_button_wrong);
        pressedButton.startAnimation(pressAnimation);

        if (isVibrationEnabled()) {
            ScoreStore.vibrate(getApplicationContext(), 200);
        }

        // The local copy shadows the field with the same value. Any index other than 1, 2 or 3
        // colours button 4.
        int correctIndex = this.correctIndex;
        if (correctIndex == 1) {
            optionButton1.setBackgroundResource(R.drawable.rounded_corner_button_correct);
        } else if (correctIndex == 2) {
            optionButton2.setBackgroundResource(R.drawable.rounded_corner_button_correct);
        } else if (correctIndex == 3) {
            optionButton3.setBackgroundResource(R.drawable.rounded_corner_button_correct);
        } else {
            optionButton4.setBackgroundResource(R.drawable.rounded_corner_button_correct);
        }

        optionButton1.setEnabled(false);
        optionButton2.setEnabled(false);
        optionButton3.setEnabled(false);
        optionButton4.setEnabled(false);

        // Clearing timerRunning ends the progress thread at its next check. Cancelling roundTimer
        // keeps onTimeUp from also ending this game.
        paused = true;
        timerRunning = false;
        pauseButton.setEnabled(false);
        if (roundTimer != null) {
            roundTimer.cancel();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                roundFinished = true;
                answerText.setText(correctAnswerText);

                // When AppSettings.isSoundOn() is false, a GameStats level of 2 or more shows the
                // interstitial; below 2 the level is only raised by one. Starting from 0, two
                // calls raise it before any ad is shown here.
                if (!AppSettings.isSoundOn()) {
                    if (GameStats.getLevel() >= 2) {
                        showInterstitial();
                    } else {
                        int current = GameStats.getLevel();
                        new GameStats().setLevel(current + 1);
                    }
                }
                YoYo.with(Techniques.FadeOut).duration(1100).pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT).withListener(new Animator.AnimatorListener() {
                    @Override public void onAnimationCancel(Animator animation) {}
                    @Override public void onAnimationRepeat(Animator animation) {}
                    @Override public void onAnimationStart(Animator animation) {}
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ItemInfo storedRecord = storage.getRecord(CalcuElegRespActivity.this, gameKey);
                        if (storedRecord != null) {
                            // Integer division sets the bar at half the stored best. A best of 7
                            // needs a score of 3. On this branch the round's coins are not awarded
                            // yet. They wait until the offer is declined, the game is restarted
                            // or the player leaves.
                            if (score >= (Integer.valueOf(storedRecord.getName()) / 2)) {
                                coinsOffered = true;
                                winPanel.setVisibility(RelativeLayout.VISIBLE);
                                losePanel.setVisibility(RelativeLayout.GONE);
                            } else {
                                showRoundResult();
                                winPanel.setVisibility(RelativeLayout.GONE);
                                losePanel.setVisibility(RelativeLayout.VISIBLE);
                            }
                        } else {
                            // With no stored best there is no threshold to meet, so the reward is
                            // paid and the lose panel shown at once.
                            showRoundResult();
                            winPanel.setVisibility(RelativeLayout.GONE);
                            losePanel.setVisibility(RelativeLayout.VISIBLE);
                        }
                        // refreshRecord runs after the reward decision. The first positive score
                        // is therefore saved only after the half-of-best test has already found no
                        // record, so a first game never gets the coin offer.
                        refreshRecord();
                        questionPanel.setVisibility(RelativeLayout.GONE);
                        roundPanel.setVisibility(RelativeLayout.GONE);
                    }
                }).playOn(findViewById(R.id.bg_blur));
            }
        }, 3500);
    }

    /**
     * Sends the current score to the leaderboard id from resources through the base class's
     * two-argument submitScore.
     */
    private void submitScore() {
        String leaderboardId = getString(R.string.leaderboard_calcuelegresp);
        submitScore(leaderboardId, score);
    }

    /**
     * Pays the game's reward: points equal the score, and coins are score / 5, raised to 1 for any
     * positive score below 5. For example, 3 gives 1 coin, 12 gives 2 and 0 gives none.
     * coinsOffered is false on every call except the one from onBackPressed, which closes the
     * activity, so the coin text refreshes whenever it stays on screen.
     */
    private void showRoundResult() {
        final int points = score;
        int coins = score / 5;
        if (points == 0) {
            coins = 0;
        } else if (coins == 0) {
            coins = 1;
        }

        pointsGainedText.setText("+" + String.valueOf(points));
        coinsGainedText.setText("+" + String.valueOf(coins));
        storage.addReward(this, true, coins, points);
        if (!coinsOffered) {
            coinsText.setText(storage.getCoinsText(this));
        }
    }

    /**
     * Raises score and level before generating the next question, so the new question uses the
     * higher difficulty. Resetting elapsedSeconds and progress lets a progress thread that is
     * still running start over from 0; a new thread is started only if the old one has already
     * stopped. The old round timer is cancelled so only one timer can end the game, and a new one
     * gets the full time.
     */
    private void onCorrectAnswer() {
        score++;
        scoreText.setText(String.valueOf(score));
        level++;

        nextQuestion();
        elapsedSeconds = 0;
        progress = 0;
        if (!timerRunning) {
            progressBar.setProgress(progress);
            startProgressThread();
        }
        if (roundTimer != null) {
            roundTimer.cancel();
        }
        startRoundTimer(timeLimit + 999);
    }

    /**
     * Ticks update timeText and remainingMillis. Callers pass timeLimit + 999 for a fresh round,
     * so the label starts at 6999 / 1000 = 6 rather than 5 and reads 0 only in the final 999 ms.
     */
    private void startRoundTimer(long durationMillis) {
        roundTimer = new CountDownTimer(durationMillis, 1) {
            @Override
            public void onFinish() {
                // The bar is forced full and the progress thread stopped before onTimeUp swaps the
                // panels. Sound and vibration play only while the activity is in front and the
                // setting allows them.
                roundTimer.cancel();
                elapsedSeconds = 1000;
                progress = 1000;
                progressBar.setProgress(progress);
                timerRunning = false;
                if (!inBackground) {
                    if (isSoundEnabled()) {
                        playSound();
                    }
                    if (isVibrationEnabled()) {
                        ScoreStore.vibrate(getApplicationContext(), 300);
                    }
                }
                onTimeUp();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                timeText.setText(String.valueOf(millisUntilFinished / 1000));
                remainingMillis = millisUntilFinished;
            }
        }.start();
    }

    /**
     * Starts a fresh round after the opening countdown. If the game was paused in the meantime,
     * only the bar is reset, and continuarJugando starts the timers later.
     */
    private void resumeTimers() {
        elapsedSeconds = 0;
        progress = 0;
        progressBar.setMax(1000);
        progressBar.setProgress(0);
        if (!paused) {
            startProgressThread();
            startRoundTimer(timeLimit + 999);
        }
    }

    /**
     * Builds a random equation with one of four operations, hides one of its three numbers, and
     * places the hidden value with three distinct wrong values on the buttons. Ranges grow with
     * level. Below 3, sums use 1..4 and products 1..4 times 1..2. Levels 3 to 9 use 1..14 for sums
     * and differences and 1..9 times 1..4 for products. From level 50, sums reach 1..999.
     */
    private void generateQuestion() {
        Random rand = new Random();
        int randType = rand.nextInt(4) + 1; // 1-4: tipo de operación (suma, resta, multiplicación o división)
        String operation = "";
        int num1 = 0;
        int num2 = 0;
        int result = 0;
        int limit;
        int sumLimit;
        int minNumber2;
        if (level < 3) {
            limit = 5;
            sumLimit = 5;
            minNumber2 = 3;
        } else {
            sumLimit = 15;
            if (level < 10) {
                minNumber2 = 5;
                limit = 10;
            } else {
                // minNumber2 is first set to 20, and only the 30..39 band keeps that value; that
                // band changes just limit and sumLimit.
                minNumber2 = 20;
                if (level < 20) {
                    minNumber2 = 10;
                    limit = 15;
                    sumLimit = 50;
                } else if (level < 30) {
                    sumLimit = 100;
                    limit = 20;
                    minNumber2 = 15;
                } else if (level < 40) {
                    sumLimit = 200;
                    limit = 25;
                } else if (level < 50) {
                    sumLimit = 500;
                    limit = 30;
                    minNumber2 = 25;
                } else {
                    sumLimit = 1000;
                    limit = 35;
                    minNumber2 = 30;
                }
            }
        }
        if (randType == 1) {
            num1 = rand.nextInt(sumLimit - 1) + 1;
            num2 = rand.nextInt(sumLimit - 1) + 1;
            result = num1 + num2;
            operation = " + ";
        }
        // Subtraction draws its operands independently, so results can be zero or negative; for
        // example 2 - 4 = -2.
        if (randType == 2) {
            num1 = rand.nextInt(sumLimit - 1) + 1;
            num2 = rand.nextInt(sumLimit - 1) + 1;
            result = num1 - num2;
            operation = " - ";
        }
        if (randType == 3) {
            num1 = rand.nextInt(limit - 1) + 1;
            num2 = rand.nextInt(minNumber2 - 1) + 1;
            result = num1 * num2;
            // num1 * num2 equals num1 / num2 only when num2 is 1, since num1 is at least 1. This
            // loop therefore rejects a multiplier of 1, and below level 3, where num2 comes from
            // 1..2, every product uses 2.
            while (result == (num1 / num2)) {
                num1 = rand.nextInt(limit - 1) + 1;
                num2 = rand.nextInt(minNumber2 - 1) + 1;
                result = num1 * num2;
            }
            operation = " x ";
        }
        // Division is built backwards from the quotient: num1 becomes quotient times divisor, so
        // result = num1 / num2 is exact. The loop test holds only when the divisor is 1, so such
        // pairs are redrawn with a new quotient and divisor.
        if (randType == 4) {
            num1 = rand.nextInt(limit - 1) + 1;
            int tempNum2 = rand.nextInt(minNumber2 - 1) + 1;
            num1 = num1 * tempNum2;
            num2 = tempNum2;
            result = num1 / num2;
            while (result == (num1 * num2)) {
                tempNum2 = rand.nextInt(limit - 1) + 1;
                num2 = rand.nextInt(minNumber2 - 1) + 1;
                num1 = tempNum2 * num2;
                result = num1 / num2;
            }
            operation = " / ";
        }
        // missingIndex picks the hidden slot: 0 hides the first operand, 1 the second and 2 the
        // result. operator1 keeps the hidden value, which is the correct answer.
        int missingIndex = rand.nextInt(3);
        int operator1 = 0;
        if (missingIndex == 0) {
            operator1 = num1;
            questionText.setText("?" + operation + String.valueOf(num2) + " = " + String.valueOf(result));
        } else if (missingIndex == 1) {
            operator1 = num2;
            questionText.setText(String.valueOf(num1) + operation + "? = " + String.valueOf(result));
        } else {
            operator1 = result;
            questionText.setText(String.valueOf(num1) + operation + String.valueOf(num2) + " = ?");
        }

        int correctAnswerPosition = rand.nextInt(4);
        int wrongAnswer1 = 0;
        int wrongAnswer2 = 0;
        int wrongAnswer3 = 0;
        // Each wrong value is redrawn until it differs from the correct answer and from the ones
        // drawn before it. The near draw gives operator1 + 1..5 or operator1 - 3..+1, so for a
        // correct 7 the values lie in 4..12. Above level 10, half the draws are exactly 10 above
        // or below, and continue still runs the while test.
        for (int i = 0; i < 3; i++) {
            if (i == 0) {
                do {
                    if (level > 10) {
                        boolean isLarge = rand.nextBoolean();
                        if (isLarge) {
                            boolean sign = rand.nextBoolean();
                            if (sign) wrongAnswer1 = operator1 + 10;
                            else wrongAnswer1 = operator1 - 10;
                            continue;
                        }
                    }
                    wrongAnswer1 = (rand.nextBoolean() ? rand.nextInt(5) + operator1 : operator1 - rand.nextInt(5)) + 1;
                } while (wrongAnswer1 == operator1);
            } else if (i == 1) {
                do {
                    if (level > 10) {
                        boolean isLarge = rand.nextBoolean();
                        if (isLarge) {
                            boolean sign = rand.nextBoolean();
                            if (sign) wrongAnswer2 = operator1 + 10;
                            else wrongAnswer2 = operator1 - 10;
                            continue;
                        }
                    }
                    wrongAnswer2 = (rand.nextBoolean() ? rand.nextInt(5) + operator1 : operator1 - rand.nextInt(5)) + 1;
                } while (wrongAnswer2 == operator1 || wrongAnswer2 == wrongAnswer1);
            } else if (i == 2) {
                do {
                    if (level > 10) {
                        boolean isLarge = rand.nextBoolean();
                        if (isLarge) {
                            boolean sign = rand.nextBoolean();
                            if (sign) wrongAnswer3 = operator1 + 10;
                            else wrongAnswer3 = operator1 - 10;
                            continue;
                        }
                    }
                    wrongAnswer3 = (rand.nextBoolean() ? rand.nextInt(5) + operator1 : operator1 - rand.nextInt(5)) + 1;
                } while (wrongAnswer3 == operator1 || wrongAnswer3 == wrongAnswer1 || wrongAnswer3 == wrongAnswer2);
            }
        }

        // The correct value goes to button correctAnswerPosition + 1, and the three wrong values
        // fill the other buttons in order. correctIndex records that button for the btnResp
        // handlers and handleAnswer.
        if (correctAnswerPosition == 0) {
            correctIndex = 1;
            optionButton1.setText(String.valueOf(operator1));
            optionButton2.setText(String.valueOf(wrongAnswer1));
            optionButton3.setText(String.valueOf(wrongAnswer2));
            optionButton4.setText(String.valueOf(wrongAnswer3));
        } else if (correctAnswerPosition == 1) {
            correctIndex = 2;
            optionButton1.setText(String.valueOf(wrongAnswer1));
            optionButton2.setText(String.valueOf(operator1));
            optionButton3.setText(String.valueOf(wrongAnswer2));
            optionButton4.setText(String.valueOf(wrongAnswer3));
        } else if (correctAnswerPosition == 2) {
            correctIndex = 3;
            optionButton1.setText(String.valueOf(wrongAnswer1));
            optionButton2.setText(String.valueOf(wrongAnswer2));
            optionButton3.setText(String.valueOf(operator1));
            optionButton4.setText(String.valueOf(wrongAnswer3));
        } else {
            correctIndex = 4;
            optionButton1.setText(String.valueOf(wrongAnswer1));
            optionButton2.setText(String.valueOf(wrongAnswer2));
            optionButton3.setText(String.valueOf(wrongAnswer3));
            optionButton4.setText(String.valueOf(operator1));
        }

        // The equation is stored with nothing hidden, for display after the game ends.
        correctAnswerText = String.valueOf(num1) + operation + String.valueOf(num2) + " = " + String.valueOf(result);
    }

    private void nextQuestion() {
        // Marks that a question exists, which continuarJugando checks before generating one
        // itself.
        roundActive = true;
        questionText.setText("");
        generateQuestion();
    }

    /**
     * Scales by xdpi / 160 (DENSITY_DEFAULT) and rounds; 40 dp on a 480 xdpi screen gives 120 px.
     */
    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = this.getApplicationContext().getResources().getDisplayMetrics();
        return Math.round((float) dp * (displayMetrics.xdpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Ends the game when the round timer expires. The game panels give way to the result panel
     * showing the correct equation, the reward decision uses the same half-of-best test as
     * handleAnswer, and the result text bounces in. After 1600 ms the result panel fades out and
     * refreshRecord shows the final score.
     */
    private void onTimeUp() {
        roundFinished = true;
        answerText.setText(correctAnswerText);
        gamePanel.setVisibility(RelativeLayout.GONE);
        questionPanel.setVisibility(RelativeLayout.GONE);
        roundPanel.setVisibility(RelativeLayout.GONE);
        resultPanel.setVisibility(RelativeLayout.VISIBLE);

        ItemInfo storedRecord = storage.getRecord(this, gameKey);
        if (storedRecord != null) {
            // Integer division sets a bar of 0 for a stored best of 1, so any score then earns the
            // offer.
            if (score >= (Integer.valueOf(storedRecord.getName()) / 2)) {
                coinsOffered = true;
                winPanel.setVisibility(RelativeLayout.VISIBLE);
                losePanel.setVisibility(RelativeLayout.GONE);
            } else {
                showRoundResult();
                winPanel.setVisibility(RelativeLayout.GONE);
                losePanel.setVisibility(RelativeLayout.VISIBLE);
            }
        } else {
            showRoundResult();
            winPanel.setVisibility(RelativeLayout.GONE);
            losePanel.setVisibility(RelativeLayout.VISIBLE);
        }

        YoYo.with(Techniques.BounceIn).duration(1000).pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT).withListener(new Animator.AnimatorListener() {
            @Override public void onAnimationCancel(Animator animation) {}
            @Override public void onAnimationRepeat(Animator animation) {}
            @Override public void onAnimationStart(Animator animation) {}
            @Override
            public void onAnimationEnd(Animator animation) {
                // Same ad rule as in handleAnswer, run once the bounce animation ends.
                if (!AppSettings.isSoundOn()) {
                    if (GameStats.getLevel() >= 2) {
                        showInterstitial();
                    } else {
                        int current = GameStats.getLevel();
                        new GameStats().setLevel(current + 1);
                    }
                }
            }
        }).playOn(findViewById(R.id.remaining_text));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Oculta el panel de resultado y muestra la puntuación final
                YoYo.with(Techniques.FadeOut).duration(1100).pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT).withListener(new Animator.AnimatorListener() {
                    @Override public void onAnimationCancel(Animator animation) {}
                    @Override public void onAnimationRepeat(Animator animation) {}
                    @Override public void onAnimationStart(Animator animation) {}
                    @Override public void onAnimationEnd(Animator animation) {
                        refreshRecord();
                    }
                }).playOn(findViewById(R.id.result_panel));
            }
        }, 1600);
    }

    /**
     * Resumes from the pause panel. If the pause came before any question existed, one is
     * generated and the buttons enabled here, skipping the countdown. The progress thread restarts
     * from the current progress and the round timer from remainingMillis, so the time left at the
     * pause carries over; music restarts only when it is enabled and the service exists.
     */
    public void continuarJugando(View view) {
        paused = false;
        pauseButton.setEnabled(true);
        pausePanel.setVisibility(RelativeLayout.GONE);
        gamePanel.setVisibility(RelativeLayout.VISIBLE);
        if (!roundActive) {
            elapsedSeconds = 0;
            progress = 0;
            progressBar.setMax(1000);
            progressBar.setProgress(0);
            nextQuestion();
            countdownText.setVisibility(View.GONE);
            optionButton1.setEnabled(true);
            optionButton2.setEnabled(true);
            optionButton3.setEnabled(true);
            optionButton4.setEnabled(true);
        }
        timerRunning = true;
        startProgressThread();
        startRoundTimer(remainingMillis);

        if (isMusicEnabled() && musicService != null) {
            musicService.start();
        }
    }

    /**
     * Leaves the game. If it has not ended, both timers and the progress thread are stopped and
     * the ad rule applies, with the interstitial posted 50 ms later. A reward still on offer is
     * paid before finishing, so leaving does not lose it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!roundFinished) {
            if (roundTimer != null) {
                roundTimer.cancel();
            }
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            timerRunning = false;

            if (!AppSettings.isSoundOn()) {
                if (GameStats.getLevel() >= 2) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showInterstitial();
                        }
                    }, 50);
                } else {
                    int current = GameStats.getLevel();
                    GameStats stats = new GameStats();
                    stats.setLevel(current + 1);
                }
            }
        }
        if (coinsOffered) {
            showRoundResult();
        }
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }


    /**
     * If the game was paused mid-game and the pause panel is not showing, as after onPause stopped
     * the timers, the pause button's click is performed programmatically. The interstitial manager
     * and banner are set up only when AppSettings.isSoundOn() is false, and any failure there is
     * ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        inBackground = false;
        if (paused && !roundFinished) {
            if (pausePanel.getVisibility() != RelativeLayout.VISIBLE) {
                pauseButton.performClick();
            }
        }
        // ANUNCIO INTERSTICIAL/////
        if (!AppSettings.isSoundOn()) {
            try {
                if (interstitialAdManager == null) {
                    interstitialAdManager = new InterstitialAdManager(this);
                }
                loadBanner();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Marks the game paused and stops the countdown, the round timer and the progress thread, but
     * only while pauseCount is below 3. After a third pause, sending the app to the background
     * leaves the timers running. remainingMillis still holds the time left for continuarJugando.
     */
    @Override
    protected void onPause() {
        super.onPause();
        inBackground = true;
        if (pauseCount < 3) {
            paused = true;
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            if (roundTimer != null) {
                roundTimer.cancel();
            }
            timerRunning = false;
        }
    }

    /**
     * Only calls that bring pauseCount to 1, 2 or 3 pause the game, and the third also shows a
     * last-chance dialog; later calls only raise the count. The pause button stays disabled until
     * continuarJugando re-enables it.
     */
    public void pausar(View view) {
        pauseCount++;
        if (pauseCount < 4) {
            paused = true;
            timerRunning = false;
            pauseButton.setEnabled(false);
            pausePanel.setVisibility(RelativeLayout.VISIBLE);
            gamePanel.setVisibility(RelativeLayout.GONE);
            if (roundTimer != null) {
                roundTimer.cancel();
            }
            if (musicService != null) {
                musicService.pause();
            }
            if (pauseCount == 3) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle(getString(R.string.title_last_chance));
                alertDialog.setMessage(getString(R.string.last_chance_text));
                alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                });
                alertDialog.show();
            }
        }
    }

    /**
     * Continues an ended game for 60. The value in max_punt for the encoded game name is read and
     * decoded, and 60 is subtracted; a negative result shows the no-coins dialog without writing.
     * Otherwise the encoded new value is written back, the coin text refreshed, and
     * showStartScreen(true) resumes play with score, level and pauseCount kept.
     */
    public void usarMonedasClicked(View view) {
        int newPoints = 0;
        ScoreDatabaseHelper dbHelper = new ScoreDatabaseHelper(this, "Puntuaciones", null, ScoreDatabaseHelper.getDatabaseVersion());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT max_punt FROM puntuaciones WHERE nom_juego=?", new String[]{storage.encode(getString(R.string.nom_juego))});
        // If several rows match, the last one read wins. With none, newPoints stays 0, and 0 - 60
        // is refused.
        if (c.moveToFirst()) {
            do {
                newPoints = Integer.valueOf(storage.decode(c.getString(0)));
            } while (c.moveToNext());
        }
        newPoints -= 60;
        if (newPoints < 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(CalcuElegRespActivity.this);
            builder.setTitle(R.string.title_coins);
            builder.setMessage(R.string.no_coins_text);
            builder.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {}
            });
            builder.show();
        } else {
            db.execSQL("UPDATE puntuaciones SET max_punt=? WHERE nom_juego=?", new Object[]{storage.encode(String.valueOf(newPoints)), storage.encode(getString(R.string.nom_juego))});
            coinsText.setText(storage.getCoinsText(this));
            restartPanel.setVisibility(RelativeLayout.GONE);
            showStartScreen(true);
        }
        db.close();
    }

    /**
     * Declines the offer. Once the win panel fades out, the pending reward is paid and the lose
     * panel fades in.
     */
    public void NoUsarMonedasClicked(View view) {
        YoYo.with(Techniques.FadeOut).duration(1100).pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT).withListener(new Animator.AnimatorListener() {
            @Override public void onAnimationCancel(Animator animation) {}
            @Override public void onAnimationRepeat(Animator animation) {}
            @Override public void onAnimationStart(Animator animation) {}
            @Override
            public void onAnimationEnd(Animator animation) {
                coinsOffered = false;
                showRoundResult();
                RelativeLayout notCoins = findViewById(R.id.lose_panel);
                notCoins.setVisibility(RelativeLayout.VISIBLE);
                YoYo.with(Techniques.FadeIn).duration(1100).pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT).playOn(findViewById(R.id.lose_panel));
            }
        }).playOn(findViewById(R.id.win_panel));
    }

    /**
     * Pays any pending reward before the reset, since showStartScreen clears coinsOffered, then
     * starts a new game from score 0.
     */
    public void ReiniciarClicked(View view) {
        if (coinsOffered) {
            coinsOffered = false;
            showRoundResult();
        }
        restartPanel.setVisibility(RelativeLayout.GONE);
        showStartScreen(false);
    }

    /**
     * Opens the leaderboard when a player is signed in. A thrown exception or a signed-out player
     * both end in the same not-available dialog.
     */
    public void verRanking(View view) {
        if (isSignedIn()) {
            String leaderboardId = getString(R.string.leaderboard_calcuelegresp);
            try {
                showLeaderboard(leaderboardId);
            } catch (Exception e) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.title_last_chance);
                builder.setMessage(R.string.leaderboards_not_available);
                builder.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                });
                builder.show();
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.title_last_chance);
            builder.setMessage(R.string.leaderboards_not_available);
            builder.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {}
            });
            builder.show();
        }
    }

    public void SalirClicked(View view) {
        onBackPressed();
    }

    // Comprar Monedas
    public void addMonedasClicked(View view) {
        // Starts a purchase and waits for its callback. On a result, the "monedas" extra is read;
        // if it contains "ads", the ad container is hidden. The coin text is refreshed 50 ms
        // later, and errors there are ignored. With no result, a dialog is shown.
        startPurchase(new PurchaseCallback() {
            @Override
            public void onResult(ActivityResult result) {
                // Verificar si se han quitado los anuncios
                String purchasedProduct = result.getData().getExtras().getString("monedas");
                if (purchasedProduct.contains("ads") && adContainer != null) {
                    adContainer.setVisibility(View.GONE);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        try {
                            coinsText.setText(storage.getCoinsText(CalcuElegRespActivity.this));
                        } catch (Exception e) {}
                    }
                }, 50);
            }

            @Override
            public void onNoResult() {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(CalcuElegRespActivity.this);
                alertDialog.setTitle(getString(R.string.title_coins));
                alertDialog.setMessage(getString(R.string.buy_title_message));
                alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                });
                alertDialog.show();
            }
        });
    }

    /**
     * A match with correctIndex continues the game; any other value ends it through handleAnswer
     * with this button marked wrong. The other three handlers differ only in the index and the
     * button.
     */
    public void btnResp1Pressed(View view) {
        if (correctIndex == 1) {
            onCorrectAnswer();
        } else {
            handleAnswer(optionButton1);
        }
    }

    public void btnResp2Pressed(View view) {
        if (correctIndex == 2) {
            onCorrectAnswer();
        } else {
            handleAnswer(optionButton2);
        }
    }

    public void btnResp3Pressed(View view) {
        if (correctIndex == 3) {
            onCorrectAnswer();
        } else {
            handleAnswer(optionButton3);
        }
    }

    public void btnResp4Pressed(View view) {
        if (correctIndex == 4) {
            onCorrectAnswer();
        } else {
            handleAnswer(optionButton4);
        }
    }
}
