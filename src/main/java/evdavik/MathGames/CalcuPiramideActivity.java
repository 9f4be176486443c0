/*
 * Runs a timed number-pyramid game in five rounds. Each cell above the bottom row holds the sum of
 * the two cells beneath it, some cells are shown, and the player fills the blank ones from a
 * keypad. resetGame shows the ready panel. A difficulty click runs showCountdown, which calls
 * generatePuzzle and then buildPyramid. introNum edits the selected cell, and the confirm button
 * runs checkAnswers, which either builds the next round or calls showWin and then showFinalScore.
 * The answers and puzzleCells lists and the row-column cell ids tie these methods together.
 * pausar, continuarJugando, onPause and onResume move the chronometer base so that paused time is
 * not counted.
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
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import app.qualavik.GameStats;
import app.qualavik.InterstitialAdManager;
import app.qualavik.AppSettings;
import app.qualavik.ItemInfo;
import app.qualavik.ScoreStore;
import app.games.BaseGameActivity;

/**
 * Members such as musicService, isSignedIn, submitScore(String, long), showLeaderboard,
 * showInterstitial, requestInterstitial and loadBanner are not declared here and are inherited
 * through BaseGameActivity.
 */
public class CalcuPiramideActivity extends BaseGameActivity {

    private RelativeLayout resultLayout;
    private Chronometer chronometer;
    private CountDownTimer countdownTimer;
    private TextView countdownText;
    /**
     * pauseCount counts pause requests in a game; pausar acts only while it is at most 3, and
     * onPause stops the clock only while it is below 3. currentRound runs from 1 to 5, and it
     * reaches 6 only when the fifth board is solved, which ends the game.
     */
    private int pauseCount, currentRound;
    private TextView roundText;
    private TextView selectedCell, bonusPointsText, secondaryBonusText, resultText;
    private RelativeLayout readyLayout, infoLayout, headerLayout, boardLayout, endLayout;
    private RelativeLayout pauseLayout;
    private Button playButton, confirmButton;
    /**
     * blanksLeft is the number of editable cells still empty; introNum enables the confirm button
     * when it reaches zero. difficulty is 1, 2 or 3 and gives the number of pyramid rows as 5, 6
     * or 7.
     */
    private int screenHeight, screenWidth, blanksLeft, difficulty = 1;
    /**
     * Key under which ScoreStore keeps the best time for the chosen difficulty; each difficulty
     * click sets it before the game starts.
     */
    private String levelKey = "piramide_facil";
    private double screenInches;
    /**
     * answers holds the expected value of every cell as a String, top-down and row by row.
     * puzzleCells holds the same values with hidden cells set to "". digitPool is a shuffled list
     * of "0" to "8", built in round 1, and each round picks its reveal pattern from it.
     */
    ArrayList answers, puzzleCells, digitPool;
    private Typeface typeface;
    /**
     * pauseTime is the elapsedRealtime at which the clock was last stopped for a pause;
     * elapsedTime is the finished game's time in milliseconds, set by showWin.
     */
    private long pauseTime = 0, elapsedTime = 0;
    /**
     * boardReady tells continuarJugando whether a board exists to resume or one must be built.
     * gameStarted is set once a difficulty is picked. gameOver is set by showWin. inBackground is
     * true between onPause and the end of onResume.
     */
    private boolean isPaused = false, boardReady, gameStarted, gameOver, inBackground;
    private ScoreStore scoreManager;

    /**
     * Shows a fading "3" and then counts down to the board. It is called from each difficulty
     * click after difficulty and levelKey are set, because generatePuzzle and buildPyramid read
     * them.
     */
    private void showCountdown() {
        readyLayout.setVisibility(View.GONE);
        countdownText.setVisibility(View.VISIBLE);
        countdownText.setText("3");
        YoYo.with(Techniques.FadeIn).duration(700).pivot(Float.MAX_VALUE, Float.MAX_VALUE).withListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When a pause comes during the fade, no timer is started; boardReady is still
                // false, so continuarJugando later builds the board and starts the clock directly.
                if (!isPaused) {
                    // Ticks every millisecond for about three seconds; millisUntilFinished / 1000
                    // + 1 shows 3 at 2999 ms, 2 at 1999 ms and 1 at 999 ms, so the digit changes
                    // at each whole second.
                    countdownTimer = new CountDownTimer(2999, 1) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            countdownText.setText(String.valueOf((millisUntilFinished / 1000) + 1));
                        }

                        @Override
                        public void onFinish() {
                            countdownTimer.cancel();
                            // playButton is disabled in resetGame and becomes usable only here,
                            // once a board exists that can be paused.
                            playButton.setEnabled(true);
                            countdownText.setVisibility(View.GONE);
                            // generatePuzzle must run before buildPyramid, which reads puzzleCells
                            // to fill the cells.
                            generatePuzzle();
                            buildPyramid(difficulty);
                            infoLayout.setVisibility(View.VISIBLE);
                            // A null countdownTimer tells onPause, pausar and onBackPressed that
                            // no countdown is running.
                            countdownTimer = null;
                            // Timing starts when the board appears, not when the difficulty was
                            // chosen.
                            chronometer.setBase(SystemClock.elapsedRealtime());
                            chronometer.start();
                        }
                    }.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        }).playOn(findViewById(R.id.countdownTextView));
    }

    /**
     * Compares every cell with answers and returns true only when all of them match. Any wrong
     * cell gets the error background, so the player sees every mistake at once, not just the
     * first.
     */
    private boolean checkAnswers() {
        int rows = 0;
        int blocks = 1;
        if (difficulty == 2) {
            rows = 6;
        } else if (difficulty == 3) {
            rows = 7;
        } else {
            rows = 5;
        }
        int k = 0, equalCount = 0;
        for (int j = 0; j < rows; j++) {
            for (int i = 0; i < blocks; i++) {
                // The cell id is the row number and the cell number written one after the other
                // and read as an int, as buildPyramid assigns it; row 3, cell 2 gives 32, and the
                // largest id, row 7 cell 7, gives 77.
                TextView t = (TextView) findViewById(Integer.valueOf((j + 1) + String.valueOf(i + 1)));
                // k walks answers in the same top-down order in which buildPyramid read
                // puzzleCells, so cell ids and list indices line up. Given cells hold their answer
                // text and always match.
                if (!t.getText().toString().equals(answers.get(k))) {
                    t.setBackgroundResource(R.drawable.pyramid_error);
                    // Despite its name, equalCount counts the mismatches; only a count of zero
                    // means a win.
                    equalCount++;
                }
                k++;
            }
            blocks++;
        }
        if (equalCount == 0) {
            return true; // Game won
        }
        return false;
    }

    /**
     * Adds one TextView per cell to boardLayout. Row j has j + 1 cells, centred and stacked from
     * the top. On the first row it also creates the confirm button and the round counter, and it
     * adds the selection highlight last so that it draws over the cells. It takes its values from
     * puzzleCells, so generatePuzzle must run first.
     */
    private void buildPyramid(int difficulty) {
        // Marks the board as built so continuarJugando shifts the clock instead of building a new
        // board.
        boardReady = true;
        int priNumColum = 0, priNumRows = 1;
        ImageView highlight;
        if (difficulty == 2) {
            priNumColum = 6;
        } else if (difficulty == 3) {
            priNumColum = 7;
        } else {
            priNumColum = 5;
        }
        // Cell width comes from the row count; on a 1080 px wide phone with 5 rows it is 1080 / 6
        // = 180 px.
        int padding = screenWidth / (priNumColum + 1);
        int offset;
        double ratio = (double) screenHeight / screenWidth;
        // Screens over 7 inches and squarer screens (height / width below 1.55) divide by more so
        // the pyramid gets narrower cells. offset moves the whole pyramid left, for example by 180
        // / 2 = 90 px in the default phone case.
        if (screenInches > 7) {
            padding = screenWidth / (priNumColum + 3);
            offset = (int) (padding * 1.5);
        } else if (ratio < 1.55) {
            padding = screenWidth / (priNumColum + 2);
            offset = padding;
        } else {
            offset = padding / 2;
        }
        // On the 180 px example this gives 144 px per row.
        int cellHeight = (int) (padding * 0.8); // Proportional for phone/tablet
        int flag = 0;
        // A single highlight view serves the whole board; cell taps move it over the tapped cell.
        highlight = new ImageView(this);
        highlight.setBackgroundResource(R.drawable.cell_selected);
        highlight.setVisibility(View.INVISIBLE);
        // j counts rows from the top and priNumRows is the number of cells in that row, starting
        // at 1 and growing by one per row.
        for (int j = 0; j < priNumColum; j++) {
            LayoutParams layoutParams = new LayoutParams(padding, cellHeight);
            for (int i = 0; i < priNumRows; i++) {
                final TextView textView = new TextView(this);
                textView.setTextColor(Color.BLACK);
                // The text size is picked from screen size and height, with smaller text for the 6
                // and 7 row pyramids because their cells are narrower.
                if (screenInches > 6.5) {
                    if (difficulty == 2 || difficulty == 3) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                    } else {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
                    }
                } else if (screenHeight < 500) {
                    if (difficulty == 2 || difficulty == 3) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    } else {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    }
                } else if (screenHeight < 850) {
                    if (difficulty == 2 || difficulty == 3) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    } else {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    }
                } else {
                    if (difficulty == 2 || difficulty == 3) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                    } else {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
                    }
                }
                textView.setTypeface(typeface);
                textView.setGravity(Gravity.CENTER);
                textView.setId(Integer.valueOf((j + 1) + String.valueOf(i + 1)));
                // flag walks puzzleCells from index 0, the apex, in the same order checkAnswers
                // walks answers.
                textView.setText(String.valueOf(puzzleCells.get(flag)));
                // A blank cell stays enabled for input. A given cell is disabled, so taps on it do
                // not reach its click listener and it cannot be selected or edited.
                if (((String) puzzleCells.get(flag)).equals("")) {
                    textView.setBackgroundResource(R.drawable.cell_blank);
                } else {
                    textView.setBackgroundResource(R.drawable.piramide_cell);
                    textView.setEnabled(false);
                }
                // Left margin centres the row and then subtracts offset; in the 1080 px, 5 row
                // example row 1 starts at 0 + (1080 - 180) / 2 - 90 = 360 px, and row 5 at (1080 -
                // 900) / 2 - 90 = 0 px. The top margin stacks rows 144 px apart.
                layoutParams.setMargins(padding * i + (screenWidth - padding * priNumRows) / 2 - offset,
                        cellHeight * j, 0, 0);
                textView.setLayoutParams(layoutParams);
                textView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tapping the cell that is already selected skips the swap and only shows
                        // the highlight again.
                        if (!textView.isSelected()) {
                            // Only one cell is selected at a time; selectedCell is the target of
                            // introNum.
                            if (selectedCell != null) {
                                selectedCell.setSelected(false); // Back to
                                // normal the previous
                                // cell
                            }
                            textView.setSelected(true); // Set selected to this
                            // cell
                            selectedCell = textView;
                        }
                        highlight.setVisibility(View.VISIBLE);
                        // The highlight takes the cell's own LayoutParams object, so it lands at
                        // the same size and margins.
                        highlight.setLayoutParams(textView.getLayoutParams());
                    }
                });

                // Each cell needs its own LayoutParams, so a new object is made after every cell;
                // reusing one would give every cell of a row the same margins.
                boardLayout.addView(textView);
                // Reset layout for new cell
                layoutParams = new LayoutParams(padding, cellHeight);
                flag++;
            }
            // The confirm button and the round counter are made once per build, while the first
            // row is laid out; removeAllViews on a new round discards the old ones.
            if (j == 0) {
                confirmButton = new Button(this);
                LayoutParams layoutParams2;
                if (screenInches > 6.5) {
                    // Tablets size the square confirm button from the screen height, and other
                    // screens from the width.
                    layoutParams2 = new LayoutParams(screenHeight / 17, screenHeight / 17);
                } else {
                    layoutParams2 = new LayoutParams(screenWidth / 9, screenWidth / 9);
                }
                confirmButton.setBackgroundResource(R.drawable.grey_check);
                // The button stays grey and disabled until introNum brings blanksLeft to zero.
                confirmButton.setEnabled(false);
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                confirmButton.setLayoutParams(layoutParams2);
                confirmButton.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        // On success the round advances. After the fifth solved board,
                        // currentRound becomes 6 and the game ends; earlier rounds rebuild the
                        // board with a fresh puzzle.
                        if (checkAnswers()) {
                            currentRound++;
                            if (currentRound > 5) {
                                if (isSoundEnabled())
                                    playSound(true);
                                // Disabling the button stops a second tap from calling showWin
                                // again during the win animation.
                                confirmButton.setEnabled(false);
                                showWin();
                            } else {
                                // selectedCell is cleared with the old views so introNum cannot
                                // write into a cell that is no longer on screen.
                                boardLayout.removeAllViews();
                                selectedCell = null;
                                if (isSoundEnabled())
                                    playSound(true);
                                roundText.setText(String.valueOf(currentRound) + "/5");
                                generatePuzzle();
                                // The outer field is passed because the parameter named difficulty
                                // is not in scope inside this listener.
                                buildPyramid(CalcuPiramideActivity.this.difficulty);
                            }
                        } else {
                            // A wrong answer keeps the board and the red marks; the player edits
                            // and confirms again.
                            if (isSoundEnabled())
                                playSound(false);
                            if (isVibrationEnabled()) {
                                ScoreStore.vibrate(getApplicationContext(), 200);
                            }
                        }
                    }
                });
                boardLayout.addView(confirmButton);
                roundText = new TextView(this);
                roundText.setTypeface(typeface);
                roundText.setTextColor(Color.parseColor("#000000"));
                if (screenInches > 6.5) {
                    roundText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
                } else if (screenHeight < 500) {
                    roundText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                } else if (screenHeight < 850) {
                    roundText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                } else {
                    roundText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                }
                LayoutParams ly = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Puts the round counter as far right as the width of priNumColum - 1 cells.
                ly.setMargins((priNumColum - 1) * padding, 0, 0, 0);
                roundText.setLayoutParams(ly);
                roundText.setText(String.valueOf(currentRound) + "/5");
                boardLayout.addView(roundText);
            }
            priNumRows++;
        }
        // Added after every cell so it draws above them.
        boardLayout.addView(highlight);
    }

    /**
     * Builds a random pyramid and picks the cells to show. The bottom row gets random digits and
     * each higher cell is the sum of the two below it. The list is then reversed to top-down
     * order, and a reveal pattern chosen per round blanks out the other cells. It sets answers,
     * puzzleCells and blanksLeft, and buildPyramid and checkAnswers depend on all three.
     */
    private void generatePuzzle() {
        answers = new ArrayList();
        puzzleCells = new ArrayList();
        int priNumColum = 0, rows = 0, blocks = 1;
        if (difficulty == 2) {
            priNumColum = 6;
        } else if (difficulty == 3) {
            priNumColum = 7;
        } else {
            priNumColum = 5;
        }
        Random r = new Random();
        // Get random Answers
        int digit = 0;
        for (int i = 0; i < priNumColum; i++) {
            // nextInt(5) + 1 gives 1 to 5, so with 7 rows the apex is at most 5 × 2^6 = 320 and
            // every answer fits in the three digits introNum allows.
            digit = r.nextInt(6 - 1) + 1;
            answers.add(String.valueOf(digit));
        }
        // The bottom row is already in answers, so sums fill priNumColum - 1 more rows, the first
        // of them with priNumColum - 1 cells.
        rows = blocks = priNumColum - 1;
        int i, flag = 0, ant, suc;
        for (i = 0; i < rows; i++) {
            for (int j = 0; j < blocks; j++) {
                if (i == 0) { // First row is a different case
                    ant = Integer.valueOf((String) answers.get(j));
                    suc = Integer.valueOf((String) answers.get(j + 1));
                } else {
                    // flag is the index in answers where the row just below starts.
                    ant = Integer.valueOf((String) answers.get(flag + j));
                    suc = Integer.valueOf((String) answers.get(flag + j + 1));
                }

                int resultado = ant + suc;
                answers.add(String.valueOf(resultado));
            }
            // With 5 columns, the bottom row sits at 0–4 and the first sums at 5–8, so flag
            // becomes 5. Adding blocks + 1 then gives 9 (row 9–11) and 12 (row 12–13), and the
            // apex lands at 14. That makes 15 cells in all, 21 for 6 columns and 28 for 7.
            if (flag == 0) {
                flag = priNumColum;
            } else {
                flag += blocks + 1;
            }
            blocks--;
        }
        // Reversing puts the apex at index 0 and the bottom row last, the order buildPyramid
        // reads. Each row is also reversed, which keeps every cell the sum of the two below it.
        for (i = 0; i < answers.size(); i++) {
            puzzleCells.add((String) answers.get((answers.size() - 1) - i));
        }
        // answers becomes a copy of the full top-down list before puzzleCells has its cells
        // blanked.
        answers = new ArrayList();
        for (int j = 0; j < puzzleCells.size(); j++) {
            answers.add((String) puzzleCells.get(j));
        }
        List list = null;
        // In round 1 the digits 0 to 8 are shuffled once. Round n uses entry n - 1, so the five
        // rounds of a game use five different reveal patterns.
        if (currentRound == 1) {
            digitPool = new ArrayList();
            for (i = 0; i < 9; i++) {
                digitPool.add(String.valueOf(i));
            }
            Collections.shuffle(digitPool);
            digit = Integer.valueOf((String) digitPool.get(0));
        } else {
            digit = Integer.valueOf((String) digitPool.get(currentRound - 1));
        }
        // Each list names, as index strings into the top-down order, the cells that stay visible;
        // for difficulty 1 and digit 0 the cells 0, 2, 5, 9 and 14 are shown and the other 10 are
        // blank.
        if (difficulty == 1) {
            if (digit == 0) {
                list = Arrays.asList("0", "2", "5", "9", "14");
            } else if (digit == 1) {
                list = Arrays.asList("0", "2", "3", "9", "11", "12");
            } else if (digit == 2) {
                list = Arrays.asList("3", "5", "7", "8", "10", "13");
            } else if (digit == 3) {
                list = Arrays.asList("2", "5", "8", "10", "11", "13");
            } else if (digit == 4) {
                list = Arrays.asList("0", "2", "6", "9", "11", "12");
            } else if (digit == 5) {
                list = Arrays.asList("0", "3", "7", "8", "10", "14");
            } else if (digit == 6) {
                list = Arrays.asList("2", "4", "7", "10", "14");
            } else if (digit == 7) {
                list = Arrays.asList("0", "4", "7", "10", "12", "14");
            } else if (digit == 8) {
                list = Arrays.asList("0", "5", "6", "8", "11", "13");
            }
        } else if (difficulty == 2) {
            if (digit == 0) {
                list = Arrays.asList("0", "7", "9", "10", "14", "17", "18");
            } else if (digit == 1) {
                list = Arrays.asList("0", "1", "3", "6", "11", "17");
            } else if (digit == 2) {
                list = Arrays.asList("8", "9", "11", "13", "15", "17", "20");
            } else if (digit == 3) {
                list = Arrays.asList("0", "7", "8", "11", "15", "18");
            } else if (digit == 4) {
                list = Arrays.asList("0", "1", "4", "12", "13", "16");
            } else if (digit == 5) {
                list = Arrays.asList("3", "9", "11", "16", "18", "19");
            } else if (digit == 6) {
                list = Arrays.asList("2", "7", "11", "13", "15", "18");
            } else if (digit == 7) {
                list = Arrays.asList("4", "6", "8", "12", "16", "20");
            } else if (digit == 8) {
                list = Arrays.asList("1", "5", "7", "11", "13", "15");
            }
        } else if (difficulty == 3) {
            if (digit == 0) {
                list = Arrays.asList("0", "3", "5", "11", "13", "22", "23", "25");
            } else if (digit == 1) {
                list = Arrays.asList("4", "6", "12", "14", "16", "22", "24", "26");
            } else if (digit == 2) {
                list = Arrays.asList("2", "5", "6", "8", "14", "17", "22", "26");
            } else if (digit == 3) {
                list = Arrays.asList("1", "3", "9", "11", "15", "19", "23", "24");
            } else if (digit == 4) {
                list = Arrays.asList("0", "2", "8", "12", "19", "22", "24");
            } else if (digit == 5) {
                list = Arrays.asList("1", "7", "10", "17", "18", "21", "27");
            } else if (digit == 6) {
                list = Arrays.asList("2", "11", "13", "15", "18", "23", "26");
            } else if (digit == 7) {
                list = Arrays.asList("0", "4", "7", "10", "13", "20", "24");
            } else if (digit == 8) {
                list = Arrays.asList("2", "3", "8", "11", "16", "18", "27");
            }
        }
        // Number of cells the player must fill, for example 15 - 5 = 10 in the case above.
        blanksLeft = answers.size() - list.size();
        for (i = 0; i < answers.size(); i++) {
            if (!list.contains(String.valueOf(i))) {
                puzzleCells.set(i, "");
            }
        }
    }

    /**
     * Converts dp to px using the display's physical horizontal dpi over 160, so with an xdpi of
     * 320 a value of 15 gives 30 px.
     */
    private int dpToPx(int dp) {
        float scale = getApplicationContext().getResources().getDisplayMetrics().xdpi / 160;
        return Math.round(dp * scale);
    }

    /**
     * Ends the game after the fifth solved round. It stores elapsedTime, hides the board and shows
     * the win panel with a difficulty label. After 1600 ms it fades that panel out, and
     * showFinalScore runs when the fade ends.
     */
    private void showWin() {
        // gameOver keeps onResume from pausing and onBackPressed from running its exit steps once
        // the game is won.
        gameOver = true;
        String text;
        if (difficulty == 1) {
            text = getString(R.string.muy_facil);
        } else if (difficulty == 2) {
            text = getString(R.string.medio_plus);
        } else {
            text = getString(R.string.plus);
        }
        resultText.setText(text);
        boardLayout.setVisibility(View.GONE);
        headerLayout.setVisibility(View.GONE);
        infoLayout.setVisibility(View.GONE);
        // The chronometer base has been moved forward by every pause, so this difference counts
        // only play time.
        elapsedTime = SystemClock.elapsedRealtime() - chronometer.getBase();
        chronometer.stop();
        resultLayout.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.BounceIn).duration(1000).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .withListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Only when AppSettings.isSoundOn() returns false: at a GameStats level of
                        // 2 or more showInterstitial runs, otherwise the level is raised by one.
                        if (!AppSettings.isSoundOn()) {
                            if (GameStats.getLevel() >= 2) {
                                showInterstitial();
                            } else {
                                int cont = GameStats.getLevel();
                                GameStats g = new GameStats();
                                g.setLevel(cont + 1);
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                }).playOn(findViewById(R.id.infoTextView));
        Handler h = new Handler();
        // The delay lets the 1000 ms BounceIn finish and stay visible briefly before the fade-out.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                YoYo.with(Techniques.FadeOut).duration(1100).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                        .withListener(new Animator.AnimatorListener() {

                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                showFinalScore();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }
                        }).playOn(findViewById(R.id.winLayout));
            }
        }, 1600);
    }

    /**
     * Looks up the layout views once; it must run after setContentView and before resizeViews and
     * resetGame, which use these fields.
     */
    private void bindViews() {
        playButton = (Button) findViewById(R.id.playButton);
        boardLayout = (RelativeLayout) findViewById(R.id.boardRelativeLayout);
        resultLayout = (RelativeLayout) findViewById(R.id.winLayout);
        endLayout = (RelativeLayout) findViewById(R.id.endLayout);
        pauseLayout = (RelativeLayout) findViewById(R.id.pauseLayout);
        countdownText = (TextView) findViewById(R.id.countdownTextView);
        headerLayout = (RelativeLayout) findViewById(R.id.headerRelativeLayout);
        infoLayout = (RelativeLayout) findViewById(R.id.infoRelativeLayout);
        resultText = (TextView) findViewById(R.id.resultTextView);
        readyLayout = (RelativeLayout) findViewById(R.id.readyRelativeLayout);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        bonusPointsText = (TextView) findViewById(R.id.bonusPointsTextView);
        secondaryBonusText = (TextView) findViewById(R.id.secondaryBonusTextView);
    }

    /**
     * Height in pixels of the default display.
     */
    private int getScreenHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Width in pixels of the default display.
     */
    private int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Diagonal in inches from the physical x and y dpi. For screens under 800 px wide whose result
     * is over 6 inches, it is recomputed with the density bucket; for example 720 × 1280 at
     * densityDpi 320 gives 2.25 and 4 inches and a diagonal of about 4.59.
     */
    private double getScreenSizeInches() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        double screenInches = Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2) + Math.pow(dm.heightPixels / dm.ydpi, 2));
        if (dm.widthPixels < 800 && screenInches > 6) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            double logicalDensity = metrics.densityDpi;
            double x = dm.widthPixels / logicalDensity;
            double y = dm.heightPixels / logicalDensity;
            screenInches = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        }
        return screenInches;
    }

    /**
     * Puts the activity back to the state before a difficulty is chosen, clearing the board, the
     * round, the clock and the pause count. After 500 ms it slides the header in, and readyLayout
     * appears when that slide ends.
     */
    private void resetGame() {
        // requestInterstitial runs only when AppSettings.isSoundOn() is false and
        // GameStats.getLevel() is at least 2.
        if (!AppSettings.isSoundOn()) {
            if (GameStats.getLevel() >= 2) {
                requestInterstitial();
            }
        }
        gameStarted = false;
        boardLayout.removeAllViews();
        selectedCell = null;
        boardReady = false;
        isPaused = false;
        // The pause button stays disabled until showCountdown has built a board.
        playButton.setEnabled(false);
        gameOver = false;
        // currentRound must be 1 before the next generatePuzzle so the digit pool is reshuffled
        // for the new game.
        currentRound = 1;
        elapsedTime = 0;
        pauseTime = 0;
        chronometer.setText("00:00");
        pauseCount = 0;
        boardLayout.setVisibility(View.VISIBLE);
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                headerLayout.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInDown).duration(900).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                        .withListener(new Animator.AnimatorListener() {

                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                readyLayout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }
                        }).playOn(findViewById(R.id.headerRelativeLayout));
            }
        }, 500);
    }

    /**
     * Shows the end panel with the formatted game time and bonus values. It stores the reward and,
     * when the time beats the stored best time, a new record, then submits the time if the player
     * is signed in.
     */
    private void showFinalScore() {
        // The win panel is hidden and then played a fade-in on, so it is back to full alpha after
        // the fade-out in showWin without being visible.
        resultLayout.setVisibility(View.INVISIBLE);
        YoYo.with(Techniques.FadeIn).duration(100).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .playOn((RelativeLayout) findViewById(R.id.winLayout));
        endLayout.setVisibility(View.VISIBLE);
        TextView timeText = (TextView) findViewById(R.id.finalTimeTextView);
        long time = elapsedTime;
        // tx is formatted with a comma as decimal separator, and the fraction is taken after its
        // last comma; if tx has no comma, ",00" is appended instead. Example: 75430 ms gives mins 1, seconds 15 and tx
        // "75,43", shown as "1:15,43". Once mins is at least 1, seconds below 10 get a leading
        // zero, as in "1:05,2".
        int mins = (int) ((time / 1000) / 60);
        int seconds = (int) (((time / 1000) - (mins * 60)));
        Double t = elapsedTime / 1000.0;
        DecimalFormat df = ScoreStore.timeFormat();
        String tx = df.format(t);
        // Under one minute only seconds and the fraction are shown, such as "42,87"; no minute
        // part is added.
        if (mins < 1) {
            if (tx.contains(",")) {
                timeText.setText(String.valueOf(seconds) + tx.substring(tx.lastIndexOf(",")));
            } else {
                timeText.setText(String.valueOf(seconds) + ",00");
            }
        } else {
            if (seconds < 10) {
                if (tx.contains(",")) {
                    timeText.setText(String.valueOf(mins) + ":0" + String.valueOf(seconds)
                            + tx.substring(tx.lastIndexOf(",")));
                } else {
                    timeText.setText(
                            String.valueOf(mins) + ":0" + String.valueOf(seconds) + ",00");
                }
            } else {
                if (tx.contains(",")) {
                    timeText.setText(String.valueOf(mins) + ":" + String.valueOf(seconds)
                            + tx.substring(tx.lastIndexOf(",")));
                } else {
                    timeText.setText(String.valueOf(mins) + ":" + String.valueOf(seconds) + ",00");
                }
            }
        }
        TextView firstTimeText = (TextView) findViewById(R.id.firstTimeTextView);
        TextView secondTimeText = (TextView) findViewById(R.id.secondTimeTextView);
        TextView recordtextTextView = (TextView) findViewById(R.id.recordtextTextView);
        // Lower multipliers at higher difficulty mean each second costs fewer points on the larger
        // pyramids.
        int bonusMultiplier;
        if (difficulty == 1) {
            bonusMultiplier = 30;
        } else if (difficulty == 2) {
            bonusMultiplier = 15;
        } else {
            bonusMultiplier = 8;
        }
        // At difficulty 1, 75430 ms counts as 75 s and gives 5000 - 75 × 30 = 2750; below zero the
        // value is clamped to 0.
        int totalBonusPoints = 5000 - (((int) elapsedTime / 1000) * bonusMultiplier);
        if (totalBonusPoints < 0) {
            totalBonusPoints = 0;
        }
        int primaryBonus, secondaryBonus;
        // From 2750 these are 27 and 5. Any positive total earns at least 1 of each, so 250 gives
        // 2 and 1, and only a total of 0 gives 0 and 0.
        primaryBonus = totalBonusPoints / 100;
        secondaryBonus = totalBonusPoints / 500;
        if (totalBonusPoints == 0) {
            primaryBonus = 0;
            secondaryBonus = 0;
        } else {
            if (primaryBonus == 0)
                primaryBonus = 1;
            if (secondaryBonus == 0)
                secondaryBonus = 1;
        }
        bonusPointsText.setText("+" + String.valueOf(primaryBonus));
        secondaryBonusText.setText("+" + String.valueOf(secondaryBonus));
        scoreManager.addReward(this, true, secondaryBonus, primaryBonus);
        // The stored record keeps the best time in milliseconds as the item's name string, which
        // Integer.valueOf reads below, so it must stay a plain integer string.
        ItemInfo dbRecord = scoreManager.getRecord(this, levelKey);
        // A first finish on this difficulty saves the time and shows the record message in place
        // of the best-time lines.
        if (dbRecord == null) { // There's no record in the database
            scoreManager.saveRecord(this, false, /* In Milliseconds */levelKey,
                    String.valueOf(elapsedTime), true);
            firstTimeText.setVisibility(View.GONE);
            secondTimeText.setVisibility(View.GONE);
            recordtextTextView.setVisibility(View.VISIBLE);
            float shadowRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.6f,
                    getResources().getDisplayMetrics());
            recordtextTextView.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, Color.BLACK);
        } else if (Integer.valueOf(dbRecord.getName()) == 0 || /* Best time is not yet set or slower */
                (Integer.valueOf(dbRecord.getName()) > elapsedTime)) { // New record
            // A stored value of 0 counts as no best time yet. A faster time replaces the record
            // and also shows the record message.
            scoreManager.saveRecord(this, true, /* In Milliseconds */levelKey,
                    String.valueOf(elapsedTime), true);
            firstTimeText.setVisibility(View.GONE);
            secondTimeText.setVisibility(View.GONE);
            recordtextTextView.setVisibility(View.VISIBLE);
            float shadowRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.6f,
                    getResources().getDisplayMetrics());
            recordtextTextView.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, Color.BLACK);
        } else {
            // A slower finish shows the stored best time, formatted like the game time above, next
            // to the label views.
            firstTimeText.setVisibility(View.VISIBLE);
            secondTimeText.setVisibility(View.VISIBLE);
            recordtextTextView.setVisibility(View.GONE);
            // With a stored 125300 ms this gives 125 s, 2 minutes and 5 seconds, which shows as
            // "2:05" plus the fraction after the last comma of the formatted value.
            int recordInSeconds = Integer.valueOf(dbRecord.getName()) / 1000;
            int firstMins = recordInSeconds / 60;
            int firstSeconds = recordInSeconds - (firstMins * 60);
            Double first = Double.valueOf(dbRecord.getName()) / 1000;
            String finalFirst = df.format(first);
            if (dbRecord.getName().equals("0")) { // We don't have this record
                secondTimeText.setText("0");
            } else if (firstMins < 1) {
                if (finalFirst.contains(",")) {
                    secondTimeText.setText(
                            String.valueOf(firstSeconds) + finalFirst.substring(finalFirst.lastIndexOf(",")));
                } else {
                    secondTimeText.setText(String.valueOf(firstSeconds) + ",00");
                }
            } else {
                if (firstSeconds < 10) {
                    if (finalFirst.contains(",")) {
                        secondTimeText.setText(String.valueOf(firstMins) + ":0"
                                + String.valueOf(firstSeconds) + finalFirst.substring(finalFirst.lastIndexOf(",")));
                    } else {
                        secondTimeText.setText(
                                String.valueOf(firstMins) + ":0" + String.valueOf(firstSeconds) + ",00");
                    }
                } else {
                    if (finalFirst.contains(",")) {
                        secondTimeText.setText(String.valueOf(firstMins) + ":" + String.valueOf(firstSeconds)
                                + finalFirst.substring(finalFirst.lastIndexOf(",")));
                    } else {
                        secondTimeText.setText(
                                String.valueOf(firstMins) + ":" + String.valueOf(firstSeconds) + ",00");
                    }
                }
            }
        }
        // Leaderboard submission runs only for a signed-in player, after the local record has been
        // handled.
        if (isSignedIn()) {
            submitScore();
        }
    }

    /**
     * Plays the success or failure clip. Each call makes its own MediaPlayer and releases it when
     * the clip ends. A null player, when the clip could not be created, is skipped, and any
     * exception is swallowed so a sound problem never stops the game.
     */
    private void playSound(boolean win) {
        try {
            MediaPlayer mp;
            if (win) {
                mp = MediaPlayer.create(this, R.raw.efecto);
            } else {
                mp = MediaPlayer.create(this, R.raw.failed);
            }
            if (mp != null) {
                mp.start();
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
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
     * Sizes header, countdown, menu buttons, end-panel texts and the keypad from the screen pixels
     * read in onCreate. Tablets (over 6.5 inches) get their own sizes and margins from dimension
     * resources.
     */
    private void resizeViews() {
        // The header takes 90 % of the width; the tablet branch below narrows it to 80 %.
        int width = (int) (screenWidth * 0.9);
        headerLayout.getLayoutParams().width = width;
        LayoutParams cdly = (LayoutParams) countdownText.getLayoutParams();
        cdly.setMargins(0, screenHeight / 5, 0, 0);
        countdownText.setLayoutParams(cdly);
        LayoutParams rdly = (LayoutParams) readyLayout.getLayoutParams();
        rdly.setMargins(0, screenHeight / 6, 0, 0);
        readyLayout.setLayoutParams(rdly);
        Button mBPlay = (Button) findViewById(R.id.mBPlay);
        mBPlay.getLayoutParams().width = (int) (screenWidth * 0.6);
        mBPlay.getLayoutParams().height = (int) (screenHeight * 0.1);
        float shadowRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.6f, getResources().getDisplayMetrics());
        mBPlay.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, Color.BLACK);
        Button mBSound = (Button) findViewById(R.id.mBSound);
        mBSound.getLayoutParams().width = (int) (screenWidth * 0.4);
        mBSound.getLayoutParams().height = (int) (screenHeight * 0.08);
        Button mBMusic = (Button) findViewById(R.id.mBMusic);
        mBMusic.getLayoutParams().width = (int) (screenWidth * 0.4);
        mBMusic.getLayoutParams().height = (int) (screenHeight * 0.08);
        Button mBRanking = (Button) findViewById(R.id.mBRanking);
        mBRanking.getLayoutParams().width = (int) (screenWidth * 0.4);
        mBRanking.getLayoutParams().height = (int) (screenHeight * 0.08);
        Button mBTutorial = (Button) findViewById(R.id.mBTutorial);
        mBTutorial.getLayoutParams().width = (int) (screenWidth * 0.4);
        mBTutorial.getLayoutParams().height = (int) (screenHeight * 0.08);
        Button mBRate = (Button) findViewById(R.id.mBRate);
        mBRate.getLayoutParams().width = (int) (screenWidth * 0.4);
        mBRate.getLayoutParams().height = (int) (screenHeight * 0.08);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Info layout margins
        LayoutParams infoly = (LayoutParams) infoLayout.getLayoutParams();
        infoly.setMargins(0, dpToPx(15), 0, 0);
        infoLayout.setLayoutParams(infoly);
        // This branch runs after the phone sizes above and overrides some of them, so its values
        // win on tablets.
        if (screenInches > 6.5) { // tablet
            countdownText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 90);
            LayoutParams ly = (LayoutParams) boardLayout.getLayoutParams();
            ly.setMargins(0, (int) getResources().getDimension(R.dimen.margin_top_table), 0, 0);
            boardLayout.setLayoutParams(ly);
            Button mBSPlay = (Button) findViewById(R.id.mBPlay);
            mBSPlay.getLayoutParams().width = (int) (screenWidth * 0.5);
            mBSPlay.getLayoutParams().height = (int) (screenHeight / 10.5);
            mBSPlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45);
            headerLayout.getLayoutParams().width = (int) (screenWidth * 0.8);
            ly = (LayoutParams) headerLayout.getLayoutParams();
            ly.setMargins(0, dpToPx(20), 0, 0);
            headerLayout.setLayoutParams(ly);
            ImageView tBMiniLogo = (ImageView) findViewById(R.id.miniLogoImageView);
            tBMiniLogo.getLayoutParams().width = (int) getResources().getDimension(R.dimen.mini_logo_w_table);
            tBMiniLogo.getLayoutParams().height = (int) getResources().getDimension(R.dimen.mini_logo_h_table);
            Button tBPlay = (Button) findViewById(R.id.playButton);
            tBPlay.getLayoutParams().width = (int) getResources().getDimension(R.dimen.mini_logo_h_table);
            tBPlay.getLayoutParams().height = (int) getResources().getDimension(R.dimen.mini_logo_h_table);
            chronometer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            TextView tVInfo = (TextView) findViewById(R.id.infoTextView);
            tVInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 80);
            TextView tVLevelstartTextView = (TextView) findViewById(R.id.levelstartTextView);
            tVLevelstartTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 55);
            TextView tVfinalTimeTextView = (TextView) findViewById(R.id.finalTimeTextView);
            tVfinalTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 65);
            LinearLayout tVLinearLayout3 = (LinearLayout) findViewById(R.id.linearLayout3);
            LayoutParams ly1 = (LayoutParams) tVLinearLayout3.getLayoutParams();
            ly1.setMargins(0, (int) getResources().getDimension(R.dimen.margin_top_table), 0, 0);
            tVLinearLayout3.setLayoutParams(ly1);
            TextView tVfirstTimeTextView = (TextView) findViewById(R.id.firstTimeTextView);
            tVfirstTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            TextView tVsecondTimeTextView = (TextView) findViewById(R.id.secondTimeTextView);
            tVsecondTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 43);
            TextView tVrecordtextTextView = (TextView) findViewById(R.id.recordtextTextView);
            tVrecordtextTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            LinearLayout.LayoutParams ly2 = (LinearLayout.LayoutParams) tVrecordtextTextView.getLayoutParams();
            ly2.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.margin_bottom_table));
            tVrecordtextTextView.setLayoutParams(ly2);
            TextView tVcontinueTextView = (TextView) findViewById(R.id.continueTextView);
            tVcontinueTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
            resultText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
            Button tVBbackButton = (Button) findViewById(R.id.backButton);
            tVBbackButton.getLayoutParams().width = (int) getResources().getDimension(R.dimen.btn_back_w_table);
            tVBbackButton.getLayoutParams().height = (int) getResources().getDimension(R.dimen.btn_back_h_table);
            TextView tVcongratulationsTextView = (TextView) findViewById(R.id.congratulationsTextView);
            tVcongratulationsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            LinearLayout taWhiteBox2 = (LinearLayout) findViewById(R.id.layoutWhiteBox2);
            LayoutParams layoutParamsTView = (LayoutParams) taWhiteBox2.getLayoutParams();
            layoutParamsTView.setMargins(0, (int) getResources().getDimension(R.dimen.margin_top_score_table), 0, 0);
            taWhiteBox2.setLayoutParams(layoutParamsTView);
            TextView tVpointsTextView = (TextView) findViewById(R.id.pointsTextView);
            tVpointsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            mBSound.getLayoutParams().width = (int) (screenWidth * 0.35);
            mBSound.getLayoutParams().height = (int) (screenHeight * 0.07);
            mBMusic.getLayoutParams().width = (int) (screenWidth * 0.35);
            mBMusic.getLayoutParams().height = (int) (screenHeight * 0.07);
            mBRanking.getLayoutParams().width = (int) (screenWidth * 0.35);
            mBRanking.getLayoutParams().height = (int) (screenHeight * 0.07);
            mBSound.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            mBMusic.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            mBRanking.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            mBTutorial.getLayoutParams().width = (int) (screenWidth * 0.35);
            mBTutorial.getLayoutParams().height = (int) (screenHeight * 0.07);
            mBRate.getLayoutParams().width = (int) (screenWidth * 0.35);
            mBRate.getLayoutParams().height = (int) (screenHeight * 0.07);
            mBTutorial.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            mBRate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            bonusPointsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
            secondaryBonusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
        }
        double ratio = (double) screenHeight / screenWidth;
        // Keypad buttons are found by the ids btn1 to btn11, built from their names. Width is a
        // quarter of a share of the screen width, and btn10 and btn11 are 1.5 times as tall.
        for (int i = 1; i < 12; i++) { // Resize all buttons numpad
            String name = "btn" + i;
            Button btn1 = (Button) findViewById(getResources().getIdentifier(name, "id", getPackageName()));
            // On squarer screens 54 % of the width is used; with 1080 px, (int) 583.2 / 4 = 145 px
            // wide, and the tall keys are 145 × 3 / 2 = 217 px.
            if (ratio < 1.5)
            {
                btn1.getLayoutParams().width = (int) (screenWidth * 0.54) / 4; // 4 btns per row
                if (i == 10 || i == 11) {
                    btn1.getLayoutParams().height = (int) (screenWidth * 0.54) / 4 * 3 / 2;
                } else {
                    btn1.getLayoutParams().height = (int) ((screenWidth * 0.54) / 4);
                }
            } else {
                if (screenHeight < 800) {
                    btn1.getLayoutParams().width = (int) (screenWidth * 0.57) / 4;
                    if (i == 10 || i == 11) {
                        btn1.getLayoutParams().height = (int) (screenWidth * 0.57) / 4 * 3 / 2;
                    } else {
                        btn1.getLayoutParams().height = (int) ((screenWidth * 0.57) / 4);
                    }
                } else if (screenInches > 6.5) { // Tablet
                    btn1.getLayoutParams().width = (int) (screenWidth * 0.65) / 4;
                    if (i == 10 || i == 11) {
                        btn1.getLayoutParams().height = (int) (screenWidth * 0.67) / 4 * 3 / 2;
                    } else {
                        btn1.getLayoutParams().height = (int) ((screenWidth * 0.67) / 4);
                    }
                } else {
                    btn1.getLayoutParams().width = (int) (screenWidth * 0.72) / 4;
                    if (i == 10 || i == 11) {
                        btn1.getLayoutParams().height = (int) (screenWidth * 0.67) / 4 * 3 / 2;
                    } else {
                        btn1.getLayoutParams().height = (int) ((screenWidth * 0.67) / 4);
                    }
                }
            }
            // btn10 gets a smaller text size than the other keys. Phones that match none of these
            // tests, such as those of 4.5 inches or more without a high density, keep the size
            // from the layout.
            if (screenInches > 6.5) { // Tablet
                if (i == 10) {
                    btn1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                } else {
                    btn1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38);
                }
            } else if ((screenHeight < 500 && metrics.densityDpi > 160)
                    || (screenHeight < 1000 && metrics.densityDpi >= 320)
                    || (screenWidth < 1000 && metrics.densityDpi > 400)) {
                if (i == 10) {
                    btn1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    btn1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                }
            } else if (screenInches < 4) {
                if (i == 10) {
                    btn1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                } else {
                    btn1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                }
            } else if (screenInches < 4.5) { // Phones between 4 and 4.5 in
                if (i == 10) {
                    btn1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                } else {
                    btn1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                }
            }
        }
    }

    /**
     * Sends elapsedTime to the leaderboard of the current difficulty; showFinalScore calls it only
     * for signed-in players.
     */
    private void submitScore() {
        if (difficulty == 1) {
            submitScore(getString(R.string.leaderboard_facil), elapsedTime);
        } else if (difficulty == 2) {
            submitScore(getString(R.string.leaderboard_medio), elapsedTime);
        } else {
            submitScore(getString(R.string.leaderboard_dificil), elapsedTime);
        }
    }

    /**
     * Screen metrics are read before resizeViews uses them, and the typeface is loaded before any
     * board is built. bindViews must precede resizeViews and resetGame because both use the bound
     * views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calcu_piramide);
        scoreManager = new ScoreStore(); // Records database manager
        screenWidth = getScreenWidth();
        screenHeight = getScreenHeight();
        screenInches = getScreenSizeInches();
        // Get font
        typeface = Typeface.createFromAsset(getAssets(), "fonts/Arial-Rounded-Regular.ttf");
        bindViews();
        resizeViews();
        resetGame();
    }

    /**
     * Leaving the app cancels any countdown. boardReady then stays false, so continuarJugando
     * builds the board on return. The clock is stopped and pauseTime taken only once a difficulty
     * is chosen and while fewer than three pauses have been used. A pause already on keeps its
     * pauseTime, so the time spent on the pause panel before leaving stays paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        inBackground = true;
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownText.setVisibility(View.GONE);
        if (pauseCount < 3 && gameStarted) {
            if (!isPaused)
                pauseTime = SystemClock.elapsedRealtime();
            isPaused = true;
            chronometer.stop();
        }
    }

    /**
     * On return after onPause has paused a running game, clicking playButton brings up the pause
     * panel instead of dropping the player onto a frozen board.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The pause panel test stops a second pause when the player left the app from the pause
        // panel.
        if (isPaused && !gameOver && pauseLayout.getVisibility() != View.VISIBLE) {
            if (gameStarted) {
                playButton.performClick(); // Pause game
            }
        }
        // inBackground is cleared only after the click, so a pause handler that checks it, as
        // pausar does, keeps the pauseTime taken in onPause rather than taking a later one.
        inBackground = false;
        // When AppSettings.isSoundOn() is false, the interstitial manager is made once and
        // loadBanner runs; any exception here is ignored.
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
     * Each difficulty handler sets the row count and the record key and marks the game as started,
     * which lets onPause stop the clock, then starts the countdown.
     */
    public void DificilClicked(View v) {
        difficulty = 3;
        levelKey = /* Get That Record From Database */"piramide_dificil";
        gameStarted = true;
        showCountdown();
    }

    public void FacilClicked(View v) {
        difficulty = 1;
        levelKey = /* Get That Record From Database */"piramide_facil";
        gameStarted = true;
        showCountdown();
    }

    public void MedioClicked(View v) {
        difficulty = 2;
        levelKey = /* Get That Record From Database */"piramide_medio";
        gameStarted = true;
        showCountdown();
    }

    /**
     * Hides the end panel and starts over through resetGame, with a new pause count and round 1.
     */
    public void ReiniciarClicked(View v) {
        endLayout.setVisibility(View.GONE);
        resetGame();
    }

    /**
     * Leaves through onBackPressed, so the exit steps there also run here.
     */
    public void SalirClicked(View v) {
        onBackPressed();
    }

    /**
     * Pauses the game. It stops the clock, cancels any countdown, hides the board behind the pause
     * panel and pauses the music. Calls after the third do nothing but raise pauseCount, and the
     * third warns with a dialog that it was the last.
     */
    public void pausar(View v) {
        pauseCount++;
        if (pauseCount < 4) {
            isPaused = true;
            playButton.setEnabled(false);
            pauseLayout.setVisibility(View.VISIBLE);
            boardLayout.setVisibility(View.GONE);
            infoLayout.setVisibility(View.GONE);
            // In the background the pauseTime already taken by onPause is kept, so the time away
            // counts as paused.
            if (!inBackground) {
                pauseTime = SystemClock.elapsedRealtime();
            }
            chronometer.stop();
            // A countdown cancelled here is not restarted; boardReady is false, so
            // continuarJugando builds the board directly.
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            if (musicService != null)
                musicService.pause();
            if (pauseCount == 3) { // Last pause left
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle(getString(R.string.pausa));
                dialog.setMessage(getString(R.string.pausa_3));
                dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Leaves the pause panel and restarts music when enabled. It either builds the first board,
     * when the countdown never finished, or resumes the clock with the paused span removed.
     */
    public void continuarJugando(View v) {
        isPaused = false;
        playButton.setEnabled(true);
        pauseLayout.setVisibility(View.GONE);
        boardLayout.setVisibility(View.VISIBLE);
        infoLayout.setVisibility(View.VISIBLE);
        if (isMusicEnabled()) {
            if (musicService != null) {
                musicService.start();
            }
        }
        // Without a board, play starts fresh and the clock starts from zero now.
        if (!boardReady) {
            countdownText.setVisibility(View.GONE);
            generatePuzzle();
            buildPyramid(difficulty);
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.start();
        } else {
            // The base moves forward by the time paused: base 10000, paused at 40000, resumed at
            // 55000 gives base 25000, so the clock reads 30000 ms as it did at the pause.
            chronometer.setBase(chronometer.getBase() + SystemClock.elapsedRealtime() - pauseTime);
            chronometer.start();
        }
    }

    /**
     * Opens the leaderboard of the current difficulty; when the player is not signed in or
     * showLeaderboard throws, an information dialog is shown instead.
     */
    public void verRanking(View v) {
        if (isSignedIn()) {
            String leaderboardId = difficulty == 1 ? getString(R.string.leaderboard_facil)
                    : (difficulty == 2 ? getString(R.string.leaderboard_medio) : getString(R.string.leaderboard_dificil));
            try {
                showLeaderboard(leaderboardId);
            } catch (Exception e) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.pausa).setMessage(R.string.match_scene_2);
                builder.setPositiveButton(R.string.match_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                }).show();
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.pausa).setMessage(R.string.match_scene_2);
            builder.setPositiveButton(R.string.match_btn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    return;
                }
            }).show();
        }
    }

    /**
     * Handles every keypad button. "Clear" empties the selected cell, and any other button adds
     * its text to the cell. blanksLeft tracks how many editable cells are empty, and the confirm
     * button is enabled only when it reaches zero. Nothing is written when no cell is selected.
     */
    public void introNum(View v) {
        if (selectedCell != null) {
            Button btn = (Button) v;
            if (btn.getText().toString().equals("Clear")) {
                // Clearing an empty cell changes nothing, so blanksLeft is raised only when text
                // is removed and the count stays equal to the empty cells.
                if (!selectedCell.getText().toString().equals("")) {
                    selectedCell.setText("");
                    blanksLeft++;
                    confirmButton.setBackgroundResource(R.drawable.grey_check);
                    confirmButton.setEnabled(false);
                }
            } else {
                // Only the first entry into an empty cell lowers blanksLeft; later digits in the
                // same cell do not.
                if (selectedCell.getText().toString().equals("")) {
                    --blanksLeft;
                }
                // A lone "0" is replaced, not extended, so a cell never holds a leading zero such
                // as "07", which would not match answers.
                if (selectedCell.getText().toString().equals("0")) {
                    selectedCell.setText(btn.getText().toString());
                } else {
                    // A cell holds at most three characters; for example "1", "12", "123", and
                    // further taps are ignored, enough for the largest sum of 320.
                    if (selectedCell.getText().toString().length() < 3)
                        selectedCell.setText(selectedCell.getText().toString() + btn.getText().toString());
                }
            }
            // Any edit removes the red error background that checkAnswers set.
            selectedCell.setBackgroundResource(R.drawable.cell_blank);
        }
        // Also runs after a clear; while blanksLeft is above zero the button stays in the state
        // set above.
        if (blanksLeft == 0) {
            confirmButton.setBackgroundResource(R.drawable.green_check);
            confirmButton.setEnabled(true);
        }
    }

    /**
     * Leaves the activity. When a game is still running it stops the countdown and the clock, then
     * either schedules showInterstitial 50 ms later or raises the GameStats level, but only when
     * AppSettings.isSoundOn() is false.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After a win these steps are skipped, as showWin already handled the level or
        // interstitial.
        if (!gameOver) { // If the game is not over yet
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            chronometer.stop();
            if (!AppSettings.isSoundOn()) { // Ads not removed
                if (GameStats.getLevel() >= 2) {
                    Handler w = new Handler();
                    w.postDelayed(new Runnable() {
                        public void run() {
                            showInterstitial();
                        }
                    }, 50);
                } else {
                    int cont = GameStats.getLevel();
                    GameStats g = new GameStats();
                    g.setLevel(cont + 1);
                }
            }
        }
        // Replaces the default exit animation with the zoom pair before the activity closes.
        overridePendingTransition(R.anim.zoom_enter_avoid, R.anim.zoom_exit_avoid);
        finish();
    }
}
