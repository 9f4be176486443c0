/*
 * Runs a timed multiple-choice exponentiation quiz: each question shows a base and an exponent,
 * and one of four answer buttons holds the power. restartGame slides the board in and starts a
 * 3-2-1 countdown. When the countdown ends, the first question is generated, a CountDownTimer of
 * about 9 seconds starts, and a background thread fills the progress bar. Each correct answer
 * raises score and level and restarts the full round time, while a wrong answer or a timeout ends
 * the run. The end screen compares the score with a stored best through ScoreStore and credits a
 * coin reward, either at once or after the ad prompt, and it offers restart, a 60-coin continue
 * that keeps score and level, ranking and purchase. Shared flags such as roundStopped, roundDone,
 * roundEnded and timerRunning tell pause, resume and the timer callbacks what to restart.
 */
package evdavik.MathGames;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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

import androidx.activity.result.ActivityResult;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.Random;

import app.games.BaseGameActivity;
import app.qualavik.AppSettings;
import app.qualavik.GameStats;
import app.qualavik.InterstitialAdManager;
import app.qualavik.ItemInfo;
import app.qualavik.ScoreDatabaseHelper;
import app.qualavik.ScoreStore;

/**
 * Inherits ad, music, sign-in, leaderboard and purchase helpers from BaseGameActivity. These
 * include showInterstitial, requestInterstitial, isSignedIn, submitScore, startPurchase,
 * musicService and adContainer.
 */
public class CalcuPotenciacionActivity extends BaseGameActivity {

    /**
     * Set in onPause and cleared in onResume. The round timer's onFinish checks it so the sound
     * and vibration are skipped while the activity is in the background.
     */
    private boolean activityPaused;
    /**
     * True while the ad prompt is shown and the coin reward is still uncredited. Back, restart and
     * the decline button call updateCoinsReward once when it is set, and then clear it where they
     * do.
     */
    private boolean adOffered;
    private TextView baseText, exponentText, baseResultText, exponentResultText, plusScoreText, plusBonusText;
    /**
     * correctIndex is 1 to 4 and matches the answerN buttons. lastBase and lastExponent hold the
     * previous question so it is not repeated. roundTimeMs is the full round length. level starts
     * at 1 and picks the question tier in generateQuestion.
     */
    private int score, correctIndex, lastBase, lastExponent, roundTimeMs, level = 1;
    /**
     * progress and ticks run from 0 to 1000, the range set by timeBar.setMax. pauseCount counts
     * pauses in one run and is reset only by restartGame(false).
     */
    private int screenWidth, screenHeight, progress = 0, ticks = 0, pauseCount = 0;
    private RelativeLayout gameLayout, playLayout, resultLayout, endLayout, pauseLayout, bottomLayout, coinLayout;
    private RelativeLayout answerLayout, adPromptLayout, noAdLayout;
    private ProgressBar timeBar;
    private ScoreStore scoreStore;
    private double screenInches;
    private Button answer1Button, answer2Button, answer3Button, answer4Button, pauseButton;
    private CountDownTimer countdownTimer, roundTimer;
    private Handler uiHandler = new Handler();
    /**
     * Last value seen by the round timer's onTick. continuarJugando resumes the timer from it, so
     * a pause does not refill the clock.
     */
    private long remainingMs;
    private TextView countdownText, timeText, scoreText, equationText, coinsText;
    private Animation buttonPressAnim;
    /**
     * True while play is halted, whether by pause, onPause or a wrong answer. startCountdown and
     * prepareRound check it so they do not start timers behind the pause screen.
     */
    private boolean roundStopped = false;
    /**
     * False after restartGame and set to true once clearAnswers has produced a question.
     * continuarJugando uses it to tell whether the pause happened before the first question
     * existed.
     */
    private boolean roundDone;
    private String baseString, exponentString, equalsText;
    private String gameKey = "potenciacion";
    /**
     * Shared with the progress thread, hence volatile. Clearing it stops that thread's loop, and
     * the thread clears it itself when it exits, so onCorrectAnswer knows whether it must start a
     * new one.
     */
    volatile boolean timerRunning = true;
    /**
     * True once the run is over, whether by timeout or a wrong answer. After that, onResume and
     * onBackPressed no longer treat the screen as a game in progress.
     */
    private boolean roundEnded;

    /**
     * Marks that a question exists and replaces the shown one. generateQuestion writes the new
     * base and exponent, so the blanking mostly matters if generation is delayed.
     */
    private void clearAnswers(){
        roundDone = true;
        baseText.setText("");
        exponentText.setText("");
        generateQuestion();
    }

    /**
     * Scales by the horizontal physical dpi rather than the logical density. For example, 40 dp at
     * xdpi 320 gives 40 × 320 / 160 = 80 px.
     */
    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Timeout path, called from the round timer's onFinish. It fills the result line with the last
     * question's answer, swaps the play views for the result view and picks the ad prompt or the
     * plain coin view. It then bounces the time-up text, and 1600 ms later fades the result layout
     * and opens the score screen.
     */
    private void showResult(){
        roundEnded = true;
        baseResultText.setText(baseString);
        exponentResultText.setText(exponentString);
        equationText.setText(equalsText);
        playLayout.setVisibility(View.GONE);
        gameLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        // record.getName() holds the best score as a decimal string, and Integer.valueOf parses
        // it.
        ItemInfo record = scoreStore.getRecord(this, gameKey);
        if (record != null) {
            // The prompt is offered when the score reaches half the best, using integer division.
            // With a best of 10, a score of 5 shows the prompt and 4 does not; with a best of 7,
            // the threshold is 3.
            if (score >= Integer.valueOf(record.getName())/2){
                adOffered = true;
                adPromptLayout.setVisibility(View.VISIBLE);
                noAdLayout.setVisibility(View.GONE);
            } else{
                // Without the ad prompt, coins are credited immediately. With it, they are
                // credited when the prompt is declined, the game is restarted or the screen is
                // left.
                updateCoinsReward();
                adPromptLayout.setVisibility(View.GONE);
                noAdLayout.setVisibility(View.VISIBLE);
            }
        } else {
            updateCoinsReward();
            adPromptLayout.setVisibility(View.GONE);
            noAdLayout.setVisibility(View.VISIBLE);
        }

        YoYo.with(Techniques.BounceIn)
                .duration(1000)
                .pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Runs only when AppSettings.isSoundOn() returns false. Then, if
                        // GameStats.getLevel() is at least 2, an interstitial is shown. Otherwise
                        // the value is incremented and written back through setLevel. The same
                        // pattern appears in onBackPressed and onWrongAnswer.
                        if (!AppSettings.isSoundOn()){
                            if (GameStats.getLevel() >= 2){
                                showInterstitial();
                            } else {
                                int level = GameStats.getLevel();
                                GameStats gameStats = new GameStats();
                                gameStats.setLevel(++level);
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                })
                .playOn(findViewById(R.id.time_up_text));

        // The 1600 ms delay lets the 1000 ms bounce finish before the fade. showScore then runs
        // only when the fade ends, about 2.7 s after the timeout.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                YoYo.with(Techniques.FadeOut)
                        .duration(1100)
                        .pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT)
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                showScore();
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }

                        })
                        .playOn(findViewById(R.id.result_layout));
            }
        }, 1600);
    }

    /**
     * Reads the default display metrics, so the value is in physical pixels for the current
     * orientation. It is used only for the layout sizing in applyLayoutSizes.
     */
    private int getScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        return height;
    }

    private int getScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        return width;
    }

    /**
     * Second stage of a restart. It fades in "3", and only when that fade ends does it start the
     * timer that counts down and then opens the round. The roundStopped check stops a pause or
     * onPause during the fade from starting the round behind the pause screen.
     */
    private void startCountdown(){
        countdownText.setVisibility(View.VISIBLE);
        countdownText.setText("3");
        YoYo.with(Techniques.FadeIn)
                .duration(700)
                .pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (!roundStopped) {
                            // A 1 ms interval gives smooth updates. A length of 2999 rather than
                            // 3000 keeps the first shown digit at 3, because 2999 / 1000 + 1 = 3.
                            countdownTimer = new CountDownTimer(2999, 1) {
                                @Override
                                public void onTick(long l) {
                                    // Integer division turns remaining milliseconds into the digit
                                    // shown. From 2999 to 2000 it shows 3, from 1999 to 1000 it
                                    // shows 2, and below 1000 it shows 1.
                                    countdownText.setText(String.valueOf(l / 1000 + 1));
                                }

                                // Order matters here. clearAnswers generates the question before
                                // prepareRound starts the clock, and the answer buttons are
                                // enabled only after both steps.
                                @Override
                                public void onFinish() {
                                    countdownTimer.cancel();
                                    countdownText.setVisibility(View.GONE);
                                    pauseButton.setEnabled(true);
                                    clearAnswers();
                                    prepareRound();
                                    answer1Button.setEnabled(true);
                                    answer2Button.setEnabled(true);
                                    answer3Button.setEnabled(true);
                                    answer4Button.setEnabled(true);
                                    answerLayout.setVisibility(View.VISIBLE);
                                }
                            }.start();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }

                })
                .playOn(findViewById(R.id.countdown_text));
    }

    /**
     * Diagonal in inches by Pythagoras on physical size. For example, 1080 × 1920 px at 480 dpi on
     * both axes gives √(2.25² + 4²) ≈ 4.59.
     */
    private double getScreenInches(){

        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        double screenInches =
                Math.sqrt(Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi,2) + Math
                        .pow(displayMetrics.heightPixels / displayMetrics.ydpi,2));

        // Narrow screens reporting more than 6 inches: recompute with densityDpi
        if (displayMetrics.widthPixels < 800 && screenInches > 6.0d){
            // Fallback for screens narrower than 800 px that measured over 6 inches. It uses the
            // logical densityDpi for both axes, so 720 × 1280 at 320 dpi gives √(2.25² + 4²) ≈
            // 4.59.
            double dpi = displayMetrics.densityDpi;
            double width = displayMetrics.widthPixels / dpi;
            double height = displayMetrics.heightPixels / dpi;
            screenInches = Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
        }

        return screenInches;
    }

    /**
     * Called with false for a fresh run, which resets score, level, pause count and the last
     * question. It is called with true for the paid continue, which keeps them. Either way it
     * resets the round state and the clock to 9000 ms, then after 500 ms slides the board in, and
     * startCountdown begins when the bottom slide ends.
     */
    private void restartGame(boolean pauseContinue){
        adOffered = false;
        // Only a fresh run asks BaseGameActivity to load an interstitial, under the same sound and
        // GameStats test used before showInterstitial.
        if (!pauseContinue){
            if (!AppSettings.isSoundOn()){
                if (GameStats.getLevel() >= 2){
                    requestInterstitial();
                }
            }
            level = 1;
            score = 0;
            pauseCount = 0;
            lastBase = 0;
            lastExponent = 0;
        }

        YoYo.with(Techniques.FadeIn)
                .duration(10)
                .pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT)
                .playOn(findViewById(R.id.coin_layout));

        // These flags must be reset before startCountdown runs. Otherwise a leftover roundStopped
        // from a wrong answer would stop the countdown from opening the round.
        roundStopped = false;
        roundDone = false;
        pauseButton.setEnabled(false);
        roundEnded = false;
        ticks = 0;
        progress = 0;
        // Shows a full bar during the intro, since setMax is 1000. prepareRound later sets
        // progress to 0 when the round starts.
        timeBar.setProgress(1000);
        remainingMs = 9000;
        roundTimeMs = 9000;
        timeText.setText(String.valueOf(roundTimeMs / 1000));
        scoreText.setText(String.valueOf(score));
        baseText.setText("");
        exponentText.setText("");
        answer1Button.setText("");
        answer2Button.setText("");
        answer3Button.setText("");
        answer4Button.setText("");
        answer1Button.setBackgroundResource(R.drawable.selector_btn_background);
        answer2Button.setBackgroundResource(R.drawable.selector_btn_background);
        answer3Button.setBackgroundResource(R.drawable.selector_btn_background);
        answer4Button.setBackgroundResource(R.drawable.selector_btn_background);
        answer1Button.clearAnimation();
        answer2Button.clearAnimation();
        answer3Button.clearAnimation();
        answer4Button.clearAnimation();
        answer1Button.setEnabled(false);
        answer2Button.setEnabled(false);
        answer3Button.setEnabled(false);
        answer4Button.setEnabled(false);
        playLayout.setVisibility(View.VISIBLE);
        // Puts the ad prompt back to its default state for the next end screen. showResult or
        // onWrongAnswer choose between this and noAdLayout again.
        adPromptLayout.setVisibility(View.VISIBLE);
        noAdLayout.setVisibility(View.GONE);
        YoYo.with(Techniques.FadeIn)
                .duration(20)
                .pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT)
                .playOn(findViewById(R.id.ad_prompt_layout));

        // The 500 ms delay leaves time for the coin layout and ad prompt fades before the board
        // slides in. Only the bottom slide has a listener, so the countdown waits for that 900 ms
        // slide.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gameLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInDown)
                        .duration(900)
                        .pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT)
                        .playOn(findViewById(R.id.game_layout));
                YoYo.with(Techniques.SlideInUp)
                        .duration(900)
                        .pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT)
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                startCountdown();
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }

                        })
                        .playOn(findViewById(R.id.bottom_layout));
            }
        }, 500);

    }

    /**
     * Shows the end screen and records the score. With no stored record, a zero score just shows 0
     * and a positive score becomes the first record. With a stored record, only a strictly higher
     * score replaces it, and otherwise the stored best is shown. The score is also sent to the
     * leaderboard when signed in.
     */
    private void showScore(){

        answerLayout.setVisibility(RelativeLayout.INVISIBLE);
        resultLayout.setVisibility(RelativeLayout.INVISIBLE);
        YoYo.with(Techniques.FadeIn)
                .duration(100)
                .pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT)
                .playOn(findViewById(R.id.result_layout));
        endLayout.setVisibility(View.VISIBLE);
        TextView scoreText = (TextView) findViewById(R.id.finalscore_text);
        scoreText.setText(String.valueOf(score));
        TextView zeroText = (TextView)findViewById(R.id.null_text);
        TextView pointsText = (TextView)findViewById(R.id.record_score_text);
        TextView recordsText = (TextView)findViewById(R.id.records_text);
        ItemInfo record = scoreStore.getRecord(this, gameKey);
        // A zero score with no record is never saved, so getRecord keeps returning null. The next
        // run's ad check then takes the no-record branch.
        if (record == null) {
            if (score == 0){
                zeroText.setVisibility(View.VISIBLE);
                pointsText.setVisibility(View.VISIBLE);
                recordsText.setVisibility(View.GONE);
                pointsText.setText(String.valueOf(score));
            }else {
                // The second argument differs between branches: false when no row exists yet and
                // true when a record is being replaced. A tie with the record is not saved.
                scoreStore.saveRecord(this, false, gameKey, String.valueOf(score), true);
                zeroText.setVisibility(View.GONE);
                pointsText.setVisibility(View.GONE);
                recordsText.setVisibility(View.VISIBLE);
                float shadowRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.6f, getResources().getDisplayMetrics());
                recordsText.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, 0xFF000000);
            }
        } else {
            int registeredScore = Integer.valueOf(record.getName());
            if (registeredScore < score) {
                scoreStore.saveRecord(this, true, gameKey, String.valueOf(score), true);
                zeroText.setVisibility(View.GONE);
                pointsText.setVisibility(View.GONE);
                recordsText.setVisibility(View.VISIBLE);
                float shadowRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.6f, getResources().getDisplayMetrics());
                recordsText.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, 0xFF000000);
            } else {
                zeroText.setVisibility(View.VISIBLE);
                pointsText.setVisibility(View.VISIBLE);
                recordsText.setVisibility(View.GONE);
                pointsText.setText(record.getName());
            }
        }
        // Only submits when signed in, through the submitScore overload below.
        if (isSignedIn()){
            submitScore();
        }
    }

    /**
     * MediaPlayer.create returns null when the resource cannot be prepared, and that case plays
     * nothing. The player releases itself in its completion listener. Any exception is swallowed,
     * so a sound failure never blocks showResult.
     */
    private void playGameOverSound() {
        try {
            MediaPlayer mPlayer = MediaPlayer.create(this, R.raw.myrtle_campers);
            if (mPlayer != null) {
                mPlayer.start();
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mPlayer) {
                        mPlayer.stop();
                        mPlayer.release();
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Leaving mid-run stops both timers and the progress thread before the activity finishes, so
     * no callback runs showResult on a closing screen. The interstitial is posted 50 ms later
     * rather than shown inline.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!roundEnded){
            if (roundTimer != null) {
                roundTimer.cancel();
            }
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            timerRunning = false;
            if (!AppSettings.isSoundOn()){
                if (GameStats.getLevel() >= 2){
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showInterstitial();
                        }
                    }, 50);
                }else {
                    int level = GameStats.getLevel();
                    GameStats gameStats = new GameStats();
                    gameStats.setLevel(++level);
                }
            }
        }
        // Credits the deferred reward when the player leaves while the ad prompt is still showing.
        // adOffered stays true here, so updateCoinsReward skips refreshing the coins text on the
        // finishing screen.
        if (adOffered){
            updateCoinsReward();
        }

        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        finish();
    }

    /**
     * Binds every view and measures the screen before applyLayoutSizes, which needs screenWidth,
     * screenHeight and screenInches. It then shows the current coins and starts the first run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calcupotenciacion);

        scoreStore = new ScoreStore();
        buttonPressAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_press_animation);
        screenWidth = getScreenWidth();
        screenHeight = getScreenHeight();
        screenInches = getScreenInches();
        pauseButton = (Button) findViewById(R.id.pauseButton);
        coinLayout = (RelativeLayout) findViewById(R.id.coin_layout);
        playLayout = (RelativeLayout) findViewById(R.id.play_layout);
        resultLayout = (RelativeLayout) findViewById(R.id.result_layout);
        endLayout = (RelativeLayout) findViewById(R.id.end_layout);
        pauseLayout = (RelativeLayout) findViewById(R.id.pause_layout);
        countdownText = (TextView) findViewById(R.id.countdown_text);
        gameLayout = (RelativeLayout) findViewById(R.id.game_layout);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        timeBar = (ProgressBar) findViewById(R.id.time_bar);
        timeText = (TextView) findViewById(R.id.time_text);
        scoreText = (TextView) findViewById(R.id.score_text);
        equationText = (TextView) findViewById(R.id.equation_text);
        baseResultText = (TextView) findViewById(R.id.base_result_text);
        answerLayout = (RelativeLayout) findViewById(R.id.answer_layout);
        baseText = (TextView) findViewById(R.id.base_text);
        exponentText = (TextView) findViewById(R.id.exponent_text);
        exponentResultText = (TextView) findViewById(R.id.exponent_result_text);
        answer1Button = (Button) findViewById(R.id.answer1_button);
        answer2Button = (Button) findViewById(R.id.answer2_button);
        answer3Button = (Button) findViewById(R.id.answer3_button);
        answer4Button = (Button) findViewById(R.id.answer4_button);
        plusScoreText = (TextView) findViewById(R.id.plus_score_text);
        plusBonusText = (TextView) findViewById(R.id.plus_bonus_text);
        adPromptLayout = (RelativeLayout) findViewById(R.id.ad_prompt_layout);
        noAdLayout = (RelativeLayout) findViewById(R.id.no_ad_prompt_layout);
        coinsText = (TextView) findViewById(R.id.coins_text);

        coinsText.setText(scoreStore.getCoinsText(this));
        applyLayoutSizes();
        restartGame(false);
    }

    /**
     * Only the first three pauses in a run halt the game here, since pauseCount counts them. Once
     * pauseCount reaches 3, the timers keep running while the activity is in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        activityPaused = true;
        if (pauseCount < 3){
            roundStopped = true;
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
     * When the game was halted and is not over, it opens the pause screen by clicking pauseButton,
     * unless that screen is already visible. This keeps the player from landing straight back into
     * a running round.
     */
    @Override
    protected void onResume() {
        super.onResume();
        activityPaused = false;
        if ((roundStopped == true) && (!roundEnded)) {
            if (pauseLayout.getVisibility() != View.VISIBLE) {
                pauseButton.performClick();
            }
        }
        // Sets up the interstitial manager and banner only when AppSettings.isSoundOn() returns
        // false. Setup errors are ignored so resume still completes.
        if (!AppSettings.isSoundOn()) {
            try {
                if (interstitialAdManager == null) {
                    interstitialAdManager = new InterstitialAdManager(this);
                }
                loadBanner();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Animates the time bar off the UI thread. Each pass sleeps, increments the shared ticks field
     * and posts the new value to uiHandler, because views may only be touched on the main thread.
     */
    private void startProgressThread(){
        timerRunning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop ends when the bar is full, or when another method clears timerRunning
                // or sets progress to 1000. Because it reads the shared ticks field, resetting
                // ticks in onCorrectAnswer rewinds a running thread rather than starting a second
                // one.
                while ((progress < 1000) && timerRunning){
                    progress = nextTick();
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            timeBar.setProgress(progress);
                        }
                    });
                }
                timerRunning = false;
            }
            // Sleeps roundTimeMs / 1000 ms per tick, which is 9 ms for the 9000 ms round. 1000
            // ticks therefore take about 9 s plus scheduling overhead, roughly matching the round
            // timer.
            private int nextTick(){
                try {
                    Thread.sleep(roundTimeMs/1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return ++ticks;
            }
        }).start();
    }

    /**
     * Sizes the controls as fractions of the screen in pixels, then overrides many of them when
     * the diagonal exceeds 6.5 inches. It must run after screenWidth, screenHeight and
     * screenInches are set and after the views are bound.
     */
    private void applyLayoutSizes(){
        gameLayout.getLayoutParams().width = (int) (screenWidth * 0.9);
        timeBar.getLayoutParams().width = (int) (screenWidth * 0.9);
        timeBar.getLayoutParams().height = screenHeight / 20;
        Button submitScoreButton = (Button)findViewById(R.id.submit_button);
        submitScoreButton.getLayoutParams().width = (int) (screenWidth * 0.6);
        submitScoreButton.getLayoutParams().height = (int) (screenHeight * 0.1);
        float shadowRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.6f, getResources().getDisplayMetrics());
        submitScoreButton.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, 0xFF000000);
        Button addCoinsButton = (Button)findViewById(R.id.addCoins_button);
        addCoinsButton.getLayoutParams().width = (int) (screenWidth * 0.4);
        addCoinsButton.getLayoutParams().height = (int) (screenHeight * 0.08);
        Button showrankingButton = (Button)findViewById(R.id.showranking_button);
        showrankingButton.getLayoutParams().width = (int) (screenWidth * 0.4);
        showrankingButton.getLayoutParams().height = (int) (screenHeight * 0.08);

        // if screen height greater than 1.8 of the screen width apply 40% of the screen width
        if ((screenHeight/((double)screenWidth)) > 1.8) {
            // On tall screens the answer buttons follow the width. For example, 1080 × 2160 has a
            // ratio of 2.0, giving buttons of 432 × 324 px.
            answer1Button.getLayoutParams().width = (int) (screenWidth * 0.4);
            answer1Button.getLayoutParams().height = (int) (screenWidth * 0.3);
            answer2Button.getLayoutParams().width = (int) (screenWidth * 0.4);
            answer2Button.getLayoutParams().height = (int) (screenWidth * 0.3);
            answer3Button.getLayoutParams().width = (int) (screenWidth * 0.4);
            answer3Button.getLayoutParams().height = (int) (screenWidth * 0.3);
            answer4Button.getLayoutParams().width = (int) (screenWidth * 0.4);
            answer4Button.getLayoutParams().height = (int) (screenWidth * 0.3);
        } else { //else apply 25% of the screen height
            // Otherwise they follow the height. For example, 1080 × 1920 has a ratio of about
            // 1.78, giving buttons of 1920/4 × 1920/6 = 480 × 320 px.
            answer1Button.getLayoutParams().width = screenHeight / 4;
            answer1Button.getLayoutParams().height = screenHeight / 6;
            answer2Button.getLayoutParams().width = screenHeight / 4;
            answer2Button.getLayoutParams().height = screenHeight / 6;
            answer3Button.getLayoutParams().width = screenHeight / 4;
            answer3Button.getLayoutParams().height = screenHeight / 6;
            answer4Button.getLayoutParams().width = screenHeight / 4;
            answer4Button.getLayoutParams().height = screenHeight / 6;
        }

        getResources().getDisplayMetrics();

        // Large-screen branch. Sizes set above, such as the submit button, gameLayout and timeBar,
        // are overwritten here, and text sizes and margins come from the 7-inch dimension
        // resources.
        if (screenInches > 6.5) {
            RelativeLayout rl;
            RelativeLayout.LayoutParams params;

            // Set margin to bottom layout
            rl = (RelativeLayout) findViewById(R.id.bottom_layout);
            params = (RelativeLayout.LayoutParams) rl.getLayoutParams();
            params.setMargins(0, (int) getResources().getDimension(R.dimen.margin_bottomlayout_7_inch), 0, 0);
            rl.setLayoutParams(params);

            // set countdown text size
            countdownText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 90);

            // Set margin to countdown text
            params = (RelativeLayout.LayoutParams) countdownText.getLayoutParams();
            params.setMargins(0, (int) getResources().getDimension(R.dimen.margin_countdown_7_inch), 0, 0);
            countdownText.setLayoutParams(params);

            // Set margin to play layout
            params = (RelativeLayout.LayoutParams) playLayout.getLayoutParams();
            params.setMargins(0, (int) getResources().getDimension(R.dimen.margin_playlayout_7_inch), 0, 0);
            playLayout.setLayoutParams(params);

            // set height and width to submit button
            submitScoreButton.getLayoutParams().width = (int) (screenWidth * 0.5);
            submitScoreButton.getLayoutParams().height = (int) (screenHeight / 10.5);

            // set text size to submit button
            submitScoreButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45);

            // set width to game layout
            gameLayout.getLayoutParams().width = (int) (screenWidth * 0.8);

            // set width and height to time progress bar
            timeBar.getLayoutParams().width = (int) (screenWidth * 0.8);
            timeBar.getLayoutParams().height = screenHeight / 25;

            // set width and height to time icon
            ImageView imageView = (ImageView) findViewById(R.id.time_icon);
            imageView.getLayoutParams().width = (int) getResources().getDimension(R.dimen.time_icon_width_7_inch);
            imageView.getLayoutParams().height = (int) getResources().getDimension(R.dimen.time_icon_height_7_inch);

            // set width and height to pause button
            Button pauseIconButton = (Button) findViewById(R.id.pauseButton);
            pauseIconButton.getLayoutParams().width = (int) getResources().getDimension(R.dimen.time_icon_height_7_inch);
            pauseIconButton.getLayoutParams().height = (int) getResources().getDimension(R.dimen.time_icon_height_7_inch);

            // set size to base text
            baseText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);

            // set size to exponent text
            exponentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);

            // set size to time text
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);

            // set size to time up text
            TextView timeUpText = (TextView)findViewById(R.id.time_up_text);
            timeUpText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 80);

            // set size to your score text
            TextView contentTextView = (TextView)findViewById(R.id.content_text);
            contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);

            // set size to score text
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);

            // set size to base and exponent text result
            TextView resultText = (TextView)findViewById(R.id.result_text);
            resultText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 55);

            // set size to final Score text
            TextView finalscoreText = (TextView)findViewById(R.id.finalscore_text);
            finalscoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 65);

            // Set margin to time result layout
            LinearLayout ll;
            ll = (LinearLayout) findViewById(R.id.timeresult_layout);
            params = (RelativeLayout.LayoutParams) ll.getLayoutParams();
            params.setMargins(0, (int) getResources().getDimension(R.dimen.margin_results_7_inch), 0, 0);
            ll.setLayoutParams(params);

            // set size to zero text
            TextView zeroText = (TextView)findViewById(R.id.null_text);
            zeroText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);

            // set size to score record text
            TextView pointsText = (TextView)findViewById(R.id.record_score_text);
            pointsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 43);

            // set size to records text
            TextView recordsText = (TextView)findViewById(R.id.records_text);
            recordsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            // Set margin to showed ranking  text
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) recordsText.getLayoutParams();
            linearParams.setMargins(0, 0, 0,(int) getResources().getDimension(R.dimen.margin_showedranking_7_inch));
            recordsText.setLayoutParams(linearParams);

            // set size to result texts
            TextView scoreMTextView = (TextView)findViewById(R.id.score_text_motivation);
            scoreMTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
            equationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
            baseResultText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
            exponentResultText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

            // set size to back menu button
            Button mainmenuButton = (Button) findViewById(R.id.mainmenu_button);
            mainmenuButton.getLayoutParams().width = (int) getResources().getDimension(R.dimen.margin_menubutton_width_7_inch);
            mainmenuButton.getLayoutParams().height = (int) getResources().getDimension(R.dimen.margin_menubutton_height_7_inch);

            // set size to no ad text
            TextView noAdText = (TextView)findViewById(R.id.noad_txt_layout);
            noAdText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);

            // Set margin to ad Text
            ll = (LinearLayout) findViewById(R.id.adTxt_layout);
            params = (RelativeLayout.LayoutParams) ll.getLayoutParams();
            params.setMargins(0, (int) getResources().getDimension(R.dimen.margin_adtext_7_inch), 0, 0);
            ll.setLayoutParams(params);

            // set height and width to addcoins and showranking buttons
            addCoinsButton.getLayoutParams().width = (int) (screenWidth * 0.35);
            addCoinsButton.getLayoutParams().height = (int) (screenHeight * 0.07);
            showrankingButton.getLayoutParams().width = (int) (screenWidth * 0.35);
            showrankingButton.getLayoutParams().height = (int) (screenHeight * 0.07);

            // set text size to addcoins and ranking button
            addCoinsButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            showrankingButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);

            // set size to coins result text
            plusScoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
            plusBonusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);

            // set size to coins ad text
            TextView coinsAdText = (TextView)findViewById(R.id.coinsad_text);
            coinsAdText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);

            // set width and height to normal ad button
            LinearLayout noAdButton = (LinearLayout) findViewById(R.id.noad_button);
            noAdButton.getLayoutParams().width = (int) (screenWidth * 0.45);
            noAdButton.getLayoutParams().height = (int) (screenHeight * 0.07);

            // set width and height to coins button
            ImageView coinImageButton = (ImageView) findViewById(R.id.coins_button);
            coinImageButton.getLayoutParams().width = screenHeight / 30;
            coinImageButton.getLayoutParams().height = screenHeight / 30;

            // set size to main top text and coins text
            TextView noadTextView = (TextView)findViewById(R.id.maintop_text);
            noadTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            coinsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);

            // set width and height to ad icon
            imageView = (ImageView) findViewById(R.id.ad_layout);
            imageView.getLayoutParams().width = screenHeight / 25;
            imageView.getLayoutParams().height = screenHeight / 25;

            // set width and height to ad icon
            imageView = (ImageView) findViewById(R.id.ad_button);
            imageView.getLayoutParams().width = screenHeight / 25;
            imageView.getLayoutParams().height = screenHeight / 25;

            // set width and height to no ad with coins button
            noAdButton = (LinearLayout) findViewById(R.id.nocoins_button);
            noAdButton.getLayoutParams().width = (int) (screenWidth * 0.45);
            noAdButton.getLayoutParams().height = (int) (screenHeight * 0.07);

            // Set margin to no ad coins button
            params = (RelativeLayout.LayoutParams) noAdButton.getLayoutParams();
            // dpToPx uses the physical xdpi, so this 40 dp top margin tracks real size rather than
            // the density bucket.
            params.setMargins(0, dpToPx(40), 0, 0);
            noAdButton.setLayoutParams(params);

            // set width and height to add plus icon
            coinImageButton = (ImageView) findViewById(R.id.addplus_ad);
            coinImageButton.getLayoutParams().width = screenHeight / 30;
            coinImageButton.getLayoutParams().height = screenHeight / 30;

            // set size to coins text
            noadTextView = (TextView)findViewById(R.id.coins_text_button);
            noadTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        }
    }

    /**
     * Ends the run on a wrong pick. It marks the chosen button as wrong and the button at
     * correctIndex as right, disables input and stops the clock and the progress thread. It waits
     * 3500 ms so the player sees the answer before the result text, the ad choice and the score
     * screen appear.
     */
    private void onWrongAnswer(Button selected){
        selected.setBackgroundResource(R.drawable.card_blue_selector_incorrect);
        selected.startAnimation(buttonPressAnim);
        if (isVibrationEnabled()) {
            ScoreStore.vibrate(getApplicationContext(), 200);
        }
        // correctIndex is always 1 to 4 after generateQuestion, so the final else covers button 4.
        if (correctIndex == 1){
            answer1Button.setBackgroundResource(R.drawable.card_blue_selector_correc);
        }else if(correctIndex == 2){
            answer2Button.setBackgroundResource(R.drawable.card_blue_selector_correc);
        } else if (correctIndex == 3){
            answer3Button.setBackgroundResource(R.drawable.card_blue_selector_correc);
        } else{
            answer4Button.setBackgroundResource(R.drawable.card_blue_selector_correc);
        }
        answer1Button.setEnabled(false);
        answer2Button.setEnabled(false);
        answer3Button.setEnabled(false);
        answer4Button.setEnabled(false);
        // roundStopped also makes onResume reopen the pause screen if the app is backgrounded
        // during the 3500 ms wait. roundEnded is only set when the delayed task runs.
        roundStopped = true;
        timerRunning = false;
        pauseButton.setEnabled(false);
        if (roundTimer != null) {
            roundTimer.cancel();
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                roundEnded = true;
                equationText.setText(equalsText);
                baseResultText.setText(baseString);
                exponentResultText.setText(exponentString);
                if (!AppSettings.isSoundOn()){
                    if (GameStats.getLevel() >= 2){
                        showInterstitial();
                    }else {
                        int level = GameStats.getLevel();
                        GameStats gameStats = new GameStats();
                        gameStats.setLevel(++level);

                    }
                }
                YoYo.with(Techniques.FadeOut)
                        .duration(1100)
                        .pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT)
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // Same ad-prompt rule as in showResult: offered when the score is
                                // at least half the stored best. Here it is decided after the coin
                                // layout fades rather than before the animations.
                                ItemInfo record = scoreStore.getRecord(CalcuPotenciacionActivity.this, gameKey);
                                if (record != null) {
                                    if (score >= Integer.valueOf(record.getName())/2){
                                        adOffered = true;
                                        adPromptLayout.setVisibility(View.VISIBLE);
                                        noAdLayout.setVisibility(View.GONE);
                                    } else{
                                        updateCoinsReward();
                                        adPromptLayout.setVisibility(View.GONE);
                                        noAdLayout.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    updateCoinsReward();
                                    adPromptLayout.setVisibility(View.GONE);
                                    noAdLayout.setVisibility(View.VISIBLE);
                                }
                                // The board is hidden only after showScore sets up the end screen,
                                // so the views change together when the fade ends.
                                showScore();
                                gameLayout.setVisibility(View.GONE);
                                bottomLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                            }
                        })
                        .playOn(findViewById(R.id.coin_layout));
            }
        }, 3500);
    }

    /**
     * Submits under the app_name_5 string key, the same key verRanking opens.
     */
    private void submitScore(){
        submitScore(getString(R.string.app_name_5), score);
    }

    /**
     * Decline button on the ad prompt. When the fade-out ends it clears adOffered before
     * crediting, so updateCoinsReward also refreshes the coins text, and it then fades in the
     * no-ad view.
     */
    public void NoUsarMonedasClicked(View v) {
        YoYo.with(Techniques.FadeOut)
                .duration(1100)
                .pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        adOffered = false;
                        updateCoinsReward();
                        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.no_ad_prompt_layout);
                        relativeLayout.setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.FadeIn)
                                .duration(1100)
                                .pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT)
                                .playOn(findViewById(R.id.no_ad_prompt_layout));
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                })
                .playOn(findViewById(R.id.ad_prompt_layout));
    }

    /**
     * Computes the coin bonus as score / 5, with a minimum of 1 for any nonzero score. Scores 1 to
     * 9 give 1, 12 gives 2 and 0 gives 0. It shows the score and bonus, stores both through
     * addReward, and refreshes the coins text only when no ad prompt is pending.
     */
    private void updateCoinsReward(){
        int bonus = 0;
        if (score == 0){
            bonus = 0;
        } else{
            bonus = score / 5;
            if (bonus == 0){
                bonus = 1;
            }
        }
        plusScoreText.setText("+" + String.valueOf(score));
        plusBonusText.setText("+" + String.valueOf(bonus));
        scoreStore.addReward(this, true, bonus, score);
        if (!adOffered){
            coinsText.setText(scoreStore.getCoinsText(this));
        }
    }

    /**
     * Credits a still-pending reward before restarting, so declining the ad by restarting does not
     * lose the coins.
     */
    public void ReiniciarClicked(View v) {
        if (adOffered){
            adOffered = false;
            updateCoinsReward();
        }
        endLayout.setVisibility(View.GONE);
        restartGame(false);
    }

    /**
     * Shares all exit handling with the back key: timer shutdown, pending reward and finish.
     */
    public void SalirClicked(View v) {
        onBackPressed();
    }

    /**
     * Paid continue. It reads the stored coin total, charges 60, and on success restarts with
     * score and level kept. The total is read and written through scoreStore.encode and decode,
     * under the encoded app_name_2 key, in the puntuaciones table.
     */
    public void usarMonedasClicked(View v) {
        int totalCoins = 0;

        SQLiteDatabase db;
        ScoreDatabaseHelper scoreDatabaseHelper;
        // Opens the database through ScoreDatabaseHelper with the version it reports, so the
        // schema matches the one ScoreStore uses.
        scoreDatabaseHelper = new ScoreDatabaseHelper(this, "Puntuaciones", null, ScoreDatabaseHelper.getDatabaseVersion());
        db = scoreDatabaseHelper.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT max_punt FROM puntuaciones WHERE nom_juego=?",
                new String[]{scoreStore.encode(getString(R.string.app_name_2))});
        // If several rows match, the last one's value wins. With no row the total stays 0, so the
        // charge fails.
        if (c.moveToFirst()) {
            do {
                String res = scoreStore.decode(c.getString(0));
                totalCoins = Integer.valueOf(res);
            } while(c.moveToNext());
        }
        // A total below 60 goes negative here and shows the error dialog, leaving the stored value
        // unchanged. For example, 45 gives −15. With exactly 60 the stored total becomes 0.
        totalCoins = totalCoins - 60;
        if (totalCoins < 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.purchase_error);
            builder.setMessage(R.string.no_key_text);
            builder.setPositiveButton(R.string.accept_dialog,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            builder.show();
        }else {
            String res = scoreStore.encode(String.valueOf(totalCoins));
            String sql = "UPDATE puntuaciones SET max_punt=? WHERE nom_juego=?";
            db.execSQL(sql, new Object[]{res, scoreStore.encode(getString(R.string.app_name_2))});
            db.close();
            coinsText.setText(scoreStore.getCoinsText(this));
            endLayout.setVisibility(View.GONE);
            // true keeps score, level, pauseCount and the last question, and only resets the round
            // and clock.
            restartGame(true);
        }
    }

    /**
     * The four answer handlers differ only in the index checked and the button passed to
     * onWrongAnswer, which colours that button as the wrong pick.
     */
    public void btnResp1Pressed(View v){
        if (correctIndex == 1){
            onCorrectAnswer();
        } else{
            onWrongAnswer(answer1Button);
        }
    }

    public void btnResp2Pressed(View v){
        if (correctIndex == 2){
            onCorrectAnswer();
        } else{
            onWrongAnswer(answer2Button);
        }
    }

    public void btnResp3Pressed(View v){
        if (correctIndex == 3){
            onCorrectAnswer();
        } else{
            onWrongAnswer(answer3Button);
        }
    }

    public void btnResp4Pressed(View v){
        if (correctIndex == 4){
            onCorrectAnswer();
        } else{
            onWrongAnswer(answer4Button);
        }
    }

    /**
     * A correct answer raises score and level. The level change can move the next question into a
     * harder tier, because clearAnswers generates it right after.
     */
    private void onCorrectAnswer(){
        score++;
        scoreText.setText(String.valueOf(score));
        level++;
        clearAnswers();
        ticks = 0;
        progress = 0;
        // If the progress thread has already exited, a new one starts from 0. If it is still
        // running, the reset ticks and progress fields rewind it instead.
        if (!timerRunning){
            timeBar.setProgress(progress);
            startProgressThread();
        }
        if (roundTimer != null) {
            roundTimer.cancel();
        }
        // Each correct answer refills the whole round, not the remaining time: the old timer is
        // cancelled and a new one starts at 9999 ms.
        startRoundTimer(roundTimeMs + 999);
    }

    /**
     * Single round clock. onTick shows whole seconds and records remainingMs for resume; onFinish
     * ends the run by timeout. Callers cancel any previous roundTimer before calling, since this
     * overwrites the field.
     */
    private void startRoundTimer(long ms){
        roundTimer = new CountDownTimer(ms, 1) {
            @Override
            public void onTick(long l) {
                // With a start of roundTimeMs + 999 = 9999, l / 1000 shows 9 at the start and
                // reaches 0 for the final second.
                timeText.setText(String.valueOf(l / 1000));
                remainingMs = l;
            }

            @Override
            public void onFinish() {
                roundTimer.cancel();
                // Setting ticks and progress to 1000 fills the bar and also ends the progress
                // thread's loop on its next check.
                ticks = 1000;
                progress = 1000;
                timeBar.setProgress(progress);
                timerRunning = false;
                // Sound and vibration are skipped while paused in the background, but showResult
                // still runs.
                if (!activityPaused){
                    if (isSoundEnabled()){
                        playGameOverSound();
                    }
                    if (isVibrationEnabled()){
                        ScoreStore.vibrate(getApplicationContext(), 300);
                    }
                }
                showResult();
            }
        }.start();
    }

    /**
     * Starts the first round's clock and progress thread after the countdown, only when not
     * paused. If paused, continuarJugando starts them later from remainingMs.
     */
    private void prepareRound(){
        ticks = 0;
        progress = 0;
        timeBar.setMax(1000);
        timeBar.setProgress(0);
        // roundStopped may have been set by a pause during the countdown, which calls for this
        // check.
        if (!roundStopped) {
            startProgressThread();
            startRoundTimer(roundTimeMs + 999);
        }
    }

    /**
     * Builds a question whose difficulty follows level. Below 5 it uses base 1–5 and exponent 0–2.
     * From 5 to 9 it uses base 4–8 squared. From 10 to 14, squares use base 6–10 and cubes base
     * 3–7. From 15 to 19, exponent 2, 3 or 4 uses base 10–19, 6–10 or 2–6. From 20 to 24 those
     * bases become 15–24, 7–11 or 4–8. From 25 on, exponent 3, 4 or 5 uses base 8–12, 6–10 or 4–8.
     */
    private void generateQuestion(){
        int base;
        int exponent;
        int result;
        Random radar = new Random();

        // Draws again while the pair equals the previous question's, so the same base and exponent
        // never appear twice in a row. lastBase and lastExponent start at 0, and
        // restartGame(false) sets them back to 0.
        do {
            if (level < 5) {
                base = radar.nextInt(5)+1;
                exponent = radar.nextInt(3);
            }else if (level < 10){
                base = radar.nextInt(5)+4;
                exponent = 2;
            }else if (level < 15){
                exponent = radar.nextInt(2) + 2;
                if (exponent==2){
                    base = radar.nextInt(5)+6;
                }else {
                    base = radar.nextInt(5)+3;
                }
            }else if (level < 20){
                exponent = radar.nextInt(3) + 2;
                if (exponent==2){
                    base = radar.nextInt(10)+10;
                }else if (exponent==3){
                    base = radar.nextInt(5)+6;
                }else {
                    base = radar.nextInt(5)+2;
                }
            }else if (level < 25){
                exponent = radar.nextInt(3) + 2;
                if (exponent==2){
                    base = radar.nextInt(10)+15;
                }else if (exponent==3){
                    base = radar.nextInt(5)+7;
                }else {
                    base = radar.nextInt(5)+4;
                }
            }else {
                exponent = radar.nextInt(3) + 3;
                if (exponent==3){
                    base = radar.nextInt(5)+8;
                }else if (exponent==4){
                    base = radar.nextInt(5)+6;
                }else {
                    base = radar.nextInt(5)+4;
                }
            }
        } while ((lastBase == base) && (lastExponent == exponent));

        // The power comes from repeated multiplication, with exponent 0 giving 1. For example,
        // base 3 and exponent 4 gives 3·3·3·3 = 81. The largest case is 8⁵ = 32768, well within
        // int.
        if (exponent == 0){
            result = 1;
        }else {
            result = base;
            for (int i=1; i<exponent; i++){
                result *= base;
            }
        }
        // Stored for the repeat check on the next call, after the draw loop has accepted the pair.
        lastBase = base;
        lastExponent = exponent;

        baseText.setText(String.valueOf(base));
        exponentText.setText(String.valueOf(exponent));
        // posCorrectAnswer is 0 to 3, and the block below turns it into correctIndex 1 to 4. The
        // wrong answers fill the other buttons in first, second, third order.
        int posCorrectAnswer = radar.nextInt(4);
        int firstWrongAnswer = 0;
        int secondWrongAnswer = 0;
        int thirdWrongAnswer = 0;

        // Each wrong answer is drawn again until it differs from the result and from every earlier
        // wrong answer, so all four buttons show distinct numbers. Above level 5, half the draws
        // are exactly 10 above or below the result.
        for (int i=0; i<3; i++){
            if (i == 0){
                do {
                    // Below level 6 only the near-miss branch runs. That branch uses result +
                    // nextInt(5) + 1 or result − nextInt(5) + 1, chosen by a coin flip.
                    if ((level > 5) && radar.nextBoolean()){
                        if (radar.nextBoolean()){
                            firstWrongAnswer = result + 10;
                        }else {
                            firstWrongAnswer = result - 10;
                        }
                    }else {
                        if (radar.nextBoolean()){
                            firstWrongAnswer = result + radar.nextInt(5) + 1;
                        }else {
                            firstWrongAnswer = result - radar.nextInt(5) + 1;
                        }
                    }
                } while (firstWrongAnswer == result);
            }else if (i == 1){
                do {
                    if ((level > 5) && radar.nextBoolean()){
                        if (radar.nextBoolean()){
                            secondWrongAnswer = result + 10;
                        }else {
                            secondWrongAnswer = result - 10;
                        }
                    }else {
                        if (radar.nextBoolean()){
                            secondWrongAnswer = result + radar.nextInt(5) + 1;
                        }else {
                            secondWrongAnswer = result - radar.nextInt(5) + 1;
                        }
                    }
                }while ((secondWrongAnswer == result) || (secondWrongAnswer == firstWrongAnswer));
            }else if (i == 2){
                do {
                    if ((level > 5) && radar.nextBoolean()){
                        if (radar.nextBoolean()){
                            thirdWrongAnswer = result + 10;
                        }else {
                            thirdWrongAnswer = result - 10;
                        }
                    }else {
                        if (radar.nextBoolean()){
                            thirdWrongAnswer = result + radar.nextInt(5) + 1;
                        }else {
                            thirdWrongAnswer = result - radar.nextInt(5) + 1;
                        }
                    }
                }while ((thirdWrongAnswer == result) || (thirdWrongAnswer == firstWrongAnswer) || (thirdWrongAnswer == secondWrongAnswer));
            }
        }

        // For example, with posCorrectAnswer 2 and wrong answers a, b and c, the buttons read a,
        // b, result, c and correctIndex becomes 3.
        if (posCorrectAnswer == 0 ){
            correctIndex = 1;
            answer1Button.setText(String.valueOf(result));
            answer2Button.setText(String.valueOf(firstWrongAnswer));
            answer3Button.setText(String.valueOf(secondWrongAnswer));
            answer4Button.setText(String.valueOf(thirdWrongAnswer));
        } else if (posCorrectAnswer == 1){
            correctIndex = 2;
            answer1Button.setText(String.valueOf(firstWrongAnswer));
            answer2Button.setText(String.valueOf(result));
            answer3Button.setText(String.valueOf(secondWrongAnswer));
            answer4Button.setText(String.valueOf(thirdWrongAnswer));
        } else if (posCorrectAnswer == 2){
            correctIndex = 3;
            answer1Button.setText(String.valueOf(firstWrongAnswer));
            answer2Button.setText(String.valueOf(secondWrongAnswer));
            answer3Button.setText(String.valueOf(result));
            answer4Button.setText(String.valueOf(thirdWrongAnswer));
        } else {
            correctIndex = 4;
            answer1Button.setText(String.valueOf(firstWrongAnswer));
            answer2Button.setText(String.valueOf(secondWrongAnswer));
            answer3Button.setText(String.valueOf(thirdWrongAnswer));
            answer4Button.setText(String.valueOf(result));
        }

        // These strings are kept for the result line shown after a timeout or a wrong answer. They
        // always describe the question that was on screen last.
        baseString = String.valueOf(base);
        exponentString = String.valueOf(exponent);
        equalsText = " = " + String.valueOf(result);
    }

    /**
     * Opens the leaderboard for the app_name_5 key only when signed in. When not signed in, or if
     * showLeaderboard throws, the same warning dialog appears.
     */
    public void verRanking(View v){
        if (isSignedIn()){
            String gameKey = getString(R.string.app_name_5);
            try{
                showLeaderboard(gameKey);
            }catch(Exception e) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.warning_dialog);
                builder.setMessage(R.string.google_no_exist);
                builder.setPositiveButton(R.string.accept_dialog,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                builder.show();
            }
        } else{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.warning_dialog);
            builder.setMessage(R.string.google_no_exist);
            builder.setPositiveButton(R.string.accept_dialog,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            builder.show();
        }
    }

    /**
     * Resume button on the pause screen. If the pause came before the first question existed
     * (roundDone false), it generates the question and enables the answers. Then it restarts the
     * progress thread and resumes the round timer from remainingMs.
     */
    public void continuarJugando(View v){
        roundStopped = false;
        pauseButton.setEnabled(true);
        pauseLayout.setVisibility(View.GONE);
        playLayout.setVisibility(View.VISIBLE);
        // roundDone false means the pause happened during the intro or the countdown. Because
        // onPause or pausar cancelled the countdown timer, this branch starts the round directly
        // without showing 3-2-1.
        if (!roundDone){
            ticks = 0;
            progress = 0;
            timeBar.setMax(1000);
            timeBar.setProgress(0);
            clearAnswers();
            countdownText.setVisibility(View.GONE);
            answer1Button.setEnabled(true);
            answer2Button.setEnabled(true);
            answer3Button.setEnabled(true);
            answer4Button.setEnabled(true);
            answerLayout.setVisibility(View.VISIBLE);
        }
        // The progress thread continues from the current ticks value when a question was already
        // shown, so the bar does not rewind while the clock resumes from remainingMs.
        timerRunning = true;
        startProgressThread();
        startRoundTimer(remainingMs);
        if (isMusicEnabled() && (musicService != null)) {
            musicService.start();
        }
    }

    /**
     * pauseCount counts every press, but only the first three halt the game, and the third also
     * shows the pause warning dialog. From the fourth press on, nothing happens.
     */
    public void pausar(View v){
        pauseCount++;
        if (pauseCount < 4){
            roundStopped = true;
            timerRunning = false;
            pauseButton.setEnabled(false);
            pauseLayout.setVisibility(View.VISIBLE);
            playLayout.setVisibility(View.GONE);
            if (roundTimer != null) {
                roundTimer.cancel();
            }

            if (musicService != null) {
                musicService.pause();
            }
            if (pauseCount == 3){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.warning_dialog));
                builder.setMessage(getString(R.string.pause_text));
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        }
    }

    public void addMonedasClicked(View v){
        Activity activity = this;
        startPurchase(new BaseGameActivity.PurchaseCallback() {
            @Override
            public void onResult(ActivityResult result) {
                // Reads the "monedas" extra from the purchase result. If it contains "ads", the
                // banner container is hidden right away.
                String coins = result.getData().getExtras().getString("monedas");
                if (coins.contains("ads")){
                    if (adContainer != null) {
                        adContainer.setVisibility(View.GONE);
                    }
                }
                // The coins text is refreshed 50 ms later through the stored activity reference,
                // and any error during that refresh is ignored.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            coinsText.setText(scoreStore.getCoinsText(activity));
                        } catch (Exception e){
                        }
                    }
                }, 50);
            }

            @Override
            public void onNoResult() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(getString(R.string.purchase_error));
                builder.setMessage(getString(R.string.purchase_cant_text));
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        });
    }
}
