/*
 * Runs a timed sum-picking game on a 9x9 grid of random digits from 1 to 9, where the player taps
 * cells until their digits add up to a random target between 5 and 39. onCreate measures the
 * screen and calls resetGame. resetGame slides in a countdown panel, and when that ends
 * startCountdown leads to showNewTarget, buildGrid and a 60-second startGameTimer. Each cell's
 * click handler keeps selectedCount, selectedSum and selectedIds in step and passes the selection
 * to finishSelection on an exact hit or an overshoot; finishSelection scores it and clears those
 * fields. When the game timer ends, endGame animates the end panel, and showResults then grants
 * ranking bonuses, compares the score with the saved record and submits it when the player is
 * signed in. The paused flag, pauseCount and remainingMillis link pausar, continuarJugando and the
 * lifecycle callbacks so the clock restarts from where it was cancelled.
 */
package evdavik.MathGames;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.games.BaseGameActivity;
import app.qualavik.AppSettings;
import app.qualavik.GameStats;
import app.qualavik.InterstitialAdManager;
import app.qualavik.ItemInfo;
import app.qualavik.ScoreStore;

/**
 * Relies on inherited helpers it does not declare: the sound, vibration and music checks,
 * musicService, the interstitial and banner calls, and the sign-in, leaderboard and
 * score-submission calls.
 */
public class CalcuMathMachine extends BaseGameActivity {

    /**
     * Key under which ScoreStore saves and looks up this game's best score in showResults.
     */
    private String machineKey = "calcuMachine";
    private CountDownTimer startCountdownTimer;
    private CountDownTimer gameTimer;
    /**
     * Overwritten on every game-timer tick so continuarJugando can restart the countdown from the
     * last value shown; resetGame sets it back to totalTimeMillis.
     */
    private long remainingMillis; // Milisegundos restantes del juego
    private long totalTimeMillis;
    /**
     * Set by endGame and cleared by resetGame; onResume and onBackPressed check it so they act
     * only while a round is still running.
     */
    private boolean gameEnded;
    /**
     * True once buildGrid has filled the grid for this round; continuarJugando builds the grid
     * itself when it is still false, which happens when a pause interrupted the start countdown.
     */
    private boolean gridReady;
    private RelativeLayout endGamePanel;
    private RelativeLayout resultsPanel;
    private RelativeLayout countdownPanel;
    private RelativeLayout pausePanel;
    private RelativeLayout gridLayout;
    private int score = 0;
    /**
     * selectedCount, selectedSum and selectedIds describe the cells picked toward the current
     * target and must change together; finishSelection and resetGame zero all three at once.
     */
    private int selectedCount = 0;
    private int selectedSum = 0;
    /**
     * Holds cell ids as decimal strings such as "37", so removal compares against
     * String.valueOf(getId()) and finishSelection parses them back to ints.
     */
    private List selectedIds = new ArrayList();
    private TextView countdownText;
    private TextView timerText;
    private TextView scoreText;
    private TextView targetText;
    /**
     * Bound to the showRanking view in onCreate; disabled by resetGame and pausar, and enabled
     * when the countdown finishes or play continues.
     */
    private Button startButton;
    private TextView pointsChangeText;
    /**
     * While true, startCountdown and startGameTimer return without starting their timers.
     */
    private boolean paused = false;
    private ScoreStore scoreManager;
    /**
     * Counts calls to pausar in this round; only the first three pause the game, and onPause stops
     * the clock only while fewer than three have been used.
     */
    private int pauseCount = 0;
    private Typeface fontTypeface;
    private int screenHeight, screenWidth;
    /**
     * Tracks the activity lifecycle separately from paused, so the end-of-game sound and vibration
     * are skipped when the timer runs out while the activity is in the background.
     */
    private boolean activityPaused;
    private TextView bonusHundredsText;
    private TextView bonusFiveHundredsText;
    /**
     * Diagonal size from getScreenInches; buildGrid and scaleLayouts treat any value above 6.5 as
     * a tablet and use larger cells and text.
     */
    private double screenInches;

    /////CUENTA REGRESIVA PARA INICIAR EL JUEGO
    private void startCountdown() { ///CUENTA REGRESIVA PARA INICIAR EL JUEGO

        // Shows "3" straight away so the fade-in has a number on screen before the timer's first
        // tick.
        countdownText.setVisibility(View.VISIBLE);
        countdownText.setText("3");

        YoYo.with(Techniques.FadeIn)
                .duration(700)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // If the player paused during the fade, no timer starts; gridReady then
                        // stays false and continuarJugando sets up the target and grid instead.
                        if (!paused) {
                            // 2999 ms with 1 ms ticks; onTick shows millis / 1000 + 1, so 2999
                            // gives 3, 1999 gives 2 and 999 gives 1, and the text changes only
                            // when that whole-second value does.
                            startCountdownTimer = new CountDownTimer(2999, 1) {

                                @Override
                                public void onFinish() {

                                    startCountdownTimer.cancel();
                                    countdownText.setVisibility(View.GONE);
                                    startButton.setEnabled(true);
                                    // The target appears and the grid is built only now, so no
                                    // cell can be tapped during the countdown; the game clock then
                                    // starts from the full totalTimeMillis.
                                    showNewTarget(); //Mostrar la primera suma a adivinar
                                    buildGrid();
                                    startGameTimer(totalTimeMillis);  //Iniciar timer

                                }

                                @Override
                                public void onTick(long millisUntilFinished) {

                                    long second = (millisUntilFinished / 1000) + 1;
                                    countdownText.setText(String.valueOf(second));

                                }
                            };

                            startCountdownTimer.start();

                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .playOn(findViewById(R.id.startCountdown));
    }


    /////MOSTRAR NUEVO OBJETIVO DE ATRAPAR EN TIEMPO
    private void showNewTarget() {

        Random r = new Random();
        // nextInt(35) yields 0 to 34, so targets run from 5 to 39 inclusive.
        int num = r.nextInt(40 - 5) + 5; ///// Crear objetivo aleatorio

        targetText.setText(String.valueOf(num));

        // Made visible again because endGame and pausar hide it.
        targetText.setVisibility(View.VISIBLE);


    }

    ///////CONSTRUCCION DEL GRID/////////////
    private void buildGrid() {    ////LLENAR EL GRID CON LOS NUMEROS CORRESPONDIENTES

        // Set before any views exist; continuarJugando reads it to decide whether it still has to
        // build the grid.
        gridReady = true;

        // Grid side length: 9 rows by 9 columns, 81 cells in all.
        int numExagerado=9;

        // Cell edge in pixels is one ninth of the width; for example, a 1080 px wide screen gives
        // 120 px cells.
        int num = screenWidth / numExagerado;

        // Screens under 500 px tall shrink cells to 90 %. Tablets size cells from 60 % of the
        // height instead, so 1920 px tall gives 1152 / 9 = 128 px. A height-to-width ratio above
        // 1.8, such as 2160 / 1080 = 2.0, then resets the size to width / 9 whatever the earlier
        // branch chose.
        if (screenHeight < 500)///en caso de pantallas muy bajas
            num = (int) (num * 0.9);
        else if (screenInches > 6.5)
            num = ((int) ((screenHeight * 0.60) / numExagerado)); ///


        //en caso de pantallas muy alargadas
        if ((double) screenHeight / screenWidth > 1.8)
            num = screenWidth / numExagerado;

        DisplayMetrics dm = getResources().getDisplayMetrics();


        // Each TextView and its overlay ImageView share one LayoutParams object. A new one is
        // created after every cell, because margins set on a single shared object would move all
        // cells to the last position.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(num, num);

        for (int i = 0; i < numExagerado; i++) {

            for (int j = 0; j < numExagerado; j++) {

                final TextView txt = new TextView(this);
                txt.setGravity(Gravity.CENTER);
                txt.setTypeface(fontTypeface);
                txt.setTextColor(Color.parseColor("#424242"));

                ImageView img=new ImageView(this);
                img.setImageResource(R.drawable.grid_cell_overlay);
                // Ids join the row and column numbers, so the cell in row 3, column 7 gets 37 and
                // its overlay gets 5537. Both parts are single digits from 1 to 9, so the 81 cell
                // ids are distinct two-digit numbers and never clash with the four-digit overlay
                // ids; finishSelection finds cells by these ids.
                img.setId(Integer.parseInt("55" + String.valueOf(i + 1) + String.valueOf(j + 1)));


                txt.setId(Integer.parseInt(String.valueOf(i + 1) + String.valueOf(j + 1)));


                // Tablets get 30 sp digits; other screens choose between 13 and 19 sp below.
                if (screenInches > 6.5) {

                    txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);

                } else {

                    // The smaller 13 sp text is used for short or very dense screens, for example
                    // a 900 px tall screen at 320 dpi; all other phones get 19 sp.
                    if ((screenHeight < 500 && dm.densityDpi > 160)
                            || (screenHeight < 1000 && dm.densityDpi >= 320)
                            || (screenWidth < 1000 && dm.densityDpi > 400)
                            ) {
                        //para pantallas pequeñas
                        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

                    } else {

                        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);

                    }

                }

                // Each cell gets a digit from 1 to 9. Cells cleared by a hit are not refilled
                // during the round, so the grid only empties until resetGame rebuilds it.
                txt.setText(String.valueOf((new Random().nextInt(9) + 1)));
                txt.setEnabled(true);
                txt.setBackgroundResource(R.drawable.calc_number);



                // The left margin steps by column and the top margin by row, so cell (i, j) sits
                // at (j * num, i * num) inside gridLayout.
                lp.setMargins(j * num, i * num, 0, 0);

                txt.setLayoutParams(lp);
                img.setLayoutParams(lp);
                txt.setSelected(false);

                txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        if (txt.isSelected()) { ///Si ya estaba seleccionado lo deselecciono y lo disminuyo

                            txt.setBackgroundResource(R.drawable.calc_number);
                            txt.setSelected(false);
                            // Undoing a pick reverses both the count and, below, the sum, so a
                            // later hit scores only the cells still picked.
                            selectedCount--;

                            ///Remover de la lista
                            for (int i = 0; i < selectedIds.size(); i++) {

                                // Compares string ids, which is how ids are stored in selectedIds.
                                if (selectedIds.get(i).equals(String.valueOf(txt.getId())))

                                    selectedIds.remove(i);

                            }

                            ////Restar el valor de la celda deseleccionada
                            selectedSum = selectedSum - Integer.valueOf(txt.getText().toString());

                        } else {////Lo selecciono

                            // The count and selected flag change before the sum check, so on an
                            // overshoot the cell that broke the target is included both in the
                            // count and in the cells finishSelection resets.
                            selectedCount++;
                            txt.setSelected(true);

                            // A pick that would go above the target ends the selection as a miss;
                            // for example, with target 12 and 7 already picked, tapping an 8 gives
                            // 15 > 12.
                            if (selectedSum + Integer.valueOf(txt.getText().toString()) > Integer.valueOf(targetText.getText().toString())) {

                                selectedIds.add(String.valueOf(txt.getId()));
                                finishSelection(selectedIds, 0); //Cancelar porque se pasó del objetivo
                                return;


                            } else {///Si no se paso sigo sumando
                                // Within the target the digit is added. Reaching it exactly, as
                                // with 5 + 4 + 3 for 12, ends the selection as a hit covering all
                                // three cells.
                                selectedSum = selectedSum + Integer.valueOf(txt.getText().toString());

                                if (selectedSum == Integer.valueOf(targetText.getText().toString())) { ///Si logro llegar al objetivo

                                    selectedIds.add(String.valueOf(txt.getId()));
                                    finishSelection(selectedIds, 1);
                                    return;

                                } else {

                                    // Only cells that leave the sum short of the target get the
                                    // highlighted background; a cell that ends a selection is
                                    // restyled by finishSelection instead.
                                    txt.setBackgroundResource(R.drawable.calc_number_selected);
                                    selectedIds.add(String.valueOf(txt.getId()));

                                }

                            }

                        }

                    }
                });

                // The overlay is added after the TextView, so it is drawn on top of it.
                gridLayout.addView(txt);
                gridLayout.addView(img);

                // Fresh params for the next cell, since the current object now belongs to both
                // views just added.
                lp = new RelativeLayout.LayoutParams(num, num);

            }

        }

    }


    ///Finalizar seleccion
    private void finishSelection(List sel, int win) {

        ///Cambiar color de las celdas
        for (int i = 0; i < selectedIds.size(); i++) {

            // Loops to the size of selectedIds but reads from sel; both callers pass selectedIds
            // itself, so both names refer to one list. Each string id is parsed back to find its
            // TextView.
            TextView tw = (TextView) findViewById(Integer.valueOf((String) sel.get(i)));

            // On a miss the cells return to their normal, selectable look. On a hit they are
            // darkened, blanked and disabled, so taps no longer reach their click handler for the
            // rest of the round.
            if (win == 0) {

                tw.setBackgroundResource(R.drawable.calc_number);
                tw.setSelected(false);
                tw.setEnabled(true);

            } else {

                tw.setBackgroundColor(Color.parseColor("#151515"));
                tw.setText("");
                tw.setEnabled(false);

            }


        }

        ///Llego a la suma o no?
        if (win == 0) { ///Si no llego...

            if (isVibrationEnabled())
                ScoreStore.vibrate(getApplicationContext(), 200);

            if (isSoundEnabled())
                playSound(false);

            pointsChangeText.setTextColor(Color.RED);

            // The penalty is 100, but the score never goes below zero: 250 becomes 150 and shows
            // "-100", 60 becomes 0 and shows "-60", and 0 stays 0 and shows "0".
            if (score - 100 < 0) {

                if (score == 0) {

                    pointsChangeText.setText("0");

                } else {

                    pointsChangeText.setText("-" + score);

                }

                ///El jugador perdio todo
                score = 0;

            } else {

                ///Perdio solo 100 puntos
                pointsChangeText.setText("-" + 100);
                score = score - 100;

            }

            // The new total is displayed before the change label flies off.
            scoreText.setText(String.valueOf(score));

            YoYo.with(Techniques.TakingOff)
                    .duration(1200)
                    .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                    .playOn(pointsChangeText);


        } else { ///Si llego a la suma objetivo...

            if (isSoundEnabled())
                playSound(true);

            // Points grow with the square of the number of cells used: 3 cells give 3 * 3 * 5 = 45
            // and 5 cells give 125, so longer chains earn far more than short ones.
            int pointsToAdd = (selectedCount * selectedCount) * 5;

            pointsChangeText.setTextColor(Color.GREEN);
            pointsChangeText.setText("+" + String.valueOf(pointsToAdd));

            YoYo.with(Techniques.TakingOff)
                    .duration(1200)
                    .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                    .playOn(pointsChangeText);

            score = score + pointsToAdd;
            scoreText.setText(String.valueOf(score));

            ///////Nuevo objetivo
            showNewTarget();

        }

        // Runs after both outcomes so the next pick starts from an empty selection; a new list
        // replaces the old one rather than clearing it.
        selectedSum = 0;
        selectedCount = 0;
        selectedIds = new ArrayList();


    }


    ////////Terminar juego
    private void endGame() {

        /////TERMINAR JUEGO

        gameEnded = true;

        // Hiding the grid stops further taps once time is up; the target and countdown are hidden
        // with it.
        gridLayout.setVisibility(View.GONE);
        targetText.setVisibility(View.GONE);
        countdownPanel.setVisibility(View.GONE);

        endGamePanel.setVisibility(View.VISIBLE);


        // The end text bounces in, and when that animation ends the interstitial and level
        // handling below runs.
        YoYo.with(Techniques.BounceIn)
                .duration(1000)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {


                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        // Applies only when AppSettings.isSoundOn() is false. At GameStats level 2
                        // or higher an interstitial is shown; otherwise the level is raised by one
                        // and no interstitial appears. onBackPressed uses the same rule.
                        if (!AppSettings.isSoundOn()) {
                            if (GameStats.getLevel() >= 2) {

                                showInterstitial();

                            } else {

                                int newLevel = GameStats.getLevel() + 1;
                                GameStats gs = new GameStats();
                                gs.setLevel(newLevel);

                            }

                        }

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .playOn(findViewById(R.id.endGameText));


        // After 1600 ms the whole end layout fades out, and showResults runs only when that fade
        // has finished.
        new Handler().postDelayed(new Runnable() {
            public void run() {


                YoYo.with(Techniques.FadeOut)
                        .duration(1100)
                        .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                                showResults();

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        })
                        .playOn(findViewById(R.id.endGameLayout));


            }
        }, 1600);

    }

    ////OBTENER ALTO DE LA PANTALLA
    private int getScreenHeight() {
        // Reads the default display's pixel height; onCreate stores it once in screenHeight.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;

        return height;
    }

    /////OBTENER ANCHO DE LA PANTALLA
    private int getScreenWidth() {
        // Reads the default display's pixel width; onCreate stores it once in screenWidth.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;

        return width;
    }

    ///////OBTENER PULGADAS DE LA PANTALLA
    private double getScreenInches() {

        // The diagonal comes from pixels divided by the physical dpi on each axis; for example,
        // 1080 x 1920 px at 400 dpi gives sqrt(2.7² + 4.8²) ≈ 5.5 inches.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);

        // When a display under 800 px wide comes out above 6 inches, the diagonal is recomputed
        // using the generalized densityDpi value for both axes instead of xdpi and ydpi.
        if (dm.widthPixels < 800 && screenInches > 6) {///CORRECCION DE PULGADAS PARA ALGUNOS TELEFONOS

            x = Math.pow(dm.widthPixels / (double) dm.densityDpi, 2);
            y = Math.pow(dm.heightPixels / (double) dm.densityDpi, 2);
            screenInches = Math.sqrt(x + y);

        }

        return screenInches;

    }


    ////////BOTON DE JUGAR DE NUEVO
    public void ReiniciarClicked(View v) {   /////CUANDO TERMINA EL JUEGO

        // Hides the results and starts a whole new round through resetGame.
        resultsPanel.setVisibility(View.GONE);

        resetGame();

    }


    ////////////////////////RESETEAR EL JUEGO PARA UNA NUEVA PARTIDA
    private void resetGame() {

        // Requests an interstitial in advance under the same conditions that endGame and
        // onBackPressed use to show one.
        if (!AppSettings.isSoundOn()) {
            if (GameStats.getLevel() >= 2)
                requestInterstitial();

        }

        // Removes the previous round's cells and overlays; buildGrid adds 81 of each again after
        // the countdown.
        gridLayout.removeAllViews();  ///QUITAR LOS TEXTVIEW DEL GRID
        gridReady = false;

        paused = false;
        // Stays disabled until the start countdown finishes.
        startButton.setEnabled(false);

        gameEnded = false;
        // A round lasts 60 seconds, and timerText is set to match before the timer's first tick.
        totalTimeMillis = 60000;
        remainingMillis = totalTimeMillis ; // Milisegundos restantes del juego
        score = 0;
        selectedCount = 0;
        selectedSum = 0;
        selectedIds = new ArrayList();
        scoreText.setText(String.valueOf(score));
        timerText.setText("01:00");
        pauseCount = 0;


        gridLayout.setVisibility(View.VISIBLE);

        // After 500 ms the countdown panel slides in, and the end of that animation calls
        // startCountdown.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                countdownPanel.setVisibility(View.VISIBLE);

                /////Animacion de cuenta regresiva antes de inciar juego
                YoYo.with(Techniques.SlideInDown)
                        .duration(900)
                        .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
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
                        })
                        .playOn(findViewById(R.id.countdownPanel));


            }
        }, 500);

    }


    /////MOSTRAR RESULTADOS
    private void showResults() {

        // endGamePanel is the endGameLayout view that has just faded out. A short FadeIn while it
        // is invisible restores its opacity, so the next round's end panel shows normally when
        // endGame makes it visible.
        endGamePanel.setVisibility(View.INVISIBLE);
        YoYo.with(Techniques.FadeIn)
                .duration(100)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .playOn(findViewById(R.id.endGameLayout));

        resultsPanel.setVisibility(View.VISIBLE);


        TextView scoreView = (TextView) findViewById(R.id.CelulaScore);
        final TextView firstTimeText = (TextView) findViewById(R.id.firstTime);
        final TextView highScore = (TextView) findViewById(R.id.highScore);
        final TextView newRecordTw = (TextView) findViewById(R.id.newRecordTw);

        scoreView.setText(String.valueOf(score));

        // Ranking bonuses give one per 100 points and one per 500, with at least one of each for
        // any score above zero. For example, 45 gives +1 and +1, 1230 gives +12 and +2, and 0
        // gives nothing.
        int ptosCent = score / 100;
        int ptosQuinientos = score / 500;

        if (score == 0) {

            ptosCent = 0;
            ptosQuinientos = 0;

        } else {

            if (ptosCent == 0)
                ptosCent = 1;
            if (ptosQuinientos == 0)
                ptosQuinientos = 1;

        }

        bonusHundredsText.setText("+" + String.valueOf(ptosCent));
        bonusFiveHundredsText.setText("+" + String.valueOf(ptosQuinientos));

        ///ENTREGAR BONIFICACIONES DEL RANKING
        scoreManager.addReward(this, true, ptosQuinientos, ptosCent);///ENTREGAR BONOS DE RANKING, SI SCORE DIVIDE ENTRE 100 o 500

        //OBTENER LA PUNTUACION GUARDADA PARA COMPARAR MI PUNTAJE ANTERIOR
        ItemInfo item = scoreManager.getRecord(this, machineKey);

        // A null record means nothing has been saved under machineKey yet; a first score of zero
        // is shown as the best without being saved.
        if (item == null) { ///SI NO HAY NINGUNA PUNTUACION GUARDADA PARA ESTE JUEGO

            if (score == 0) { ///SI ES LA PRIMERA VEZ QUE JUEGA Y TERMINA EN CERO PUNTOS

                firstTimeText.setVisibility(View.VISIBLE);
                highScore.setVisibility(View.VISIBLE);
                newRecordTw.setVisibility(View.GONE);
                highScore.setText(String.valueOf(score));

            } else { ///SI ES LA PRIMERA VEZ QUE JUEGA Y NO ES 0 PUNTOS, GUARDAR LA PUNTUACION

                //GUARDAR EL NUEVO RECORD
                scoreManager.saveRecord(this, false, machineKey, String.valueOf(score), true);

                // A first non-zero score has just been saved as the record, so the new-record
                // label replaces the best-score texts.
                firstTimeText.setVisibility(View.GONE);
                highScore.setVisibility(View.GONE);
                newRecordTw.setVisibility(View.VISIBLE);

                float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.6f, getResources().getDisplayMetrics());
                newRecordTw.setShadowLayer(radius, radius, radius, Color.BLACK);

            }

        } else { ///SI HABIA DATOS GUARDADOS PREVIAMENTE

            // The stored record is kept as a decimal string in the item's name and is parsed back
            // for comparison.
            String puntajeAnterior = item.getName();
            String puntajeNuevo = String.valueOf(score); //LA PUNTUACION QUE ME HICE AHORA

            int puntajeAnt = 0;
            int puntajeNue = 0;

            puntajeAnt = Integer.valueOf(puntajeAnterior);
            puntajeNue = Integer.valueOf(puntajeNuevo);


            // Only a strictly higher score replaces the record; a tie shows the stored best.
            if (puntajeAnt < puntajeNue) { ///SI LA PUNTUACION NUEVA SUPERA A LA ANTERIOR

                //GUARDAR EL NUEVO RECORD
                scoreManager.saveRecord(this, true, machineKey, String.valueOf(score), true); ///

                firstTimeText.setVisibility(View.GONE);
                highScore.setVisibility(View.GONE);
                newRecordTw.setVisibility(View.VISIBLE);

                float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.6f, getResources().getDisplayMetrics());
                newRecordTw.setShadowLayer(radius, radius, radius, Color.BLACK);

            } else {///SI NO LA SUPERA, SOLO MOSTRAR LA MEJOR GUARDADA

                firstTimeText.setVisibility(View.VISIBLE);
                highScore.setVisibility(View.VISIBLE);
                newRecordTw.setVisibility(View.GONE);
                highScore.setText(item.getName());///BEST SCORE

            }

        }

        ///Enviar la puntuacion al ranking
        if (isSignedIn()) {
            // Submits this round's score to the leaderboard only for a signed-in player.
            q1();
        }

    }


    //////REPRODUCIR SONIDO
    private void playSound(boolean correct) {

        // Any exception while creating or starting playback is caught and ignored, so a sound
        // problem does not interrupt the game.
        try {

            MediaPlayer mPlayer;

            if (correct) {

                // A new MediaPlayer is made for each sound, so a new sound does not wait for one
                // still playing.
                mPlayer = MediaPlayer.create(this, R.raw.correct); ////si se ganan puntos

            } else {

                mPlayer = MediaPlayer.create(this, R.raw.incorrect); ////si se pierden puntos o termina el tiempo

            }

            // MediaPlayer.create returns null when a player cannot be set up, and the sound is
            // then skipped.
            if (mPlayer != null) {

                mPlayer.start();
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Each player stops and releases itself when playback completes, so
                        // finished players are not kept.
                        mp.stop();
                        mp.release();
                    }
                });

            }

        } catch (Exception e) {


        }


    }


    ///////////////////ADAPTAR DIMENSIONES A LA PANTALLA DEL DISPOSITIVO
    private void scaleLayouts() {

        // Sizes are fractions of the screen size measured in onCreate: the countdown panel takes
        // 90 % of the width, and the countdown number sits a fifth of the height down.
        countdownPanel.getLayoutParams().width = (int) (screenWidth * 0.9);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) countdownText.getLayoutParams();
        params1.setMargins(0, screenHeight / 5, 0, 0);
        countdownText.setLayoutParams(params1);

        // The target box is a quarter of the width by a twelfth of the height, for example 270 x
        // 160 px on a 1080 x 1920 screen.
        targetText.getLayoutParams().width = screenWidth / 4;
        targetText.getLayoutParams().height = screenHeight / 12;

        RelativeLayout.LayoutParams params10 = (RelativeLayout.LayoutParams) targetText.getLayoutParams();
        params10.setMargins(0, screenHeight / 25, 0, 0);
        targetText.setLayoutParams(params10);

        Button startGame = (Button) findViewById(R.id.startGame);
        // The start button takes 60 % of the width and 10 % of the height, and the restart and
        // exit buttons 40 % by 8 %.
        startGame.getLayoutParams().width = (int) (screenWidth * 0.6);
        startGame.getLayoutParams().height = (int) (screenHeight * 0.1);

        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.6f, getResources().getDisplayMetrics());
        startGame.setShadowLayer(radius, radius, radius, Color.BLACK);

        Button reiniciarJuego = (Button) findViewById(R.id.reiniciarJuego);
        reiniciarJuego.getLayoutParams().width = (int) (screenWidth * 0.4);
        reiniciarJuego.getLayoutParams().height = (int) (screenHeight * 0.08);

        Button salirJuego = (Button) findViewById(R.id.salirJuego);
        salirJuego.getLayoutParams().width = (int) (screenWidth * 0.4);
        salirJuego.getLayoutParams().height = (int) (screenHeight * 0.08);


        final DisplayMetrics dm = getResources().getDisplayMetrics();

        // Screens over 6.5 inches override several sizes above and use larger text and fixed
        // dimension resources on the results screen.
        if (screenInches > 6.5) { ///TABLETAS

            targetText.getLayoutParams().width = (int) (screenWidth / 4.5);
            targetText.getLayoutParams().height = screenHeight / 13;
            countdownText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 90);
            targetText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);

            startGame.getLayoutParams().width = (int) (screenWidth * 0.5);
            startGame.getLayoutParams().height = (int) (screenHeight / 10.5);

            startGame.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45);

            countdownPanel.getLayoutParams().width = (int) (screenWidth * 0.8);

            ImageView rightLogo = (ImageView) findViewById(R.id.logoAplicacion);
            rightLogo.getLayoutParams().width = (int) getResources().getDimension(R.dimen.size_200);
            rightLogo.getLayoutParams().height = (int) getResources().getDimension(R.dimen.size_350);

            Button showRanking = (Button) findViewById(R.id.showRanking);
            showRanking.getLayoutParams().width = (int) getResources().getDimension(R.dimen.size_350);
            showRanking.getLayoutParams().height = (int) getResources().getDimension(R.dimen.size_350);

            timerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            TextView endGameText = (TextView) findViewById(R.id.endGameText);
            endGameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 80);
            TextView scoreLabel = (TextView) findViewById(R.id.scoreLabel);
            scoreLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);

            TextView congrats = (TextView) findViewById(R.id.congrats);
            congrats.setTextSize(TypedValue.COMPLEX_UNIT_SP, 55);

            TextView CelulaScore = (TextView) findViewById(R.id.CelulaScore);
            CelulaScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 65);


            LinearLayout rankingLayout = (LinearLayout) findViewById(R.id.rankingLayout);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rankingLayout.getLayoutParams();
            params.setMargins(0, (int) getResources().getDimension(R.dimen.size_270), 0, 0);
            rankingLayout.setLayoutParams(params);

            TextView firstTimeText = (TextView) findViewById(R.id.firstTime);
            firstTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);

            TextView highScoreText = (TextView) findViewById(R.id.highScore);
            highScoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 43);

            TextView newRecord = (TextView) findViewById(R.id.newRecordTw);
            newRecord.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);

            LinearLayout.LayoutParams paramsa = (LinearLayout.LayoutParams) newRecord.getLayoutParams();
            paramsa.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.size_180));
            newRecord.setLayoutParams(paramsa);


            Button ComenzarDeNuevo = (Button) findViewById(R.id.ComenzarDeNuevo);
            ComenzarDeNuevo.getLayoutParams().width = (int) getResources().getDimension(R.dimen.size_600);
            ComenzarDeNuevo.getLayoutParams().height = (int) getResources().getDimension(R.dimen.size_450);

            TextView bonusMessage = (TextView) findViewById(R.id.bonusScoreMessage);
            bonusMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);

            LinearLayout bonusPlayButtonLayout = (LinearLayout) findViewById(R.id.bonusPlayButtonLayout);
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) bonusPlayButtonLayout.getLayoutParams();
            params2.setMargins(0, (int) getResources().getDimension(R.dimen.size_370), 0, 0);
            bonusPlayButtonLayout.setLayoutParams(params2);

            reiniciarJuego.getLayoutParams().width = (int) (screenWidth * 0.35);
            reiniciarJuego.getLayoutParams().height = (int) (screenHeight * 0.07);
            salirJuego.getLayoutParams().width = (int) (screenWidth * 0.35);
            salirJuego.getLayoutParams().height = (int) (screenHeight * 0.07);

            reiniciarJuego.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            salirJuego.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);

            bonusHundredsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
            bonusFiveHundredsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);

        }

    }

    //////////////MOSTRAR LOS PUNTAJES
    public void verRanking(View vw) {

        // Opens this game's leaderboard for a signed-in player. If that throws, or the player is
        // not signed in, the same error dialog is shown.
        if (isSignedIn()) {

            String itemId = getString(R.string.calc_math_leaderboard_id);

            try {

                showLeaderboard(itemId);

            } catch (Exception e) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle(R.string.errorTitle);
                builder.setMessage(R.string.blockedGooglePlay);
                // The button only dismisses the dialog.
                builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing but close the dialog
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }

        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(CalcuMathMachine.this);

            builder.setTitle(R.string.errorTitle);
            builder.setMessage(R.string.blockedGooglePlay);
            builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Do nothing but close the dialog
                }
            });

            AlertDialog alert = builder.create();
            alert.show();

        }

    }

    /**
     * Sends the final score to the leaderboard named by calc_math_leaderboard_id; showResults
     * calls it only when the player is signed in.
     */
    private void q1() {//ENVIAR PUNTUACION AL RANKING
        String itemId = getString(R.string.calc_math_leaderboard_id);
        submitScore(itemId, score);

    }


    ////////TIMER DEL JUEGO
    private void startGameTimer(long tot) {

        // Does nothing while paused, so continuarJugando clears paused before calling this.
        if (!paused) {

            // Each call creates a new timer, so a restart after a pause counts down from the time
            // passed in rather than from a minute.
            gameTimer = new CountDownTimer(tot, 1) {

                @Override
                public void onFinish() {

                    gameTimer.cancel();

                    // Sound and vibration play only while the activity is in the foreground;
                    // endGame runs either way.
                    if (!activityPaused) {

                        if (isSoundEnabled())
                            playSound(false);

                        if (isVibrationEnabled())
                            ScoreStore.vibrate(getApplicationContext(), 300);

                    }


                    endGame();


                }

                @Override
                public void onTick(long milisHastaTerm) {

                    // Formats the time as m:ss with a fixed leading zero on the minutes: 59500 ms
                    // is 59 s and shows "00:59", and 65000 ms shows "01:05". One minute digit is
                    // enough for rounds under ten minutes.
                    long second = (milisHastaTerm / 1000);

                    int mi = (int) (second / 60);
                    second = second - (mi * 60);

                    if (second < 10)
                        timerText.setText("0" + mi + ":" + "0" + String.valueOf(second));
                    else
                        timerText.setText("0" + mi + ":" + String.valueOf(second));

                    // Saved on each tick so a pause can resume from this point.
                    remainingMillis = milisHastaTerm;

                }
            };

            gameTimer.start();

        }

    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();

        //Si el juego no ha terminado
        if (!gameEnded) {

            // Stops the timers of a round still in progress so they cannot call endGame or start
            // the grid after leaving.
            if (gameTimer != null)
                gameTimer.cancel();

            if (startCountdownTimer != null) {

                startCountdownTimer.cancel();

            }

            // The same interstitial-or-level rule as endGame, with the interstitial shown after a
            // 50 ms delay.
            if (!AppSettings.isSoundOn()) {
                if (GameStats.getLevel() >= 2) {

                    new Handler().postDelayed(new Runnable() {
                        public void run() {

                            showInterstitial();


                        }
                    }, 50);


                } else {

                    int newLevel = GameStats.getLevel() + 1;
                    GameStats gs = new GameStats();
                    gs.setLevel(newLevel);

                }

            }

        }

        // Plays the slide-back transition before the activity finishes.
        overridePendingTransition(R.anim.slideinback, R.anim.slideoutfoward);
        finish();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.calc_math_management);

        scoreManager = new ScoreStore();

        // Every grid cell uses this font.
        fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/Arial-Rounded-Regular.ttf");

        // Screen metrics are read before scaleLayouts and resetGame, because the layout sizes and
        // buildGrid's cell size depend on them.
        screenWidth = getScreenWidth();
        screenHeight = getScreenHeight();
        screenInches = getScreenInches();

        // startButton refers to the showRanking view; resetGame disables it and the end of the
        // countdown enables it.
        startButton = (Button) findViewById(R.id.showRanking);
        gridLayout = (RelativeLayout) findViewById(R.id.gridLayout);
        endGamePanel = (RelativeLayout) findViewById(R.id.endGameLayout);
        resultsPanel = (RelativeLayout) findViewById(R.id.resultsPanel);
        pausePanel = (RelativeLayout) findViewById(R.id.pausePanel);
        countdownText = (TextView) findViewById(R.id.startCountdown);
        countdownPanel = (RelativeLayout) findViewById(R.id.countdownPanel);
        timerText = (TextView) findViewById(R.id.timer1);

        scoreText = (TextView) findViewById(R.id.h1);

        targetText = (TextView) findViewById(R.id.targetNumber);

        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.6f, getResources().getDisplayMetrics());
        targetText.setShadowLayer(radius, radius, radius, Color.BLACK);

        pointsChangeText = (TextView) findViewById(R.id.pointsChange);


        RelativeLayout.LayoutParams par = (RelativeLayout.LayoutParams) pointsChangeText.getLayoutParams();
        // Places the points-change label a quarter of the screen height from the top.
        par.setMargins(0, screenHeight / 4, 0, 0);
        pointsChangeText.setLayoutParams(par);

        bonusHundredsText = (TextView) findViewById(R.id.bonusHundreds);
        bonusFiveHundredsText = (TextView) findViewById(R.id.bonusFiveHundreds);

        // Scaling runs before resetGame starts the first round.
        scaleLayouts();


        //seteamos variables del juego e iniciamos la cuenta regresiva
        resetGame();


    }

    @Override
    protected void onPause() {
        super.onPause();

        // Read by the game timer's onFinish to skip sound and vibration while in the background.
        activityPaused=true;

        // After three pauses have been used, leaving the app no longer cancels the game timer, so
        // the clock keeps running in the background.
        if(pauseCount<3) {
            paused = true; ///CANCELAR EL TIMER MIENTRAS LA ACTIVIDAD ESTA EN PAUSA
            if (gameTimer != null)
                gameTimer.cancel();

        }

        // The start countdown is cancelled on every pause, so its onFinish does not run, gridReady
        // stays false, and continuarJugando builds the grid instead.
        if(startCountdownTimer!=null)
            startCountdownTimer.cancel();


    }

    @Override
    protected void onResume() {
        super.onResume();

        activityPaused=false;


        // When the activity comes back from a pause mid-round and the pause panel is not showing,
        // a tap on startButton is simulated so its click handler runs.
        if(paused && !gameEnded && pausePanel.getVisibility()!=View.VISIBLE)
            startButton.performClick();

        // When AppSettings.isSoundOn() is false, the interstitial manager is created once and a
        // banner is loaded; any exception here is ignored.
        if (!AppSettings.isSoundOn()) {

            try {

                if (interstitialAdManager == null)
                    interstitialAdManager = new InterstitialAdManager(this);

                loadBanner();

            }catch(Exception e){}

        }

    }


    //////////Pausar Juego
    public void pausar(View v) {

        // Counted before the check: the first three calls pause the game, the third also shows a
        // dialog, and later calls do nothing.
        pauseCount++;

        if (pauseCount < 4) {

            paused = true;
            // Disabled while paused; continuarJugando enables it again.
            startButton.setEnabled(false);
            pausePanel.setVisibility(View.VISIBLE);
            gridLayout.setVisibility(View.GONE);
            countdownText.setVisibility(View.GONE);
            targetText.setVisibility(View.GONE);


            // Cancelling loses nothing because remainingMillis already holds the value from the
            // last tick.
            if (gameTimer != null)
                gameTimer.cancel();


            // Background music pauses with the game and restarts in continuarJugando if music is
            // enabled.
            if (musicService != null)
                musicService.pause();

            if (pauseCount == 3) {

                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.errorTitle))
                        .setMessage(getString(R.string.creditosPausaCelula))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();

            }

        }

    }

    ///////CONTINUAR JUEGO
    public void continuarJugando(View vw) {

        // paused must be cleared before startGameTimer, which returns without starting a timer
        // while paused is true.
        paused = false;
        startButton.setEnabled(true);

        pausePanel.setVisibility(View.GONE);
        gridLayout.setVisibility(View.VISIBLE);
        targetText.setVisibility(View.VISIBLE);

        // Restarts from the last tick's value; if the pause came during the start countdown, this
        // is still the full totalTimeMillis.
        startGameTimer(remainingMillis);

        if (isMusicEnabled()) {
            if (musicService != null)
                musicService.start();
        }

        // If the start countdown never finished, the target and grid are set up here and the
        // countdown text is hidden, so play starts at once.
        if (gridReady == false) {

            showNewTarget(); //Mostrar la primera suma a adivinar
            buildGrid();
            countdownText.setVisibility(View.GONE);

        }

    }

    /////BOTON SALIR DEL JUEGO
    public void SalirClicked(View v) { ////AL SALIR DEL JUEGO SE LLAMA CON onBackPressed()

        // Leaves through onBackPressed, so exiting by button and exiting with Back share the same
        // timer cancelling, ad handling and level handling.
        this.onBackPressed();

    }

}
