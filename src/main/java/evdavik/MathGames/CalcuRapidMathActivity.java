/*
 * Runs a timed mental-arithmetic game. After a three-second countdown the player types answers on
 * a digit keypad while a background thread fills a 1000-step time bar, and a full bar ends the
 * game. Problems sit in a three-slot queue (current, pending, next) with matching answer fields:
 * generateProblem leaves each new result in pendingAnswer, and checkAnswer shifts the queue once
 * as many digits are typed as the current answer has. At game end the score is checked against the
 * record kept by ScoreStore, coins are granted or held back behind a continue-with-coins offer,
 * and resetGame starts either a fresh game or a continued one that keeps level and score. The
 * lifecycle callbacks, the pause button and the timer thread coordinate through the paused,
 * timerRunning, exited and inBackground flags.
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
 * Nearly all state is read and written on the UI thread; elapsedTicks, progress and timerRunning
 * are also used by the timer thread started in startTimer.
 */
public class CalcuRapidMathActivity extends BaseGameActivity
{
    /**
     * Starts at 1 in a fresh game and rises after ten correct answers in a row; it scales the
     * operand ranges in generateProblem and the points won or lost per answer.
     */
    private int level;
    /**
     * Counts pause-button presses in the current game; pausar acts only while it is at most 3
     * after its increment, and onPause pauses only while it is below 3.
     */
    private int pauseCount;
    /**
     * Pixel size of the display, read once in onCreate and used by applyLayoutSizes to size views
     * as fractions of the screen.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Estimated diagonal from getScreenDiagonalInches; applyLayoutSizes picks size tiers by
     * comparing it with 4.0, 4.5, 6.5 and 7.0.
     */
    private double screenInches;
    /**
     * Gains level*10 per correct answer and 100 per level-up, loses level*20 per wrong answer, and
     * is clamped so it never drops below 0.
     */
    private int score;
    /**
     * Set by endGame and cleared by resetGame; while set, onResume does not resume play and
     * onBackPressed skips the in-game cleanup.
     */
    private boolean gameOver;
    /**
     * Set by onPause or pausar; the countdown animation and the timer thread's end handler both
     * check it so a paused game neither counts down nor ends.
     */
    private boolean paused;
    /**
     * Length of the current streak, 0 to 9 between answers; after each correct answer it is also
     * the number of the bulb image to light.
     */
    private int correctInRow;
    /**
     * Panels of the game screen; their visibility is switched between playing, pause, result and
     * end states.
     */
    private RelativeLayout keypadLayout;
    private RelativeLayout problemLayout;
    private RelativeLayout answerPanel;
    private RelativeLayout bottomLayout;
    private RelativeLayout inputLayout;
    private RelativeLayout endLayout;
    private RelativeLayout pauseLayout;
    private RelativeLayout resultLayout;
    private RelativeLayout coinOfferLayout;
    private RelativeLayout noCoinsLayout;
    /**
     * Shows the 3, 2, 1 countdown before play starts.
     */
    private TextView countdownText;
    private TextView levelText;
    private TextView currentProblemText;
    private TextView pendingProblemText;
    private TextView nextProblemText;
    private TextView answerText;
    private TextView pastTwoText;
    private TextView pastOneText;
    private TextView finalScoreText;
    private TextView titleText;
    /**
     * Holds the countdown started in startCountdown so onPause, pausar and onBackPressed can
     * cancel it; startTimer sets it back to null.
     */
    private CountDownTimer countdownTimer;
    /**
     * Set to 10000 by resetGame; the timer thread sleeps a thousandth of it per tick, so 1000
     * ticks take about ten seconds.
     */
    private long timeLimitMillis;
    private Button startButton;
    private ProgressBar timeProgressBar;
    /**
     * Created on the UI thread in onCreate; the timer thread posts progress-bar updates through it
     * because views may only be changed on that thread.
     */
    private Handler uiHandler;
    private TextView bonusOneText;
    private TextView bonusTwoText;
    /**
     * Last tick count shown on the bar; the timer loop stops once it reaches 1000.
     */
    private int progress;
    /**
     * Ticks since the bar was last reset; the timer thread raises it by one per tick and
     * checkAnswer lowers it on correct answers or zeroes it on a level-up.
     */
    private int elapsedTicks;
    /**
     * Loop condition of the timer thread; clearing it makes the thread leave its loop after the
     * current tick.
     */
    volatile boolean timerRunning;
    /**
     * Becomes true when the countdown finishes and problems are dealt; continuarJugando deals the
     * problems itself while it is still false.
     */
    private boolean countdownDone;
    /**
     * True between onPause and onResume; it mutes the time-up sound and vibration if the bar fills
     * while the app is in the background.
     */
    private boolean inBackground;
    private ScoreStore gameData;
    /**
     * Answer of the problem in currentProblemText, the one being typed.
     */
    private int expectedAnswer;
    /**
     * Answer of the problem in pendingProblemText, which becomes current after the next check.
     */
    private int nextAnswer;
    /**
     * Result written by the most recent generateProblem call; between checks it holds the answer
     * of nextProblemText.
     */
    private int pendingAnswer;
    /**
     * Set when the offer to continue with coins is shown. While it is set, coin rewards wait until
     * the offer is declined, the game is restarted or the activity is left.
     */
    private boolean highScoreReached;
    /**
     * Ticks taken off the bar per correct answer: 100 in a fresh game, plus 5 per level-up.
     */
    private int timePenalty;
    /**
     * Set by onBackPressed so the ending timer thread does not call endGame for a game that was
     * left.
     */
    private boolean exited;
    private TextView coinsText;
    /**
     * Key under which ScoreStore keeps this game's record.
     */
    private String gameKey;
    /**
     * Digits typed so far for the current answer, with typedDigits counting them and
     * expectedDigits the length that triggers checkAnswer.
     */
    private String typedText;
    private int typedDigits;
    private int expectedDigits;

    /**
     * Replaces the result panel with the end panel and decides whether to show the stored record
     * or a new-record label, saving the score when it beats the record; the score is sent to the
     * leaderboard whenever the player is signed in, record or not.
     */
    private void showRecord()
    {
        resultLayout.setVisibility(View.INVISIBLE);
        YoYo.with(Techniques.FadeIn).duration(100).pivot(Float.MAX_VALUE, Float.MAX_VALUE).playOn(findViewById(R.id.topEndBackground));
        endLayout.setVisibility(View.VISIBLE);
        TextView scoreText = (TextView) findViewById(R.id.bottomEndScore);
        scoreText.setText(String.valueOf(score));
        TextView bigRecordText = (TextView) findViewById(R.id.bigRecordText);
        TextView recordValueText = (TextView) findViewById(R.id.recordValueText);
        TextView newRecordText = (TextView) findViewById(R.id.bigNewRecordText);
        ItemInfo currentRecord = gameData.getRecord(this, gameKey);
        // With no stored record, a score of 0 is shown as the record without saving, while any
        // higher score is saved as the first record.
        if (currentRecord == null)
        {
            if (score == 0)
            {
                bigRecordText.setVisibility(View.VISIBLE);
                recordValueText.setVisibility(View.VISIBLE);
                newRecordText.setVisibility(View.GONE);
                recordValueText.setText(String.valueOf(score));
            }
            else
            {
                gameData.saveRecord(this, false, gameKey, String.valueOf(score), true);
                bigRecordText.setVisibility(View.GONE);
                recordValueText.setVisibility(View.GONE);
                newRecordText.setVisibility(View.VISIBLE);
                // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the shadow radius and offsets are 0.6
                // dp converted to pixels.
                float shadowRadius = TypedValue.applyDimension (1, 0.6f, getResources().getDisplayMetrics());
                newRecordText.setShadowLayer (shadowRadius, shadowRadius, shadowRadius, Color.BLACK);
            }
        }
        else
        {
            // The record's name holds the score as decimal text; Integer.valueOf throws
            // NumberFormatException if it is not a number.
            int savedScore = Integer.valueOf(currentRecord.getName());
            // Only a strictly higher score replaces the record, so a tie shows the stored value.
            if (savedScore < score)
            {
                gameData.saveRecord(this, true, gameKey, String.valueOf(score), true);
                bigRecordText.setVisibility(View.GONE);
                recordValueText.setVisibility(View.GONE);
                newRecordText.setVisibility(View.VISIBLE);
                float shadowRadius = TypedValue.applyDimension (1, 0.6f, getResources().getDisplayMetrics());
                newRecordText.setShadowLayer (shadowRadius, shadowRadius, shadowRadius, Color.BLACK);
            }
            else
            {
                bigRecordText.setVisibility(View.VISIBLE);
                recordValueText.setVisibility(View.VISIBLE);
                newRecordText.setVisibility(View.GONE);
                recordValueText.setText(currentRecord.getName());
            }
        }
        if (isSignedIn()) showNewRecord();
    }
    /**
     * Plays a short success or error clip on a new MediaPlayer per call; the completion listener
     * releases it, and any exception is swallowed so a sound failure never interrupts play.
     */
    private void playFeedbackSound(boolean correct)
    {
        try
        {
            MediaPlayer feedbackPlayer;
            if (correct)
                feedbackPlayer = MediaPlayer.create(this, R.raw.success);
            else
                feedbackPlayer = MediaPlayer.create(this, R.raw.ops);
            // MediaPlayer.create returns null when the clip cannot be prepared, so nothing plays
            // then.
            if (feedbackPlayer != null)
            {
                feedbackPlayer.start();
                feedbackPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    @Override
                    public void onCompletion(MediaPlayer player)
                    {
                        player.stop();
                        player.release();
                    }
                });
            }
        }
        catch (Exception ex)
        {
        }
    }
    /**
     * Sizes views from the screen size in stages: base fractions of width and height, then a large
     * tier above 6.5 inches or smaller text below 800 px height, then further overrides above 7.0
     * inches, below 800 px height and for tall screens. Later stages overwrite earlier ones, so a
     * device matching several tiers ends with the last values set.
     */
    private void applyLayoutSizes()
    {
        RelativeLayout.LayoutParams params = null;
        problemLayout.getLayoutParams().width = (int)((double)screenWidth * 0.9);
        answerPanel.getLayoutParams().height = (int)((double)screenWidth * 0.77);
        timeProgressBar.getLayoutParams().width = (int)((double)screenWidth * 0.77);
        timeProgressBar.getLayoutParams().height = (int)((double)screenWidth * 0.77);
        Button endButton = (Button) findViewById(R.id.bottomEndEndButton);
        endButton.getLayoutParams().width = (int)((double)screenWidth * 0.6);
        endButton.getLayoutParams().height = (int)((double)screenHeight * 0.1);
        float shadowRadius = TypedValue.applyDimension (1, 0.6f, getResources().getDisplayMetrics());
        endButton.setShadowLayer (shadowRadius, shadowRadius, shadowRadius, Color.BLACK);
        Button coinCostButton = (Button) findViewById(R.id.bottomEndCoinsButton);
        coinCostButton.getLayoutParams().width = (int)((double)screenWidth * 0.4);
        coinCostButton.getLayoutParams().height = (int)((double)screenHeight * 0.08);
        Button makeupButton = (Button) findViewById(R.id.bottomEndMakeUpButton);
        makeupButton.getLayoutParams().width = (int)((double)screenWidth * 0.4);
        makeupButton.getLayoutParams().height = (int)((double)screenHeight * 0.08);
        levelText.getLayoutParams().width = screenWidth / 11;
        levelText.getLayoutParams().height = screenWidth / 11;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The ten bulb images are found by building the names imgBombilla1 to imgBombilla10 and
        // resolving them with getIdentifier; each is sized to 1/18 of the width.
        for (int idx = 1; idx < 11; idx++)
        {
            String imgStr = "imgBombilla" + idx;
            int imgId = getResources().getIdentifier(imgStr, "id", getPackageName());
            ImageView img = (ImageView) findViewById(imgId);
            img.getLayoutParams().width = screenWidth / 18;
            img.getLayoutParams().height = screenWidth / 18;
        }
        // Large-screen tier: bigger text throughout and resized end-screen buttons, icons and
        // containers, mostly in sp or as fractions of the screen.
        if (screenInches > 6.5)
        {
            problemLayout.getLayoutParams().width = (int)((double)screenWidth * 0.8);
            timeProgressBar.getLayoutParams().width = (int)((double)screenWidth * 0.65);
            timeProgressBar.getLayoutParams().height = (int)((double)screenWidth * 0.65);
            levelText.getLayoutParams().width = screenWidth / 13;
            levelText.getLayoutParams().height = screenWidth / 13;
            pastTwoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35f);
            pastOneText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 37f);
            currentProblemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38f);
            answerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38f);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 41f);
            pendingProblemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 37f);
            nextProblemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35f);
            countdownText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 78f);
            levelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f);
            params = (RelativeLayout.LayoutParams)inputLayout.getLayoutParams();
            params.setMargins(0, -screenHeight / 20, 0, 0);
            inputLayout.setLayoutParams(params);
            bottomLayout.getLayoutParams().width = (int)((double)screenWidth * 0.8);
            params = (RelativeLayout.LayoutParams)answerPanel.getLayoutParams();
            params.setMargins(0, -screenHeight / 20, 0, 0);
            answerPanel.setLayoutParams(params);
            endButton.getLayoutParams().width = (int)((double)screenWidth * 0.5);
            endButton.getLayoutParams().height = (int)((double)screenHeight / 10.5);
            endButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45f);
            Button playButton = (Button) findViewById(R.id.topBarPlayButton);
            playButton.getLayoutParams().width = (int)getResources().getDimension(R.dimen.activity_coin_size2);
            playButton.getLayoutParams().height = (int)getResources().getDimension(R.dimen.activity_coin_size2);
            TextView finalScoreBigText = (TextView) findViewById(R.id.topEndText2);
            finalScoreBigText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 80f);
            TextView finalScoreLabelText = (TextView) findViewById(R.id.bottomEndYourScore);
            finalScoreLabelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 55f);
            TextView finalScoreValueText = (TextView) findViewById(R.id.bottomEndScore);
            finalScoreValueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 65f);
            LinearLayout recordRow = (LinearLayout) findViewById(R.id.LinearRecordWrapper);
            params = (RelativeLayout.LayoutParams)recordRow.getLayoutParams();
            params.setMargins(0, (int)getResources().getDimension(R.dimen.activity_layout_record), 0, 0);
            recordRow.setLayoutParams(params);
            TextView bigRecordTextLocal = (TextView) findViewById(R.id.bigRecordText);
            bigRecordTextLocal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40f);
            TextView recordValueTextLocal = (TextView) findViewById(R.id.recordValueText);
            recordValueTextLocal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 43f);
            TextView newRecordTextLocal = (TextView) findViewById(R.id.bigNewRecordText);
            newRecordTextLocal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40f);
            LinearLayout.LayoutParams newRecordParams = (LinearLayout.LayoutParams)newRecordTextLocal.getLayoutParams();
            newRecordParams.setMargins(0, 0, 0, (int)getResources().getDimension(R.dimen.activity_layout_newRecord));
            newRecordTextLocal.setLayoutParams(newRecordParams);
            TextView yourScoreLabelText = (TextView) findViewById(R.id.bottomEndYourScore2);
            yourScoreLabelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33f);
            finalScoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33f);
            Button retryButton = (Button) findViewById(R.id.bottomEndRetryButton);
            retryButton.getLayoutParams().width = (int)getResources().getDimension(R.dimen.activity_retry_button_width);
            retryButton.getLayoutParams().height = (int)getResources().getDimension(R.dimen.activity_retry_button_height);
            TextView retryInstructionText = (TextView) findViewById(R.id.bottomEndAfterRetryText);
            retryInstructionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f);
            LinearLayout coinInfoRow = (LinearLayout) findViewById(R.id.LinearWrapper);
            params = (RelativeLayout.LayoutParams)coinInfoRow.getLayoutParams();
            params.setMargins(0, (int)getResources().getDimension(R.dimen.text_margin9), 0, 0);
            coinInfoRow.setLayoutParams(params);
            coinCostButton.getLayoutParams().width = (int)(screenWidth * 0.35);
            coinCostButton.getLayoutParams().height = (int)(screenHeight * 0.07);
            makeupButton.getLayoutParams().width = (int)(screenWidth * 0.35);
            makeupButton.getLayoutParams().height = (int)(screenHeight * 0.07);
            coinCostButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35f);
            makeupButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35f);
            bonusOneText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33f);
            bonusTwoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33f);
            newRecordTextLocal = (TextView) findViewById(R.id.bottomEndHaveYText);
            newRecordTextLocal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f);
            LinearLayout haveCoinsContainer = (LinearLayout) findViewById(R.id.bottomEndHaveCoinsContainer);
            haveCoinsContainer.getLayoutParams().width = (int)(screenWidth * 0.45);
            haveCoinsContainer.getLayoutParams().height = (int)(screenHeight * 0.07);
            ImageView haveCoinsIcon = (ImageView) findViewById(R.id.bottomEndHaveCoinsIcon);
            haveCoinsIcon.getLayoutParams().width = screenHeight / 30;
            haveCoinsIcon.getLayoutParams().height = screenHeight / 30;
            TextView haveCoinsText = (TextView) findViewById(R.id.bottomEndHaveCoinsText);
            haveCoinsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
            coinsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f);
            ImageView coinRewardIcon = (ImageView) findViewById(R.id.bottomEndGainedCoinsIcon);
            coinRewardIcon.getLayoutParams().width = screenHeight / 25;
            coinRewardIcon.getLayoutParams().height = screenHeight / 25;
            ImageView coinEntryIcon = (ImageView) findViewById(R.id.bottomEndEntryCoinsIcon);
            coinEntryIcon.getLayoutParams().width = screenHeight / 25;
            coinEntryIcon.getLayoutParams().height = screenHeight / 25;
            LinearLayout recordInfoContainer = (LinearLayout) findViewById(R.id.bottomEndRecordInfoContainer);
            recordInfoContainer.getLayoutParams().width = (int)(screenWidth * 0.45);
            recordInfoContainer.getLayoutParams().height = (int)(screenHeight * 0.07);
            params = (RelativeLayout.LayoutParams)recordInfoContainer.getLayoutParams();
            params.setMargins(0, dpToPx(40), 0, 0);
            recordInfoContainer.setLayoutParams(params);
            ImageView recordInfoIcon = (ImageView) findViewById(R.id.bottomEndRecordInfoIcon);
            recordInfoIcon.getLayoutParams().width = screenHeight / 30;
            recordInfoIcon.getLayoutParams().height = screenHeight / 30;
            newRecordTextLocal = (TextView) findViewById(R.id.bottomEndRecordInfoText);
            newRecordTextLocal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
        }
        else if (screenHeight < 800)
        {
            // Small-height tier (below 800 px, 6.5 inches or less): shrinks problem, history,
            // answer and countdown text.
            pastTwoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            pastOneText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
            currentProblemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21f);
            answerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21f);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
            pendingProblemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
            nextProblemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            countdownText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45f);
            levelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
        }
        // Above 7.0 inches, values set by the 6.5-inch tier are narrowed again and the answer and
        // input panels move up by a tenth of the screen height.
        if (screenInches > 7.0)
        {
            bottomLayout.getLayoutParams().width = (int)((double)screenWidth * 0.7);
            timeProgressBar.getLayoutParams().width = (int)((double)screenWidth * 0.51);
            timeProgressBar.getLayoutParams().height = (int)((double)screenWidth * 0.51);
            levelText.getLayoutParams().width = screenWidth / 15;
            levelText.getLayoutParams().height = screenWidth / 15;
            params = (RelativeLayout.LayoutParams)answerPanel.getLayoutParams();
            params.setMargins(0, -screenHeight / 10, 0, 0);
            answerPanel.setLayoutParams(params);
            params = (RelativeLayout.LayoutParams)inputLayout.getLayoutParams();
            params.setMargins(0, -screenHeight / 10, 0, 0);
            inputLayout.setLayoutParams(params);
            pastTwoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33f);
            pastOneText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35f);
            currentProblemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36f);
            answerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36f);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 39f);
            pendingProblemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35f);
            nextProblemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33f);
        }
        // Applies to any screen under 800 px tall, even one that also matched a larger tier above.
        if (screenHeight < 800)
        {
            timeProgressBar.getLayoutParams().width = (int)((double)screenWidth * 0.6);
            timeProgressBar.getLayoutParams().height = (int)((double)screenWidth * 0.6);
            levelText.getLayoutParams().width = screenWidth / 10;
            levelText.getLayoutParams().height = screenWidth / 10;
            bottomLayout.getLayoutParams().width = (int)((double)screenWidth * 0.8);
            bottomLayout.getLayoutParams().height = screenHeight / 11;
            params = (RelativeLayout.LayoutParams)answerPanel.getLayoutParams();
            params.setMargins(0, -screenHeight / 12, 0, 0);
            answerPanel.setLayoutParams(params);
            params = (RelativeLayout.LayoutParams)inputLayout.getLayoutParams();
            params.setMargins(0, -screenHeight / 14, 0, 0);
            inputLayout.setLayoutParams(params);
            // Below 400 px height the negative answer-panel margin is replaced by a fixed 10 px
            // top margin.
            if (screenHeight < 400)
            {
                params = (RelativeLayout.LayoutParams)answerPanel.getLayoutParams();
                params.setMargins(0, 10, 0, 0);
                answerPanel.setLayoutParams(params);
            }
        }
        // A height/width ratio above 1.8, such as 2340/1080 ≈ 2.17, marks a tall screen whose
        // problem and answer panels get extra top margin.
        double ratio = (double)screenHeight / (double)screenWidth;
        if (ratio > 1.8)
        {
            params = (RelativeLayout.LayoutParams)problemLayout.getLayoutParams();
            params.setMargins(0, (int)getResources().getDimension(R.dimen.text_margin5), 0, 0);
            problemLayout.setLayoutParams(params);
            params = (RelativeLayout.LayoutParams)answerPanel.getLayoutParams();
            params.setMargins(0, screenHeight / 15, 0, 0);
            answerPanel.setLayoutParams(params);
        }
        // Keys btn1 to btn11 are resolved by name; btn10 and btn11 are 1.5 times as tall as the
        // others.
        for (int keyIdx = 1; keyIdx < 12; keyIdx++)
        {
            String keyStr = "btn" + keyIdx;
            int keyId = getResources().getIdentifier(keyStr, "id", getPackageName());
            Button keyButton = (Button) findViewById(keyId);
            if (screenInches > 6.5)
            {
                // Integer width/10 is taken first and the /4 is integer division too, so with
                // screenWidth 1080 in the default branch a key is (int)(108*8.5)/4 = 918/4 = 229
                // px wide and 108*8/4 = 216 px tall, or 324 px for keys 10 and 11.
                keyButton.getLayoutParams().width = (int)(((double)(screenWidth / 10) * 6.5)) / 4;
                if ((keyIdx == 10) || (keyIdx == 11))
                    keyButton.getLayoutParams().height = (int)(((double)(screenWidth / 10) * 6.5)) / 4 * 3 / 2;
                else
                    keyButton.getLayoutParams().height = (int)(((double)(screenWidth / 10) * 6.5)) / 4;
            }
            else if (screenHeight < 800)
            {
                keyButton.getLayoutParams().width = (int)(((double)(screenWidth / 10) * 7.8)) / 4;
                if ((keyIdx == 10) || (keyIdx == 11))
                    keyButton.getLayoutParams().height = (int)(((double)(screenWidth / 10) * 7.8)) / 4 * 3 / 2;
                else
                    keyButton.getLayoutParams().height = (int)(((double)(screenWidth / 10) * 7.8)) / 4;
            }
            else
            {
                keyButton.getLayoutParams().width = (int)(((double)(screenWidth / 10) * 8.5)) / 4;
                if ((keyIdx == 10) || (keyIdx == 11))
                    keyButton.getLayoutParams().height = (screenWidth / 10 * 8 / 4) * 3 / 2;
                else
                    keyButton.getLayoutParams().height = screenWidth / 10 * 8 / 4;
            }
            // Key 10, which clears the entry, gets smaller text than the digit keys in every tier.
            if (screenInches > 6.5)
            {
                if (keyIdx != 10)
                    keyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 37f);
                else
                    keyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f);
            }
            else if ((screenHeight < 500 && metrics.densityDpi > 160) ||
                     (screenHeight < 1000 && metrics.densityDpi >= 320) ||
                     (screenWidth < 1000 && metrics.densityDpi > 400))
            {
                if (keyIdx != 10)
                    keyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
                else
                    keyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            }
            else if (screenInches < 4.0)
            {
                if (keyIdx != 10)
                    keyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f);
                else
                    keyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            }
            else if (screenInches < 4.5)
            {
                if (keyIdx != 10)
                    keyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29f);
                else
                    keyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
            }
        }
    }
    /**
     * Sends the final score to the leaderboard named by the string resource.
     */
    private void showNewRecord()
    {
        submitScore(getString(R.string.leaderboard_rapid_math), score);
    }
    /**
     * Turns the score into two coin amounts, score/100 and score/500, each raised to at least 1
     * for any nonzero score and both 0 for a zero score; for 350 that gives 3 and 1. They are
     * shown and added through ScoreStore.addReward.
     */
    private void updateCoinRewards()
    {
        int entryCost = score / 100;
        int reward = score / 500;
        if (score == 0)
        {
            entryCost = 0;
            reward = 0;
        }
        else
        {
            if (entryCost == 0)
                entryCost = 1;
            if (reward == 0)
                reward = 1;
        }
        bonusOneText.setText("+" + String.valueOf(entryCost));
        bonusTwoText.setText("+" + String.valueOf(reward));
        gameData.addReward(this, true, reward, entryCost);
        // While the continue offer is pending the coin total on screen is left as it is; callers
        // clear highScoreReached before calling when the offer is settled.
        if (!highScoreReached)
            coinsText.setText(gameData.getCoinsText(this));
    }
    /**
     * Stores how many digits the answer has, which is how many key presses trigger checkAnswer;
     * log10(47)+1 = 2.67 truncates to 2, and 0 is handled apart because log10(0) is negative
     * infinity.
     */
    private void updateDigitCount(int value)
    {
        if (value == 0)
            expectedDigits = 1;
        else
            expectedDigits = (int)(Math.log10((double)value) + 1.0);
    }
    /**
     * Compares the typed number with expectedAnswer, updates score, streak, level and bulbs, then
     * shifts the problem queue and appends a new problem at its end.
     */
    private void checkAnswer()
    {
        int expected = expectedAnswer;
        // Only reached once expectedDigits keys were pressed, so the text is a nonempty string of
        // digits; a leading zero such as 04 parses as 4.
        int entered = Integer.valueOf(answerText.getText().toString());
        if (expected == entered)
        {
            // A correct answer gives back timePenalty ticks without going below 0; at 350 ticks
            // with a penalty of 100 the bar drops to 250.
            if (elapsedTicks - timePenalty < 0)
                elapsedTicks = 0;
            else
                elapsedTicks = elapsedTicks - timePenalty;
            score = score + level * 10;
            correctInRow++;
            if (isSoundEnabled())
                playFeedbackSound(true);
            // The tenth straight correct answer resets all bulbs, raises the level and the
            // penalty, adds a 100-point bonus and empties the time bar.
            if (correctInRow == 10)
            {
                for (int idx = 1; idx < 11; idx++)
                {
                    String imgStr = "imgBombilla" + idx;
                    int imgId = getResources().getIdentifier(imgStr, "id", getPackageName());
                    ImageView img = (ImageView) findViewById(imgId);
                    img.setImageResource(R.drawable.bulb);
                }
                level++;
                timePenalty = timePenalty + 5;
                levelText.setText(String.valueOf(level));
                correctInRow = 0;
                score = score + 100;
                elapsedTicks = 0;
            }
            else
            {
                // Lights bulb number correctInRow, so bulbs 1 to 9 light in order along the
                // streak.
                String imgStr = "imgBombilla" + correctInRow;
                int imgId = getResources().getIdentifier(imgStr, "id", getPackageName());
                ImageView img = (ImageView) findViewById(imgId);
                img.setImageResource(R.drawable.bulb2);
            }
        }
        else
        {
            if (isVibrationEnabled())
                ScoreStore.vibrate(getApplicationContext(), 200);
            if (isSoundEnabled())
                playFeedbackSound(false);
            // A wrong answer at level 3 costs 60 points, floored at 0.
            score = score - level * 20;
            if (score <= 0)
                score = 0;
            if (correctInRow != 0)
            {
                for (int idx = 1; idx < 11; idx++)
                {
                    String imgStr = "imgBombilla" + idx;
                    int imgId = getResources().getIdentifier(imgStr, "id", getPackageName());
                    ImageView img = (ImageView) findViewById(imgId);
                    img.setImageResource(R.drawable.bulb);
                }
            }
            correctInRow = 0;
        }
        // Shifts the history: the previous line moves up and the just-checked problem is recorded
        // with what was typed, before generateProblem below clears the typed text.
        pastTwoText.setText(pastOneText.getText().toString());
        pastOneText.setText(currentProblemText.getText().toString() + " = " + answerText.getText().toString());
        currentProblemText.setText(pendingProblemText.getText().toString().replace(" =", ""));
        pendingProblemText.setText(nextProblemText.getText().toString());
        // The answers move one slot along with their texts; nextAnswer must take pendingAnswer
        // before generateProblem overwrites it with the new last problem's result.
        expectedAnswer = nextAnswer;
        nextAnswer = pendingAnswer;
        updateDigitCount(expectedAnswer);
        nextProblemText.setText(generateProblem() + " =");
    }
    /**
     * Fades in a 3 and, unless the game was paused during the 700 ms fade, runs a three-second
     * countdown that deals the first three problems and starts the time bar.
     */
    private void startCountdown()
    {
        countdownText.setText("3");
        countdownText.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.FadeIn).duration(700).pivot(Float.MAX_VALUE, Float.MAX_VALUE).withListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationCancel(Animator animation)
            {
            }
            @Override
            public void onAnimationEnd(Animator animation)
            {
                if (!paused)
                {
                    // Ticks every millisecond for 2999 ms; onTick shows ms/1000+1, so 2500 ms
                    // shows 3, 1500 shows 2 and 400 shows 1.
                    countdownTimer = new CountDownTimer(2999, 1)
                    {
                        @Override
                        public void onFinish()
                        {
                            countdownTimer.cancel();
                            countdownText.setVisibility(View.GONE);
                            startButton.setEnabled(true);
                            // Each generateProblem call leaves its result in pendingAnswer, so it
                            // is copied right after each call; the third problem's answer stays in
                            // pendingAnswer.
                            currentProblemText.setText(generateProblem());
                            expectedAnswer = pendingAnswer;
                            pendingProblemText.setText(generateProblem() + " =");
                            nextAnswer = pendingAnswer;
                            nextProblemText.setText(generateProblem() + " =");
                            updateDigitCount(expectedAnswer);
                            countdownDone = true;
                            bottomLayout.setVisibility(View.VISIBLE);
                            inputLayout.setVisibility(View.VISIBLE);
                            keypadLayout.setVisibility(View.VISIBLE);
                            startTimer();
                        }
                        @Override
                        public void onTick(long ms)
                        {
                            countdownText.setText(String.valueOf(ms / 1000 + 1));
                        }
                    }.start();
                }
            }
            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }
            @Override
            public void onAnimationStart(Animator animation)
            {
            }
        }).playOn(findViewById(R.id.startingBackground));
    }
    // Builds a random operation for the current level; its result is left in pendingAnswer.
    private String generateProblem()
    {
        // Also clears the typed answer, so each new problem starts with empty input.
        answerText.setText("");
        typedText = "";
        typedDigits = 0;
        pendingAnswer = 0;
        Random rnd = new Random();
        // Picks one of four operations with equal chance: 1 addition, 2 subtraction, 3
        // multiplication, 4 division.
        int opType = rnd.nextInt(4) + 1;
        String problemText = null;
        int range;
        if (opType == 1)
        {
            range = 8 * level;
            int lowerBound = 3 * level;
            int num1 = rnd.nextInt(range) + 1;
            // The second operand lies between 3*level and 8*level; at level 1 both operands are at
            // most 8 and the sum is between 4 and 16.
            int num2 = rnd.nextInt(range - lowerBound + 1) + lowerBound;
            pendingAnswer = num1 + num2;
            problemText = num1 + "+" + num2;
        }
        if (opType == 2)
        {
            range = 8 * level;
            int lowerBound = 3 * level;
            int num1 = rnd.nextInt(range) + 1;
            int num2 = rnd.nextInt(range - lowerBound + 1) + lowerBound;
            // The larger operand is written first, so the result is never negative; equal operands
            // give 0.
            if (num1 > num2)
            {
                pendingAnswer = num1 - num2;
                problemText = num1 + "-" + num2;
            }
            else
            {
                pendingAnswer = num2 - num1;
                problemText = num2 + "-" + num1;
            }
        }
        if (opType == 3)
        {
            // Factors go up to 3*level; below level 7 a first factor of 12 or more limits the
            // second to 1..10, so at level 5 a 13 pairs with at most 10.
            range = 3 * level;
            int num1 = rnd.nextInt(range) + 1;
            int num2;
            if (num1 >= 12 && level < 7)
                num2 = rnd.nextInt(10) + 1;
            else
                num2 = rnd.nextInt(range) + 1;
            pendingAnswer = num1 * num2;
            problemText = num1 + "x" + num2;
        }
        if (opType == 4)
        {
            // Division is built backwards from a product, so it always divides exactly: at level
            // 1, 3 and 4 give 12/4 with answer 3.
            range = 4 * level;
            int num1 = rnd.nextInt(range) + 1;
            int num2 = rnd.nextInt(range) + 1;
            int product = num1 * num2;
            pendingAnswer = product / num2;
            problemText = product + "/" + num2;
        }
        return problemText;
    }
	// Fills the time bar on a background thread until it is full or the timer is stopped.
	private void startTimer()
	{
		// The countdown has ended or been cancelled before each call, so the field no longer
		// refers to a live timer.
		countdownTimer = null;
		timerRunning = true;
		
		new Thread(new Runnable()
				{
					public void run()
					{
						// Each pass adds one tick and posts the new value to the bar; the loop
						// ends when the bar is full or timerRunning is cleared by pausing,
						// backgrounding or leaving.
						while (progress < 1000 && timerRunning)
						{
							progress = waitTick();
							
							uiHandler.post(new Runnable()
									{
										public void run()
										{
											timeProgressBar.setProgress(progress);
										}
										
									});
						}
						
						// Marks the thread as stopped whichever way the loop ended.
						timerRunning = false;
						
						runOnUiThread(new Runnable()
								{
									public void run()
									{
										// A full bar ends the game, but a loop stopped by a pause
										// or by leaving does not; a resumed game starts a new
										// thread that continues from the same elapsedTicks.
										if (!exited && !paused)
										{
											// The time-up sound and vibration only play while the
											// activity is in the foreground.
											if (!inBackground)
											{
												if (isSoundEnabled())
												{
													playFeedbackSound(false);
												}
												
												if (isVibrationEnabled())
												{
													ScoreStore.vibrate(getApplicationContext(), 300);
												}
												
											}
											
											endGame();
										}
										
									}
									
								});
						
					}
					
					private int waitTick()
					{
						try
						{
							// With timeLimitMillis at 10000 each tick sleeps 10 ms, so an
							// untouched bar fills in about ten seconds plus loop overhead.
							Thread.sleep(timeLimitMillis / 1000);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
						
						// Increments the shared tick count, which checkAnswer may have lowered
						// meanwhile on the UI thread.
						return ++elapsedTicks;
					}
					
				}).start();
	}
    /**
     * Converts dp to pixels using the horizontal physical dpi: 40 dp at an xdpi of 320 gives 80
     * px.
     */
    private int dpToPx(int dp)
    {
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / 160));
        return px;
    }
    /**
     * Shows the result state, lights no bulbs, and either grants coins now or, when the score is
     * at least half the stored record, shows the continue-with-coins offer and holds the coins
     * back. An animation chain then shows the end panel via showRecord.
     */
    private void endGame()
    {
        gameOver = true;
        // Shows the unanswered current problem together with its correct answer.
        finalScoreText.setText(currentProblemText.getText().toString() + " = " + String.valueOf(expectedAnswer));
        keypadLayout.setVisibility(View.GONE);
        problemLayout.setVisibility(View.INVISIBLE);
        inputLayout.setVisibility(View.GONE);
        answerPanel.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        for (int idx = 1; idx < 11; idx++)
        {
            String imgStr = "imgBombilla" + idx;
            int imgId = getResources().getIdentifier(imgStr, "id", getPackageName());
            ImageView img = (ImageView) findViewById(imgId);
            img.setImageResource(R.drawable.bulb);
        }
        ItemInfo currentRecord = gameData.getRecord(this, gameKey);
        if (currentRecord != null)
        {
            int recordValue = Integer.valueOf(currentRecord.getName());
            // Integer halving: with a record of 75 any score of 37 or more brings the offer.
            if (score >= recordValue / 2)
            {
                highScoreReached = true;
                coinOfferLayout.setVisibility(View.VISIBLE);
                noCoinsLayout.setVisibility(View.GONE);
            }
            else
            {
                updateCoinRewards();
                coinOfferLayout.setVisibility(View.GONE);
                noCoinsLayout.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            updateCoinRewards();
            coinOfferLayout.setVisibility(View.GONE);
            noCoinsLayout.setVisibility(View.VISIBLE);
        }
        // When AppSettings.isSoundOn() is false, the end of the bounce shows an interstitial once
        // GameStats' level is 2 or more, and otherwise raises that level by one.
        YoYo.with(Techniques.BounceIn).duration(1000).pivot(Float.MAX_VALUE, Float.MAX_VALUE).withListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationCancel(Animator animation)
            {
            }
            @Override
            public void onAnimationEnd(Animator animation)
            {
                if (!AppSettings.isSoundOn())
                {
                    if (GameStats.getLevel() >= 2)
                    {
                        showInterstitial();
                    }
                    else
                    {
                        // This local level is GameStats' counter and shadows the game's own level
                        // field.
                        int level = GameStats.getLevel();
                        GameStats stats = new GameStats();
                        stats.setLevel(level + 1);
                    }
                }
            }
            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }
            @Override
            public void onAnimationStart(Animator animation)
            {
            }
        }).playOn(findViewById(R.id.topEndText2));
        // After 1600 ms the result panel fades out over 1100 ms, and only then does showRecord
        // switch to the end panel.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                YoYo.with(Techniques.FadeOut).duration(1100).pivot(Float.MAX_VALUE, Float.MAX_VALUE).withListener(new Animator.AnimatorListener()
                {
                    @Override
                    public void onAnimationCancel(Animator animation)
                    {
                    }
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        showRecord();
                    }
                    @Override
                    public void onAnimationRepeat(Animator animation)
                    {
                    }
                    @Override
                    public void onAnimationStart(Animator animation)
                    {
                    }
                }).playOn(findViewById(R.id.topEndBackground));
            }
        }, 1600);
    }
    private int getScreenHeight()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }
    private int getScreenWidth()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
    /**
     * Estimates the diagonal in inches from pixels over physical dpi; when the width is under 800
     * px and that gives more than 6 inches, it recomputes with the density bucket. For 720x1280 at
     * 160 dpi the first gives about 9.18 and the second at densityDpi 320 gives about 4.59.
     */
    private double getScreenDiagonalInches()
    {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        double diagonal = Math.sqrt (Math.pow((double)metrics.widthPixels / (double)metrics.xdpi, 2) +
                                     Math.pow((double)metrics.heightPixels / (double)metrics.ydpi, 2));
        if (metrics.widthPixels < 800)
            if (diagonal > 6.0)
            {
                int density = metrics.densityDpi;
                return Math.sqrt (Math.pow((double)metrics.widthPixels / (double)density, 2) +
                                  Math.pow((double)metrics.heightPixels / (double)density, 2));
            }
        return diagonal;
    }
    /**
     * Prepares a round and plays the intro animations, ending in startCountdown; with continuing
     * true, level, score, pause count and penalty are kept so the player carries on after paying
     * coins.
     */
    private void resetGame(boolean continuing)
    {
        if (!continuing)
        {
            // The interstitial is requested for fresh games only, under the same AppSettings and
            // GameStats conditions as the one shown in endGame.
            if (!AppSettings.isSoundOn())
                if (GameStats.getLevel() >= 2)
                {
                    requestInterstitial();
                }
            level = 1;
            score = 0;
            pauseCount = 0;
            timePenalty = 100;
        }
        // Both paths clear the streak, the pending offer, pause state, the problem texts and the
        // time bar, so a continued game gets a full ten seconds.
        correctInRow = 0;
        highScoreReached = false;
        paused = false;
        countdownDone = false;
        startButton.setEnabled(false);
        gameOver = false;
        currentProblemText.setText("");
        pendingProblemText.setText("");
        nextProblemText.setText("");
        pastTwoText.setText("");
        pastOneText.setText("");
        progress = 0;
        elapsedTicks = 0;
        timeProgressBar.setMax(1000);
        timeProgressBar.setProgress(0);
        levelText.setText(String.valueOf(level));
        timeLimitMillis = 10000;
        answerPanel.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
        // The offer panel is made visible here so the 20 ms fade-in below plays on a shown view;
        // endGame decides its visibility again.
        coinOfferLayout.setVisibility(View.VISIBLE);
        noCoinsLayout.setVisibility(View.GONE);
        YoYo.with(Techniques.FadeIn).duration(20).pivot(Float.MAX_VALUE, Float.MAX_VALUE).playOn(findViewById(R.id.startingIntersticial));
        // After 500 ms the problem and input panels slide in over 900 ms, and the countdown starts
        // when the input slide ends.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                problemLayout.setVisibility(View.VISIBLE);
                inputLayout.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInDown).duration(900).pivot(Float.MAX_VALUE, Float.MAX_VALUE).playOn(findViewById(R.id.problemPanel));
                YoYo.with(Techniques.SlideInUp).duration(900).pivot(Float.MAX_VALUE, Float.MAX_VALUE).withListener(new Animator.AnimatorListener()
                {
                    @Override
                    public void onAnimationCancel(Animator animation)
                    {
                    }
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        startCountdown();
                    }
                    @Override
                    public void onAnimationRepeat(Animator animation)
                    {
                    }
                    @Override
                    public void onAnimationStart(Animator animation)
                    {
                    }
                }).playOn(findViewById(R.id.inputPanel));
            }
        }, 500);
    }
    /**
     * Declines the continue offer: after the offer panel fades out, clears highScoreReached first
     * so updateCoinRewards also refreshes the coin total, then fades in the coins panel.
     */
    public void NoUsarMonedasClicked(View v)
    {
        YoYo.with(Techniques.FadeOut).duration(1100).pivot(Float.MAX_VALUE, Float.MAX_VALUE).withListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationCancel(Animator animation)
            {
            }
            @Override
            public void onAnimationEnd(Animator animation)
            {
                highScoreReached = false;
                updateCoinRewards();
                RelativeLayout noCoinsPanel = (RelativeLayout) findViewById(R.id.coinsInfoPanel2);
                noCoinsPanel.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeIn).duration(1100).pivot(Float.MAX_VALUE, Float.MAX_VALUE).playOn(findViewById(R.id.coinsInfoPanel2));
            }
            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }
            @Override
            public void onAnimationStart(Animator animation)
            {
            }
        }).playOn(findViewById(R.id.startingIntersticial));
    }
    /**
     * Starts a fresh game from the end screen; a still-pending offer is settled first so its coins
     * are granted.
     */
    public void ReiniciarClicked(View v)
    {
        if (highScoreReached)
        {
            highScoreReached = false;
            updateCoinRewards();
        }
        endLayout.setVisibility(View.GONE);
        answerPanel.setVisibility(View.GONE);
        resetGame(false);
    }
    /**
     * Routes through onBackPressed so leaving shares its cleanup and coin handling.
     */
    public void SalirClicked(View v)
    {
        onBackPressed();
    }
    /**
     * Starts a coin purchase; with a result, a returned string under the key monedas that contains
     * ads hides the banner, and the coin total is reread 50 ms later with any failure ignored.
     */
    public void addMonedasClicked(View v)
    {
        startPurchase(new BaseGameActivity.PurchaseCallback()
        {
            @Override
            public void onNoResult()
            {
                new AlertDialog.Builder(CalcuRapidMathActivity.this).setTitle(getString(R.string.info_dialog)).setMessage(getString(R.string.backup_error_dialog)).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                }).show();
            }
            @Override
            public void onResult(ActivityResult result)
            {
                Bundle resultBundle = result.getData().getExtras();
                String purchasedData = resultBundle.getString("monedas");
                if (purchasedData.contains("ads"))
                    if (adView != null)
                        adView.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            coinsText.setText(gameData.getCoinsText(CalcuRapidMathActivity.this));
                        }
                        catch (Exception ex)
                        {
                        }
                    }
                }, 50);
            }
        });
    }
    /**
     * Digit keys append their digit and check the answer when the typed length equals
     * expectedDigits; checkAnswer's generateProblem resets the typed state for the next problem.
     */
    public void btn1(View v)
    {
        answerText.setText(typedText + "1");
        typedText = typedText + "1";
        typedDigits++;
        if (typedDigits == expectedDigits)
            checkAnswer();
    }
    /**
     * Clears the typed answer so the player can retype it.
     */
    public void btn10(View v)
    {
        answerText.setText("");
        typedText = "";
        typedDigits = 0;
    }
    /**
     * Appends the digit 0.
     */
    public void btn11(View v)
    {
        answerText.setText(typedText + "0");
        typedText = typedText + "0";
        typedDigits++;
        if (typedDigits == expectedDigits)
            checkAnswer();
    }
    public void btn2(View v)
    {
        answerText.setText(typedText + "2");
        typedText = typedText + "2";
        typedDigits++;
        if (typedDigits == expectedDigits)
            checkAnswer();
    }
    public void btn3(View v)
    {
        answerText.setText(typedText + "3");
        typedText = typedText + "3";
        typedDigits++;
        if (typedDigits == expectedDigits)
            checkAnswer();
    }
    public void btn4(View v)
    {
        answerText.setText(typedText + "4");
        typedText = typedText + "4";
        typedDigits++;
        if (typedDigits == expectedDigits)
            checkAnswer();
    }
    public void btn5(View v)
    {
        answerText.setText(typedText + "5");
        typedText = typedText + "5";
        typedDigits++;
        if (typedDigits == expectedDigits)
            checkAnswer();
    }
    public void btn6(View v)
    {
        answerText.setText(typedText + "6");
        typedText = typedText + "6";
        typedDigits++;
        if (typedDigits == expectedDigits)
            checkAnswer();
    }
    public void btn7(View v)
    {
        answerText.setText(typedText + "7");
        typedText = typedText + "7";
        typedDigits++;
        if (typedDigits == expectedDigits)
            checkAnswer();
    }
    public void btn8(View v)
    {
        answerText.setText(typedText + "8");
        typedText = typedText + "8";
        typedDigits++;
        if (typedDigits == expectedDigits)
            checkAnswer();
    }
    public void btn9(View v)
    {
        answerText.setText(typedText + "9");
        typedText = typedText + "9";
        typedDigits++;
        if (typedDigits == expectedDigits)
            checkAnswer();
    }
    /**
     * Resumes from the pause panel: starts a new timer thread from the current tick count and
     * restarts music when enabled.
     */
    public void continuarJugando(View v)
    {
        paused = false;
        startButton.setEnabled(true);
        pauseLayout.setVisibility(View.GONE);
        answerPanel.setVisibility(View.VISIBLE);
        inputLayout.setVisibility(View.VISIBLE);
        keypadLayout.setVisibility(View.VISIBLE);
        timerRunning = true;
        startTimer();
        if (isMusicEnabled())
            if (musicService != null)
                musicService.start();
        // A pause during the countdown cancels it before its onFinish runs, so the first three
        // problems are dealt here instead.
        if (!countdownDone)
        {
            currentProblemText.setText(generateProblem());
            expectedAnswer = pendingAnswer;
            pendingProblemText.setText(generateProblem() + " =");
            nextAnswer = pendingAnswer;
            nextProblemText.setText(generateProblem() + " =");
            updateDigitCount(expectedAnswer);
            bottomLayout.setVisibility(View.VISIBLE);
            inputLayout.setVisibility(View.VISIBLE);
            countdownText.setVisibility(View.GONE);
        }
    }
    /**
     * Cleans up after the superclass handles back; for a game in progress it cancels the
     * countdown, stops the timer thread and marks the activity exited so the thread will not end
     * the game.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        if (!gameOver)
        {
            if (countdownTimer != null)
                countdownTimer.cancel();
            exited = true;
            timerRunning = false;
            // Same interstitial and GameStats counter rule as at the end of a game, with the
            // interstitial delayed by 50 ms.
            if (!AppSettings.isSoundOn())
            {
                if (GameStats.getLevel() >= 2)
                {
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            showInterstitial();
                        }
                    }, 50);
                }
                else
                {
                    int level = GameStats.getLevel();
                    GameStats stats = new GameStats();
                    stats.setLevel(level + 1);
                }
            }
        }
        // A pending continue offer is settled here so its coins are granted when leaving.
        if (highScoreReached)
            updateCoinRewards();
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        finish();
    }
    /**
     * Sets up state, measures the screen, resolves all views, then sizes them and starts the first
     * game; applyLayoutSizes needs the view fields assigned before it runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.width_layout);
        gameKey = "rapid_math";
        typedText = "";
        typedDigits = 0;
        expectedDigits = 0;
        uiHandler = new Handler();
        elapsedTicks = 0;
        timerRunning = true;
        exited = false;
        paused = false;
        pauseCount = 0;
        gameData = new ScoreStore();
        screenWidth = getScreenWidth();
        screenHeight = getScreenHeight();
        screenInches = getScreenDiagonalInches();
        startButton = (Button) findViewById(R.id.topBarPlayButton);
        answerPanel = (RelativeLayout) findViewById(R.id.answerPanelLayout);
        resultLayout = (RelativeLayout) findViewById(R.id.topEndBackground);
        endLayout = (RelativeLayout) findViewById(R.id.endBackground);
        pauseLayout = (RelativeLayout) findViewById(R.id.PauseLayout);
        countdownText = (TextView) findViewById(R.id.startingBackground);
        problemLayout = (RelativeLayout) findViewById(R.id.problemPanel);
        inputLayout = (RelativeLayout) findViewById(R.id.inputPanel);
        timeProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        bottomLayout = (RelativeLayout) findViewById(R.id.coinsInfoPanel);
        keypadLayout = (RelativeLayout) findViewById(R.id.keypadPanel);
        levelText = (TextView) findViewById(R.id.levelText);
        currentProblemText = (TextView) findViewById(R.id.currentProblemText);
        answerText = (TextView) findViewById(R.id.answerText);
        pastTwoText = (TextView) findViewById(R.id.pastTwoText);
        // Lower alpha fades the older history line and the last queued problem.
        pastTwoText.setTextColor(Color.argb(100, 0, 0, 0));
        pastOneText = (TextView) findViewById(R.id.pastOneText);
        pastOneText.setTextColor(Color.argb(200, 0, 0, 0));
        pendingProblemText = (TextView) findViewById(R.id.pendingProblemText);
        nextProblemText = (TextView) findViewById(R.id.nextProblemText);
        nextProblemText.setTextColor(Color.argb(100, 0, 0, 0));
        titleText = (TextView) findViewById(R.id.instructionsText);
        finalScoreText = (TextView) findViewById(R.id.topEndText);
        bonusOneText = (TextView) findViewById(R.id.bonusCoinsText1);
        bonusTwoText = (TextView) findViewById(R.id.bonusCoinsText2);
        coinOfferLayout = (RelativeLayout) findViewById(R.id.startingIntersticial);
        noCoinsLayout = (RelativeLayout) findViewById(R.id.coinsInfoPanel2);
        coinsText = (TextView) findViewById(R.id.coinsText);
        coinsText.setText(gameData.getCoinsText(this));
        applyLayoutSizes();
        resetGame(false);
    }
    /**
     * Backgrounding pauses only while fewer than three pauses were used; after that the timer
     * keeps running, so the game can end while away, with sound and vibration muted by
     * inBackground.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        inBackground = true;
        if (pauseCount < 3)
        {
            paused = true;
            if (countdownTimer != null)
                countdownTimer.cancel();
            timerRunning = false;
        }
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        inBackground = false;
        // After a background pause, play resumes through startButton's click handler, but not when
        // the pause panel is already showing or the game is over.
        if (paused && !gameOver && pauseLayout.getVisibility() != View.VISIBLE)
            startButton.performClick();
        // The interstitial manager and the banner load only when AppSettings.isSoundOn() is false;
        // any exception from them is ignored.
        if (!AppSettings.isSoundOn())
        {
            try
            {
                if (interstitialAdManager == null)
                    interstitialAdManager = new InterstitialAdManager(this);
                loadBanner();
            }
            catch (Exception ex)
            {
            }
        }
    }
    /**
     * Only the first three presses pause; each stops the countdown, the timer thread and the
     * music, and the third also shows a last-pause warning.
     */
    public void pausar(View v)
    {
        pauseCount++;
        if (pauseCount < 4)
        {
            paused = true;
            startButton.setEnabled(false);
            pauseLayout.setVisibility(View.VISIBLE);
            answerPanel.setVisibility(View.GONE);
            inputLayout.setVisibility(View.GONE);
            keypadLayout.setVisibility(View.GONE);
            if (countdownTimer != null)
                countdownTimer.cancel();
            timerRunning = false;
            if (musicService != null)
                musicService.pause();
            if (pauseCount == 3)
            {
                new AlertDialog.Builder(this).setTitle(getString(R.string.warn_dialog)).setMessage(getString(R.string.last_stop)).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                }).show();
            }
        }
    }
    /**
     * Pays 60 coins to continue the ended game: reads the stored total, and if it covers the cost
     * writes the reduced total back and restarts with resetGame(true). Since resetGame clears
     * highScoreReached, the held-back coin rewards are not granted when continuing.
     */
    public void usarMonedasClicked(View v)
    {
        SQLiteDatabase database = new ScoreDatabaseHelper (this, "Puntuaciones", null, ScoreDatabaseHelper.getDatabaseVersion()).getWritableDatabase();
        Cursor cursor = database.rawQuery ("SELECT max_punt FROM puntuaciones WHERE nom_juego='" + gameData.encode(getString (R.string.database_total_coins)) + "'", null);
        int calcCoins = 0;
        // The stored value is decoded through ScoreStore and the last matching row wins; with no
        // row the total stays 0, so the cost makes it negative and the no-coins dialog shows.
        if (cursor.moveToFirst())
        {
            do
            {
                calcCoins = Integer.valueOf(gameData.decode(cursor.getString(0)));
            }
            while (cursor.moveToNext());
        }
        calcCoins -= 60;
        if (calcCoins < 0)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.info_dialog);
            builder.setMessage(R.string.noCoins_dialog);
            builder.setPositiveButton(R.string.ok_dialog, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                }
                
            });
            builder.show();
        }
        else
        {
            // The new total is written back in the same encoded form it was read in.
            database.execSQL("UPDATE puntuaciones SET max_punt='" + gameData.encode(String.valueOf(calcCoins)) + "' WHERE nom_juego='" + gameData.encode(getString (R.string.database_total_coins)) + "'");
            coinsText.setText(gameData.getCoinsText(this));
            endLayout.setVisibility(View.GONE);
            resetGame(true);
        }
        database.close();
    }
    /**
     * Opens the game's leaderboard when signed in; when not signed in, or when showing it throws,
     * the same not-logged-in warning appears.
     */
    public void verRanking(View v)
    {
        if (isSignedIn())
        {
            String leaderboardId = getString (R.string.leaderboard_rapid_math);
            try
            {
                showLeaderboard(leaderboardId);
            }
            catch (Exception ex)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.warn_dialog);
                builder.setMessage(R.string.isNotLogged);
                builder.setPositiveButton(R.string.ok_dialog, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                    
                });
                builder.show();
            }
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.warn_dialog);
            builder.setMessage(R.string.isNotLogged);
            builder.setPositiveButton(R.string.ok_dialog, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                }
                
            });
            builder.show();
        }
    }
}
