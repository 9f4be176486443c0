/*
 * Runs a timed square-root quiz: each question shows a perfect square and four buttons, exactly
 * one holding its root. onCreate sizes the views and calls startRound, which slides the panels in;
 * when that animation ends a 3-2-1 countdown runs, and its finish draws the first question and
 * starts two clocks side by side: a CountDownTimer that shows the seconds and ends the round, and
 * a background thread that fills the progress bar. A correct tap adds a point, draws a new
 * question and restarts both clocks. A wrong tap or the timer running out ends the round, compares
 * the score with the stored record, either pays coins or offers a coin-paid continue, and shows
 * the game-over panel. The shared flags paused, timerRunning, roundOver and canUseCoins keep these
 * callbacks, the pause button and the lifecycle methods in step.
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

import app.qualavik.AppSettings;
import app.qualavik.GameStats;
import app.qualavik.InterstitialAdManager;
import app.qualavik.ItemInfo;
import app.qualavik.ScoreDatabaseHelper;
import app.qualavik.ScoreStore;
import app.games.BaseGameActivity;

public class CalcuRaizCuadradaActivity extends BaseGameActivity
{
    /**
     * Text shown in the result panel once the round ends, built by generateQuestion as square,
     * equals sign, root, for example "169 = 13".
     */
    private String equationString;
    /**
     * Becomes true once nextQuestion has run; continuarJugando reads it to know whether a pause
     * came before the countdown ever drew the first question.
     */
    private boolean questionReady;
    /**
     * correctAnswer is the 1-4 index of the button holding the root and is read by the four answer
     * handlers; lastSquare keeps the previous square so generateQuestion never shows the same one
     * twice in a row, and a fresh round resets it to 0.
     */
    private int correctAnswer,lastSquare;
    private RelativeLayout gamePanel, playPanel,resultPanel, gameOverPanel,pausePanel, questionPanel,readyPanel;
    private ProgressBar timeBar;
    /**
     * countdownText shows the 3-2-1 before play; scoreGainText and coinGainText show the reward
     * that awardCoins hands out.
     */
    private TextView timeText, scoreText, countdownText, squareText, equationText,scoreGainText, coinGainText;
    /**
     * startButton is bound to the btnPause view in onCreate, so enabling or disabling it controls
     * whether the player can pause.
     */
    private Button answerButton1, answerButton2, answerButton3, answerButton4, startButton;

    private Animation buttonAnimation;
    /**
     * roundOver is set once a round has ended and stops onResume from pausing and onBackPressed
     * from cleaning up; inBackground is set between onPause and onResume and mutes the time-up
     * alarm and vibration.
     */
    private boolean roundOver, inBackground;
    private RelativeLayout useCoinsPanel,noCoinsPanel;
    private TextView coinsText;
    /**
     * Store for the per-game record, the coin balance and rewards; created in onCreate before any
     * method that reads from it.
     */
    private ScoreStore dataStore;
    private int screenWidth, screenHeight;
    /**
     * Physical screen diagonal from getScreenDiagonal; adjustLayout switches to its large-screen
     * sizes above 6.5.
     */
    private double screenDiagonal;
    private CountDownTimer countdownTimer;
    /**
     * Key under which this game's record is read and saved through dataStore.
     */
    private String gameKey = "raiz_cuadrada";
    /**
     * Progress bar value from 0 to 1000, written by the background thread from tickCount, which
     * rises by one per sleep.
     */
    private int progress = 0;
    private int tickCount = 0;
    /**
     * Volatile because the UI thread writes it while the progress thread reads it; clearing it
     * makes the thread's loop stop after its current sleep, and the thread clears it itself on
     * exit.
     */
    volatile boolean timerRunning = true;
    /**
     * True while the score reached at least half the record and the paid continue is on offer with
     * coins not yet paid; every path that drops the offer (declining, restarting, leaving) calls
     * awardCoins so the reward is still paid.
     */
    private boolean canUseCoins;
    /**
     * Created with the activity on the main thread, so the Runnables the progress thread posts
     * through it run on the UI thread, where the bar may be touched.
     */
    private Handler uiHandler = new Handler();
    /**
     * round starts at 1 and sets the root range in generateQuestion; questionTimeMs is set to 9000
     * by startRound and also sets the progress thread's sleep per tick.
     */
    private int score,round = 1,questionTimeMs;
    private CountDownTimer questionTimer;
    /**
     * Updated on every tick of the question timer so continuarJugando can resume from the same
     * point instead of a full 9 seconds.
     */
    private long remainingTimeMs;
    private boolean paused = false;
    /**
     * Counts presses of the pause button; pausar only acts on the first three, and onPause only
     * stops the clocks while fewer than three have been used.
     */
    private int pauseCount = 0;


    // Screen dimension methods
    private int getScreenWidth() {
        // Reads the size of the default display in pixels; getScreenHeight does the same for the
        // height.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    private double getScreenDiagonal() {
        // Pixels divided by dots per inch gives each side in inches, so 1080x1920 at 480 dpi gives
        // 2.25 and 4, and a diagonal of about 4.59.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float widthCm = metrics.widthPixels / metrics.xdpi;
        float heightCm = metrics.heightPixels / metrics.ydpi;
        // diagonal in inches
        double diagonalCm = Math.sqrt(Math.pow(widthCm, 2) + Math.pow(heightCm, 2));
        int w = metrics.widthPixels;
        // If a narrow screen, under 800 pixels wide, still reports more than 6, the value is
        // recomputed from the densityDpi bucket for both axes; for example 720x1280 at 320 gives
        // 2.25 and 4, so about 4.59 again.
        if (w < 800 && diagonalCm > 6) {
            double dpi = metrics.densityDpi;
            diagonalCm = Math.sqrt(Math.pow(w / dpi, 2) + Math.pow(metrics.heightPixels / dpi, 2));
        }
        return diagonalCm;
    }

    /**
     * usingCoins is true only for a paid continue from usarMonedasClicked, which keeps score,
     * round, pauseCount and lastSquare; any other start resets them and may ask for an
     * interstitial.
     */
    private void startRound(boolean usingCoins)
    {
        canUseCoins = false;
        if(!usingCoins) {
            // The interstitial is requested only when AppSettings.isSoundOn is false and the
            // GameStats level has reached 2, the same test the round endings use before showing
            // it.
            if (!AppSettings.isSoundOn() && GameStats.getLevel()>=2){
                requestInterstitial();
            }

            round = 1;
            score = 0;
            pauseCount = 0;
            lastSquare=0;//inicializamos el ultimo cuadrado generado
        }
        // Brings mainLayout back to full opacity after onWrongAnswer faded it out at the end of
        // the previous round.
        YoYo.with(Techniques.FadeIn).duration(10).pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT).playOn(findViewById(R.id.mainLayout));

        paused = false;
        questionReady = false;
        startButton.setEnabled(false);
        roundOver = false;
        tickCount = 0;
        progress = 0;
        // The bar stays full until beginRound sets it back to 0 once the countdown ends.
        timeBar.setProgress(1000);
        // Both the resume point and the per-question time start at 9 seconds, and the text shows
        // 9.
        remainingTimeMs = 9000;
        questionTimeMs = 9000;
        timeText.setText(String.valueOf(questionTimeMs/1000));
        scoreText.setText(String.valueOf(score));

        squareText.setText("");
        answerButton1.setText("");
        answerButton2.setText("");
        answerButton3.setText("");
        answerButton4.setText("");

        answerButton1.setBackgroundResource(R.drawable.button_state);
        answerButton2.setBackgroundResource(R.drawable.button_state);
        answerButton3.setBackgroundResource(R.drawable.button_state);
        answerButton4.setBackgroundResource(R.drawable.button_state);

        answerButton1.clearAnimation();
        answerButton2.clearAnimation();
        answerButton3.clearAnimation();
        answerButton4.clearAnimation();
        // The answer buttons stay off through the slide-in and countdown, so no tap can be scored
        // before a question exists.
        answerButton1.setEnabled(false);
        answerButton2.setEnabled(false);
        answerButton3.setEnabled(false);
        answerButton4.setEnabled(false);

        playPanel.setVisibility(View.VISIBLE);
        useCoinsPanel.setVisibility(View.VISIBLE);
        noCoinsPanel.setVisibility(View.GONE);
        YoYo.with(Techniques.FadeIn).duration(20).pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT).playOn(findViewById(R.id.useCoinsPanel));

        // After a 500 ms delay both panels slide in over 900 ms; only the end of the question
        // panel's slide starts the countdown, so play begins about 1.4 s after this call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                gamePanel.setVisibility(View.VISIBLE);
                questionPanel.setVisibility(View.VISIBLE);

                YoYo.with(Techniques.SlideInDown).duration(900).pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT).playOn(findViewById(R.id.gamePanel));
                YoYo.with(Techniques.SlideInUp).duration(900).pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT).withListener(new Animator.AnimatorListener() {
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
                }).playOn(findViewById(R.id.questionPanel));

            }
        }, 500);

    }

    /**
     * Shows the game-over panel with the final score and updates the record: the stored record is
     * text, so it is parsed as an int before comparing.
     */
    private void updateScoreView() {
        readyPanel.setVisibility(View.INVISIBLE);
        resultPanel.setVisibility(View.INVISIBLE);

        YoYo.with(Techniques.FadeIn).duration(100).pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT).playOn(findViewById(R.id.resultPanel));
        gameOverPanel.setVisibility(View.VISIBLE);

        TextView finalScoreText = (TextView) findViewById(R.id.resultText);
        finalScoreText.setText(String.valueOf(score));
        TextView labelText=(TextView) findViewById(R.id.label);
        TextView labelScore = (TextView) findViewById(R.id.labelScore);
        TextView labelRecord = (TextView) findViewById(R.id.recordText);
        ItemInfo rnkScore = dataStore.getRecord(this,gameKey);
        if (rnkScore != null) {
            int scoreAsInt = Integer.valueOf(rnkScore.getName());
            // Only a strictly higher score replaces the record; with a record of 12, a score of 15
            // is saved and the record label shown, while a score of 12 leaves it and shows 12 as
            // the score to beat.
            if(scoreAsInt < score) {
                dataStore.saveRecord(this, true, gameKey, String.valueOf(score), true);
                labelText.setVisibility(View.GONE);
                labelScore.setVisibility(View.GONE);
                labelRecord.setVisibility(View.VISIBLE);
                // Turns 0.6 dp into pixels for the shadow radius and offsets, for example 1.8 px
                // at a display density of 3.
                float S=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.6F, getResources().getDisplayMetrics());
                labelRecord.setShadowLayer(S, S, S, Color.BLACK);
            } else {
                labelText.setVisibility(View.VISIBLE);
                labelScore.setVisibility(View.VISIBLE);
                labelRecord.setVisibility(View.GONE);
                labelScore.setText(rnkScore.getName());
            }
        }
        else if(score==0){
            labelText.setVisibility(View.VISIBLE);
            labelScore.setVisibility(View.VISIBLE);
            labelRecord.setVisibility(View.GONE);
            labelScore.setText(String.valueOf(score));
        }
        else{
            dataStore.saveRecord(this, false, gameKey, String.valueOf(score), true);
            labelText.setVisibility(View.GONE);
            labelScore.setVisibility(View.GONE);
            labelRecord.setVisibility(View.VISIBLE);
            float S=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.6F, getResources().getDisplayMetrics());
            labelRecord.setShadowLayer(S, S, S, Color.BLACK);
        }

        // The score goes to the leaderboard only when the player is signed in.
        boolean signedIn = isSignedIn();
        if (signedIn) {
            submitScore();
        }
    }

    /**
     * Plays the alarm once and releases the player when it completes; any exception is swallowed
     * so the caller's round-ending steps still run.
     */
    private void playSound() {
        try {
            MediaPlayer mp = MediaPlayer.create(this, R.raw.alarm);
            if (mp != null) {
                mp.start();
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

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
     * Shows "3" fading in over 700 ms; only when that fade ends does the real countdown start, and
     * not at all if the game was paused meanwhile, in which case continuarJugando draws the first
     * question.
     */
    private void startCountdown() {
        countdownText.setVisibility(View.VISIBLE);
        countdownText.setText("3");
        YoYo.with(Techniques.FadeIn).duration(700).pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!paused) {
                    // 2999 ms with 1 ms ticks; millis/1000 + 1 shows 3 from 2999 down to 2000, 2
                    // down to 1000 and 1 below that.
                    countdownTimer = new CountDownTimer(2999, 1) {
                        public void onTick(long millisUntilFinished) {
                            countdownText.setText(String.valueOf(millisUntilFinished / 1000 + 1));
                        }

                        public void onFinish() {

                            countdownTimer.cancel();
                            countdownText.setVisibility(View.GONE);
                            startButton.setEnabled(true);
                            // The question must exist before beginRound starts the clocks, and the
                            // buttons are enabled only after both.
                            nextQuestion();
                            beginRound();
                            answerButton1.setEnabled(true);
                            answerButton2.setEnabled(true);
                            answerButton3.setEnabled(true);
                            answerButton4.setEnabled(true);
                            readyPanel.setVisibility(View.VISIBLE);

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
        }).playOn(findViewById(R.id.countdownText));
    }

    /**
     * Starts a thread that fills the bar in 1000 steps, sleeping questionTimeMs/1000 ms per step;
     * with 9000 that is 9 ms a step, so the bar fills in about 9 seconds, in step with the
     * question timer.
     */
    private void startProgressThread() {
        timerRunning = true;
        Thread t = new Thread(new Runnable() {
            private int nextTick() {
                Integer result = null;
                try {
                    // The cast applies to questionTimeMs before the division, so 9000 gives a 9 ms
                    // sleep; an interrupt is only logged and the tick still counts.
                    Thread.sleep((long) questionTimeMs/1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                result = ++tickCount;
                return result;
            }

            @Override
            public void run() {
                // Runs until the bar is full or timerRunning is cleared; since onCorrectAnswer
                // resets tickCount while this thread runs, the same thread starts again from 0 for
                // the next question.
                while (progress < 1000 && timerRunning) {
                    progress = nextTick();
                    // The view is updated on the UI thread; the posted Runnable reads progress
                    // when it runs, not when it was posted.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            timeBar.setProgress(progress);
                        }
                    });
                }
                // Marks the thread as gone so onCorrectAnswer knows it must start a new one.
                timerRunning = false;
            }
        });
        t.start();
    }

    /**
     * Sizes views as fractions of the screen in pixels, for example 0.9 of 1080 gives a 972 px
     * game panel; the large-screen block at the end overrides several of these values.
     */
    private void adjustLayout() {

        gamePanel.getLayoutParams().width = (int) (screenWidth * .9);
        timeBar.getLayoutParams().width=(int) (screenWidth * .9);
        timeBar.getLayoutParams().height= screenHeight/20;
        //Tamaño del botón
        Button playButton=(Button) findViewById(R.id.playButton);
        playButton.getLayoutParams().width=(int) (screenWidth * .6);
        playButton.getLayoutParams().height=(int) (screenHeight * .1);
        float f= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.6F, getResources().getDisplayMetrics());
        playButton.setShadowLayer(f, f, f, Color.BLACK);

        //ajustar tamaño de los botones: reiniciar - salir
        Button reiniciar=(Button) findViewById(R.id.reiniciar);
        reiniciar.getLayoutParams().width=(int) (screenWidth * .4);
        reiniciar.getLayoutParams().height=(int) (screenHeight * .08);
        Button exit=(Button) findViewById(R.id.exit);
        exit.getLayoutParams().width=(int) (screenWidth * .4);
        exit.getLayoutParams().height=(int) (screenHeight * .08);
        //Adjuste del panel de los botones de respuesta
        double ratio = (double) screenHeight / (double) screenWidth;
        // A tall screen, height over width above 1.8 (1080x2160 gives 2.0), sizes the answer
        // buttons from the width, 432x324; otherwise they come from the height, 1920/4 by 1920/6,
        // that is 480x320.
        if (ratio > 1.8) {
            //Modificando el tamaño de los botones -> (.3 del screenWidth)
            answerButton1.getLayoutParams().width = (int) (screenWidth * .4);
            answerButton1.getLayoutParams().height = (int) (screenWidth * .3);
            answerButton2.getLayoutParams().width = (int) (screenWidth * .4);
            answerButton2.getLayoutParams().height = (int) (screenWidth * .3);
            answerButton3.getLayoutParams().width = (int) (screenWidth * .4);
            answerButton3.getLayoutParams().height = (int) (screenWidth * .3);
            answerButton4.getLayoutParams().width = (int) (screenWidth * .4);
            answerButton4.getLayoutParams().height = (int) (screenWidth * .3);
        } else {
            answerButton1.getLayoutParams().width = screenHeight / 4;
            answerButton1.getLayoutParams().height = screenHeight / 6;
            answerButton2.getLayoutParams().width = screenHeight / 4;
            answerButton2.getLayoutParams().height = screenHeight / 6;
            answerButton3.getLayoutParams().width = screenHeight / 4;
            answerButton3.getLayoutParams().height = screenHeight / 6;
            answerButton4.getLayoutParams().width = screenHeight / 4;
            answerButton4.getLayoutParams().height = screenHeight / 6;
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Screens with a diagonal above 6.5 get top margins from dimension resources, larger text
        // sizes and narrower panels, replacing values set above.
        if (screenDiagonal > 6.5) {
            //panel de la pregunta
            RelativeLayout squarePanel=(RelativeLayout) findViewById(R.id.questionPanel);
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) squarePanel.getLayoutParams();
            p.setMargins(0, (int)getResources().getDimension(R.dimen.marg_AQuestionP),0,0);
            squarePanel.setLayoutParams(p);
            //CountdownPanel
            countdownText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 90);
            RelativeLayout.LayoutParams q = (RelativeLayout.LayoutParams) countdownText.getLayoutParams();
            q.setMargins(0, (int)getResources().getDimension(R.dimen.marg_AcountdownText),0,0);
            countdownText.setLayoutParams(q);
            //PlayPanel
            RelativeLayout.LayoutParams t = (RelativeLayout.LayoutParams) playPanel.getLayoutParams();
            t.setMargins(0, (int)getResources().getDimension(R.dimen.marg_APlayPanel),0,0);
            playPanel.setLayoutParams(t);

            playButton.getLayoutParams().width=(int) (screenWidth * .5);
            playButton.getLayoutParams().height=(int) (screenHeight / 10.5);
            playButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45);
            //UiGamePanel
            gamePanel.getLayoutParams().width = (int) (screenWidth * .8);
            //timebar
            timeBar.getLayoutParams().width=(int) (screenWidth * .8);
            timeBar.getLayoutParams().height= screenHeight/25;
            //bateria de tiempo
            ImageView imgTime=(ImageView) findViewById(R.id.imageView2);
            imgTime.getLayoutParams().width=(int) getResources().getDimension(R.dimen.img_timeclock_width);
            imgTime.getLayoutParams().height=(int) getResources().getDimension(R.dimen.img_timeclock_height);
            Button btnPause=(Button) findViewById(R.id.btnPause);
            btnPause.getLayoutParams().width=(int) getResources().getDimension(R.dimen.img_timeclock_height);
            btnPause.getLayoutParams().height=(int) getResources().getDimension(R.dimen.img_timeclock_height);
            //textos
            squareText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60); //square_Text
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40); //time_Text
            TextView readyText=(TextView) findViewById(R.id.readyText);
            readyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 80); //Ready_Text
            TextView score1Text=(TextView) findViewById(R.id.score1Text);
            score1Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32); //score_Text
            TextView timesUpText=(TextView) findViewById(R.id.timesUpText);
            timesUpText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 55); //timesUp_Text
            TextView resultText=(TextView) findViewById(R.id.resultText);
            resultText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 65); //Result_Text
            LinearLayout layScoretext=(LinearLayout) findViewById(R.id.layScoreText);
            RelativeLayout.LayoutParams u = (RelativeLayout.LayoutParams) layScoretext.getLayoutParams();
            u.setMargins(0, (int)getResources().getDimension(R.dimen.marg_AScoreText),0,0);
            layScoretext.setLayoutParams(u);
            TextView labelText=(TextView) findViewById(R.id.label);
            labelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40); //labelpuntos_Text
            TextView labelScore=(TextView) findViewById(R.id.labelScore);
            labelScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 43);
            TextView labelRecord=(TextView) findViewById(R.id.recordText);
            labelRecord.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            LinearLayout.LayoutParams s = (LinearLayout.LayoutParams) labelRecord.getLayoutParams();
            s.setMargins(0, 0,0,(int)getResources().getDimension(R.dimen.marg_AMrecordText));
            labelRecord.setLayoutParams(s);

            TextView equationLabel=(TextView) findViewById(R.id.equationLabel);
            equationLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
            equationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);//ecuation_Text
            Button obtener=(Button) findViewById(R.id.btnObtenerMonedas);
            obtener.getLayoutParams().width=(int) getResources().getDimension(R.dimen.btn_Monedonimg);
            obtener.getLayoutParams().height=(int) getResources().getDimension(R.dimen.btn_Monedonimg_height);
            TextView coinsNeeded=(TextView) findViewById(R.id.coinsNeeded);
            coinsNeeded.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            LinearLayout scoreCoinLinearPanel = (LinearLayout) findViewById(R.id.scoreCoinLinearPanel);
            RelativeLayout.LayoutParams v = (RelativeLayout.LayoutParams) scoreCoinLinearPanel.getLayoutParams();
            v.setMargins(0, (int)getResources().getDimension(R.dimen.marg_AscoreCoinLinPanel),0,0);
            scoreCoinLinearPanel.setLayoutParams(v);

            reiniciar.getLayoutParams().width = (int) (screenWidth * .35);
            reiniciar.getLayoutParams().height = (int) (screenHeight * .07);
            exit.getLayoutParams().width = (int) (screenWidth * .35);
            exit.getLayoutParams().height = (int) (screenHeight * .07);
            reiniciar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            exit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);


            scoreGainText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
            coinGainText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
            TextView youWonText=(TextView) findViewById(R.id.youWonText);
            youWonText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            LinearLayout scoreWonPanel=(LinearLayout) findViewById(R.id.scoreWonPanel);
            scoreWonPanel.getLayoutParams().width = (int) (screenWidth * .45);
            scoreWonPanel.getLayoutParams().height= (int) (screenHeight * .07);
            ImageView imgStars=(ImageView) findViewById(R.id.imageStars);
            imgStars.getLayoutParams().width=screenHeight/30;
            imgStars.getLayoutParams().height=screenHeight/30;
            TextView puntosText=(TextView) findViewById(R.id.puntosText);
            puntosText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);//txtPuntos
            coinsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);//txtMonedas
            ImageView imageCoins=(ImageView) findViewById(R.id.imageCoins);
            imageCoins.getLayoutParams().width=screenHeight/25;
            imageCoins.getLayoutParams().height=screenHeight/25;
            ImageView imageCoins1=(ImageView) findViewById(R.id.imageCoins1);
            imageCoins1.getLayoutParams().width=screenHeight/25;
            imageCoins1.getLayoutParams().height=screenHeight/25;
            LinearLayout coinsNeededLinear=(LinearLayout) findViewById(R.id.coinsNeededLinear);
            coinsNeededLinear.getLayoutParams().width= (int) (screenWidth * .45);
            coinsNeededLinear.getLayoutParams().height= (int) (screenHeight * .07);
            RelativeLayout.LayoutParams w = (RelativeLayout.LayoutParams) coinsNeededLinear.getLayoutParams();
            // dpToPx scales by xdpi over 160, so 40 dp becomes 80 px at an xdpi of 320.
            w.setMargins(0, dpToPx(40),0,0);
            coinsNeededLinear.setLayoutParams(w);
            ImageView imageRank=(ImageView) findViewById(R.id.imgrank);
            imageRank.getLayoutParams().width=screenHeight/30;
            imageRank.getLayoutParams().height=screenHeight/30;
            TextView rankingText=(TextView) findViewById(R.id.txtRanking);
            rankingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

        }
    }

    /**
     * Ends the round on a wrong tap: the tapped button turns red and shakes, the correct one turns
     * green, and the final fade waits 3.5 s so both can be seen.
     */
    private void onWrongAnswer(Button wrongButton) {
        wrongButton.setBackgroundResource(R.drawable.button_state_red);
        wrongButton.startAnimation(buttonAnimation);
        boolean isVibrateOn = isVibrationEnabled();
        if (isVibrateOn) {
            ScoreStore.vibrate(getApplicationContext(),200);
        }

        int rightAnswer = correctAnswer;

        // correctAnswer is always 1 to 4, so the final else covers button 4.
        if (rightAnswer == 1) {
            answerButton1.setBackgroundResource(R.drawable.button_state_green);
        } else if (rightAnswer == 2) {
            answerButton2.setBackgroundResource(R.drawable.button_state_green);
        } else if (rightAnswer == 3) {
            answerButton3.setBackgroundResource(R.drawable.button_state_green);
        } else {
            answerButton4.setBackgroundResource(R.drawable.button_state_green);
        }


        answerButton1.setEnabled(false);
        answerButton2.setEnabled(false);
        answerButton3.setEnabled(false);
        answerButton4.setEnabled(false);

        // Setting paused and clearing timerRunning stops the progress thread, and disabling the
        // pause button keeps the player from pausing during the delay.
        paused = true;
        timerRunning = false;
        startButton.setEnabled(false);
        if (questionTimer != null) {
            questionTimer.cancel();
        }
        final Handler handler = new Handler();
        final int randomDelay = 3500;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Below level 2 the interstitial is not shown; the GameStats level is raised by
                // one instead, so later rounds reach the branch that shows it.
                roundOver = true;
                equationText.setText(equationString);
                if(!AppSettings.isSoundOn()){
                    if (GameStats.getLevel()>=2){
                        showInterstitial();
                    }
                    else{
                        int level = GameStats.getLevel();
                        GameStats gp = new GameStats();
                        gp.setLevel(level+1);
                    }
                }
                YoYo.with(Techniques.FadeOut).duration(1100).pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ItemInfo record = dataStore.getRecord(CalcuRaizCuadradaActivity.this,gameKey);
                        if(record!=null) {
                            // Half the record, with integer division: a record of 15 gives 7, so a
                            // score of 7 offers the paid continue while 6 pays coins at once.
                            int hiScore = (int) (Integer.parseInt(record.getName())/2);
                            if(score >= hiScore) {
                                canUseCoins = true;
                                useCoinsPanel.setVisibility(View.VISIBLE);
                                noCoinsPanel.setVisibility(View.GONE);
                            }
                            else {
                                awardCoins();
                                useCoinsPanel.setVisibility(View.GONE);
                                noCoinsPanel.setVisibility(View.VISIBLE);
                            }
                        }
                        else {
                            awardCoins();
                            useCoinsPanel.setVisibility(View.GONE);
                            noCoinsPanel.setVisibility(View.VISIBLE);
                        }
                        // The score view is filled before the game and question panels are hidden,
                        // after the 1.1 s fade of the main layout.
                        updateScoreView();
                        gamePanel.setVisibility(View.GONE);
                        questionPanel.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).playOn(findViewById(R.id.mainLayout));
            }
        }, randomDelay);


    }

    private void submitScore() {

        // Submits the score to the leaderboard named by the split_name string.
        submitScore(getString(R.string.split_name), score);
    }

    /**
     * Pays one coin per 5 points, rounded down, with at least 1 for any positive score: 0 gives 0,
     * 3 gives 1, 12 gives 2.
     */
    private void awardCoins() {
        int scoreGain = this.score;
        int coinGain = this.score / 5;

        if (scoreGain == 0) {
            coinGain = 0;
        } else if (coinGain == 0) {
            coinGain = 1;
        }

        scoreGainText.setText("+" + String.valueOf(scoreGain));
        coinGainText.setText("+" + String.valueOf(coinGain));

        // Adds both the coins and the points to the stored totals.
        dataStore.addReward(this, true, coinGain, scoreGain);
        // The shown balance is refreshed only when no continue is on offer; callers that drop the
        // offer clear canUseCoins first so the new balance appears.
        if (!canUseCoins) {
            String coinsAmount = dataStore.getCoinsText(this);
            coinsText.setText(coinsAmount);
        }

    }

    /**
     * Score and round go up before nextQuestion, so the new question already uses the root range
     * of the next round.
     */
    private void onCorrectAnswer() {
        score++;
        scoreText.setText(String.valueOf(score));
        round++;
        nextQuestion();

        tickCount = 0;
        progress=0;
        // If the progress thread has already stopped, it is started again; otherwise the running
        // one continues from the progress just reset.
        if (!timerRunning) {
            timeBar.setProgress(progress);
            startProgressThread();
        }
        if (questionTimer != null) {
            questionTimer.cancel();
        }
        // 9999 ms makes the text show 9 for the first second and 0 for the last, about ten seconds
        // in all.
        startQuestionTimer(questionTimeMs + 999);
    }

    private void startQuestionTimer(long time) {
        // 1 ms ticks keep remainingTimeMs close to the true time left for a later resume.
        questionTimer = new CountDownTimer(time, 1) {

            public void onTick(long millisUntilFinished) {
                timeText.setText(String.valueOf(millisUntilFinished/1000));
                remainingTimeMs = millisUntilFinished;
            }

            public void onFinish() {
                questionTimer.cancel();
                // Fills the bar and stops the thread so the bar ends full however far the thread
                // had got.
                tickCount = 1000;
                progress = 1000;
                timeBar.setProgress(progress);
                timerRunning = false;

                // The alarm and vibration are skipped while the activity is in the background;
                // finishRound runs either way.
                if (!inBackground) {
                    if (isSoundEnabled()) {
                        playSound();
                    }

                    if (isVibrationEnabled()) {
                        ScoreStore.vibrate(getApplicationContext(),300);
                    }
                }
                finishRound();
            }
        }.start();
    }

    /**
     * Sets the bar range to 1000 and empties it, then starts both clocks unless the game was
     * paused.
     */
    private void beginRound() {

        tickCount = 0;
        progress = 0;
        timeBar.setMax(1000);
        timeBar.setProgress(0);
        if(!paused) {
            startProgressThread();
            startQuestionTimer(questionTimeMs + 999);
        }
    }

    private void generateQuestion()
    {   //el rango de la raiz aumenta con la ronda
        Random r = new Random();
        int limInf;
        // The lowest root rises with the round: rounds 1-4 use roots 1 to 10, 5-9 use 5 to 14, up
        // to 30 to 39 from round 50 on.
        if(round < 5) {
            limInf=1;
        }
        else if(round<10)
            {limInf=5;}
        else if(round<15)
            {limInf=10;}
        else if(round<20)
            {limInf=15;}
        else if(round<40)
            {limInf=20;}
        else if(round<50)
            {limInf=25;}
        else
            {limInf=30;}

        int def,mult;
        do {
            // For round 12 the lowest root is 10, so def is 10 to 19; def 13 gives the square 169,
            // and the loop draws again if that equals the previous square.
            def = r.nextInt(10) + limInf;
            mult = def * def;
        } while(lastSquare == mult);

        lastSquare = mult;
        squareText.setText(String.valueOf(mult));

        // Picks which of the four buttons gets the root; the three wrong answers fill the others
        // in order.
        byte outcome = (byte) r.nextInt(4);
        int wrg1,wrg2,wrg3;
        wrg1=1;
        wrg2=1;
        wrg3=1;
        // The three passes run in order so each wrong answer can be checked against the root and
        // the ones drawn before it.
        for (int i=0;i<3;i++)
        {
            if (i==0)
            {
                do
                {
                    // From round 6 on, half the draws use the root plus or minus 10.
                    if (round>5 && r.nextBoolean())
                    {
                        if(r.nextBoolean())
                        {
                            wrg1=def+10;
                        }
                        else {
                            wrg1=def-10;
                        }
                    }
                    else {
                        if (r.nextBoolean()) {
                            wrg1 = def + (r.nextInt(5)) + 1;
                        } else {
                            // The near draws are def+1 to def+5, or def-k+1 for k from 0 to 4,
                            // that is def+1 down to def-3; for def 13 the second gives 14, 13, 12,
                            // 11 or 10, and 13 is rejected by the loop.
                            wrg1 = def - (r.nextInt(5)) + 1;
                        }
                    }
                }
                while(wrg1 == def);
            }
            else if (i==1)
            {
                do
                {
                    if (round>5 && r.nextBoolean())
                    {
                        if(r.nextBoolean())
                        {
                            wrg2=def+10;
                        }
                        else {
                            wrg2=def-10;
                        }
                    }
                    else {
                        if (r.nextBoolean()) {
                            wrg2 = def + (r.nextInt(5)) + 1;
                        } else {
                            wrg2 = def - (r.nextInt(5)) + 1;
                        }
                    }
                }
                while(wrg2 == def || wrg2 == wrg1);
            }
            else if (i==2)
            {
                // There are eight values other than the root in the near draws, so a third
                // distinct wrong answer can always be found.
                do
                {
                    if (round>5 && r.nextBoolean())
                    {
                        if(r.nextBoolean())
                        {
                            wrg3=def+10;
                        }
                        else {
                            wrg3=def-10;
                        }
                    }
                    else {
                        if (r.nextBoolean()) {
                            wrg3 = def + (r.nextInt(5)) + 1;
                        } else {
                            wrg3 = def - (r.nextInt(5)) + 1;
                        }
                    }
                }
                while(wrg3 == def || wrg3 == wrg1 || wrg3 == wrg2);
            }
        }

        // correctAnswer is set to the button index that receives def, which the answer handlers
        // compare against.
        if (outcome == 0) {
            correctAnswer = 1;
            answerButton1.setText(String.valueOf(def));
            answerButton2.setText(String.valueOf(wrg1));
            answerButton3.setText(String.valueOf(wrg2));
            answerButton4.setText(String.valueOf(wrg3));
        } else if (outcome == 1) {
            correctAnswer = 2;
            answerButton1.setText(String.valueOf(wrg1));
            answerButton2.setText(String.valueOf(def));
            answerButton3.setText(String.valueOf(wrg2));
            answerButton4.setText(String.valueOf(wrg3));
        } else if (outcome == 2) {
            correctAnswer = 3;
            answerButton1.setText(String.valueOf(wrg1));
            answerButton2.setText(String.valueOf(wrg2));
            answerButton3.setText(String.valueOf(def));
            answerButton4.setText(String.valueOf(wrg3));
        } else {
            correctAnswer = 4;
            answerButton1.setText(String.valueOf(wrg1));
            answerButton2.setText(String.valueOf(wrg2));
            answerButton3.setText(String.valueOf(wrg3));
            answerButton4.setText(String.valueOf(def));
        }

        // For the square 169 this gives "169 = 13".
        equationString = String.valueOf(mult)+" = "+String.valueOf(def);
    }

    private void nextQuestion() {
        // Marks that a question exists, which continuarJugando checks after a pause.
        questionReady = true;
        squareText.setText("");
        generateQuestion();
    }

    /**
     * Converts dp to pixels from the horizontal dots per inch.
     */
    private int dpToPx(int dp) {
        float density = getApplicationContext().getResources().getDisplayMetrics().xdpi;
        return Math.round((float) dp * (density / 160));
    }

    /**
     * Ends the round when time runs out: hides the play panels, shows the result panel, decides
     * between paying coins and offering the continue as onWrongAnswer does, then shows the score
     * view.
     */
    private void finishRound() {
        roundOver = true;
        equationText.setText(equationString);
        playPanel.setVisibility(View.GONE);
        gamePanel.setVisibility(View.GONE);
        questionPanel.setVisibility(View.GONE);
        resultPanel.setVisibility(View.VISIBLE);
        ItemInfo record = dataStore.getRecord(CalcuRaizCuadradaActivity.this,gameKey);
        if(record!=null) {
            // Half the record again: a record of 20 gives 10, so a score of 10 or more offers the
            // paid continue.
            int hiScore = (int) (Integer.valueOf(record.getName())/2);
            if(score >= hiScore) {
                canUseCoins = true;
                useCoinsPanel.setVisibility(View.VISIBLE);
                noCoinsPanel.setVisibility(View.GONE);
            }
            else {
                awardCoins();
                useCoinsPanel.setVisibility(View.GONE);
                noCoinsPanel.setVisibility(View.VISIBLE);
            }
        }
        else {
            awardCoins();
            useCoinsPanel.setVisibility(View.GONE);
            noCoinsPanel.setVisibility(View.VISIBLE);
        }
        YoYo.with(Techniques.BounceIn).duration(1000).pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the result text has bounced in, either the interstitial is shown or the
                // GameStats level is raised by one.
                if (!AppSettings.isSoundOn()) {
                    if (GameStats.getLevel()>=2){
                        showInterstitial();
                    }
                    else{
                        int level = GameStats.getLevel();
                        GameStats gp = new GameStats();
                        gp.setLevel(level+1);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).playOn(findViewById(R.id.readyText));
        final Handler handler = new Handler();
        // After 1.6 s the result panel fades out over 1.1 s, and only then is the score view
        // shown.
        final int randomDelay = 1600;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                YoYo.with(Techniques.FadeOut).duration(1100).pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        updateScoreView();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).playOn(findViewById(R.id.resultPanel));
                //Terminamos el juego y mostramos la puntuacion
            }
        }, randomDelay);
    }

    private int getScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }


    /**
     * Declines the paid continue: once the offer panel has faded out, the coins are paid and the
     * no-coins panel fades in.
     */
    public void NoUsarMonedasClicked(View view) {
        YoYo.with(Techniques.FadeOut).duration(1100).pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing canUseCoins before awardCoins lets it refresh the shown balance.
                canUseCoins = false;
                awardCoins();
                View noCoinsLayout = findViewById(R.id.noCoinsPanel);
                noCoinsLayout.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeIn).duration(1100).pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT).playOn(findViewById(R.id.noCoinsPanel));
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).playOn(findViewById(R.id.useCoinsPanel));
    }

    public void ReiniciarClicked(View view) {
        // A continue still on offer is dropped by restarting, so its coins are paid first.
        if(canUseCoins){
            canUseCoins = false;
            awardCoins();
        }
        gameOverPanel.setVisibility(View.GONE);
        startRound(false);
    }

    public void SalirClicked(View view)
    {
        onBackPressed();
    }

    public void addMonedasClicked(View view) {
        // On no result an error dialog is shown; on a result the "monedas" extra is read from the
        // returned data.
        startPurchase(
                new PurchaseCallback() {
                    @Override
                    public void onNoResult() {
                        AlertDialog builderi;
                        builderi = new AlertDialog.Builder(CalcuRaizCuadradaActivity.this).setTitle(getString(R.string.error_label)).setMessage(getString(R.string.errorAddMonedas_text)).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                    }
                    @Override
                    public void onResult(androidx.activity.result.ActivityResult result) {
                        String coins = result.getData().getExtras().getString("monedas");
                        // A result containing "ads" hides the ad container.
                        if (coins.contains("ads")) {
                            if(adContainer!=null)
                                adContainer.setVisibility(View.GONE);
                        }
                        // The balance is read again 50 ms later; any exception while reading it is
                        // ignored.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String coinsAmount = dataStore.getCoinsText(CalcuRaizCuadradaActivity.this);
                                    coinsText.setText(coinsAmount);
                                } catch (Exception e) {
                                }
                            }
                        }, 50);
                    }
                }
        );
    }

    //Método que se activa cuando se cliquea el boton response
    //evalua si la respuesta es correcta o no
    public void btnResp1Pressed(View view) {
        if (correctAnswer == 1) {
            onCorrectAnswer();
        } else {
            onWrongAnswer(answerButton1);
        }
    }

    /**
     * Each answer button compares its own index with correctAnswer and passes itself to
     * onWrongAnswer on a miss.
     */
    public void btnResp2Pressed(View view) {
        if (correctAnswer == 2) {
            onCorrectAnswer();
        } else {
            onWrongAnswer(answerButton2);
        }
    }

    public void btnResp3Pressed(View view) {
        if (correctAnswer == 3) {
            onCorrectAnswer();
        } else {
            onWrongAnswer(answerButton3);
        }
    }

    public void btnResp4Pressed(View view){
        if (correctAnswer == 4) {
            onCorrectAnswer();
        } else {
            onWrongAnswer(answerButton4);
        }
    }

    /**
     * Resumes from the pause panel: re-enables pausing and restarts both clocks.
     */
    public void continuarJugando(View view) {
        paused = false;
        startButton.setEnabled(true);
        pausePanel.setVisibility(View.GONE);
        playPanel.setVisibility(View.VISIBLE);

        // If the pause came before the countdown drew a question, the first question is drawn here
        // and the buttons are enabled, as the countdown's finish would have done.
        if(!questionReady) {
            tickCount = 0;
            progress = 0;
            timeBar.setMax(1000);
            timeBar.setProgress(0);
            nextQuestion();
            countdownText.setVisibility(View.GONE);
            answerButton1.setEnabled(true);
            answerButton2.setEnabled(true);
            answerButton3.setEnabled(true);
            answerButton4.setEnabled(true);
            readyPanel.setVisibility(View.VISIBLE);
        }

        timerRunning = true;
        startProgressThread();
        // The question timer resumes from the time saved on its last tick; the bar is not reset,
        // so the progress thread continues from where it stopped.
        startQuestionTimer(remainingTimeMs);
        // Music restarts only if it is enabled and the service exists.
        if (isMusicEnabled()) {
            if (musicService != null) {
                musicService.start();
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Leaving during a round cancels both timers and stops the progress thread so no callback
        // fires after the activity finishes.
        super.onBackPressed();
        if (!roundOver) {
            if (questionTimer != null) {
                questionTimer.cancel();
            }

            if (countdownTimer != null) {
                countdownTimer.cancel();
            }

            timerRunning = false;
            // The interstitial is shown after 50 ms, or below level 2 the level is raised by one,
            // as at the end of a round.
            if(!AppSettings.isSoundOn()){
                if (GameStats.getLevel()>=2){
                    final Handler handler = new Handler();
                    final int randomDelay = 50;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showInterstitial();
                        }
                    }, randomDelay);
                }
                else{
                    int level = GameStats.getLevel();
                    GameStats gp = new GameStats();
                    gp.setLevel(level+1);
                }
            }
        }
        // Coins from a continue still on offer are paid before leaving.
        if(canUseCoins){
            awardCoins();
        }
        // Applies the custom exit transition before finishing.
        overridePendingTransition(R.anim.animacion_entrada, R.anim.animacion_salida);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calcuraizcuadrada);

        // dataStore is created first because reading the coin text and starting a round both use
        // it.
        dataStore= new ScoreStore();

        buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.button_anim);

        // The screen measurements must exist before adjustLayout reads them.
        screenWidth = getScreenWidth();
        screenHeight = getScreenHeight();
        screenDiagonal = getScreenDiagonal();

        // get references to common views
        startButton = (Button) findViewById(R.id.btnPause);
        playPanel = (RelativeLayout) findViewById(R.id.playPanel);
        resultPanel = (RelativeLayout) findViewById(R.id.resultPanel);
        gameOverPanel = (RelativeLayout) findViewById(R.id.gameOverPanel);
        pausePanel = (RelativeLayout) findViewById(R.id.pausePanel);
        countdownText = (TextView) findViewById(R.id.countdownText);

        // get references to common game views
        gamePanel = (RelativeLayout) findViewById(R.id.gamePanel);
        questionPanel = (RelativeLayout) findViewById(R.id.questionPanel);
        timeBar = (ProgressBar) findViewById(R.id.timeBar);
        timeText = (TextView) findViewById(R.id.timeText);
        scoreText = (TextView) findViewById(R.id.scoreText);
        equationText = (TextView) findViewById(R.id.equationText);
        readyPanel = (RelativeLayout) findViewById(R.id.readyPanel);


        //get references to specific game views
        squareText = (TextView) findViewById(R.id.squareText);
        answerButton1 = (Button) findViewById(R.id.button1);
        answerButton2 = (Button) findViewById(R.id.button2);
        answerButton3 = (Button) findViewById(R.id.button3);
        answerButton4 = (Button) findViewById(R.id.button4);
        scoreGainText = (TextView) findViewById(R.id.scoreGainText);
        coinGainText = (TextView) findViewById(R.id.coinGainText);
        useCoinsPanel=(RelativeLayout)findViewById(R.id.useCoinsPanel);
        noCoinsPanel=(RelativeLayout)findViewById(R.id.noCoinsPanel);
        coinsText=(TextView)findViewById(R.id.coinsAmount);

        String coinsAmount=dataStore.getCoinsText(this);
        coinsText.setText(coinsAmount);

        // All view fields are bound above, since adjustLayout and startRound both use them.
        adjustLayout();
        startRound(false);
    }



    @Override
    protected void onPause()
    {
        super.onPause();
        // Marks the activity as hidden so the time-up alarm and vibration are skipped.
        inBackground = true;

        // Only while fewer than three pauses have been used are the clocks stopped; after that,
        // leaving the app lets the question timer keep running.
        if(pauseCount < 3) {
            paused = true;

            if (countdownTimer != null) {
                countdownTimer.cancel();
            }

            if (questionTimer != null) {
                questionTimer.cancel();
            }

            timerRunning = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        inBackground = false;

        // If the game was paused by leaving, the round is still going and the pause panel is not
        // shown, a click on the pause button makes pausar show it, and that counts toward
        // pauseCount.
        if (paused && !roundOver && pausePanel.getVisibility()!=View.VISIBLE) {
            startButton.performClick();
        }
        // The interstitial manager is created and the banner loaded only when
        // AppSettings.isSoundOn is false; any exception here is ignored.
        if(!AppSettings.isSoundOn())
        {
            try{
                if(interstitialAdManager==null)
                {interstitialAdManager = new InterstitialAdManager(this);}
                loadBanner();
            }catch(Exception e)
            {}
        }
    }

    //Método que se ejecuta cuando se cliquea la pausa del juego y pausa el juego.
    public void pausar(View view) {
        // pauseCount grows on every press, but only the first three pause the game, and the third
        // also shows a dialog.
        pauseCount++;
        if (pauseCount < 4) {
            paused = true;
            timerRunning=false;
            startButton.setEnabled(false);
            pausePanel.setVisibility(View.VISIBLE);
            playPanel.setVisibility(View.GONE);
            if (questionTimer != null) {
                questionTimer.cancel();
            }
            // The game music is paused along with the clocks.
            if (musicService != null) { //Se pausa el sonido del juego.
                musicService.pause();
            }

            //si ya se lleva usado 3 veces la pausa sale un mensaje
            if(pauseCount == 3) {
                AlertDialog builderi;
                builderi = new AlertDialog.Builder(this).setTitle(getString(R.string.gamePaused_title)).setMessage(getString(R.string.mensaje_menubarra_2)).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            }
        }
    }

    /**
     * Pays 60 coins to continue: reads the stored balance, checks it, writes the new balance and
     * restarts while keeping the score.
     */
    public void usarMonedasClicked(View view) {
        SQLiteDatabase db;
        ScoreDatabaseHelper aux8;
        // Opens the "Puntuaciones" database directly rather than going through dataStore.
        aux8=new ScoreDatabaseHelper(this,"Puntuaciones",null,ScoreDatabaseHelper.getDatabaseVersion());
        db= aux8.getWritableDatabase();
        // The row key and the stored value are both passed through dataStore.encode and decode; if
        // several rows match, the last one read sets the balance.
        String consultaTabla="SELECT max_punt FROM puntuaciones WHERE nom_juego='"+dataStore.encode(getString(R.string.ASDTabla))+"'";
        Cursor obtenidos=db.rawQuery(consultaTabla,null);
        int score=0;
        if (obtenidos.moveToFirst())
        {
            do {
                String auxPuntMonedas= obtenidos.getString(0);
                score=Integer.valueOf(dataStore.decode(auxPuntMonedas));
            } while (obtenidos.moveToNext());
        }
        // With a balance of 100 the new balance is 40; with 50 it would be -10, so a dialog is
        // shown and nothing is written.
        score=score-60;

        if(score<0)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.error_label);
            builder.setMessage(R.string.chequearPrecio_text);
            builder.setPositiveButton(R.string.Aceptar_Boton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
        }
        else
        {
            String aux=String.valueOf(score);
            aux=dataStore.encode(aux);
            // The new balance is encoded again before it is stored, and then the shown coin text
            // is read back from the store.
            db.execSQL("UPDATE puntuaciones SET max_punt='" +aux+ "' WHERE nom_juego='"+dataStore.encode(getString(R.string.ASDTabla))+ "'");
            String coins = dataStore.getCoinsText(this);
            coinsText.setText(coins);
            gameOverPanel.setVisibility(View.GONE);
            // startRound(true) keeps the score and round, so play continues where the wrong answer
            // or timeout ended it.
            startRound(true);
        }
        // The database is closed on both branches.
        db.close();
    }

    public void verRanking(View view) {

        boolean signedIn = isSignedIn();

        // Opens the leaderboard only for a signed-in player; a failure there and not being signed
        // in both show the same dialog.
        if (signedIn) {
            String gameName = getString(R.string.split_name);
            try {
                showLeaderboard(gameName);
            } catch (Exception e) {
                AlertDialog builderi;
                builderi = new AlertDialog.Builder(this).setTitle(getString(R.string.gamePaused_title)).setMessage(getString(R.string.log_rank)).setPositiveButton(getString(R.string.Aceptar_Boton), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            }
        } else {

            AlertDialog builderi;
            builderi = new AlertDialog.Builder(this).setTitle(getString(R.string.gamePaused_title)).setMessage(getString(R.string.log_rank)).setPositiveButton(getString(R.string.Aceptar_Boton), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();

        }
    }
}
