/*
 * Runs a timed mental-arithmetic chain game: a starting number and then a series of +, -, / and x
 * steps flash one at a time, and the player types the running total on a keypad. resetGame sets up
 * state and animates the board in, which leads to startCountdown and then to startGameTimer and
 * startAnswerTimer; startAnswerTimer keeps calling generateProblem until roundTarget items have
 * been shown, then opens the keypad. btnRespClicked hands the input to checkAnswer once as many
 * keys as the total has characters are pressed; checkAnswer scores, adds time, speeds up and
 * lengthens later chains, then starts a new chain. When the clock runs out, endGame either pays
 * the coin reward or offers a paid continue, and showResults stores a new best and submits the
 * score. The three timers are shared fields that pausing, leaving and ending the game all cancel,
 * and only three pauses are honoured until a full reset.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
 * The sound, vibration, sign-in, leaderboard, purchase, ad and music helpers used below are not
 * defined in this class and come from BaseGameActivity.
 */
public class CalcuMentalActivity extends BaseGameActivity {
    /**
     * Key under which coinManager reads and saves this game's best score.
     */
    private String gameKey = "calcuMental";

    /**
     * Characters typed so far for the current answer; mirrored into answerText and emptied
     * whenever a chain starts or Clear is pressed.
     */
    private String typedInput = "";
    /**
     * Number of key presses so far; btnRespClicked compares it with the character count of
     * currentValue to submit automatically.
     */
    private int inputLength = 0;
    private boolean stoppedFlag = false;

    /**
     * Changes only by +100 or by -50, and the -50 applies only when the score is above 0, so it
     * stays a nonnegative multiple of 50.
     */
    private int score;
    /**
     * Starts at 1 on a full reset and rises only on correct answers; a wrong answer leaves it as
     * it is.
     */
    private int streak;

    /**
     * Items shown in the current chain, including the starting number; 0 tells generateProblem to
     * begin a new chain.
     */
    private int problemCount;
    /**
     * Running total the player must type; generateProblem applies each step to it at the moment
     * the step is shown.
     */
    private int currentValue;

    /**
     * Text of the last step shown, such as "+ 7"; generateProblem rejects a candidate equal to it
     * so the same step never appears twice in a row.
     */
    private String lastOperator;
    /**
     * How many items a chain shows before the keypad opens; 4 after a full reset.
     */
    private int roundTarget;
    /**
     * Milliseconds each step stays on screen before the next one; 2000 after a full reset,
     * shortened by every correct answer.
     */
    private int nextDelay;

    /**
     * Length passed to startGameTimer when the countdown finishes or a correct answer restarts the
     * clock.
     */
    private long roundDuration;
    /**
     * Updated on every clock tick; checkAnswer adds bonus time to it and continuarJugando resumes
     * from it.
     */
    private long timeRemaining;
    /**
     * While true, startGameTimer starts nothing and the countdown does not begin after its
     * fade-in.
     */
    private boolean paused;

    private boolean started;

    private boolean gameEnded;

    /**
     * True between onPause and onResume; the clock's finish skips sound and vibration while it is
     * set.
     */
    private boolean inBackground;
    /**
     * Counts pause presses until a full reset; pausar acts only on the first three and onPause
     * only while it is below 3.
     */
    private int pauseCount = 0;

    private int screenWidth;
    private int screenHeight;
    private double screenDiagonal;

    private RelativeLayout gameBoard;
    private RelativeLayout questionPanel;
    private RelativeLayout gameOverPanel;
    private RelativeLayout finalScorePanel;
    private RelativeLayout pausePanel;
    private RelativeLayout hudPanel;
    private RelativeLayout newRecordLayout;
    private RelativeLayout noRecordLayout;

    private TextView timerText;
    private TextView scoreText;
    private TextView countdownText;
    private TextView feedbackText;
    private TextView coinsText;
    private TextView pointsBonusText;
    private TextView coinsBonusText;
    private TextView answerText;

    /**
     * Reads and saves the best score and the coin and point totals.
     */
    private ScoreStore coinManager;

    private Button pauseButton;

    /**
     * Main game clock; replaced on each correct answer and on resume.
     */
    private CountDownTimer gameTimer;
    private CountDownTimer countdownTimer;
    /**
     * Paces the chain: each finish either shows the next item or opens the keypad.
     */
    private CountDownTimer answerTimer;

    /**
     * True while the game-over screen offers the coin continue; while set, the run's reward is
     * held back and the coin label is not refreshed.
     */
    private boolean offerCoins;

    /**
     * Judges the answer by comparing answerText's text with the decimal form of result, so it must
     * run while answerText still holds the typed characters. Either way it clears the input, sets
     * problemCount to 0 and calls startAnswerTimer(true), which after 300 ms makes generateProblem
     * start a fresh chain; streak and roundTarget are not reduced on a miss.
     */
    private void checkAnswer(int result) {
        String correctAnswer = String.valueOf(result);
        if (correctAnswer.equals(answerText.getText().toString())) {
            if (isSoundEnabled()) {
                playSound(true);
            }

            score += 100;

            feedbackText.setTextColor(Color.GREEN);
            feedbackText.setText(String.valueOf(100));

            YoYo.with(Techniques.TakingOff).duration(1200).pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT).playOn(feedbackText);

            // Because streak starts at 1, roundTarget grows on every second correct answer: the
            // 2nd correct answer makes streak 3 and the chain 5 items long, the 4th makes streak 5
            // and the chain 6 items long.
            streak++;
            if (streak%2 != 0) {
                roundTarget++;
            }

            // Steps get 50 ms shorter while streak is at most 6, then 25 ms: from 2000, the first
            // five correct answers (streak 2 to 6) give 1750 and the sixth gives 1725.
            if (streak>6){nextDelay -= 25;}
            else{ nextDelay -= 50;}

            // The old clock must be cancelled first, or it would keep ticking beside the new one
            // and still call endGame when it ran out.
            if (gameTimer != null){
                gameTimer.cancel();
            }

            // A correct answer adds two seconds to whatever was left: 45,300 ms remaining restarts
            // the clock at 47,300 ms.
            roundDuration =  (int)(timeRemaining + 2000);
            startGameTimer(roundDuration);
        }
        else{
            if (isVibrationEnabled()) {
                ScoreStore.vibrate(getApplicationContext(),200);
            }
            if (isSoundEnabled()) {
                playSound(false);
            }

            // At 0 nothing is taken off and 0 is shown, which keeps the score from going negative;
            // otherwise 50 is subtracted.
            if (score == 0){
                score = 0;

                feedbackText.setTextColor(Color.RED);
                feedbackText.setText(String.valueOf(0));

                YoYo.with(Techniques.TakingOff).duration(1200).pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT).playOn(feedbackText);
            }
            else{
                score -= 50;

                feedbackText.setTextColor(Color.RED);
                feedbackText.setText("-" + String.valueOf(50));

                YoYo.with(Techniques.TakingOff).duration(1200).pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT).playOn(feedbackText);
            }
        }

        scoreText.setText(String.valueOf(score));

        typedInput = "";
        inputLength = 0;
        // Setting problemCount to 0 makes the next generateProblem call pick a new starting number
        // instead of adding a step.
        problemCount = 0;

        answerText.setText("");

        startAnswerTimer(true);
    }

    /**
     * Shows the next chain item in answerText, applies it to currentValue, then calls
     * startAnswerTimer(false) so the item stays for nextDelay ms before the next call or the
     * keypad. Inside the do-while, a step equal to lastOperator or a division with no usable
     * divisor sets valid to false and the operation is drawn again.
     */
    private void generateProblem() {
        int operation;
        int value = 0;
        String operator = "";
        Random random = new Random();

        // First item: a number from 1 to 10, negated half the time, shown with no operator; for
        // example -7 is shown as "-7" and becomes currentValue.
        if (problemCount == 0) {
            int startValue = random.nextInt(10) + 1;
            boolean negative = random.nextBoolean();
            if (negative) {
                startValue = -startValue;
                lastOperator = "- " + String.valueOf(startValue);
            } else {
                lastOperator = String.valueOf(startValue);
            }
            currentValue = startValue;
            value = startValue;
        } else {
            boolean valid;
            do {
                // The allowed operations depend on how large the running value already is
                if (currentValue > 100) {
                    // Operation codes are 0 add, 1 subtract, 2 divide, 3 multiply. At 120 the draw
                    // is subtract or divide, at -150 add or divide, at -50 add, subtract or
                    // divide, and only within ±40 can multiplication be drawn.
                    operation = random.nextBoolean() ? 1 : 2;
                } else if (currentValue < -100) {
                    operation = random.nextBoolean() ? 0 : 2;
                } else if (currentValue > 40 || currentValue < -40) {
                    operation = random.nextInt(3);
                } else {
                    operation = random.nextInt(4);
                }

                valid = true;
                String check;
                if (operation == 0) {
                    value = random.nextInt(20) + 1;
                    check = "+ " + String.valueOf(value);
                    if (lastOperator.equals(check)) {
                        valid = false;
                        // continue jumps straight to the while test with valid false, so another
                        // operation is drawn.
                        continue;
                    }
                    currentValue += value;
                    lastOperator = "+ " + String.valueOf(value);
                    operator = "+ ";
                } else if (operation == 1) {
                    value = random.nextInt(20) + 1;
                    check = "- " + String.valueOf(value);
                    if (lastOperator.equals(check)) {
                        valid = false;
                        continue;
                    }
                    currentValue -= value;
                    lastOperator = "- " + String.valueOf(value);
                    operator = "- ";
                } else if (operation == 2) {
                    int attempts = 0;
                    boolean divisionDone = false;
                    // When isPrime says true, no division is tried and the outer loop draws again;
                    // see isPrime for how 1, 0 and negative values come out.
                    boolean prime = isPrime(currentValue);
                    operator = "/ ";
                    if (!prime && !divisionDone) {
                        // Look for an exact divisor that differs from the previous step
                        do {
                            // Up to 10 tries at a divisor from 1 to 8 that divides exactly, so the
                            // total stays whole: 36 may get "/ 4" and become 9. A divisor equal to
                            // the previous step is rejected and another is tried; 0 divides by any
                            // value and stays 0.
                            value = random.nextInt(8) + 1;
                            if (currentValue % value == 0) {
                                check = "/ " + String.valueOf(value);
                                if (lastOperator.equals(check)) {
                                    divisionDone = false;
                                } else {
                                    currentValue /= value;
                                    lastOperator = "/ " + String.valueOf(value);
                                    divisionDone = true;
                                }
                            }
                            attempts++;
                        } while (!divisionDone && attempts < 10);
                        // If ten tries find no new exact divisor, valid is false and a new
                        // operation is drawn.
                        valid = divisionDone;
                    } else {
                        valid = false;
                    }
                } else {
                    boolean multiplicationDone = true;
                    // Multiplier from 1 to 5; since this branch is only reached while currentValue
                    // is within ±40, the product stays within ±200.
                    value = random.nextInt(5) + 1;
                    check = "x " + String.valueOf(value);
                    if (lastOperator.equals(check)) {
                        multiplicationDone = false;
                        operator = "x ";
                    } else {
                        currentValue *= value;
                        lastOperator = "x " + String.valueOf(value);
                        operator = "x ";
                    }
                    if (!multiplicationDone) {
                        valid = false;
                    }
                }
            } while (!valid);
        }

        // Counts the item just shown; startAnswerTimer compares this count with roundTarget to
        // decide whether the chain is complete.
        problemCount++;
        answerText.setText(operator + String.valueOf(value));
        startAnswerTimer(false);
    }

    /**
     * Shows 3, 2, 1 and then starts play with startGameTimer(roundDuration) and
     * startAnswerTimer(true). The numeric countdown begins only if the 700 ms fade-in ends while
     * not paused, and onPause cancels countdownTimer if it is running.
     */
    private void startCountdown() {
        countdownText.setVisibility(View.VISIBLE);
        countdownText.setText("3");

        YoYo.AnimationComposer animationComposer = YoYo.with(Techniques.FadeIn)
                .duration(700)
                .pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!paused) {
                        countdownTimer = new CountDownTimer(2999, 1) {
                            public void onTick(long millisUntilFinished) {
                                // Whole seconds rounded up: 2999 ms left shows 3, 1999 shows 2 and
                                // 999 shows 1.
                                countdownText.setText(String.valueOf(((millisUntilFinished / 1000) + 1)));
                            }

                            public void onFinish() {
                                countdownTimer.cancel();
                                countdownText.setVisibility(View.GONE);
                                // The pause button stays disabled from resetGame until here, so
                                // the button cannot pause the game during the countdown.
                                pauseButton.setEnabled(true);
                                startGameTimer(roundDuration);
                                startAnswerTimer(true);
                            }
                        }.start();
                        }

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

        animationComposer.playOn(findViewById(R.id.countdownText));
    }

    /**
     * Finds btn1 to btn12 by resource name; all twelve must exist in the layout, since a missing
     * name gives id 0, findViewById returns null and setEnabled throws.
     */
    private void setNumberButtonsEnabled(boolean enabled) {
        for (int i = 1; i < 13; i++) {
            String buttonId = "btn" + i;
            int resId = getResources().getIdentifier(buttonId, "id", getPackageName());
            Button button = findViewById(resId);
            button.setEnabled(enabled);
        }
    }

    /**
     * After 300 ms when firstProblem is true, otherwise after nextDelay, shows another item while
     * problemCount differs from roundTarget; once they match it opens the keypad and clears the
     * input for the player's answer. Only the firstProblem path disables the keypad, and new
     * chains, the countdown and resuming all go through it.
     */
    private void startAnswerTimer(boolean firstProblem) {
        int delay = firstProblem ? 300 : nextDelay;

        if (firstProblem) {
             setNumberButtonsEnabled(false);
        }

        answerTimer = new CountDownTimer(delay, 1) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                answerTimer.cancel();

                if (roundTarget != problemCount)
                {
                    answerText.setText("");
                    generateProblem();
                }
                else  {
                    setNumberButtonsEnabled(true);
                    answerText.setText("");
                    typedInput = "";
                    inputLength = 0;
                }
            }

        }.start();
    }

    /**
     * Converts dp to pixels using the physical horizontal dpi rather than densityDpi: with xdpi
     * 320, 40 dp gives 80 px.
     */
    private int dpToPixels(int dp) {
        float xdpi = getApplicationContext().getResources().getDisplayMetrics().xdpi;
        return Math.round(dp * (xdpi / 160));
    }

    /**
     * Stops the step timer, marks the game ended so onResume and onBackPressed skip their in-play
     * handling, and swaps the play panels for the game-over panel. It then either pays the reward
     * or opens the continue offer, plays the game-over bounce, and 1600 ms later fades the panel
     * out and calls showResults.
     */
    private void endGame() {
        if (answerTimer != null) {
            answerTimer.cancel();
        }
        gameEnded = true;

        questionPanel.setVisibility(View.GONE);
        gameBoard.setVisibility(View.GONE);
        hudPanel.setVisibility(View.GONE);
        gameOverPanel.setVisibility(View.VISIBLE);

        answerText.clearAnimation();

        ItemInfo bestScore = coinManager.getRecord(this, gameKey);
        if (bestScore != null) {
            // The stored best score is kept as the name of an ItemInfo and parsed back to an int
            // here.
            int bestValue = Integer.valueOf(bestScore.getName());
            // The coin continue is offered at half the stored best or more, using integer
            // division: a best of 1000 needs 500, and a best of 999 needs 499. In that case coins
            // are not awarded here. They are awarded when the offer is declined, the game is
            // restarted or the activity is left.
            if (score >= (bestValue / 2)) {
                offerCoins = true;
                newRecordLayout.setVisibility(View.VISIBLE);
                noRecordLayout.setVisibility(View.GONE);
            } else {
                updateCoinsDisplay();
                newRecordLayout.setVisibility(View.GONE);
                noRecordLayout.setVisibility(View.VISIBLE);
            }
        } else {
            updateCoinsDisplay();
            newRecordLayout.setVisibility(View.GONE);
            noRecordLayout.setVisibility(View.VISIBLE);
        }

        YoYo.AnimationComposer composer = YoYo.with(Techniques.BounceIn)
                .duration(1000)
                .pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {}

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // When AppSettings.isSoundOn() is false, a GameStats level of 2 or more
                        // shows an interstitial; below that the level is raised by one instead.
                        if (!AppSettings.isSoundOn()) {
                            if (GameStats.getLevel() >= 2) {
                                showInterstitial();
                            } else {
                                int currentLevel = GameStats.getLevel();
                                GameStats stats = new GameStats();
                                stats.setLevel(++currentLevel);
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {}

                    @Override
                    public void onAnimationRepeat(Animator animation) {}
                });
        composer.playOn(findViewById(R.id.gameOverText));

        // The 1600 ms delay lets the 1000 ms bounce finish before the 1100 ms fade-out starts, and
        // showResults runs when that fade-out ends.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                YoYo.AnimationComposer composer = YoYo.with(Techniques.FadeOut)
                        .duration(1100)
                        .pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT)
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {}

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                showResults();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {}

                            @Override
                            public void onAnimationRepeat(Animator animation) {}
                        });
                composer.playOn(findViewById(R.id.gameOverLayout));
            }
        }, 1600);
    }

    /**
     * Full display height in pixels; onCreate reads it once into screenHeight.
     */
    private int getScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Full display width in pixels; onCreate reads it once into screenWidth.
     */
    private int getScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Estimates the diagonal in inches from pixel size and dpi: 1080 x 1920 at 400 dpi both ways
     * gives 2.7 x 4.8 in, about 5.5 in.
     */
    private double getScreenDiagonalInches() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        double width = displayMetrics.widthPixels / displayMetrics.xdpi;
        double height = displayMetrics.heightPixels / displayMetrics.ydpi;
        double diagonal = Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));

        // For a screen under 800 px wide whose estimate exceeds 6 in, the diagonal is recomputed
        // from densityDpi: 720 x 1280 with xdpi and ydpi 100 gives 14.7 in, but densityDpi 320
        // gives 2.25 x 4 in, about 4.6 in.
        if (displayMetrics.widthPixels < 800 && diagonal > 6) {
            width = displayMetrics.widthPixels / (double) displayMetrics.densityDpi;
            height = displayMetrics.heightPixels / (double) displayMetrics.densityDpi;
            diagonal = Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
        }

        return diagonal;
    }

    /**
     * Prepares a game and animates the board in; the countdown starts from the end of the HUD
     * slide-in, about 1.4 s after the call. With fromAd false it is a full reset (score 0, streak
     * 1, pauses 0, 4-item chains, 2000 ms steps, two minutes). With fromAd true, the path used by
     * usarMonedasClicked, only the clock is set to one minute, and score, streak, roundTarget,
     * nextDelay and pauseCount carry over.
     */
    private void resetGame(boolean fromAd) {
        if (!fromAd) {
            // Requested at the start of a full game so an interstitial can be shown when endGame
            // reaches its ad branch.
            if (!AppSettings.isSoundOn() && (GameStats.getLevel() >= 2)) {
                requestInterstitial();
            }

            streak = 1;
            score = 0;
            pauseCount = 0;
            roundDuration = 120000;
            timeRemaining = 120000;
            timerText.setText("02:00");
            roundTarget = 4;
            nextDelay = 2000;
        } else {
            roundDuration = 60000;
            timeRemaining = 60000;
            timerText.setText("01:00");
        }

        paused = false;
        started = false;
        offerCoins = false;
        pauseButton.setEnabled(false);

        gameEnded = false;
        // problemCount 0 makes the first generateProblem start a new chain, and the empty
        // lastOperator means no step from the previous game counts as a repeat.
        problemCount = 0;
        lastOperator = "";

        setNumberButtonsEnabled(false);

        typedInput = "";
        inputLength = 0;
        scoreText.setText(String.valueOf(score));
        answerText.setText("");

        questionPanel.setVisibility(View.VISIBLE);

        // newRecordLayout is shown again and faded in over 20 ms because NoUsarMonedasClicked
        // fades it out; endGame sets both layouts again before they are seen.
        newRecordLayout.setVisibility(View.VISIBLE);
        noRecordLayout.setVisibility(View.GONE);

        YoYo.with(Techniques.FadeIn).duration(20).pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT).playOn(findViewById(R.id.newRecordLayout));

        new Handler().postDelayed(new Runnable() {
            public void run() {
                gameBoard.setVisibility(View.VISIBLE);
                hudPanel.setVisibility(View.VISIBLE);

                YoYo.with(Techniques.SlideInDown).duration(900).pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT).playOn(findViewById(R.id.main1));

                YoYo.AnimationComposer composer = YoYo.with(Techniques.SlideInUp)
                        .duration(900)
                        .pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT)
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                startCountdown();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                composer.playOn(findViewById(R.id.hudRow));
            }
        }, 500);
    }

    /**
     * Trial division by odd numbers up to the square root: 25 tests 3 and 5 and returns false at
     * 5, while 29 tests 3 and 5 and returns true. 0 and negative even numbers return false; 1 and
     * negative odd numbers return true, because Math.sqrt of a negative is NaN, which casts to 0,
     * so the loop does not run.
     */
    private boolean isPrime(int number) {
        if (number == 2 || number == 3) {
            return true;
        }
        if (number % 2 == 0) {
            return false;
        }
        int sqrt = (int) Math.sqrt(number) + 1;
        for (int i = 3; i < sqrt; i += 2) {
            if (number % i == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the final score and settles the record. With no stored best, a score of 0 is shown as
     * the previous best and nothing is saved, while any other score is saved with the second
     * argument false; an existing best is replaced, with true, only when strictly beaten, so a tie
     * shows the old best.
     */
    private void showResults() {
        gameOverPanel.setVisibility(View.INVISIBLE);

        YoYo.with(Techniques.FadeIn).duration(100).pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT).playOn(findViewById(R.id.gameOverLayout));

        finalScorePanel.setVisibility(View.VISIBLE);

        TextView finalScoreValue = findViewById(R.id.finalScoreValue);
        finalScoreValue.setText(String.valueOf(score));

        TextView noReccordText = findViewById(R.id.noReccordText);
        TextView previousBestText = findViewById(R.id.previousBestText);
        TextView newReccordText = findViewById(R.id.newReccordText);

        ItemInfo bestScore = coinManager.getRecord(this, gameKey);

        if (bestScore == null) {
            if (score == 0) {
                noReccordText.setVisibility(View.VISIBLE);
                previousBestText.setVisibility(View.VISIBLE);
                newReccordText.setVisibility(View.GONE);

                previousBestText.setText(String.valueOf(score));
            } else {
                coinManager.saveRecord(this, false, gameKey, String.valueOf(score), true);

                noReccordText.setVisibility(View.GONE);
                previousBestText.setVisibility(View.GONE);
                newReccordText.setVisibility(View.VISIBLE);

                float shadowRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        0.6F, getResources().getDisplayMetrics());
                newReccordText.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, Color.BLACK);
            }
        } else {
            int bestValue = Integer.valueOf(bestScore.getName());
            if (bestValue < score) {
                coinManager.saveRecord(this, true, gameKey, String.valueOf(score), true);

                noReccordText.setVisibility(View.GONE);
                previousBestText.setVisibility(View.GONE);
                newReccordText.setVisibility(View.VISIBLE);

                float shadowRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        0.6F, getResources().getDisplayMetrics());
                newReccordText.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, Color.BLACK);
            } else {
                noReccordText.setVisibility(View.VISIBLE);
                previousBestText.setVisibility(View.VISIBLE);
                newReccordText.setVisibility(View.GONE);

                previousBestText.setText(bestScore.getName());
            }
        }

        // The score goes to the leaderboard only for a signed-in player.
        if (isSignedIn()) {
            submitScore();
        }
    }

    /**
     * Creates a fresh MediaPlayer for each sound and releases it when playback completes; create
     * returns null when the sound cannot be prepared, and any exception here is swallowed so a
     * sound problem does not interrupt play.
     */
    private void playSound(boolean isCorrect) {
        try {
            MediaPlayer mediaPlayer;

            if (isCorrect) {
                mediaPlayer = MediaPlayer.create(this, R.raw.submitting);
            } else {
                mediaPlayer = MediaPlayer.create(this, R.raw.incorrect);
            }

            if (mediaPlayer != null) {
                mediaPlayer.start();

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.stop();
                        mp.release();
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sizes views from screenWidth, screenHeight and screenDiagonal, so onCreate sets those first.
     * Screens over 6.5 in get larger text, margins and sizes. The casts require countdownText,
     * questionPanel and the finalScoreText, accionesFinal and pixeles22 layouts to sit in
     * RelativeLayouts and newReccordText in a LinearLayout.
     */
    private void applyResponsiveLayout() {
        gameBoard.getLayoutParams().width = (int) (screenWidth * .9);

        Button mainButton = findViewById(R.id.btnMain3);
        mainButton.getLayoutParams().width = (int) (screenWidth * .6);
        mainButton.getLayoutParams().height = (int) (screenHeight * .1);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float shadowRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                0.6F, displayMetrics);
        mainButton.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, Color.BLACK);

        Button actionButton1 = findViewById(R.id.btnClear);
        actionButton1.getLayoutParams().width = (int) (screenWidth * .4);
        actionButton1.getLayoutParams().height = (int) (screenHeight * .08);

        Button actionButton2 = findViewById(R.id.btnSubmit);
        actionButton2.getLayoutParams().width = (int) (screenWidth * .4);
        actionButton2.getLayoutParams().height = (int) (screenHeight * .08);

        displayMetrics = getResources().getDisplayMetrics();
        if (screenDiagonal > 6.5) {
            countdownText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 90);
            ViewGroup.MarginLayoutParams layoutParams = (RelativeLayout.LayoutParams) countdownText.getLayoutParams();
            layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.margintop1), 0, 0);
            countdownText.setLayoutParams(layoutParams);

            answerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 75);
            layoutParams = (RelativeLayout.LayoutParams) questionPanel.getLayoutParams();
            layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.margintop4), 0, 0);
            questionPanel.setLayoutParams(layoutParams);

            mainButton.getLayoutParams().width = (int) (screenWidth * .5);
            mainButton.getLayoutParams().height = (int) (screenHeight / 10.5);
            mainButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45);

            gameBoard.getLayoutParams().width = (int) (screenWidth * .8);

            ImageView image1 = findViewById(R.id.ivLogo3);
            image1.getLayoutParams().width = (int) getResources().getDimension(R.dimen.heigth4);
            image1.getLayoutParams().height = (int) getResources().getDimension(R.dimen.heigth13);

            Button pauseView = findViewById(R.id.pausar3);
            pauseView.getLayoutParams().width = (int) getResources().getDimension(R.dimen.heigth13);
            pauseView.getLayoutParams().height = (int) getResources().getDimension(R.dimen.heigth13);

            timerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);

            TextView textView1 = findViewById(R.id.gameOverText);
            textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 80);

            textView1 = findViewById(R.id.labelScore3);
            textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            textView1 = findViewById(R.id.scoreText);
            textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);

            textView1 = findViewById(R.id.finalText3);
            textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 55);
            textView1 = findViewById(R.id.finalScoreValue);
            textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 65);

            LinearLayout linearLayout = findViewById(R.id.finalScoreText);
            layoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
            layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.margintop6), 0, 0);
            linearLayout.setLayoutParams(layoutParams);

            TextView textView2 = findViewById(R.id.noReccordText);
            textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            TextView textView3 = findViewById(R.id.previousBestText);
            textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 43);

            textView2 = findViewById(R.id.newReccordText);
            textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            layoutParams = (LinearLayout.LayoutParams) textView2.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.margintop5));
            textView2.setLayoutParams(layoutParams);

            Button restartButton = findViewById(R.id.btnReiniciar3);
            restartButton.getLayoutParams().width = (int) getResources().getDimension(R.dimen.heigth10);
            restartButton.getLayoutParams().height = (int) getResources().getDimension(R.dimen.heigth9);

            textView2 = findViewById(R.id.usarMonedas);
            textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);

            linearLayout = findViewById(R.id.accionesFinal);
            layoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
            layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.margintop7), 0, 0);
            linearLayout.setLayoutParams(layoutParams);

            actionButton1.getLayoutParams().width = (int) (screenWidth * .35);
            actionButton1.getLayoutParams().height = (int) (screenHeight * .07);
            actionButton2.getLayoutParams().width = (int) (screenWidth * .35);
            actionButton2.getLayoutParams().height = (int) (screenHeight * .07);

            actionButton1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            actionButton2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);

            pointsBonusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
            coinsBonusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);

            textView1 = findViewById(R.id.finalText4);
            textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);

            linearLayout = findViewById(R.id.pixeles);
            linearLayout.getLayoutParams().width = (int) (screenWidth * .45);
            linearLayout.getLayoutParams().height = (int) (screenHeight * .07);

            image1 = findViewById(R.id.imagencoins);
            image1.getLayoutParams().width = screenHeight / 30;
            image1.getLayoutParams().height = screenHeight / 30;

            textView1 = findViewById(R.id.magmoney33);
            textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            coinsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);

            image1 = findViewById(R.id.ivReservePixel22);
            image1.getLayoutParams().width = screenHeight / 25;
            image1.getLayoutParams().height = screenHeight / 25;

            image1 = findViewById(R.id.ivAddpixelsBoton);
            image1.getLayoutParams().width = screenHeight / 25;
            image1.getLayoutParams().height = screenHeight / 25;

            linearLayout = findViewById(R.id.pixeles22);
            linearLayout.getLayoutParams().width = (int) (screenWidth * .45);
            linearLayout.getLayoutParams().height = (int) (screenHeight * .07);

            layoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
            layoutParams.setMargins(0, dpToPixels(40), 0, 0);
            linearLayout.setLayoutParams(layoutParams);

            image1 = findViewById(R.id.imagentijeras2);
            image1.getLayoutParams().width = screenHeight / 30;
            image1.getLayoutParams().height = screenHeight / 30;
            textView1 = findViewById(R.id.textocianco223);
            textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

        }

        // Key size divides screenWidth by 10 with integer division first: at 1080 px over 6.5 in,
        // 108 x 6.5 = 702 and 702 / 4 = 175 px square; a phone under 800 px high gets 108 x 7.8 =
        // 842, so 210 px; otherwise 229 wide by 216 high.
        for (int i = 1; i < 13; i++) {
            String buttonId = "btn" + i;
            int resourceId = getResources().getIdentifier(buttonId, "id", getPackageName());
            Button button = findViewById(resourceId);

            if (screenDiagonal > 6.5) {
                button.getLayoutParams().width = (int) (screenWidth / 10 * 6.5) / 4;
                button.getLayoutParams().height = (int) (screenWidth / 10 * 6.5) / 4;
            } else if (screenHeight < 800) {
                button.getLayoutParams().width = (int) (screenWidth / 10 * 7.8) / 4;
                button.getLayoutParams().height = (int) (screenWidth / 10 * 7.8) / 4;
            } else {
                button.getLayoutParams().width = (int) (screenWidth / 10 * 8.5) / 4;
                button.getLayoutParams().height = (int) (screenWidth / 10 * 8) / 4;
            }

            // Where a size is set, key 12 gets smaller text than keys 1 to 11; screens of 4.5 in
            // or more that fail the density tests keep the text sizes from the layout.
            if (screenDiagonal > 6.5) {if (i == 12) {button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);}
                else {button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 37);}
            }
            else if (( (screenHeight < 500 && displayMetrics.densityDpi > 160   ) || (screenHeight < 1000 && displayMetrics.densityDpi >= 320 ) || (screenWidth < 1000 && displayMetrics.densityDpi > 400) )   ) {
                if (i == 12) {button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);}
                else {button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);}
               }
            else {
                if (screenDiagonal < 4) {
                    if (i == 12) {button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);}
                    else {button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);}
                } else if (screenDiagonal < 4.5) {
                    if (i == 12) {button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);}
                    else {button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);}
                }
            }
        }
    }

    private void submitScore() {
        submitScore(getString(R.string.leaderboard_calcumental), score);
    }

    /**
     * Pays the run's reward: one point per 80 of score and one coin per 100, with at least one
     * coin for any nonzero score. Score 250 gives +3 points and +2 coins; score 50 gives +0 points
     * and +1 coin. Each call adds to the stored totals through addReward.
     */
    private void updateCoinsDisplay() {
        int points = score / 80;
        int coins = score / 100;

        if (score == 0) {
            coins = 0;
        } else {
            if (coins == 0) {
                coins = 1;
            }
        }

        pointsBonusText.setText("+" + String.valueOf(points));
        coinsBonusText.setText("+" + String.valueOf(coins));

        coinManager.addReward(this, true, coins, points);
        // While the continue offer is open, the coin label is left unchanged; NoUsarMonedasClicked
        // and ReiniciarClicked clear offerCoins before calling, so their call refreshes it.
        if (!offerCoins) {
            coinsText.setText(coinManager.getCoinsText(this));
        }
    }

    /**
     * Starts nothing while paused, so resuming callers clear paused first. Each 1 ms tick stores
     * timeRemaining and shows mm:ss with a fixed leading 0 on minutes: 95,400 ms shows 01:35 and
     * 65,000 ms shows 01:05.
     */
    private void startGameTimer(long duration) {
        if (!paused) {
            gameTimer = new CountDownTimer(duration, 1) {
                public void onTick(long millisUntilFinished) {
                    long totalSeconds = millisUntilFinished / 1000;
                    int minutes = (int) (totalSeconds / 60);
                    long seconds = totalSeconds - (minutes * 60);
                    if (seconds < 10) {
                        timerText.setText("0" + minutes + ":0" + String.valueOf(seconds));
                    } else {
                        timerText.setText("0" + minutes + ":" + String.valueOf(seconds));
                    }
                    timeRemaining = millisUntilFinished;
                }

                // Sound and vibration play only while the activity is in the foreground, but the
                // game ends either way.
                public void onFinish() {
                    gameTimer.cancel();
                    if (!inBackground) {
                    if (isSoundEnabled()) {
                        playSound(false);
                    }
                    if (isVibrationEnabled()) {
                        ScoreStore.vibrate(getApplicationContext(),300);
                    }
                    }

                    endGame();
                }
            }.start();
        }
    }


    /**
     * Declines the continue: fades out the offer, then clears offerCoins, pays the reward,
     * refreshes the coin label and fades in noRecordLayout.
     */
    public void NoUsarMonedasClicked(View view) {
        YoYo.AnimationComposer composer = YoYo.with(Techniques.FadeOut)
                .duration(1100)
                .pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT)

                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        offerCoins = false;
                        updateCoinsDisplay();

                        View viewFinal = findViewById(R.id.noReccordLayout);
                        viewFinal.setVisibility(View.VISIBLE);

                        YoYo.AnimationComposer composer2 = YoYo.with(Techniques.FadeIn)
                                .duration(1100)
                                .pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT);

                        composer2.playOn(findViewById(R.id.noReccordLayout));
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

        composer.playOn(findViewById(R.id.newRecordLayout));
    }

    /**
     * Hides the results and starts a full new game; a reward still held back by the continue offer
     * is paid first.
     */
    public void ReiniciarClicked(View view) {
        if (offerCoins) {
            offerCoins = false;
            updateCoinsDisplay();
        }
        finalScorePanel.setVisibility(View.GONE);
        resetGame(false);
    }

    /**
     * Goes through onBackPressed, which pays any held-back reward before finishing.
     */
    public void SalirClicked(View view) {
        onBackPressed();
    }

    /**
     * Opens the purchase flow. On a result, the "monedas" extra must be present; if it contains
     * "ads", the banner is hidden. The coin label is refreshed 50 ms later, with any error there
     * ignored, and a purchase with no result shows an error dialog.
     */
    public void addMonedasClicked(View view) {
        startPurchase(new PurchaseCallback() {
            @Override
            public void onResult(androidx.activity.result.ActivityResult result) {
                if (result.getData().getExtras().getString("monedas").contains("ads") && adView != null) {
                    adView.setVisibility(View.GONE);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            coinsText.setText(coinManager.getCoinsText(CalcuMentalActivity.this));
                        } catch (Exception ignored) {}
                    }
                }, 50);
            }

            @Override
            public void onNoResult() {
                new AlertDialog.Builder(CalcuMentalActivity.this).setTitle(getString(R.string.error)).setMessage(getString(R.string.tx_error_compra)).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) { } }).show();
            }
        });
    }

    /**
     * Appends the pressed key's label to the input and calls checkAnswer on the press that reaches
     * the expected length, so an answer of the right length is always judged and a shorter one
     * never is.
     */
    public void btnRespClicked(View view) {
        int numberLength;

        // Negative answers need one more key press for the minus sign
        if (currentValue < 0) {
            // For -37: log10(37) + 1 = 2.57, cast to 2, plus 1 for the sign gives 3 presses; 120
            // gives 3 and 0 gives 1.
            numberLength = (int) (Math.log10(currentValue * -1) + 1) + 1;
        }
        else if (currentValue == 0) {
            numberLength = 1;
        } else {
            numberLength = (int) (Math.log10(currentValue) + 1);
        }

        Button clickedButton = (Button) view;
        // A key labelled Clear empties the input without judging it and does not count as a press.
        if (clickedButton.getText().toString().equals("Clear")) {
            answerText.setText("");
            typedInput = "";
            inputLength = 0;
        } else {
            answerText.setText(typedInput + clickedButton.getText().toString());
            typedInput += clickedButton.getText().toString();
            inputLength++;

            if (inputLength == numberLength) {
                checkAnswer(currentValue);
            }
        }
    }

    /**
     * The order matters: screen metrics are read before applyResponsiveLayout uses them, and every
     * view is bound before resetGame touches it. feedbackText is placed a quarter of the screen
     * height from the top.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calcu_mental);

        coinManager = new ScoreStore();

        screenWidth = getScreenWidth();
        screenHeight = getScreenHeight();
        screenDiagonal = getScreenDiagonalInches();

        pauseButton = findViewById(R.id.pausar3);

        questionPanel = findViewById(R.id.question1);
        gameOverPanel = findViewById(R.id.gameOverLayout);
        finalScorePanel = findViewById(R.id.finalScoreLayout);
        pausePanel = findViewById(R.id.layoutInfinitoPausado);

        countdownText = findViewById(R.id.countdownText);
        gameBoard = findViewById(R.id.main1);
        hudPanel = findViewById(R.id.hudRow);

        pointsBonusText = findViewById(R.id.pxConseguidos);
        coinsBonusText = findViewById(R.id.monedasConseguidas);
        timerText = findViewById(R.id.clock);
        scoreText = findViewById(R.id.scoreText);
        answerText = findViewById(R.id.question_field);
        newRecordLayout = findViewById(R.id.newRecordLayout);
        noRecordLayout = findViewById(R.id.noReccordLayout);

        feedbackText = findViewById(R.id.infoPuntos);
        RelativeLayout.LayoutParams feedbackParams = (RelativeLayout.LayoutParams) feedbackText.getLayoutParams();
        feedbackParams.setMargins(0, screenHeight / 4, 0, 0);
        feedbackText.setLayoutParams(feedbackParams);

        coinsText = findViewById(R.id.pixeles2);
        coinsText.setText(coinManager.getCoinsText(this));

        applyResponsiveLayout();

        resetGame(false);
    }

    /**
     * While fewer than three pauses have been used, leaving the app sets paused and stops all
     * timers, and onResume then opens the pause panel through pausar, which uses up a pause. From
     * then on the timers keep running in the background and the game can end there.
     */
    @Override
    protected void onPause() {
        super.onPause();
        inBackground = true;
        if (pauseCount<3){
        paused = true;
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (gameTimer != null) {
            gameTimer.cancel();
        }
        if (answerTimer != null) {
            answerTimer.cancel();
        }
        }
    }

    /**
     * Reopens the pause panel after a background pause unless the game has ended or the panel is
     * already up. When AppSettings.isSoundOn() is false it also prepares the interstitial manager
     * and banner, ignoring any failure.
     */
    @Override
    protected void onResume() {
        super.onResume();
        inBackground = false;
        if (paused && !gameEnded) {
            if (pausePanel.getVisibility() != View.VISIBLE) {
                pauseButton.performClick();
            }
        }

        if (!AppSettings.isSoundOn()) {
            try {
                if (interstitialAdManager == null) {interstitialAdManager = new InterstitialAdManager(this);}
                loadBanner();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Leaving mid-game stops all timers and runs the same ad or level step as the game-over
     * screen. A reward still held by the continue offer is paid before the activity finishes with
     * a fade transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (!gameEnded) {
            if (gameTimer != null) {
                gameTimer.cancel();
            }
            if (answerTimer != null) {
                answerTimer.cancel();
            }
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }

            if (!AppSettings.isSoundOn()) {
                if (GameStats.getLevel() >= 2) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showInterstitial();
                        }
                    }, 50);
                } else {
                    int currentLevel = GameStats.getLevel();
                    GameStats stats = new GameStats();
                    stats.setLevel(++currentLevel);
                }
            }
        }

        if (offerCoins) {
            updateCoinsDisplay();
        }

        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        finish();
    }

    /**
     * pauseCount rises on every press, but only the first three pause: they stop both game timers,
     * hide the question and pause the music. The third press also warns that it is the last pause.
     */
    public void pausar(View view) {
        if (++pauseCount < 4) {
            paused = true;
            pauseButton.setEnabled(false);
            pausePanel.setVisibility(View.VISIBLE);
            questionPanel.setVisibility(View.GONE);

            if (gameTimer != null) {
                gameTimer.cancel();
            }
            if (answerTimer != null) {
                answerTimer.cancel();
            }

            if (musicService != null) {
                musicService.pause();
            }

            if (pauseCount == 3) {
                new AlertDialog.Builder(this).setTitle(getString(R.string.warning)).setMessage(getString(R.string.tx_last_pause)).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) { } }).show();
            }
        }
    }

    /**
     * Resumes the same chain: startAnswerTimer(true) waits 300 ms, then shows the next item or, if
     * the chain was complete, reopens the keypad. The clock restarts from timeRemaining, which
     * startGameTimer accepts only because paused was cleared first.
     */
    public void continuarJugando(View view) {
        paused = false;
        pauseButton.setEnabled(true);
        pausePanel.setVisibility(View.GONE);
        questionPanel.setVisibility(View.VISIBLE);

        if (!started) {
            countdownText.setVisibility(View.GONE);
        }

        startAnswerTimer(true);
        startGameTimer(timeRemaining);

        if (isMusicEnabled() && musicService != null) {
            musicService.start();
        }
    }

    /**
     * Charges 60 for the continue from the value in max_punt of the puntuaciones row whose
     * nom_juego is the encoded calculoMental string, decoding and encoding through coinManager. If
     * several rows match, the last one read is used; with no row, the value stays 0 and the error
     * dialog shows. On success the game continues through resetGame(true) with the score kept, and
     * because resetGame clears offerCoins, this run's reward is paid only at the next game end.
     */
    public void usarMonedasClicked(View view) {
        int score = 0;
        // This local score shadows the game score field and holds the stored value being charged.
        SQLiteDatabase sqLiteDatabase = new ScoreDatabaseHelper(this, "Puntuaciones", null, ScoreDatabaseHelper.getDatabaseVersion()).getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT max_punt FROM puntuaciones WHERE nom_juego=?", new String[]{coinManager.encode(getString(R.string.calculoMental))});

        if (cursor.moveToFirst()) {
            do {
                score = Integer.valueOf(coinManager.decode(cursor.getString(0)));
            } while (cursor.moveToNext());
        }

        // A stored value under 60 goes negative here and is rejected without writing anything
        // back.
        score -= 60;
        if (score < 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.error);
            builder.setMessage(R.string.tx_err_no_monedas);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) { } });
            builder.show();
        } else {
            String encodedScore = coinManager.encode(String.valueOf(score));
            sqLiteDatabase.execSQL("UPDATE puntuaciones SET max_punt=? WHERE nom_juego=?", new Object[]{encodedScore, coinManager.encode(getString(R.string.calculoMental))});

            coinsText.setText(coinManager.getCoinsText(this));
            finalScorePanel.setVisibility(View.GONE);
            resetGame(true);
        }

        // The database is closed on both the rejected and the charged path.
        sqLiteDatabase.close();
    }

    /**
     * Opens the leaderboard for a signed-in player; a failure to open it, or not being signed in,
     * shows the same warning dialog.
     */
    public void verRanking(View view) {
        if (isSignedIn()) {
            String leaderboardId = getString(R.string.leaderboard_calcumental);
            try {
                showLeaderboard(leaderboardId);
            } catch (Exception e) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.warning);
                builder.setMessage(R.string.tx_no_estas_registrado);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) { } });
                builder.show();
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.warning);
            builder.setMessage(R.string.tx_no_estas_registrado);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) { } });
            builder.show();
        }
    }
}
