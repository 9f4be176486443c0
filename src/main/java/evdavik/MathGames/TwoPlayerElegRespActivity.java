/*
 * Runs a split-screen arithmetic race for two players. Both sides see the same equation with one
 * term hidden, plus the same four answer choices. A difficulty button starts a fade-in and a
 * three-second countdown, after which startRound and generateQuestion fill both boards. Each
 * answer tap goes to awardPoint or applyPenalty, and the first player to reach ten points triggers
 * showWinner, which stores the outcome through saveMatchResult and animates toward the results
 * panel. The flags inputLocked, roundActive, isPaused and gameFinished are shared by the handlers
 * and lifecycle methods to decide whether taps, resumes and back presses act, and leaving returns
 * both player objects as the activity result.
 */
package evdavik.MathGames;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.io.IOException;
import java.util.Random;

import app.games.BaseGameActivity;
import app.qualavik.AppSettings;
import app.qualavik.GameStats;
import app.qualavik.PlayerData;
import app.qualavik.ScoreDatabaseHelper;

/**
 * showInterstitial, requestInterstitial, isMusicEnabled and musicService are used unqualified
 * below and come from BaseGameActivity or its ancestors, not from this class.
 */
public class TwoPlayerElegRespActivity extends BaseGameActivity {

    private SharedPreferences prefs;
    /**
     * Set by showWinner and cleared by resetGame. While it is true, onBackPressed skips its ad
     * counting and onResume does not re-open the pause overlay.
     */
    private boolean gameFinished;
    /**
     * Created only when the countdown fade-in ends while the game is not paused. It stays null
     * until the first countdown, which is why onBackPressed tests it before cancelling.
     */
    private CountDownTimer countdownTimer;

    private RelativeLayout overlayLeft;
    private RelativeLayout overlayRight;
    private RelativeLayout panelTop;
    private RelativeLayout panelBottom;
    private TextView countdownText1;
    private TextView countdownText2;
    private RelativeLayout boardLeft;
    private RelativeLayout boardRight;
    private RelativeLayout countdownLayout;
    private RelativeLayout difficultyLayout;
    private Button pauseButton;
    /**
     * Set by pausar and cleared by continuarJugando and resetGame. The countdown fade-in listener
     * reads it once, at the end of the animation, to decide whether to start the timer at all.
     */
    private boolean isPaused = false;
    private boolean wasPaused;
    private RelativeLayout pauseLayout;
    private RelativeLayout resultsLayout;

    private int screenWidth;
    private int screenHeight;
    private double screenInches;
    /**
     * Holds 1, 2 or 3, set by the three difficulty buttons. generateQuestion treats any value
     * other than 1 or 2 as the hardest ranges. resetGame does not touch it, so a restart keeps the
     * last choice.
     */
    private int difficulty; /* Facil/Medio/Dificil */

    private PlayerData player1;
    private PlayerData player2;
    /**
     * Each tally stays between 0 and 10: applyPenalty never lowers it below zero, and awardPoint
     * ends the match the moment one reaches 10.
     */
    private int player1Tally;
    private int player2Tally;
    /**
     * Position of the right choice, 1 to 4 for buttons A to D. One value serves both players
     * because generateQuestion writes the same order on both sides.
     */
    private int correctAnswer;
    private Button answerA1;
    private Button answerB1;
    private Button answerC1;
    private Button answerD1;
    private Button answerA2;
    private Button answerB2;
    private Button answerC2;
    private Button answerD2;
    private TextView equationText1;
    private TextView equationText2;
    private TextView p1TallyLabel;
    private TextView p2NameLabel;
    private TextView p2TallyLabel;
    private TextView p1NameLabel;
    private TextView p1ResultText;
    private TextView p2ResultText;
    private TextView p1NameText;
    private TextView p2NameText;
    /**
     * When true, every answer handler ignores taps. awardPoint raises it while it scores and draws
     * the next question, then lowers it; resetGame also clears it.
     */
    private boolean inputLocked;
    /**
     * Becomes true when a match's first question is drawn and stays true until resetGame.
     * continuarJugando uses it to start the match itself when a pause stopped the countdown from
     * ever starting.
     */
    private boolean roundActive;
    /**
     * Loaded once in onCreate and replayed on whichever answer button was pressed wrongly.
     */
    private Animation pressAnimation;
    /**
     * Switches from the countdown layout to the options layout and shows 3 on both clocks. It then
     * fades both clocks in over 700 ms; the countdown timer starts only from the first clock's
     * animation end.
     */
    private void startCountdown() {
        countdownLayout.setVisibility(View.GONE);
        difficultyLayout.setVisibility(View.VISIBLE);

        countdownText1.setVisibility(View.VISIBLE);
        countdownText1.setText("3");
        countdownText2.setVisibility(View.VISIBLE);
        countdownText2.setText("3");

        /* Animaciones */
        Techniques fadeIn = Techniques.FadeIn;
        // Only this first animation carries a listener. The second clock fades in alongside it
        // with no listener, so exactly one CountDownTimer is started per call.
        YoYo.with(fadeIn).duration(700).pivot(Float.MAX_VALUE, Float.MAX_VALUE).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // If the player paused during the fade-in, no timer is created and the boards stay
                // hidden. continuarJugando later starts the round directly, because roundActive is
                // still false.
                if(!isPaused){
                    // The duration sits just under 3000 ms so the first tick reads 3: 2999 / 1000
                    // + 1 = 3, whereas 3000 would show 4.
                    countdownTimer = new CountDownTimer(2999, 1) {

                        public void onTick(long millisUntilFinished) {
                            // Integer division rounds down, so 2999 to 2000 ms display 3, 1999 to
                            // 1000 display 2, and 999 to 0 display 1.
                            long secondsRemaining = millisUntilFinished / 1000 + 1;
                            countdownText1.setText(String.valueOf(secondsRemaining));
                            countdownText2.setText(String.valueOf(secondsRemaining));
                        }

                        public void onFinish() {
                            countdownTimer.cancel();
                            countdownText1.setVisibility(View.GONE);
                            countdownText2.setVisibility(View.GONE);
                            boardLeft.setVisibility(View.VISIBLE);
                            boardRight.setVisibility(View.VISIBLE);
                            pauseButton.setEnabled(true);

                            // The boards become visible first and the question is drawn before the
                            // labels are reset. Otherwise the first tap could land on empty answer
                            // buttons.
                            startRound();

                            // Each side's labels are reset to a score of 0. Two of them combine a
                            // player's name with the score, following the same pairing that
                            // applyPenalty and awardPoint update later.
                            p1TallyLabel.setText(TwoPlayerElegRespActivity.this.getString(R.string.score) + "\n" + "0");
                            p2NameLabel.setText(player2.getName() + "\n" + "0");
                            p2TallyLabel.setText(TwoPlayerElegRespActivity.this.getString(R.string.score) + "\n" + "0");
                            p1NameLabel.setText(player1.getName() + "\n" + "0");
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
        }).playOn(findViewById(R.id.b2j_clock_countdown_one));
        YoYo.with(fadeIn).duration(700).pivot(Float.MAX_VALUE, Float.MAX_VALUE).playOn(findViewById(R.id.b2j_clock_countdown_two));
    }
    /**
     * Each avatar file is picked by the player's getLanguage value inside the avatares asset
     * folder. A failed load only prints the stack trace, and the view then receives a null bitmap,
     * leaving it without an image.
     */
    private void loadAvatars(){
        Bitmap avatar1 = null, avatar2 = null;
        ImageView avatar1View = findViewById(R.id.b2j_image_avatar_one);
        ImageView avatar2View = findViewById(R.id.b2j_image_avatar_two);
        try {
            avatar1 = loadBitmapAsset("avatares/" + player1.getLanguage());
        } catch (IOException e) {
            e.printStackTrace();
        }
        avatar1View.setImageBitmap(avatar1);
        try {
            avatar2 = loadBitmapAsset("avatares/" + player2.getLanguage());
        } catch (IOException e) {
            e.printStackTrace();
        }
        avatar2View.setImageBitmap(avatar2);
    }
    /**
     * Draws one random operation and its operands, then hides one of the three terms and fills all
     * eight answer buttons. On return, correctAnswer names the button holding the hidden value,
     * and both sides show identical text in the same order.
     */
    private void generateQuestion() {
        int operationType, answer = 0;
        int maxAddSub, maxMult, maxDiv;
        String operationSymbol = "";
        Random randomGenerator = new Random();

        /* Selecciono una de las 4 operaciones */
        operationType = randomGenerator.nextInt(4) + 1;

        /* Segun la dificultad seleccionada, modifico carga de operaciones */
        if (difficulty == 1) {
            // Easy mode flips a coin per question between a small set of ranges and a somewhat
            // larger one, so easy rounds mix very simple sums with slightly bigger ones.
            if (randomGenerator.nextBoolean()) {
                maxAddSub = 5;
                maxMult = 5;
                maxDiv = 3;
            } else {
                maxAddSub = 15;
                maxMult = 10;
                maxDiv = 5;
            }
        } else if (difficulty == 2) {
            maxAddSub = 50;
            maxMult = 15;
            maxDiv = 10;
        } else {
            /* Dificultad Dificil */
            if (randomGenerator.nextBoolean()) {
                maxAddSub = 100;
                maxMult = 20;
                maxDiv = 15;
            } else {
                maxAddSub = 200;
                maxMult = 25;
                maxDiv = 20;
            }
        }

        // Every operand below is drawn as nextInt(max - 1) + 1, giving 1 to max - 1 and never
        // zero. For example, maxAddSub 5 yields operands from 1 to 4.
        int randoma = 0, randomb = 0;

        /* Calculo cada una de las opciones */
        if (operationType == 1) {
            /* Suma */
            randoma = randomGenerator.nextInt(maxAddSub - 1) + 1;
            randomb = randomGenerator.nextInt(maxAddSub - 1) + 1;
            // With medium ranges (maxAddSub 50), operands run from 1 to 49, so a sum is at most
            // 98.
            answer = randoma + randomb;
            operationSymbol = " + ";
        }

        if (operationType == 2) {
            /* Resta */
            randoma = randomGenerator.nextInt(maxAddSub - 1) + 1;
            randomb = randomGenerator.nextInt(maxAddSub - 1) + 1;
            // Operands are drawn independently, so the result can be negative. For example, 3 - 12
            // gives -9, and the wrong choices are built around that negative value.
            answer = randoma - randomb;
            operationSymbol = " - ";
        }

        if (operationType == 3) {
            /* Multiplicacion */
            randoma = randomGenerator.nextInt(maxMult - 1) + 1;
            // The second factor is drawn from the division range rather than the multiplication
            // range, which keeps products smaller. In medium, 14 x 9 = 126 is the largest.
            randomb = randomGenerator.nextInt(maxDiv - 1) + 1;
            answer = randoma * randomb;
            // The condition a * b == a / b only holds when b is 1, because for b of 2 or more the
            // product is at least 2a while the quotient is below a. So the loop simply redraws
            // until the second factor is not 1. In easy mode with maxDiv 3, that forces b to be 2.
            while (answer == randoma / randomb) {
                randoma = randomGenerator.nextInt(maxMult - 1) + 1;
                randomb = randomGenerator.nextInt(maxDiv - 1) + 1;
                answer = randoma * randomb;
            }
            operationSymbol = " x ";
        }

        if (operationType == 4) {
            /* Division: el dividendo es multiplo del divisor */
            randoma = randomGenerator.nextInt(maxMult - 1) + 1;
            randomb = randomGenerator.nextInt(maxDiv - 1) + 1;
            // The dividend is built as quotient times divisor, so the division is always exact.
            // For example, drawing 6 and 4 gives 24 / 4 with answer 6.
            randoma = randoma * randomb;
            answer = randoma / randomb;
            // answer equals randoma * randomb only when the divisor is 1 (6 == 6 * 1 * 1). The
            // loop therefore redraws until the divisor is at least 2.
            while (answer == randoma * randomb) {
                randoma = randomGenerator.nextInt(maxMult - 1) + 1;
                randomb = randomGenerator.nextInt(maxDiv - 1) + 1;
                randoma = randoma * randomb;
                answer = randoma / randomb;
            }
            operationSymbol = " / ";
        }

        /* Ecuacion */
        int equationType = randomGenerator.nextInt(3);
        if (equationType == 0) {
            equationText1.setText("?" + operationSymbol + String.valueOf(randomb) + " = "
                    + String.valueOf(answer));

            equationText2.setText("?" + operationSymbol + String.valueOf(randomb) + " = "
                    + String.valueOf(answer));
            // For example, 7 x 4 = 28 with type 0 shows "? x 4 = 28", and the value to find
            // becomes 7.
            answer = randoma;
        } else if (equationType == 1) {
            equationText1.setText(String.valueOf(randoma) + operationSymbol
                    + "?" + " = " + String.valueOf(answer));

            equationText2.setText(String.valueOf(randoma) + operationSymbol
                    + "?" + " = " + String.valueOf(answer));
            // With type 1, the same draw shows "7 x ? = 28", and the value to find becomes 4.
            answer = randomb;

        } else {
            equationText1.setText(String.valueOf(randoma) + operationSymbol
                    + String.valueOf(randomb) + " = ?");

            equationText2.setText(String.valueOf(randoma) + operationSymbol
                    + String.valueOf(randomb) + " = ?");
        }



        /* Agrego respuestas */
        int aRespuesta = 0;
        int bRespuesta = 0;
        int cRespuesta = 0;

        /* Elijo en que posicion ira la respuesta correcta */
        int dondePonoelCorrecto;
        // 0 to 3 picks which button (A to D) holds the right value; the three wrong values fill
        // the remaining buttons in order.
        dondePonoelCorrecto = randomGenerator.nextInt(4);
        /* Respuestas incorrectas: cerca de la correcta (-3 a +5) o, fuera de facil, a +-10 con probabilidad 50% */
        for (int i = 0; i < 3; i++) {
            if (i == 0) {
                do {

                    // At difficulty 1 the first test short-circuits, so no second coin is flipped
                    // and the ±10 branch never runs. At other levels the near branch runs when the
                    // coin comes up false.
                    if (difficulty == 1 || !randomGenerator.nextBoolean()) {
                        if (randomGenerator.nextBoolean()) {
                            aRespuesta = answer + randomGenerator.nextInt(5);
                        } else {
                            aRespuesta = answer - randomGenerator.nextInt(5);
                        }
                        // nextInt(5) gives 0 to 4, and the increment shifts the result up by one.
                        // Near choices therefore span answer - 3 to answer + 5; a draw of answer -
                        // 1 + 1 lands on the answer itself and is redrawn by the loop.
                        aRespuesta++;
                    } else {
                        if (randomGenerator.nextBoolean()) {
                            aRespuesta = answer + 10;
                        } else {
                            aRespuesta = answer - 10;
                        }
                    }
                } while (aRespuesta == answer);
            } else if (i == 1) {
                do {

                    if (difficulty == 1 || !randomGenerator.nextBoolean()) {
                        if (randomGenerator.nextBoolean()) {
                            bRespuesta = answer + randomGenerator.nextInt(5);
                        } else {
                            bRespuesta = answer - randomGenerator.nextInt(5);
                        }
                        bRespuesta++;
                    } else {
                        if (randomGenerator.nextBoolean()) {
                            bRespuesta = answer + 10;
                        } else {
                            bRespuesta = answer - 10;
                        }
                    }
                } while (bRespuesta == answer || bRespuesta == aRespuesta);
            } else if (i == 2) {
                do {

                    if (difficulty == 1 || !randomGenerator.nextBoolean()) {
                        if (randomGenerator.nextBoolean()) {
                            cRespuesta = answer + randomGenerator.nextInt(5);
                        } else {
                            cRespuesta = answer - randomGenerator.nextInt(5);
                        }
                        cRespuesta++;
                    } else {
                        if (randomGenerator.nextBoolean()) {
                            cRespuesta = answer + 10;
                        } else {
                            cRespuesta = answer - 10;
                        }
                    }
                } while (cRespuesta == answer || cRespuesta == aRespuesta
                        || cRespuesta == bRespuesta);
            }
        }
        // Each branch writes the same four values to player one's buttons and player two's
        // buttons, which is why a single correctAnswer serves both sides.
        if (dondePonoelCorrecto == 0) {
            /* a es correcto */
            correctAnswer = 1;
            answerA1.setText(String.valueOf(answer));
            answerB1.setText(String.valueOf(aRespuesta));
            answerC1.setText(String.valueOf(bRespuesta));
            answerD1.setText(String.valueOf(cRespuesta));

            answerA2.setText(String.valueOf(answer));
            answerB2.setText(String.valueOf(aRespuesta));
            answerC2.setText(String.valueOf(bRespuesta));
            answerD2.setText(String.valueOf(cRespuesta));

        } else if (dondePonoelCorrecto == 1) {
            /* b es correcto */
            correctAnswer = 2;
            answerA1.setText(String.valueOf(aRespuesta));
            answerB1.setText(String.valueOf(answer));
            answerC1.setText(String.valueOf(bRespuesta));
            answerD1.setText(String.valueOf(cRespuesta));

            answerA2.setText(String.valueOf(aRespuesta));
            answerB2.setText(String.valueOf(answer));
            answerC2.setText(String.valueOf(bRespuesta));
            answerD2.setText(String.valueOf(cRespuesta));
        } else if (dondePonoelCorrecto == 2) {
            /* c es correcto */
            correctAnswer = 3;
            answerA1.setText(String.valueOf(aRespuesta));
            answerB1.setText(String.valueOf(bRespuesta));
            answerC1.setText(String.valueOf(answer));
            answerD1.setText(String.valueOf(cRespuesta));

            answerA2.setText(String.valueOf(aRespuesta));
            answerB2.setText(String.valueOf(bRespuesta));
            answerC2.setText(String.valueOf(answer));
            answerD2.setText(String.valueOf(cRespuesta));
        } else {
            correctAnswer = 4;
            answerA1.setText(String.valueOf(aRespuesta));
            answerB1.setText(String.valueOf(bRespuesta));
            answerC1.setText(String.valueOf(cRespuesta));
            answerD1.setText(String.valueOf(answer));

            answerA2.setText(String.valueOf(aRespuesta));
            answerB2.setText(String.valueOf(bRespuesta));
            answerC2.setText(String.valueOf(cRespuesta));
            answerD2.setText(String.valueOf(answer));
        }
    }
    /**
     * Marks the match as running, clears both equation views and draws the next question. It is
     * called after the countdown, after every point that does not end the match, and from
     * continuarJugando.
     */
    private void startRound() {
        roundActive = true;
        equationText1.setText("");
        equationText2.setText("");
        generateQuestion();
    }
    /**
     * Ends the match. It hides both boards and clears the equations and score labels, shows the
     * result overlays, and colors the win and loss texts by matching winnerName against player1's
     * name. Because the match is by name, two players with the same name would both count as
     * player one winning.
     */
    private void showWinner(String winnerName) {
        gameFinished = true;
        boardLeft.setVisibility(View.GONE);
        boardRight.setVisibility(View.GONE);
        equationText1.setText("");
        equationText2.setText("");
        p1TallyLabel.setText("");
        p2NameLabel.setText("");
        p2TallyLabel.setText("");
        p1NameLabel.setText("");
        overlayLeft.setVisibility(View.VISIBLE);
        overlayRight.setVisibility(View.VISIBLE);

        String loserName;
        if (winnerName.equals(player1.getName())) {
            p1ResultText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_green));
            p1ResultText.setText(TwoPlayerElegRespActivity.this.getString(R.string.two_player_you_win));
            p2ResultText.setText(TwoPlayerElegRespActivity.this.getString(R.string.two_player_you_lose));
            p2ResultText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.orange));
            // The avatar value is used here as a running win counter. It must hold a decimal
            // integer string, or parseInt throws; showResults later prints it in the totals views.
            player1.setAvatar(String.valueOf((Integer.parseInt(player1.getAvatar()) + 1)));
            loserName = player2.getName();
        } else {
            p2ResultText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_green));
            p2ResultText.setText(TwoPlayerElegRespActivity.this.getString(R.string.two_player_you_win));
            p1ResultText.setText(TwoPlayerElegRespActivity.this.getString(R.string.two_player_you_lose));
            p1ResultText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.orange));
            player2.setAvatar(String.valueOf((Integer.parseInt(player2.getAvatar()) + 1)));
            loserName = player1.getName();
        }
        // The winner's name is passed first and the loser's second, which is the order
        // saveMatchResult relies on when it increments wins and losses.
        saveMatchResult(winnerName, loserName);

        // Any press animation still running on an answer button is stopped, so it does not keep
        // playing under the hidden boards.
        answerA1.clearAnimation();
        answerB1.clearAnimation();
        answerC1.clearAnimation();
        answerD1.clearAnimation();
        answerA2.clearAnimation();
        answerB2.clearAnimation();
        answerC2.clearAnimation();
        answerD2.clearAnimation();

        /* Animaciones */
        Techniques bounceIn = Techniques.BounceIn;
        YoYo.with(bounceIn).duration(1200).pivot(Float.MAX_VALUE, Float.MAX_VALUE).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the first result animation's end drives the ad logic. Below level 2, the
                // stored level is raised by one; from level 2 upward, an interstitial is shown
                // instead and the counter is not raised.
                if (!AppSettings.isSoundOn()) {
                    /* Si no estan desactivados los anuncios */
                    /*Chekeo la cantidad de juegos que se jugaron*/
                    if (GameStats.getLevel() >= 2) {
                        Log.d("zzzChekMstrarIntrtitial", "mostrarAnuncioInterstitial");
                        showInterstitial();
                    } else {
                        Log.d("zzzChekPedirIntertitial", "Juegos jugados: " + GameStats.getLevel());
                        int level = GameStats.getLevel();
                        // A fresh GameStats instance is created only to write the new level, while
                        // getLevel is read statically. The later log line therefore reports the
                        // value after the write.
                        GameStats gameStats = new GameStats();
                        gameStats.setLevel(level + 1);//Actualizo la preference
                        Log.d("zzzChekMstrarIntrtitial", "Sumo uno. Juegos jugados: " + GameStats.getLevel());
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }).playOn(findViewById(R.id.b2j_two_player_split_result));
        YoYo.with(bounceIn).duration(1200).pivot(Float.MAX_VALUE, Float.MAX_VALUE).playOn(findViewById(R.id.b2j_playertwo_result));
        // 1800 ms after the bounce starts (600 ms after the 1200 ms bounce ends), both overlays
        // fade out over 1100 ms. The end of that fade hides the options layout and opens the
        // results panel.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Techniques fadeOut = Techniques.FadeOut;
                YoYo.with(fadeOut).duration(1100).pivot(Float.MAX_VALUE, Float.MAX_VALUE).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        difficultyLayout.setVisibility(View.GONE);
                        showResults();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).playOn(TwoPlayerElegRespActivity.this.findViewById(R.id.b2j_overlay_right_player));
                YoYo.with(fadeOut).duration(1100).pivot(Float.MAX_VALUE, Float.MAX_VALUE).playOn(TwoPlayerElegRespActivity.this.findViewById(R.id.b2j_overlay_right_player_two));

            }
        }, 1800);
    }

    /**
     * Pixel height of the default display as reported by getMetrics. applyLayoutSizes derives
     * margins and button heights from it.
     */
    private int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        return height;
    }
    /**
     * Pixel width of the default display, used for the menu button widths in applyLayoutSizes.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        return width;
    }

    /**
     * Approximates the physical diagonal in inches from pixel counts and the reported per-axis
     * dpi. For example, 1080 x 1920 at 440 dpi gives about 2.45 and 4.36 inches, so a diagonal of
     * about 5.0.
     */
    private double getScreenDiagonal() {
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        double inches = Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2) + Math.pow(dm.heightPixels / dm.ydpi, 2));

        // Pantallas de menos de 800px de ancho que dan mas de 6": recalculo con densityDpi
        if (dm.widthPixels < 800 && inches > 6) {
            double density = dm.densityDpi;
            inches = Math.sqrt(
                    Math.pow(dm.widthPixels / density, 2) +
                            Math.pow(dm.heightPixels / density, 2));
        }
        return inches;
    }
    /**
     * Returns the activity to the pre-countdown state: flags cleared, tallies at zero, pause
     * disabled, score panels and countdown layout visible. It runs at the end of onCreate and
     * again from the restart button. When the ad conditions used in showWinner hold, an
     * interstitial is requested first so it can load before the next match ends.
     */
    private void resetGame() {
        if (!AppSettings.isSoundOn() && GameStats.getLevel() >= 2) {
            requestInterstitial();// Pide ad
        }
        inputLocked = false;
        isPaused = false;
        roundActive = false;
        pauseButton.setEnabled(false);
        gameFinished = false;
        player1Tally = 0;
        player2Tally = 0;
        equationText1.setText("");
        panelTop.setVisibility(View.VISIBLE);
        equationText2.setText("");
        panelBottom.setVisibility(View.VISIBLE);
        countdownLayout.setVisibility(View.VISIBLE);
        answerA1.setText("");
        answerB1.setText("");
        answerC1.setText("");
        answerD1.setText("");
        // Only player one's buttons get their text, background and animation reset here. Player
        // two's button text is overwritten when the next question is drawn.
        answerA1.setBackgroundResource(R.drawable.ic_answer_button);
        answerB1.setBackgroundResource(R.drawable.ic_answer_button);
        answerC1.setBackgroundResource(R.drawable.ic_answer_button);
        answerD1.setBackgroundResource(R.drawable.ic_answer_button);
        answerA1.clearAnimation();
        answerB1.clearAnimation();
        answerC1.clearAnimation();
        answerD1.clearAnimation();

    }
    /**
     * Makes the result overlays invisible and opens the results panel with each player's total.
     * The short fade-ins restore the overlays' opacity after the preceding fade-out while they
     * stay invisible, so the next showWinner shows them fully opaque.
     */
    private void showResults() {

        overlayLeft.setVisibility(View.INVISIBLE);
        overlayRight.setVisibility(View.INVISIBLE);

        Techniques fadeIn = Techniques.FadeIn;
        YoYo.with(fadeIn).duration(100).pivot(Float.MAX_VALUE, Float.MAX_VALUE).playOn(findViewById(R.id.b2j_overlay_right_player));
        YoYo.with(fadeIn).duration(100).pivot(Float.MAX_VALUE, Float.MAX_VALUE).playOn(findViewById(R.id.b2j_overlay_right_player_two));
        resultsLayout.setVisibility(View.VISIBLE);

        TextView txtNomPlayerGritado1 = (TextView) findViewById(R.id.b2j_playerone_total);
        TextView txtNomPlayerGritado2 = (TextView) findViewById(R.id.b2j_playertwo_total);
        // These show the incremented counters that showWinner stored through setAvatar, not image
        // names.
        txtNomPlayerGritado1.setText(player1.getAvatar());
        txtNomPlayerGritado2.setText(player2.getAvatar());

    }
    /**
     * Sizes views from screenWidth, screenHeight and screenInches, so onCreate must set those and
     * bind the view fields before calling it. Phone sizing is applied first; screens over 6.5
     * inches then overwrite many values with dimension resources and larger text.
     */
    private void applyLayoutSizes() {
        /* Margen superior segun el alto de pantalla */
        RelativeLayout.LayoutParams IdCuentaRegre1Params = (RelativeLayout.LayoutParams) countdownLayout.getLayoutParams();
        // The countdown block sits one sixth of the screen height from the top, e.g. 320 px on a
        // 1920 px tall screen.
        IdCuentaRegre1Params.setMargins(0, (int) (screenHeight / 6), 0, 0);
        countdownLayout.setLayoutParams(IdCuentaRegre1Params);


        int anchoPantalla = screenWidth;
        int altoPantalla = screenHeight;

        /* Botones del menu principal*/
        Button btnJugar = (Button) findViewById(R.id.b2j_elegirmodo);
        // Menu buttons are proportional to the screen. On 1080 x 1920 this button is 648 x 192 px
        // and the difficulty buttons below are 432 x 153 px.
        btnJugar.getLayoutParams().width = (int) (anchoPantalla * 0.6);
        btnJugar.getLayoutParams().height = (int) (altoPantalla * 0.1);
        float btnJugarSha = (float) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.6f, this.getResources().getDisplayMetrics());
        btnJugar.setShadowLayer(btnJugarSha, btnJugarSha, btnJugarSha, Color.BLACK);

        Button btnfacil = (Button) findViewById(R.id.b2j_facil);
        btnfacil.getLayoutParams().width = (int) (anchoPantalla * 0.4);
        btnfacil.getLayoutParams().height = (int) (altoPantalla * 0.08);

        Button btnmedio = (Button) findViewById(R.id.b2j_medio);
        btnmedio.getLayoutParams().width = (int) (anchoPantalla * 0.4);
        btnmedio.getLayoutParams().height = (int) (altoPantalla * 0.08);

        Button btndificil = (Button) findViewById(R.id.b2j_dificil);
        btndificil.getLayoutParams().width = (int) (anchoPantalla * 0.4);
        btndificil.getLayoutParams().height = (int) (altoPantalla * 0.08);

        Button btnReiniciar = (Button) findViewById(R.id.b2j_reiniciar);
        btnReiniciar.getLayoutParams().width = (int) (anchoPantalla * 0.4);
        btnReiniciar.getLayoutParams().height = (int) (altoPantalla * 0.08);

        Button btnSalir = (Button) findViewById(R.id.b2j_salir);
        btnSalir.getLayoutParams().width = (int) (anchoPantalla * 0.4);
        btnSalir.getLayoutParams().height = (int) (altoPantalla * 0.08);

        /* Botones de respuesta */
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        /* Tengo que calcular los 8 botones de respuesta */
        answerA1.getLayoutParams().width = (altoPantalla / 5);
        // Answer buttons scale with height only: height / 5 wide by height / 7 tall. Integer
        // division makes 1920 px give 384 x 274 px for all eight.
        answerA1.getLayoutParams().height = (altoPantalla / 7);

        answerB1.getLayoutParams().width = (altoPantalla / 5);
        answerB1.getLayoutParams().height = (altoPantalla / 7);

        answerC1.getLayoutParams().width = (altoPantalla / 5);
        answerC1.getLayoutParams().height = (altoPantalla / 7);

        answerD1.getLayoutParams().width = (altoPantalla / 5);
        answerD1.getLayoutParams().height = (altoPantalla / 7);

        answerA2.getLayoutParams().width = (altoPantalla / 5);
        answerA2.getLayoutParams().height = (altoPantalla / 7);

        answerB2.getLayoutParams().width = (altoPantalla / 5);
        answerB2.getLayoutParams().height = (altoPantalla / 7);

        answerC2.getLayoutParams().width = (altoPantalla / 5);
        answerC2.getLayoutParams().height = (altoPantalla / 7);

        answerD2.getLayoutParams().width = (altoPantalla / 5);
        answerD2.getLayoutParams().height = (altoPantalla / 7);

        //Para todas las tablets
        if (screenInches > 6.5) {
            // Tablet branch: the boards get a resource-defined top margin, and text sizes are set
            // in sp so they still follow the user's font scale.
            RelativeLayout splitLeft = (RelativeLayout) findViewById(R.id.b2j_boardLayoutLeftSide);
            RelativeLayout.LayoutParams splitLeftParams = (RelativeLayout.LayoutParams) splitLeft.getLayoutParams();
            splitLeftParams.setMargins(0, (int) getResources().getDimension(R.dimen.margin_splitbar), 0, 0);
            splitLeft.setLayoutParams(splitLeftParams);

            RelativeLayout splitRight = (RelativeLayout) findViewById(R.id.b2j_boardLayoutRightSide);
            RelativeLayout.LayoutParams splitRightParams = (RelativeLayout.LayoutParams) splitRight.getLayoutParams();
            splitRightParams.setMargins(0, (int) getResources().getDimension(R.dimen.margin_splitbar), 0, 0);
            splitRight.setLayoutParams(splitRightParams);

            countdownText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 90);
            countdownText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 90);
            equationText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45);
            equationText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45);

            LinearLayout.LayoutParams panelTopParams = (LinearLayout.LayoutParams) panelTop.getLayoutParams();
            panelTopParams.setMargins(0, (int) getResources().getDimension(R.dimen.margin_scores), 0, 0);
            panelTop.setLayoutParams(panelTopParams);

            LinearLayout.LayoutParams panelBottomParams = (LinearLayout.LayoutParams) panelBottom.getLayoutParams();
            panelBottomParams.setMargins(0, (int) getResources().getDimension(R.dimen.margin_scores), 0, 0);
            panelBottom.setLayoutParams(panelBottomParams);

            p1TallyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            p2NameLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            p2TallyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            p1NameLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);

            answerA1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
            answerB1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
            answerC1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
            answerD1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);

            answerA2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
            answerB2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
            answerC2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
            answerD2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);

                /* Botones del menu */
            btnJugar.getLayoutParams().width = (int) (anchoPantalla * 0.5);
            // Tablet main button is half the width and height / 10.5 tall, e.g. 1920 / 10.5
            // truncates to 182 px.
            btnJugar.getLayoutParams().height = (int) (altoPantalla / 10.5);
            btnJugar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45);

            Button btnPause = (Button) findViewById(R.id.b2j_pause_button);
            btnPause.getLayoutParams().width = (int) getResources().getDimension(R.dimen.pause_button_size_table);
            btnPause.getLayoutParams().height = (int) getResources().getDimension(R.dimen.pause_button_size_table);

            p1ResultText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
            p2ResultText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);

            TextView txtSeNegaraJugar = (TextView) findViewById(R.id.b2j_wanttoplay);
            txtSeNegaraJugar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);

            btnfacil.getLayoutParams().width = (int) (anchoPantalla * 0.35);
            btnfacil.getLayoutParams().height = (int) (altoPantalla * 0.07);
            btnmedio.getLayoutParams().width = (int) (anchoPantalla * 0.35);
            btnmedio.getLayoutParams().height = (int) (altoPantalla * 0.07);
            btndificil.getLayoutParams().width = (int) (anchoPantalla * 0.35);
            btndificil.getLayoutParams().height = (int) (altoPantalla * 0.07);
            btnfacil.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            btnmedio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            btndificil.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);


            p1NameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
            p2NameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);

            TextView nomjuga1 = (TextView) findViewById(R.id.b2j_playerone_total);
            TextView nomjuga2 = (TextView) findViewById(R.id.b2j_playertwo_total);
            nomjuga1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
            nomjuga2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);

            //Reubico el logo
            LinearLayout logo = (LinearLayout) findViewById(R.id.b2j_wrapconteintlogo);
            RelativeLayout.LayoutParams logoParams = (RelativeLayout.LayoutParams) logo.getLayoutParams();
            logoParams.setMargins(0, (int) getResources().getDimension(R.dimen.margin_logo), 0, 0);
            logo.setLayoutParams(logoParams);

            btnReiniciar.getLayoutParams().width = (int) (anchoPantalla * 0.35);
            btnReiniciar.getLayoutParams().height = (int) (altoPantalla * 0.07);
            btnSalir.getLayoutParams().width = (int) (anchoPantalla * 0.35);
            btnSalir.getLayoutParams().height = (int) (altoPantalla * 0.07);
            btnReiniciar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            btnSalir.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);

            //Conteiner del avatar
            RelativeLayout avatarConteiner1 = (RelativeLayout) findViewById(R.id.b2j_conteiner_image_avatar_one);
            // Avatar containers are square at a tenth of the screen height, e.g. 192 px on a 2048
            // px tall tablet.
            avatarConteiner1.getLayoutParams().width = (altoPantalla / 10);
            avatarConteiner1.getLayoutParams().height = (altoPantalla / 10);

            RelativeLayout avatarConteiner2 = (RelativeLayout) findViewById(R.id.b2j_conteiner_image_avatar_two);
            avatarConteiner2.getLayoutParams().width = (altoPantalla / 10);
            avatarConteiner2.getLayoutParams().height = (altoPantalla / 10);


        }
    }
    /**
     * Plays the press animation on the wrong button and takes one point from that player, stopping
     * at zero, then refreshes both labels that show the score. playerNumber 1 means player one;
     * any other value is treated as player two.
     */
    private void applyPenalty(Button answerButton, int playerNumber) {
        answerButton.startAnimation(pressAnimation);
        if (playerNumber == 1) {
            if (player1Tally != 0) {
                player1Tally = player1Tally - 1;
            }
            p1TallyLabel.setText(this.getString(R.string.score) + "\n" + String.valueOf(player1Tally));
            p1NameLabel.setText(player1.getName() + "\n" + String.valueOf(player1Tally));
        } else {
            if (player2Tally != 0) {
                player2Tally = player2Tally - 1;
            }
            p2TallyLabel.setText(this.getString(R.string.score) + "\n" + String.valueOf(player2Tally));
            p2NameLabel.setText(player2.getName() + "\n" + String.valueOf(player2Tally));
        }
    }
    /**
     * Adds a point and refreshes the labels. Reaching exactly 10 calls showWinner; any lower score
     * draws the next question for both players, so one correct tap advances the round for both
     * sides.
     */
    private void awardPoint(int playerNumber) {
        inputLocked = true;
        if (playerNumber == 1) {
            player1Tally++;
            p1TallyLabel.setText(this.getString(R.string.score) + "\n" + String.valueOf(player1Tally));
            p1NameLabel.setText(player1.getName() + "\n" + String.valueOf(player1Tally));
        } else {
            player2Tally++;
            p2TallyLabel.setText(this.getString(R.string.score) + "\n" + String.valueOf(player2Tally));
            p2NameLabel.setText(player2.getName() + "\n" + String.valueOf(player2Tally));
        }

        if (playerNumber == 1) {
            if (player1Tally == 10) {
                showWinner(player1.getName());
            } else {
                startRound();
            }
        } else {
            if (player2Tally == 10) {
                showWinner(player2.getName());
            } else {
                startRound();
            }
        }
        // Everything above runs synchronously on the main thread, so the lock is released in the
        // same call. After a win the boards are already hidden, so no further answer taps can
        // land.
        inputLocked = false;
    }
    /**
     * Puts both player objects, including the counters changed in showWinner, into the launching
     * intent under fixed keys. It then sets RESULT_OK on this activity, or on its parent when
     * embedded, applies the back transition and finishes.
     */
    private void returnResult() {
        Intent intent = getIntent();
        intent.putExtra("RESJUG1", player1);
        intent.putExtra("RESJUG2", player2);

        if (getParent() == null) {
            setResult(Activity.RESULT_OK, intent);
        } else {
            getParent().setResult(Activity.RESULT_OK, intent);
        }
        overridePendingTransition(R.anim.activity_show_back_in, R.anim.activity_show_back_out);
        finish();
    }

    /* Botones */

    public void DificilClicked(View view) {
        // Each difficulty handler only sets the level and calls startCountdown. The level then
        // applies to every question in the match and survives restarts until another one is
        // chosen.
        difficulty = 3;
        startCountdown();
    }
    public void FacilClicked(View view) {
        difficulty = 1;
        startCountdown();
    }
    public void MedioClicked(View view) {
        difficulty = 2;
        startCountdown();
    }
    public void ReiniciarClicked(View view) {
        // Hiding the results panel before resetGame returns the screen to the countdown layout,
        // where a difficulty button starts the next match.
        resultsLayout.setVisibility(View.GONE);
        resetGame();
    }
    public void SalirClicked(View view) {
        // Leaving from the results panel takes the same path as the back key, including the ad
        // counting and returnResult.
        onBackPressed();
    }
    public void btnResp1Pressed(View view) {
        // Every answer handler follows this pattern: ignore the tap while input is locked, score
        // if this button's position matches correctAnswer, otherwise penalize that player and
        // animate the pressed button.
        if (!inputLocked) {
            if (correctAnswer == 1) {
                awardPoint(1);
            } else {
                applyPenalty(answerA1, 1);
            }
        }
    }
    public void btnResp1_p2Pressed(View view) {
        if (!inputLocked) {
            // Player two's handlers compare against the same correctAnswer, because both sides
            // list the choices in the same order.
            if (correctAnswer == 1) {
                awardPoint(2);
            } else {
                applyPenalty(answerA2, 2);
            }
        }
    }
    public void btnResp2Pressed(View view) {
        if (!inputLocked) {
            if (correctAnswer == 2) {
                awardPoint(1);
            } else {
                applyPenalty(answerB1, 1);
            }
        }
    }
    public void btnResp2_p2Pressed(View view) {
        if (!inputLocked) {
            if (correctAnswer == 2) {
                awardPoint(2);
            } else {
                applyPenalty(answerB2, 2);
            }
        }
    }
    public void btnResp3Pressed(View view) {
        if (!inputLocked) {
            if (correctAnswer == 3) {
                awardPoint(1);
            } else {
                applyPenalty(answerC1, 1);
            }
        }
    }
    public void btnResp3_p2Pressed(View view) {
        if (!inputLocked) {
            if (correctAnswer == 3) {
                awardPoint(2);
            } else {
                applyPenalty(answerC2, 2);
            }
        }
    }
    public void btnResp4Pressed(View view) {
        if (!inputLocked) {
            if (correctAnswer == 4) {
                awardPoint(1);
            } else {
                applyPenalty(answerD1, 1);
            }
        }
    }
    public void btnResp4_p2Pressed(View view) {
        if (!inputLocked) {
            if (correctAnswer == 4) {
                awardPoint(2);
            } else {
                applyPenalty(answerD2, 2);
            }
        }
    }

    /**
     * Closes the pause overlay and restores the pause button and score panels. Music restarts only
     * when the setting allows it and the music service exists.
     */
    public void continuarJugando(View view) {
        isPaused = false;
        pauseButton.setEnabled(true);
        pauseButton.setVisibility(View.VISIBLE);
        pauseLayout.setVisibility(View.GONE);
        panelTop.setVisibility(View.VISIBLE);
        panelBottom.setVisibility(View.VISIBLE);
        // A pause during the countdown fade-in leaves roundActive false and no timer running. In
        // that case the match starts here at once and the clocks are hidden instead of counting
        // down.
        if (!roundActive) {
            startRound();
            countdownText1.setVisibility(View.GONE);
            countdownText2.setVisibility(View.GONE);
        }
        //Reiniciar musica si corresponde
        if (isMusicEnabled() && musicService != null) {
            // musicService can be null when no music service is available, so both the setting and
            // the reference are checked.
            musicService.start();
        }

    }
    /******************************************************/
    /**/
    /*                Gestion de Datos                    */
    /**/
    /******************************************************/
    public void saveMatchResult(String nameP1, String nameP2) {
        /* Referencio al SqLiteOpenHelper */
        ScoreDatabaseHelper helper = new ScoreDatabaseHelper(this,
                "Puntuaciones", null,
                ScoreDatabaseHelper.getDatabaseVersion());

        /* Abro la base de datos de escritura */
        SQLiteDatabase db = helper.getWritableDatabase();

        // Opens the score database through ScoreDatabaseHelper, with the first parameter treated
        // as the winner and the second as the loser. It adds one win to the winner and one loss to
        // the loser in puntDosJug, then records the pair's head-to-head result in duelos, clears a
        // shared-preference flag and closes the database.
        int ganoactual = 0;
        int perdioactual = 0;
        /* 1° Td2J */
        Cursor c = db.rawQuery(
                "SELECT ganados FROM puntDosJug WHERE nom_jugador=?", new String[]{nameP1});

        /* Nos aseguramos de que existe al menos un registro */
        if (c.moveToFirst()) {
            /* Recorremos el cursor hasta que no haya mas registros */
            do {
                // If several rows match the name, the loop leaves the last row's value. With no
                // row, the count starts from 0, so the new win count is 1.
                ganoactual = Integer.parseInt(c.getString(0));

            } while (c.moveToNext());

        } else {
            ganoactual = 0;
        }
        // For example, a stored value of "4" becomes 5 and is written back as the string "5".
        ganoactual = ganoactual + 1;


        /* 2° Td2J */
        Cursor c2 = db.rawQuery(
                "SELECT perdidos FROM puntDosJug WHERE nom_jugador=?", new String[]{nameP2});

        /* Nos aseguramos de que existe al menos un registro */
        if (c2.moveToFirst()) {
            /* Recorremos el cursor hasta que no haya mas registros */
            do {
                // Same lookup for the loser's stored losses, again keeping the last matching row
                // and starting from 0 when none exists.
                perdioactual = Integer.parseInt(c2.getString(0));

            } while (c2.moveToNext());

        } else {
            perdioactual = 0;
        }
        perdioactual = perdioactual + 1;


        int punt1a = 0;
        int punt2a = 0;


        /* Si ya existe actualizar los valores */
        db.execSQL("UPDATE puntDosJug SET ganados=? WHERE nom_jugador=?",
                new Object[]{String.valueOf(ganoactual), nameP1});
        // These UPDATEs change existing rows only. A name with no row in puntDosJug gets none
        // created here, so the counts computed above have no effect for that name.
        db.execSQL("UPDATE puntDosJug SET perdidos=? WHERE nom_jugador=?",
                new Object[]{String.valueOf(perdioactual), nameP2});

        /* Td duelos */


        /**** COMIENZO cuando se quiere anotar la victoria de un jugador *****/
        /* En nombre tiene que ser el del jugador q gano */
        /* Reutilicé la palabra jug1 y jug2 pero no corresponden al primero q alla puesto */
        /* Miro si ya existe o no una batalla supongo que no */
        boolean existe = false;
        // A pairing is looked up in either column order, so one duelos row serves both orders of
        // the same two names.
        Cursor c3 = db.rawQuery("SELECT * FROM duelos WHERE (jug1=? AND jug2=?) OR (jug1=? AND jug2=?)",
                new String[]{nameP1, nameP2, nameP2, nameP1});
        if (c3.moveToFirst()) {
            do {
                existe = true;
                // Column 1 is compared with the winner's name; columns 3 and 4 are read as the
                // first and second player's win counts. The counter on the winner's side is
                // incremented and written back for that pair.
                if (c3.getString(1).equals(nameP1)) {
                    punt1a = Integer.parseInt(c3.getString(3));
                    punt1a++;
                    db.execSQL("UPDATE duelos SET punt1=? WHERE (jug1=? AND jug2=?) OR (jug1=? AND jug2=?)",
                            new Object[]{String.valueOf(punt1a), nameP1, nameP2, nameP2, nameP1});

                } else {
                    punt2a = Integer.parseInt(c3.getString(4));
                    punt2a++;
                    db.execSQL("UPDATE duelos SET punt2=? WHERE (jug1=? AND jug2=?) OR (jug1=? AND jug2=?)",
                            new Object[]{String.valueOf(punt2a), nameP1, nameP2, nameP2, nameP1});
                }
            } while (c.moveToNext());
        }
        // For a new pairing, player one's name always goes in the first column. The single win is
        // placed in punt1 or punt2 depending on whether the winner passed in is player one.
        if (!existe) {
            if (nameP1.equals(player1.getName())) {
                db.execSQL("INSERT INTO duelos (jug1,jug2,punt1,punt2)" + "VALUES (?,?,?,?)",
                        new Object[]{player1.getName(), player2.getName(), String.valueOf(1), String.valueOf(0)});
            } else {
                db.execSQL("INSERT INTO duelos (jug1,jug2,punt1,punt2)" + "VALUES (?,?,?,?)",
                        new Object[]{player1.getName(), player2.getName(), String.valueOf(0), String.valueOf(1)});

            }
        }
        /* Reinicio el flag no_actualiz_dos_jug */
        resetUpdateFlag();


        /**** TERMINO cuando se quiere anotar la victoria de un jugador *****/
        /*
         * Cierro el objeto que provee la clase SQLiteOpenHelper para acceso a
         * bases de datos.
         */
        db.close();

    }

    /**
     * Writes false under the no_actualiz_dos_jug key in the default shared preferences. It also
     * refreshes the prefs field in the process.
     */
    private void resetUpdateFlag() {

        //Reinicio el flag de actualizar loRecordCompartido:"no_actualiz_dos_jug"
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor shePre = prefs.edit();
        shePre.putBoolean("no_actualiz_dos_jug", false);
        // commit writes synchronously on the calling thread, so the flag is stored before
        // saveMatchResult closes the database.
        shePre.commit();

    }
    /* Cargo en formato Bitmap la imagen de los assets */
    public Bitmap loadBitmapAsset(String filePath) throws IOException {

        Bitmap image = null;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true; //Free up ram as needed
            // decodeStream returns null when the asset's bytes cannot be decoded as an image. That
            // case is turned into an IOException, so callers see a single failure type.
            image = BitmapFactory.decodeStream(getAssets().open(filePath), null, options);
            if (image == null) {
                throw new IOException("File cannot be opened: It's value is null");

            }
        } catch (IOException e) {
            // Any IOException, including a missing asset file or the null case above, is rethrown
            // with a "File cannot be opened" message prefix.
            throw new IOException("File cannot be opened: " + e.getMessage());

        }
        return image;
    }

    /******************************************************/
    /**/
    /*                   CICLO VIDA                       */
    /**/
    /******************************************************/

    @Override
    public void onBackPressed() {
        // The countdown timer is stopped first so its onFinish cannot start a round on a closing
        // activity.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // The ad counter is only touched when leaving mid-game. After a finished match, showWinner
        // has already done this step.
        if (!gameFinished) {/*En el transcurso del juego mostrar ad*/
            if (!AppSettings.isSoundOn()) {
                /* Si no estan desactivados los anuncios */
                /*Chekeo la cantidad de juegos que se jugaron*/

                if (GameStats.getLevel() >= 2) {
                    // The interstitial is shown after a 50 ms delay, posted to the main thread,
                    // while returnResult and finish run right away.
                    Handler handler1 = new Handler();
                    handler1.postDelayed(new Runnable() {
                        public void run() {
                            Log.d("zzzChekMstrarIntrtitial", "mostrarAnuncioInterstitial");
                            showInterstitial();
                        }
                    }, 50);
                } else {
                    Log.d("zzzChekPedirIntertitial", "Juegos jugados: " + GameStats.getLevel());
                    int level = GameStats.getLevel();
                    GameStats gameStats = new GameStats();
                    gameStats.setLevel(level + 1);//Actualizo la preference
                    Log.d("zzzChekMstrarIntrtitial", "Sumo uno. Juegos jugados: " + GameStats.getLevel());
                }
            }
        }
        // returnResult already calls finish, so the result and transition are set before the
        // default back handling runs.
        returnResult();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters here. Screen metrics must exist before applyLayoutSizes, the players
        // must be unpacked before their names and avatars are used, and resetGame must come last
        // because it touches views bound above.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_player_eleg_resp);

        // Preferencias
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Animations
        pressAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.appear_then_zoom_increase_then_return);

        // Screen info
        screenWidth = getScreenWidth();
        screenHeight = getScreenHeight();
        screenInches = getScreenDiagonal();

        // Get the player data
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras with both parcelable players under these keys.
        // Without extras, getExtras returns null and this line throws.
        player1 = bundle.getParcelable("JUGADOR1");
        player2 = bundle.getParcelable("JUGADOR2");

        // Initialize UI elements
        pauseButton = (Button) findViewById(R.id.b2j_pause_button);

        panelTop = (RelativeLayout) findViewById(R.id.b2j_2jug_top_panelface3);
        panelBottom = (RelativeLayout) findViewById(R.id.b2j_2jug_bottom_panelface3);
        overlayLeft = (RelativeLayout) findViewById(R.id.b2j_overlay_right_player);
        overlayRight = (RelativeLayout) findViewById(R.id.b2j_overlay_right_player_two);

        resultsLayout = (RelativeLayout) findViewById(R.id.b2j_resultsLayout);
        pauseLayout = (RelativeLayout) findViewById(R.id.b2j_pauseLayout);

        countdownText1 = (TextView) findViewById(R.id.b2j_clock_countdown_one);
        countdownText2 = (TextView) findViewById(R.id.b2j_clock_countdown_two);
        boardLeft = (RelativeLayout) findViewById(R.id.b2j_boardLayoutLeftSide);
        equationText1 = (TextView) findViewById(R.id.b2j_leftside_equation);
        boardRight = (RelativeLayout) findViewById(R.id.b2j_boardLayoutRightSide);
        equationText2 = (TextView) findViewById(R.id.b2j_rightside_equation);
        countdownLayout = (RelativeLayout) findViewById(R.id.b2j_layout_countdown);
        difficultyLayout = (RelativeLayout) findViewById(R.id.b2j_optionslayout);
        p1ResultText = (TextView) findViewById(R.id.b2j_two_player_split_result);
        p2ResultText = (TextView) findViewById(R.id.b2j_playertwo_result);

        p1TallyLabel = (TextView) findViewById(R.id.b2j_p1_score);
        p2NameLabel = (TextView) findViewById(R.id.b2j_p1_name);
        p2TallyLabel = (TextView) findViewById(R.id.b2j_p2_score);
        p1NameLabel = (TextView) findViewById(R.id.b2j_p2_name);

        p1NameText = (TextView) findViewById(R.id.b2j_playerone_nomplayerganador);
        p2NameText = (TextView) findViewById(R.id.b2j_playertwo_nomplayerganador);
        p1NameText.setText(player1.getName());
        p2NameText.setText(player2.getName());

        answerA1 = (Button) findViewById(R.id.b2j_ovalayleftface3_1respuesta1);
        answerB1 = (Button) findViewById(R.id.b2j_ovalayleftface3_2respuesta2);
        answerC1 = (Button) findViewById(R.id.b2j_ovalayleftface3_3respuesta3);
        answerD1 = (Button) findViewById(R.id.b2j_ovalayleftface3_4respuesta4);

        answerA2 = (Button) findViewById(R.id.b2j_ovalayrightface3_1respuesta1_p2);
        answerB2 = (Button) findViewById(R.id.b2j_ovalayrightface3_2respuesta2_p2);
        answerC2 = (Button) findViewById(R.id.b2j_ovalayrightface3_3respuesta3_p2);
        answerD2 = (Button) findViewById(R.id.b2j_ovalayrightface3_4respuesta4_p2);

        // Load avatars
        loadAvatars();

        // Dificultad por defecto
        difficulty = 1;

        // Apply layout sizes based on screen size
        applyLayoutSizes();

        // The top score panel is rotated 180 degrees so it faces the opposite edge of the screen
        // from the bottom panel.
        panelTop.setRotation(180);
        //Inicializa valores y gui para empezar a jugar
        resetGame();
    }

    @Override
    protected void onPause() {
        // Otra actividad es lanzada de modo que cede el paso
        // (Podría ser una llamada de teléfono o alguna otra
        // actividad de una aplicación distinta quien tomará ahora el foco)
        super.onPause();
        // Records that the activity left the foreground; onResume clears it again.
        wasPaused = true;
    }

    @Override
    protected void onResume() {
        // The activity has become visible (it is now "resumed").
        super.onResume();
        wasPaused = false;
        // A game paused before going to the background stays paused on return. If the pause
        // overlay is not showing, a simulated tap on the pause button runs its click handler
        // again.
        if (isPaused && !gameFinished) {
            //Just un pause if it's actually pause, maybe is finished, in this moment
            if (pauseLayout.getVisibility() != View.VISIBLE) {
                // performClick runs whatever click handler the pause button has, as if the player
                // had tapped it.
                pauseButton.performClick();
            }
        }
    }

    /**
     * Shows the pause overlay and hides and disables the pause button and both score panels. It
     * does not stop a countdown that has already started; it only pauses music when the service
     * exists.
     */
    public void pausar(View view) {
        isPaused = true;
        pauseButton.setVisibility(View.GONE);
        pauseButton.setEnabled(false);
        pauseLayout.setVisibility(View.VISIBLE);
        panelTop.setVisibility(View.GONE);
        panelBottom.setVisibility(View.GONE);
        if (musicService != null) {
            musicService.pause();
        }
    }
}
