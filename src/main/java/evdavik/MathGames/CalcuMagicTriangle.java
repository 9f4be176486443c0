/*
 * Runs a magic-triangle number puzzle: the player moves numbered tiles into the slots of a
 * triangle so that each of its three sides adds up to a shown target, while a chronometer runs.
 * onCreate measures the screen, binds and sizes the views, and calls resetGame, which shows a
 * ready panel; a mode button (clicked3x or clicked4x) starts a countdown whose end calls
 * generateValues and then buildTriangleGrid, which draws the edges and calls buildNumberButtons.
 * Instance fields (mode, targetSum, currentIndex, remainingSlots, selectedView) carry the round
 * state between the anonymous click listeners, and checkSolution runs when the last slot fills. A
 * solved game goes through showResult to showFinalScore, which grants rewards, compares the time
 * with a stored best and may submit it to a leaderboard. Pause, resume and back handling stop the
 * chronometer or shift its base.
 */
package evdavik.MathGames;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;

import app.games.BaseGameActivity;
import app.qualavik.AppSettings;
import app.qualavik.GameStats;
import app.qualavik.InterstitialAdManager;
import app.qualavik.ItemInfo;
import app.qualavik.ScoreBoard;
import app.qualavik.ScoreStore;

/**
 * Game state lives in instance fields that the anonymous listeners below share; mode 1 is the
 * six-slot triangle and mode 2 the nine-slot one.
 */
public class CalcuMagicTriangle extends BaseGameActivity {

    /**
     * Key under which ScoreStore keeps the best time; clicked3x and clicked4x switch it, so each
     * mode has its own record.
     */
    private String leaderboardKey = "magic_triangulo_3";

    /**
     * Pixel sizes from the default display metrics, read once in onCreate and used by every layout
     * calculation.
     */
    private int screenWidth, screenHeight;

    /**
     * remainingSlots counts empty triangle slots. The mode buttons and resetRound set it to 6 or
     * 9, filling an empty slot lowers it, and the delete button raises it. Reaching 0 triggers
     * checkSolution. mode 1 and 2 select the six- and nine-slot triangles.
     */
    private int remainingSlots, mode = 1;

    /**
     * started becomes true once buildTriangleGrid runs, which tells continuarJugando whether to
     * build the board or only resume the chronometer; finished is set by showResult and keeps
     * onBackPressed and onResume from treating the game as live.
     */
    private boolean started, finished;

    private Animation shakeAnimation;
    private Typeface regularTypeface;
    private Typeface boldTypeface;

    /**
     * Triangle slot TextViews in build order (row by row, left to right), which checkSolution
     * indexes directly, and the number pad's tile TextViews.
     */
    private ArrayList triangleViews;
    private ArrayList numberViews;
    /**
     * Three ScoreBoard entries per game, made by generateValues: the value passed to setLosses
     * becomes the target sum and the value passed to setWins becomes the first tile number.
     */
    ArrayList values3x3, values4x4;

    /**
     * currentIndex picks the entry for the puzzle in progress; targetSum is the side total that
     * checkSolution compares against.
     */
    private int targetSum, currentIndex;
    /**
     * selectedView is the triangle slot tapped last, which pad taps and the delete button act on;
     * it stays null until the first slot tap.
     */
    private TextView selectedView, targetLabel, bonusTimeText, bonusScoreText;
    private RelativeLayout gameArea, lineLayer, numberGrid;
    /**
     * Assigned when the countdown's fade-in ends and set back to null in its onFinish; pausar,
     * onPause and onBackPressed cancel it when it is non-null.
     */
    private CountDownTimer countdownTimer;
    private RelativeLayout readyPanel, pausePanel, resultPanel, endPanel, headerPanel;
    private TextView countdownText, modeText;
    private Chronometer timer;
    /**
     * pausedAt holds SystemClock.elapsedRealtime() from the start of a pause, which
     * continuarJugando uses to shift the chronometer base; elapsedMillis is the final game time
     * taken in showResult; pauseCount2 counts pausar calls for the three-pause limit.
     */
    private long pausedAt, elapsedMillis, pauseCount2 = 0;

    /**
     * modeSelected is true from a mode tap until resetGame, so the pause handling in onPause and
     * onResume only applies once a mode is chosen; inBackground is true from onPause until the end
     * of onResume.
     */
    private boolean paused = false, modeSelected, inBackground;

    /**
     * Estimated physical diagonal in inches; values above 6.5 or 7 switch to the large-screen text
     * and cell sizes.
     */
    private double screenDiagonal;
    private Button pauseButton;
    
    private ScoreStore scoreStore;



    /**
     * View that paints one black segment between two points in its own coordinates; drawLine adds
     * one instance to lineLayer for each triangle edge.
     */
    public class LineView extends View {
        private float[] coords; // [x1, y1, x2, y2]
        Paint linePaint;

        public LineView(Context context) {
            super(context);

            linePaint = new Paint();
            linePaint.setColor(Color.parseColor("#000000"));
            // Converts 3 dp to pixels with the display density, e.g. 9 px at density 3.0.
            float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
            linePaint.setStrokeWidth(width);
            linePaint.setStyle(Paint.Style.FILL);
        }

        /**
         * Allocates the coordinate array on first use, so a LineView that never receives a line
         * draws nothing.
         */
        private void ensureCoords() {

            if (coords == null) {

                coords = new float[4];
            }
        }

        public void setLine(float x1, float y1, float x2, float y2) {

            ensureCoords();
            coords[0] = x1;
            coords[1] = y1;
            coords[2] = x2;
            coords[3] = y2;
            // Schedules a redraw so a changed line shows without waiting for another layout pass.
            invalidate();
        }

        @Override
        public void onDraw(Canvas canvas) {

            if (coords != null)
                canvas.drawLine(coords[0], coords[1], coords[2], coords[3], linePaint);
        }
    }

    /**
     * Shows the 3-2-1 countdown, then builds the puzzle and starts the chronometer. The fade-in
     * plays on info_text, which is countdownText. The timer is only created in onAnimationEnd when
     * paused is false, so if the player pauses during the fade, continuarJugando builds the board
     * instead.
     */
    private void startCountdown() {

        readyPanel.setVisibility(View.GONE);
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
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // When pausar ran during the fade-in, nothing is started here and countdownTimer
                // stays null.
                if (!paused) {

                    // 2999 ms with 1 ms ticks, so the label changes as soon as each second
                    // boundary is crossed.
                    countdownTimer = new CountDownTimer(2999, 1) {

                        public void onTick(long millisUntilFinished) {

                            // Remaining time rounded up to whole seconds: 2999 ms shows 3, 1500 ms
                            // shows 2, and 500 ms shows 1.
                            countdownText.setText(String.valueOf(millisUntilFinished / 1000 + 1));

                        }

                        public void onFinish() {
                            countdownTimer.cancel();
                            pauseButton.setEnabled(true);
                            countdownText.setVisibility(View.GONE);
                            // generateValues has to come first: buildTriangleGrid reads targetSum
                            // for the label, and buildNumberButtons reads the entry at
                            // currentIndex 0.
                            generateValues();
                            buildTriangleGrid();
                            numberGrid.setVisibility(View.VISIBLE);
                            countdownTimer = null;
                            // The chronometer counts from this moment, so the countdown is not
                            // part of the game time.
                            timer.setBase(SystemClock.elapsedRealtime());
                            timer.start();
                        }

                    }.start();


                }
            }
        }).playOn(findViewById(R.id.info_text));

    }


    /**
     * Adds a LineView for one triangle edge between two centre points in gameArea coordinates. The
     * endpoints would be shifted sideways by padding along the perpendicular (dy, -dx) of the unit
     * direction; with padding 0.0 both shifts are zero and the segment joins the points exactly.
     */
    private void drawLine(float x1, float y1, float x2, float y2) {

        float padding = 0.0F;

        double dx = x2 - x1;
        double dy = y2 - y1;
        double len = Math.sqrt(dx * dx + dy * dy);

        // normalize
        dx /= len;
        dy /= len;

        // scale padding
        double px = dy * padding;
        double py = dx * padding;


        LineView test = new LineView(this);
        test.setLine((float) (x1 + px), (float) (y1 - py), (float) (x2 + px), (float) (y2 - py));


        // lineLayer takes gameArea's layout params, so both layers share an origin and the line
        // coordinates, which come from cell margins, line up with the cells.
        lineLayer.addView(test);
        lineLayer.setLayoutParams(gameArea.getLayoutParams());
    }


    /**
     * Parses every slot as an integer and tests all three sides against targetSum. It is only
     * called when remainingSlots reaches 0, which happens only after each slot has been filled
     * with a tile's number.
     */
    private boolean checkSolution() {

        String number1 = ((TextView) triangleViews.get(0)).getText().toString();
        String number2 = ((TextView) triangleViews.get(1)).getText().toString();
        String number3 = ((TextView) triangleViews.get(2)).getText().toString();
        String number4 = ((TextView) triangleViews.get(3)).getText().toString();
        String number5 = ((TextView) triangleViews.get(4)).getText().toString();
        String number6 = ((TextView) triangleViews.get(5)).getText().toString();

        if (mode == 2) {

            String number7 = ((TextView) triangleViews.get(6)).getText().toString();
            String number8 = ((TextView) triangleViews.get(7)).getText().toString();
            String number9 = ((TextView) triangleViews.get(8)).getText().toString();

            // Mode 2 build order is top (0), row 2 (1, 2), the ends of row 3 (3, 4), and the
            // bottom row (5 to 8), so the left side is 0,1,3,5, the right side 0,2,4,8 and the
            // bottom 5,6,7,8; numberN is index N-1.
            int uSum = (Integer.valueOf(number1) + Integer.valueOf(number2) + Integer.valueOf(number4) + Integer.valueOf(number6));
            int dSum = (Integer.valueOf(number1) + Integer.valueOf(number3) + Integer.valueOf(number5) + Integer.valueOf(number9));
            int rSum = (Integer.valueOf(number6) + Integer.valueOf(number7) + Integer.valueOf(number8) + Integer.valueOf(number9));

            if (uSum == targetSum && dSum == targetSum && rSum == targetSum) {

                return true;
            }

        } else {

            // Mode 1 build order is top (0), row 2 (1, 2), and bottom row (3, 4, 5), so the left
            // side is 0,1,3, the right side 0,2,5 and the bottom 3,4,5.
            int uSum = (Integer.valueOf(number1) + Integer.valueOf(number2) + Integer.valueOf(number4));
            int dSum = (Integer.valueOf(number1) + Integer.valueOf(number3) + Integer.valueOf(number6));
            int rSum = (Integer.valueOf(number4) + Integer.valueOf(number5) + Integer.valueOf(number6));

            if (uSum == targetSum && dSum == targetSum && rSum == targetSum) {

                return true;
            }
        }

        return false;
    }

    /**
     * Builds the tile pad in numberGrid: two rows holding 3+3 tiles in mode 1 and 5+4 in mode 2,
     * labelled with consecutive numbers from the current entry's start value. The tile size comes
     * from the screen width, e.g. in mode 1 on a tall 1080 px phone the size is 1080/5 = 216, the
     * margin is (1080 - 864)/4 = 54 and the left edges are 0, 270 and 540.
     */
    private void buildNumberButtons() {

        // Height-to-width ratio; a value below 1.55 counts as a wide screen and gets smaller
        // tiles.
        double factor = (double) screenHeight / (double) screenWidth;

        numberViews = new ArrayList();

        int num = 0;
        int rows = 2;

        int columns;
        if (mode == 2)
            columns = 4;
        else
            columns = 3;

        // Divides the width by columns + 2: mode 2 on a 1080 px screen gives 180 px, which shrinks
        // to width/8 above 7 inches and to width/7 on wide screens.
        int size = (int) (screenWidth / (columns + 2));

        if (screenDiagonal > 7) {
            size = (int) (screenWidth / (columns + 4));
        } else if (factor < 1.55) {
            size = (int) (screenWidth / (columns + 3));
        }

        int cellsPerRow;
        if (mode == 2)
            cellsPerRow = 5;
        else
            cellsPerRow = 3;

        int margin;

        if (mode == 2)
            margin = (int) ((screenWidth - (size * 6)) / 6);
        else
            margin = (int) ((screenWidth - (size * 4)) / 4);

        // Mode 2 recomputes the spacing for five tiles per row; e.g. at 1080 px with size 180 on a
        // tall phone the spacing is (1080 - 900)/5 = 36, giving left edges 0, 216, 432, 648 and
        // 864.
        if (mode == 2) {

            if (screenDiagonal > 7) {

                margin = (int) ((screenWidth - (size * 5)) / (5 + 2));
            } else if (factor < 1.55) {

                margin = (int) ((screenWidth - (size * 5)) / (5 + 1));
            } else {

                margin = (int) ((screenWidth - (size * 5)) / (5));
            }
        }


        for (int i = 0; i < rows; i++) {

            // the second row of the 4x4 mode holds one number less
            if (mode == 2 && i == 1) { cellsPerRow = cellsPerRow - 1; }

            for (int j = 0; j < cellsPerRow; j++) {

                RelativeLayout.LayoutParams layoutP = new RelativeLayout.LayoutParams(size, size);

                final TextView cell = new TextView(this);
                cell.setTextColor(Color.parseColor("#484848"));
                cell.setTypeface(regularTypeface);

                cell.setGravity(Gravity.CENTER);
                cell.setBackgroundResource(R.drawable.bt_number_gradient);

                // The shorter second row is shifted half a tile to the right so its four tiles sit
                // between the five above, e.g. at 90, 306, 522 and 738; the rows are 1.2 tile
                // heights apart.
                if (mode == 2 && i == 1) {
                    layoutP.setMargins((int) (size * 0.5) + (j * size + (j * margin)), (int) (i * size * 1.2), 0, 0);
                } else {
                    layoutP.setMargins(j * size + (j * margin), (int) (i * size * 1.2), 0, 0);
                }

                cell.setLayoutParams(layoutP);

                // Text size by screen class: a diagonal above 6.5 inches first, then a pixel
                // height below 500, below 850, or larger. Mode 2 uses the smaller sizes.
                if (screenDiagonal > 6.5) {

                    if (mode == 2) {

                        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
                    } else {
                        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38);
                    }
                } else {

                    if (screenHeight < 500) {

                        if (mode == 2) {

                            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        } else {

                            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        }
                    } else if (screenHeight < 850) {

                        if (mode == 2) {

                            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        } else {

                            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
                        }
                    } else {

                        if (mode == 2) {

                            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                        } else {

                            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                        }
                    }
                }

                numberGrid.addView(cell);

                // Places this tile in the selected slot. An empty slot is filled and counted down.
                // A filled slot first gives its old tile back by showing the pad button with the
                // same text, then takes this tile, leaving remainingSlots unchanged. The text
                // match finds one button because the tiles of a round are distinct consecutive
                // numbers. Taps before any slot is selected do nothing.
                cell.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        //do some check to know which view is first selected and store
                        if (selectedView != null) {

                            if (selectedView.getText().toString().equals("")) {

                                selectedView.setText(cell.getText().toString());
                                cell.setVisibility(View.INVISIBLE);

                                --remainingSlots;

                                // The solution is only checked on the fill that takes
                                // remainingSlots to zero; after a wrong answer, a delete and a
                                // refill bring the count back to zero and check again.
                                if (remainingSlots == 0) {

                                    if (checkSolution()) {

                                        // Mode 1 plays three puzzles (currentIndex 0, 1, 2) before
                                        // the result screen; mode 2 ends after its first solved
                                        // puzzle.
                                        ++currentIndex;

                                        if (mode == 1) {

                                            if (currentIndex == 3) {

                                                showResult();
                                                return;
                                            }

                                            resetRound();
                                        } else {

                                            showResult();
                                        }
                                        
                                        return;
                                    } else {

                                        // On wrong totals the board shakes and the tiles stay
                                        // where they are.
                                        gameArea.startAnimation(shakeAnimation);
                                    }

                                    // Reached only on a wrong answer, because a solved puzzle
                                    // returns above.
                                    if (isVibrationEnabled()) { ScoreStore.vibrate(getApplicationContext(), 300); }
                                }

                            } else {

                                for (Object o : numberViews) {

                                    TextView temp = (TextView) o;

                                    if (temp.getText().toString().equals(selectedView.getText().toString()))
                                        temp.setVisibility(View.VISIBLE);
                                }

                                selectedView.setText(cell.getText().toString());
                                cell.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                });

                // Tile text is the entry's start value plus a running count across both rows, e.g.
                // a start of 2 in mode 1 gives 2 to 7.
                numberViews.add(cell);
                if (mode == 1) {
                    cell.setText(String.valueOf(((ScoreBoard) values3x3.get(currentIndex)).getWins() + num));
                } else {

                    cell.setText(String.valueOf(((ScoreBoard) values4x4.get(currentIndex)).getWins() + num));
                }
                ++num;
            }
        }
    }

    /**
     * Lays out the triangle slots in gameArea, adds the target label and delete button next to the
     * top slot, then one shared highlight image, the three edge lines and finally the tile pad.
     * Row i holds i+1 slots centred on the screen, but mode 2 skips the middle slot of its third
     * row, so the totals are 1+2+3 = 6 or 1+2+2+4 = 9, matching remainingSlots.
     */
    private void buildTriangleGrid() {

        triangleViews = new ArrayList();

        started = true;
        int margin;
        int offset = 0;
        int rows, columns;
        int cellSize;

        if (mode == 2)
            rows = 4;
        else
            rows = 3;

        columns = 1;
        // Slot size is width/(rows+2), e.g. 1080/5 = 216 in mode 1; large and wide screens divide
        // by rows+4 or rows+3 instead.
        cellSize = (int) (screenWidth / (rows + 2));

        double factor = (double) screenHeight / (double) screenWidth;


        // unit1 is the horizontal step between neighbouring slots and unit2 the vertical step
        // between rows, both as fractions of the slot size.
        double factorCellSize_unit1;
        double factorCellSize_unit2;

        if (mode == 2) {

            factorCellSize_unit1 = 0.70;
            factorCellSize_unit2 = 1.10;
        } else {

            factorCellSize_unit1 = 0.80;
            factorCellSize_unit2 = 1.20;
        }

        if (screenDiagonal > 7) {

            cellSize = (int) (screenWidth / (rows + 4));
        } else if (factor < 1.55) {

            cellSize = (int) (screenWidth / (rows + 3));
        }

        // One highlight image is shared by all slots. A tap moves it onto the tapped slot by
        // giving it that slot's layout params, and because it is added last it is drawn above the
        // slots.
        final ImageView highlight = new ImageView(this);
        highlight.setBackgroundResource(R.drawable.triangle_selected);
        highlight.setVisibility(View.INVISIBLE);

        // Corner slots (top, bottom-left, bottom-right) whose centres define the edge lines.
        TextView view1 = null, view2 = null, view3 = null;

        for (int i = 0; i < rows; i++) {

            for (int j = 0; j < columns; j++) {

                // Skipping j == 1 in mode 2's third row leaves only its two side slots, which
                // makes the total nine.
                if (mode == 2 && i == 2 && j == 1)
                    continue;

                RelativeLayout.LayoutParams layoutP = new RelativeLayout.LayoutParams(cellSize, cellSize);

                final TextView cell = new TextView(this);
                if (screenDiagonal > 6.5) {

                    if (mode == 2) {

                        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
                    } else {

                        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38);
                    }
                } else {

                    if (screenHeight < 500) {

                        if (mode == 2) {

                            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        } else {

                            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        }
                    } else if (screenHeight < 850) {

                        if (mode == 2) {

                            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        } else {

                            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
                        }
                    } else {

                        if (mode == 2) {

                            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                        } else {

                            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                        }
                    }
                }

                cell.setTypeface(regularTypeface);
                cell.setGravity(Gravity.CENTER);
                cell.setTextColor(Color.parseColor("#484848"));

                // The id joins the row and column digits, e.g. row 3, column 2 gives 32.
                cell.setId(Integer.valueOf(String.valueOf(i + 1) + String.valueOf(j + 1)));
                cell.setBackgroundResource(R.drawable.bt_number_gradient);

                // Horizontal offset from the centre in steps of s = slotSize*unit1: row 2 sits at
                // -s and +s, row 3 at -2s, 0 and +2s, and row 4 at -3s, -s, +s and +3s. The top
                // row keeps the initial offset of 0.
                if (i == 1) {

                    offset = (int) (cellSize * factorCellSize_unit1);

                    if (j == 0) {
                        offset = offset * -1;
                    }


                } else if (i == 2) {

                    int val = (int) (cellSize * factorCellSize_unit1);
                    offset = val * 2;

                    if (j == 0) {
                        offset = val * -2;
                    } else if (j == 1) {
                        offset = 0;
                    }

                } else if (i == 3) {

                    offset = (int) (cellSize * factorCellSize_unit1);

                    int val = offset * 3;

                    if (j == 0) {
                        offset = offset * -3;
                    } else if (j == 1) {
                        offset = offset * -1;
                    } else if (j != 2) {
                        offset = val;
                    }
                }

                // Margin that centres a slot. In mode 1 with width 1080, slot 216 and unit1 0.8,
                // the margin is 432 and s is 172, so the left edges of row 3 are 88, 432 and 776,
                // and the rows sit 0, 259 and 518 px from the top.
                margin = (screenWidth - cellSize) / 2;
                layoutP.setMargins(offset + margin, (int) (i * cellSize * factorCellSize_unit2), 0, 0);

                cell.setLayoutParams(layoutP);

                if (i == 0) {

                    view1 = cell;
                }

                // The corners are the end slots of the last row: row 3 in mode 1 and row 4 in mode
                // 2.
                if (mode == 1) {

                    if (i == 2 && j == 0) {

                        view2 = cell;
                    } else if (i == 2 && j == 2) {

                        view3 = cell;
                    }
                } else {

                    if (i == 3 && j == 0) {

                        view2 = cell;
                    } else if (i == 3 && j == 3) {

                        view3 = cell;
                    }
                }

                cell.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Tapping the slot that is already selected only re-shows the highlight;
                        // otherwise the selected flag moves from the previous slot to this one.
                        if (!cell.isSelected()) {

                            if (selectedView != null)
                                selectedView.setSelected(false);

                            cell.setSelected(true);
                            selectedView = cell;
                        }

                        highlight.setVisibility(View.VISIBLE);
                        highlight.setLayoutParams(cell.getLayoutParams());
                    }
                });

                gameArea.addView(cell);
                triangleViews.add(cell);

                //config for the target label

                if (i == 0 && j == 0) {

                    // The target label and the delete button are created once, while the top slot
                    // is handled.
                    RelativeLayout.LayoutParams layoutS = new RelativeLayout.LayoutParams(cellSize, cellSize);

                    targetLabel = new TextView(this);
                    targetLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    targetLabel.setTypeface(boldTypeface);
                    cell.setGravity(Gravity.CENTER);

                    if (screenDiagonal > 6.5) {

                        targetLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
                    } else {

                        if (screenHeight < 500) {

                            targetLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                        } else if (screenHeight < 850) {

                            targetLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
                        } else {

                            targetLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
                        }
                    }

                    targetLabel.setText(String.valueOf(targetSum));

                    // The label takes the x of the bottom-left corner (-2s in mode 1, -3s in mode
                    // 2) on the top row.
                    offset = (int) (cellSize * factorCellSize_unit1);

                    if (mode == 2) {

                        offset = offset * -3;
                    } else {
                        offset = offset * -2;
                    }

                    margin = (screenWidth - cellSize) / 2;
                    layoutS.setMargins(offset + margin, (int) (i * cellSize * factorCellSize_unit2), 0, 0);

                    targetLabel.setLayoutParams(layoutS);

                    gameArea.addView(targetLabel);

                    Button btDelete = new Button(this);
                    btDelete.setBackgroundResource(R.drawable.bt_action_remove);

                    // The delete button is half a slot in size, mirrored to the right: x = -offset
                    // + margin + slot/2 and y = slot/10. In the mode 1 example that is 344 + 432 +
                    // 108 = 884 and y 21.
                    layoutS = new RelativeLayout.LayoutParams(cellSize / 2, cellSize / 2);

                    layoutS.setMargins(offset * -1 + margin + (cellSize / 2), i * cellSize + (cellSize / 10), 0, 0);

                    btDelete.setLayoutParams(layoutS);

                    // Clears the selected slot, shows the pad tile whose text matches it, and adds
                    // one to remainingSlots. It returns early when no slot is selected or the slot
                    // is already empty, so the count never rises for a slot that holds nothing.
                    btDelete.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // code to replace tile number for the grid one

                            if (selectedView != null) {

                                if (!selectedView.getText().toString().equals("")) {

                                    for (Object view : numberViews) {

                                        TextView temp = (TextView) view;

                                        if (temp.getText().toString().equals(selectedView.getText().toString()))
                                            temp.setVisibility(View.VISIBLE);
                                    }
                                } else {

                                    return;
                                }
                            } else {

                                return;
                            }

                            selectedView.setText("");
                            ++remainingSlots;
                        }
                    });

                    gameArea.addView(btDelete);
                }
            }

            // Each row has one more column than the row above it.
            columns = columns + 1;
        }

        // The edge lines need the final layout params of the corner slots, so they are drawn after
        // every slot exists; the pad is built last.
        gameArea.addView(highlight);
        drawTriangleEdges(view1, view2, view3);
        buildNumberButtons();
    }

    /**
     * Picks three puzzles for the chosen mode, stores them as ScoreBoard entries, then sets
     * currentIndex to 0 and loads the first target. Each draw takes pos from a higher band (mode
     * 1: 0-7, 8-15, 16-23; mode 2: 0-14, 15-29, 30-44), and a fixed table turns pos into a target
     * and a start value.
     */
    private void generateValues() {

        Random rand = new Random();

        int pos = 0;

        if (mode == 1) {

            values3x3 = new ArrayList();

            for (int i = 0; i < 3; ++i) {

                if (i == 0) {

                    pos = rand.nextInt(8);
                } else if (i == 1) {

                    pos = rand.nextInt(8) + 8;
                } else if (i == 2) {

                    pos = rand.nextInt(8) + 16;
                }

                ScoreBoard sb = new ScoreBoard();

                // Mode 1 table: pos 2 gives target 8 with tiles 0-5, pos 10 gives target 14 with
                // tiles 2-7, and pos 21 gives target 22 with tiles 5-10.
                if (pos < 4) {

                    sb.setLosses(pos + 6);
                    sb.setWins(0);
                } else if (pos == 4) {

                    sb.setLosses(9);
                    sb.setWins(1);
                } else if (pos == 5 || pos == 6 || pos == 7) {

                    sb.setLosses(pos + 5);
                    sb.setWins(1);
                } else if (pos < 12) {

                    sb.setLosses(pos + 4);
                    sb.setWins(2);
                } else if (pos < 16) {

                    sb.setLosses(pos + 3);
                    sb.setWins(3);
                } else if (pos < 20) {

                    sb.setLosses(pos + 2);
                    sb.setWins(4);
                } else if (pos < 24) {

                    sb.setLosses(pos + 1);
                    sb.setWins(5);
                }

                values3x3.add(sb);
            }

            // Only the first target is set here; resetRound loads the later ones as currentIndex
            // advances.
            currentIndex = 0;
            targetSum = ((ScoreBoard) values3x3.get(0)).getLosses();

        } else {

            values4x4 = new ArrayList();

            for (int i = 0; i < 3; ++i) {

                if (i == 0) {

                    pos = rand.nextInt(15);
                } else if (i == 1) {

                    pos = rand.nextInt(15) + 15;
                } else if (i == 2) {

                    pos = rand.nextInt(15) + 30;
                }

                ScoreBoard sb = new ScoreBoard();

                // Mode 2 table for nine tiles: pos 2 gives target 16 with tiles 0-8, pos 17 gives
                // target 28 with tiles 3-11, and pos 44 gives target 51 with tiles 8-16.
                if (pos == 0) {

                    sb.setLosses(13);
                    sb.setWins(0);
                } else if (pos < 4) {

                    sb.setLosses(pos + 14);
                    sb.setWins(0);
                } else if (pos == 4) {

                    sb.setLosses(17);
                    sb.setWins(1);
                } else if (pos == 5) {

                    sb.setLosses(19);
                    sb.setWins(0);
                } else if (pos < 9) {

                    sb.setLosses(pos + 13);
                    sb.setWins(1);
                } else if (pos == 9) {

                    sb.setLosses(21);
                    sb.setWins(2);
                } else if (pos == 10) {

                    sb.setLosses(23);
                    sb.setWins(1);
                } else if (pos < 14) {

                    sb.setLosses(pos + 12);
                    sb.setWins(2);
                } else if (pos == 14) {

                    sb.setLosses(25);
                    sb.setWins(3);
                } else if (pos == 15) {

                    sb.setLosses(27);
                    sb.setWins(2);
                } else if (pos < 19) {

                    sb.setLosses(pos + 11);
                    sb.setWins(3);
                } else if (pos == 19) {

                    sb.setLosses(29);
                    sb.setWins(4);
                } else if (pos == 20) {

                    sb.setLosses(31);
                    sb.setWins(3);
                } else if (pos < 24) {

                    sb.setLosses(pos + 10);
                    sb.setWins(4);
                } else if (pos == 24) {

                    sb.setLosses(33);
                    sb.setWins(5);
                } else if (pos == 25) {

                    sb.setLosses(35);
                    sb.setWins(4);
                } else if (pos < 29) {

                    sb.setLosses(pos + 9);
                    sb.setWins(5);
                } else if (pos == 29) {

                    sb.setLosses(37);
                    sb.setWins(6);
                } else if (pos == 30) {

                    sb.setLosses(39);
                    sb.setWins(5);
                } else if (pos < 34) {

                    sb.setLosses(pos + 8);
                    sb.setWins(6);
                } else if (pos == 34) {

                    sb.setLosses(41);
                    sb.setWins(7);
                } else if (pos == 35) {

                    sb.setLosses(43);
                    sb.setWins(6);
                } else if (pos < 39) {

                    sb.setLosses(pos + 7);
                    sb.setWins(7);
                } else if (pos == 39) {

                    sb.setLosses(45);
                    sb.setWins(8);
                } else if (pos == 40) {

                    sb.setLosses(47);
                    sb.setWins(7);
                } else if (pos < 44) {

                    sb.setLosses(pos + 6);
                    sb.setWins(8);
                } else if (pos == 44) {

                    sb.setLosses(51);
                    sb.setWins(8);
                }


                values4x4.add(sb);
            }

            currentIndex = 0;
            targetSum = ((ScoreBoard) values4x4.get(0)).getLosses();

        }
    }

    /**
     * Turns each corner slot's left and top margins into its centre by adding half the width
     * (slots are square, so the width also serves for the height), then draws the three sides
     * between the centres. It relies on the params set in buildTriangleGrid.
     */
    private void drawTriangleEdges(TextView view1, TextView view2, TextView view3) {

        float v1w = view1.getLayoutParams().width;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view1.getLayoutParams();
        float v1x = params.leftMargin;
        float v1y = params.topMargin;

        v1x = v1x + (v1w / 2);
        v1y = v1y + (v1w / 2);

        float v2w = view2.getLayoutParams().width;
        params = (RelativeLayout.LayoutParams) view2.getLayoutParams();
        float v2x = params.leftMargin;
        float v2y = params.topMargin;

        v2x = v2x + (v2w / 2);
        v2y = v2y + (v2w / 2);

        float v3w = view3.getLayoutParams().width;
        params = (RelativeLayout.LayoutParams) view3.getLayoutParams();
        float v3x = params.leftMargin;
        float v3y = params.topMargin;
        v3x = v3x + (v3w / 2);
        v3y = v3y + (v3w / 2);

        drawLine(v1x, v1y, v2x, v2y);
        drawLine(v1x, v1y, v3x, v3y);
        drawLine(v2x, v2y, v3x, v3y);
    }

    /**
     * Scales dp by the horizontal physical dpi over the 160 baseline, e.g. 40 dp at an xdpi of 320
     * gives 80 px.
     */
    private int dpToPx(int dp) {

        Resources r = getApplicationContext().getResources();
        int px = Math.round(dp * (r.getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    /**
     * Ends play: freezes the game time, hides the board and shows the result panel. The title
     * bounces for 1000 ms. When it ends, an interstitial is shown if AppSettings.isSoundOn() is
     * false and GameStats.getLevel() is at least 2; at lower levels the level is raised by one
     * instead.
     */
    private void showResult() {

        finished = true;

        String mode_string = "";


        if (mode == 1) mode_string = "3x3";
        else if (mode == 2) mode_string = "4x4";
        modeText.setText(mode_string);

        gameArea.setVisibility(View.GONE);
        lineLayer.setVisibility(View.GONE);
        headerPanel.setVisibility(View.GONE);
        numberGrid.setVisibility(View.GONE);


        // The time is measured from the chronometer base, which continuarJugando moves forward by
        // each pause, so paused time is left out.
        elapsedMillis = SystemClock.elapsedRealtime() - timer.getBase();
        timer.stop();

        resultPanel.setVisibility(View.VISIBLE);


        YoYo.with(Techniques.BounceIn).duration(1000).pivot(Float.MAX_VALUE, Float.MAX_VALUE).withListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                if (!AppSettings.isSoundOn()) {

                    if (GameStats.getLevel() >= 2) {

                        showInterstitial();
                    } else {

                        // Below level 2 no ad is shown; the level goes up by one instead, e.g. 1
                        // becomes 2.
                        int next = GameStats.getLevel();
                        GameStats gs = new GameStats();
                        gs.setLevel((++next));
                    }
                }
            }

            @Override

            public void onAnimationCancel(Animator animation) {

            }
        }).playOn(findViewById(R.id.tv_result_title));

        // The fade to the final score starts 1600 ms after the result panel appears and lasts 1100
        // ms, independent of the bounce listener.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                YoYo.with(Techniques.FadeOut).duration(1100).pivot(Float.MAX_VALUE, Float.MAX_VALUE).withListener(new Animator.AnimatorListener() {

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
                }).playOn(findViewById(R.id.tv_main_message));
            }
        }, 1600L);
    }


    /**
     * Caches the layout's views in fields; it must run after setContentView and before
     * applyLayoutSizes and resetGame, which use them.
     */
    private void bindViews() {

        pauseButton = (Button) findViewById(R.id.bt_pause);
        gameArea = (RelativeLayout) findViewById(R.id.game_tip_error);
        lineLayer = (RelativeLayout) findViewById(R.id.overlay_layer);
        resultPanel = (RelativeLayout) findViewById(R.id.tv_main_message);
        endPanel = (RelativeLayout) findViewById(R.id.layout_final_screen);
        pausePanel = (RelativeLayout) findViewById(R.id.layout_pause_panel);
        countdownText = (TextView) findViewById(R.id.info_text);
        headerPanel = (RelativeLayout) findViewById(R.id.header_view);
        numberGrid = (RelativeLayout) findViewById(R.id.game_area);
        modeText = (TextView) findViewById(R.id.tv_game_mode);
        readyPanel = (RelativeLayout) findViewById(R.id.triangle_square_size);
        timer = (Chronometer) findViewById(R.id.triangle_numbers_container);
        bonusTimeText = (TextView) findViewById(R.id.tv_bonus_time);
        bonusScoreText = (TextView) findViewById(R.id.tv_bonus_score);
    }

    /**
     * Pixel height of the default display, compared against 500 and 850 to choose text sizes.
     */
    private int getScreenHeight() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Pixel width of the default display; slot, tile and button widths are fractions of it.
     */
    private int getScreenWidth() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Estimates the diagonal in inches as sqrt((w/xdpi)^2 + (h/ydpi)^2), e.g. 1080 x 1920 at 440
     * dpi gives about 5.0.
     */
    private double computeScreenDiagonal() {

        DisplayMetrics dm = getResources().getDisplayMetrics();
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);

        // narrow screens reported as large are measured again with densityDpi
        if (dm.widthPixels < 800 && screenInches > 6) {
            // Example: 720 x 1280 with xdpi and ydpi of 100 gives 14.7 inches, and with a
            // densityDpi of 320 it becomes about 4.6.
            x = Math.pow(dm.widthPixels / (double) dm.densityDpi, 2);
            y = Math.pow(dm.heightPixels / (double) dm.densityDpi, 2);
            screenInches = Math.sqrt(x + y);
        }

        return screenInches;
    }

    /**
     * Sizes panels and buttons as fractions of the screen, e.g. the replay button at 60% of the
     * width and 10% of the height, and the mode, exit and free-question buttons at 40% by 8%.
     * Above 6.5 inches it then overrides many of these values with larger text and dimension
     * resources. Layout params are edited in place.
     */
    private void applyLayoutSizes() {

        headerPanel.getLayoutParams().width = (int) (screenWidth * 0.9);
        // Declared as MarginLayoutParams so the same variable can later hold the LinearLayout
        // params of tv_no_record_time.
        ViewGroup.MarginLayoutParams params = (RelativeLayout.LayoutParams) countdownText.getLayoutParams();
        params.setMargins(0, screenHeight / 5, 0, 0);
        countdownText.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) readyPanel.getLayoutParams();
        params.setMargins(0, screenHeight / 6, 0, 0);
        readyPanel.setLayoutParams(params);

        Button b = (Button) findViewById(R.id.bt_replay);
        b.getLayoutParams().width = (int) (screenWidth * 0.6);
        b.getLayoutParams().height = (int) (screenHeight * 0.10);

        // 0.6 dp in pixels, used as the blur radius and both offsets of a black text shadow.
        float scaledPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.6f, getResources().getDisplayMetrics());

        b.setShadowLayer(scaledPx, scaledPx, scaledPx, Color.BLACK);

        b = (Button) findViewById(R.id.bt_triangle_4x4);
        b.getLayoutParams().width = (int) (screenWidth * 0.4);
        b.getLayoutParams().height = (int) (screenHeight * 0.08);

        b = (Button) findViewById(R.id.bt_triangle_3x3);
        b.getLayoutParams().width = (int) (screenWidth * 0.4);
        b.getLayoutParams().height = (int) (screenHeight * 0.08);


        b = (Button) findViewById(R.id.bt_exit);
        b.getLayoutParams().width = (int) (screenWidth * 0.4);
        b.getLayoutParams().height = (int) (screenHeight * 0.08);

        b = (Button) findViewById(R.id.bt_free_questions);
        b.getLayoutParams().width = (int) (screenWidth * 0.4);
        b.getLayoutParams().height = (int) (screenHeight * 0.08);

        params = (RelativeLayout.LayoutParams) numberGrid.getLayoutParams();
        // Gives the pad a top margin of 40 dp, converted by dpToPx.
        params.setMargins(0, dpToPx(40), 0, 0);
        numberGrid.setLayoutParams(params);

        // screen with diagonals > 6.5 (overall big screens)

        if (screenDiagonal > 6.5) {

            countdownText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 90);

            // game area

            params = (RelativeLayout.LayoutParams) gameArea.getLayoutParams();
            params.setMargins(0, (int) getResources().getDimension(R.dimen.layout_top_margin_game_area), 0, 0);
            gameArea.setLayoutParams(params);

            // On large screens the replay button narrows to half the width and its height becomes
            // the screen height divided by 10.5.
            b = (Button) findViewById(R.id.bt_replay);
            b.getLayoutParams().width = (int) (screenWidth * 0.5);
            b.getLayoutParams().height = (int) (screenHeight / 10.5);

            b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45);

            // header view

            headerPanel.getLayoutParams().width = (int) (screenWidth * 0.8);

            params = (RelativeLayout.LayoutParams) headerPanel.getLayoutParams();
            params.setMargins(0, dpToPx(20), 0, 0);
            headerPanel.setLayoutParams(params);

            ImageView imgv = (ImageView) findViewById(R.id.contain_platay_buttons);

            imgv.getLayoutParams().width = (int) getResources().getDimension(R.dimen.game_logo_w_h);
            imgv.getLayoutParams().height = (int) getResources().getDimension(R.dimen.panel_pause_size);

            Button pause = (Button) findViewById(R.id.bt_pause);

            pause.getLayoutParams().width = (int) getResources().getDimension(R.dimen.panel_pause_size);
            pause.getLayoutParams().height = (int) getResources().getDimension(R.dimen.panel_pause_size);

            // timer

            timer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);

            TextView rtv = (TextView) findViewById(R.id.tv_result_title);
            rtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 80);

            rtv = (TextView) findViewById(R.id.tv_triangle_shape);
            rtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 55);

            rtv = (TextView) findViewById(R.id.tv_final_time);
            rtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 65);

            LinearLayout ll = (LinearLayout) findViewById(R.id.final_time_row);

            params = (RelativeLayout.LayoutParams) ll.getLayoutParams();
            params.setMargins(0, (int) getResources().getDimension(R.dimen.layout_top_margin_game_area), 0, 0);
            ll.setLayoutParams(params);

            rtv = (TextView) findViewById(R.id.tv_trophy_acquired);
            rtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);

            rtv = (TextView) findViewById(R.id.tv_record_time);
            rtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 43);

            TextView rtv2 = (TextView) findViewById(R.id.tv_no_record_time);
            rtv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            params = (LinearLayout.LayoutParams) rtv2.getLayoutParams();
            params.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.final_score_margin_bottom));
            rtv2.setLayoutParams(params);

            rtv = (TextView) findViewById(R.id.tv_record_label);
            rtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);

            rtv = (TextView) findViewById(R.id.tv_game_mode);
            rtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);

            b = (Button) findViewById(R.id.bt_feedback);
            b.getLayoutParams().width = (int) getResources().getDimension(R.dimen.bt_end_game_size);
            b.getLayoutParams().height = (int) getResources().getDimension(R.dimen.bt_end_game_rank);

            rtv = (TextView) findViewById(R.id.tv_bt_rank);
            rtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);

            // button rows back container

            LinearLayout llrbc = (LinearLayout) findViewById(R.id.container_row_replay_menu);
            params = (RelativeLayout.LayoutParams) llrbc.getLayoutParams();
            params.setMargins(0, (int) getResources().getDimension(R.dimen.final_panel_button_margin_top), 0, 0);
            llrbc.setLayoutParams(params);
            rtv = (TextView) findViewById(R.id.tv_bottom_buttons);
            rtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);

            b = (Button) findViewById(R.id.bt_triangle_4x4);
            b.getLayoutParams().width = (int) (screenWidth * 0.35);
            b.getLayoutParams().height = (int) (screenHeight * 0.07);

            b = (Button) findViewById(R.id.bt_triangle_3x3);
            b.getLayoutParams().width = (int) (screenWidth * 0.35);
            b.getLayoutParams().height = (int) (screenHeight * 0.07);

            b = (Button) findViewById(R.id.bt_triangle_4x4);
            b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);

            b = (Button) findViewById(R.id.bt_triangle_3x3);
            b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);

            b = (Button) findViewById(R.id.bt_exit);
            b.getLayoutParams().width = (int) (screenWidth * 0.35);
            b.getLayoutParams().height = (int) (screenHeight * 0.07);

            b = (Button) findViewById(R.id.bt_free_questions);
            b.getLayoutParams().width = (int) (screenWidth * 0.35);
            b.getLayoutParams().height = (int) (screenHeight * 0.07);

            b = (Button) findViewById(R.id.bt_exit);
            b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);

            b = (Button) findViewById(R.id.bt_free_questions);
            b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);

            rtv = (TextView) findViewById(R.id.tv_bonus_time);
            rtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);

            rtv = (TextView) findViewById(R.id.tv_bonus_score);
            rtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
        }
    }

    /**
     * Starts the next mode-1 puzzle after currentIndex has been advanced: loads its target,
     * empties every slot, relabels the pad with the new start value and shows all tiles again.
     * Slots and tiles are reused rather than rebuilt, and selectedView still refers to the slot
     * tapped last.
     */
    private void resetRound() {

        targetSum = ((ScoreBoard) values3x3.get(currentIndex)).getLosses();

        remainingSlots = 6;

        // The count has to match the grid (6 or 9), because checkSolution only runs when it
        // reaches 0.
        if (mode == 2) {

            targetSum = ((ScoreBoard) values4x4.get(currentIndex)).getLosses();
            remainingSlots = 9;
        }

        int num = 0;


        for (Object o : triangleViews) {

            TextView temp = (TextView) o;
            temp.setText("");
        }

        // Same numbering as buildNumberButtons: button k shows the start value plus k.
        for (Object o : numberViews) {

            TextView temp = (TextView) o;

            if (mode == 1) {
                temp.setText(String.valueOf(((ScoreBoard) values3x3.get(currentIndex)).getWins() + num));
            } else {

                temp.setText(String.valueOf(((ScoreBoard) values4x4.get(currentIndex)).getWins() + num));
            }

            temp.setVisibility(View.VISIBLE);
            ++num;
        }

        targetLabel.setText(String.valueOf(targetSum));
    }

    /**
     * Returns the screen to mode choice: clears the game flags and timing, blanks the chronometer
     * and keeps pause disabled until the next countdown ends. remainingSlots is set later by the
     * mode button that is chosen.
     */
    private void resetGame() {

        // Requests an interstitial ahead of time, under the same condition that showResult and
        // onBackPressed use to show one.
        if (!AppSettings.isSoundOn() && GameStats.getLevel() >= 2) {
            
            requestInterstitial();
        }

        modeSelected = false;

        // Removes everything buildTriangleGrid and drawLine added (slots, label, delete button,
        // highlight, lines), so the next board starts empty.
        gameArea.removeAllViews();
        lineLayer.removeAllViews();

        selectedView = null;

        currentIndex = 0;
        started = false;

        paused = false;
        pauseButton.setEnabled(false);

        finished = false;
        elapsedMillis = 0;

        pausedAt = 0;
        timer.setText("00:00");

        pauseCount2 = 0;

        gameArea.setVisibility(View.VISIBLE);
        lineLayer.setVisibility(View.VISIBLE);

        // The header slides in after 500 ms over 900 ms, and the ready panel with the mode buttons
        // appears only when that slide ends.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                headerPanel.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInDown).duration(900).pivot(Float.MAX_VALUE, Float.MAX_VALUE).withListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        readyPanel.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                }).playOn(findViewById(R.id.header_view));
            }
        }, 500);
    }

    /**
     * Shows the end panel with the game time, the rewards and the stored best time. Rewards start
     * from 5000 points minus whole seconds times a mode rate (30 for mode 1, 8 for mode 2),
     * floored at 0; bonus time is points/100 and bonus score points/200. Example: mode 1 at 45300
     * ms gives 5000 - 45*30 = 3650, so +36 time and +18 score.
     */
    private void showFinalScore() {

        resultPanel.setVisibility(View.INVISIBLE);

        YoYo.with(Techniques.FadeIn).duration(100).pivot(Float.MAX_VALUE, Float.MAX_VALUE).playOn(findViewById(R.id.tv_main_message));

        endPanel.setVisibility(View.VISIBLE);

        TextView elapseInTime = (TextView) findViewById(R.id.tv_final_time);

        // The decimal separator is set to a comma whatever the default locale is: 75430 ms gives
        // minutes 1, secs 15 and "75,43", shown as "1:15,43". The fraction is taken from the
        // formatted text only when it holds a comma; otherwise ",00" is appended, so 8000 ms
        // formats as "8" and shows "8,00".
        int minutes = (int) ((elapsedMillis / 1000) / 60);
        int secs = (int) (elapsedMillis / 1000 - (minutes * 60));
        Double timeObj = elapsedMillis / 1000.0;

        DecimalFormat df = ScoreStore.timeFormat();
        String stringDouble = df.format(timeObj);

        if (minutes < 1) {

            if (stringDouble.contains(",")) {

                elapseInTime.setText((String.valueOf(secs) + stringDouble.substring(stringDouble.lastIndexOf(","))));
            } else {

                elapseInTime.setText((String.valueOf(secs) + ",00"));
            }
        } else {

            if (secs < 10) {

                if (stringDouble.contains(",")) {

                    elapseInTime.setText((String.valueOf(minutes) + ":0" + String.valueOf(secs) + stringDouble.substring(stringDouble.lastIndexOf(","))));
                } else {

                    elapseInTime.setText((String.valueOf(minutes) + ":0" + String.valueOf(secs) + ",00"));
                }
            } else {

                if (stringDouble.contains(",")) {

                    elapseInTime.setText((String.valueOf(minutes) + ":" + String.valueOf(secs) + stringDouble.substring(stringDouble.lastIndexOf(","))));
                } else {

                    elapseInTime.setText((String.valueOf(minutes) + ":" + String.valueOf(secs) + ",00"));
                }
            }
        }

        TextView trophy = (TextView) findViewById(R.id.tv_trophy_acquired);
        TextView recordTime = (TextView) findViewById(R.id.tv_record_time);
        TextView noRecord = (TextView) findViewById(R.id.tv_no_record_time);

        int bonusValue;
        if (mode == 1) {

            bonusValue = 30;
        } else if (mode == 2) {

            bonusValue = 8;
        } else {

            bonusValue = 0;
        }

        // The cast applies to elapsedMillis before the division, so time counts in whole seconds;
        // at 167 s mode 1 gives 5000 - 5010 = -10, which is clamped to 0.
        int remainingPoints = (5000 - (int) elapsedMillis / 1000 * bonusValue);


        if (remainingPoints < 0) {

            remainingPoints = 0;
        }

        int bonusTime = remainingPoints / 100;
        int bonusScore = remainingPoints / 200;

        // minimum values

        if (remainingPoints == 0) {
            
            // With no points both values become 3; with a positive total, a value that divides
            // down to 0 is raised to 3.
            bonusTime = 3;
            bonusScore = 3;
        } else {

            if (bonusTime == 0) { bonusTime = 3; }
            if (bonusScore == 0) { bonusScore = 3; }
        }

        // Any value still below 3 then becomes 3 in mode 1 or 5 in mode 2. For example, 250 points
        // gives 2 and 1 before this step, so mode 2 ends with +5 and +5, while 0 points in mode 2
        // stays at +3 and +3.
        if (mode == 1) {

            if (bonusScore < 3) { bonusScore = 3; }
            if (bonusTime < 3) { bonusTime = 3; }
        } else if (mode == 2) {

            if (bonusScore < 3) { bonusScore = 5; }
            if (bonusTime < 3) { bonusTime = 5; }
        }

        bonusTimeText.setText("+" + String.valueOf(bonusTime));
        bonusScoreText.setText("+" + String.valueOf(bonusScore));

        // Rewards are stored before the record check.
        scoreStore.addReward(this, true, bonusScore, bonusTime);

        ItemInfo scoreRecord = scoreStore.getRecord(this, leaderboardKey);

        // The best time is kept as millisecond text under leaderboardKey. With no stored entry,
        // the current time is saved and the no-record view is shown instead of the trophy and best
        // time.
        if (scoreRecord == null) {
            
            scoreStore.saveRecord(this, false, leaderboardKey, String.valueOf(elapsedMillis), true);

            trophy.setVisibility(View.GONE);
            recordTime.setVisibility(View.GONE);
            noRecord.setVisibility(View.VISIBLE);

            float scaledPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.6f, getResources().getDisplayMetrics());

            noRecord.setShadowLayer(scaledPx, scaledPx, scaledPx, Color.BLACK);
        } else {

            // A stored 0, or a stored time strictly slower than this game, is replaced and again
            // shows the no-record view; an equal time keeps the old record and shows the trophy
            // with it.
            if (Integer.parseInt(scoreRecord.getName()) == 0 || Integer.parseInt(scoreRecord.getName()) > elapsedMillis) {

                scoreStore.saveRecord(this, true, leaderboardKey, String.valueOf(elapsedMillis), true);

                trophy.setVisibility(View.GONE);
                recordTime.setVisibility(View.GONE);
                noRecord.setVisibility(View.VISIBLE);

                float scaledPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.6f, getResources().getDisplayMetrics());

                noRecord.setShadowLayer(scaledPx, scaledPx, scaledPx, Color.BLACK);
            } else {

                trophy.setVisibility(View.VISIBLE);
                recordTime.setVisibility(View.VISIBLE);
                noRecord.setVisibility(View.GONE);

                // The stored best is formatted the same way as the game time above.
                minutes = (int) ((Integer.parseInt(scoreRecord.getName()) / 1000) / 60);
                secs = (int) (Integer.parseInt(scoreRecord.getName()) / 1000 - (minutes * 60));
                timeObj = Double.valueOf(scoreRecord.getName()) / 1000.0;

                df = ScoreStore.timeFormat();
                stringDouble = df.format(timeObj);

                // set to the textview low best time

                if (scoreRecord.getName().equals(String.valueOf(0))) {
                    
                    recordTime.setText(String.valueOf(0));
                } else if (minutes < 1) {

                    if (stringDouble.contains(",")) {

                        recordTime.setText((String.valueOf(secs) + stringDouble.substring(stringDouble.lastIndexOf(","))));
                    } else {

                        recordTime.setText((String.valueOf(secs) + ",00"));
                    }
                } else {

                    if (secs < 10) {

                        if (stringDouble.contains(",")) {
                            
                            recordTime.setText((String.valueOf(minutes) + ":0" + String.valueOf(secs) + stringDouble.substring(stringDouble.lastIndexOf(","))));
                        } else {

                            recordTime.setText((String.valueOf(minutes) + ":0" + String.valueOf(secs) + ",00"));
                        }
                    } else {

                        if (stringDouble.contains(",")) {

                            recordTime.setText((String.valueOf(minutes) + ":" + String.valueOf(secs) + stringDouble.substring(stringDouble.lastIndexOf(","))));
                        } else {

                            recordTime.setText((String.valueOf(minutes) + ":" + String.valueOf(secs) + ",00"));
                        }
                    }
                }
            }
        }

        // The score goes to a leaderboard only for a signed-in player, after the local record has
        // been updated.
        if (isSignedIn()) {
            
            submitScore();
        }
    }

    /**
     * Sends elapsedMillis to the leaderboard for the current mode through the two-argument
     * submitScore overload.
     */
    private void submitScore() {

        if (mode == 1) submitScore(getString(R.string.leaderboard_3x3_triangle_mode), elapsedMillis);
        else if (mode == 2) submitScore(getString(R.string.leaderboard_4x4_triangle_mode), elapsedMillis);
    }

    /**
     * Replay hides the end panel and goes back to mode choice through resetGame.
     */
    public void ReiniciarClicked(View view) {

        endPanel.setVisibility(View.GONE);
        resetGame();
    }

    /**
     * Exit goes through onBackPressed, so the same timer, ad and transition handling applies.
     */
    public void SalirClicked(View view) {

        onBackPressed();
    }

    /**
     * The mode buttons set the mode, its record key and the slot count (6 or 9) before the
     * countdown, because the board and the checks read them; modeSelected turns on the pause
     * handling in onPause and onResume.
     */
    public void clicked3x(View view) {

        mode = 1;
        leaderboardKey = "magic_triangulo_3";
        modeSelected = true;
        remainingSlots = 6;
        startCountdown();
    }

    public void clicked4x(View view) {

        mode = 2;
        leaderboardKey = "magic_triangulo_4";
        modeSelected = true;
        remainingSlots = 9;
        startCountdown();
    }

    /**
     * Resumes from the pause panel. If the board was never built, because the pause came during
     * the countdown or its fade-in, it builds it now and times from zero, skipping the rest of the
     * countdown; otherwise it moves the chronometer base forward by the length of the pause.
     */
    public void continuarJugando(View view) {

        paused = false;

        pauseButton.setEnabled(true);
        pausePanel.setVisibility(View.GONE);
        gameArea.setVisibility(View.VISIBLE);
        lineLayer.setVisibility(View.VISIBLE);
        numberGrid.setVisibility(View.VISIBLE);

        if (isMusicEnabled()) { if (musicService != null) musicService.start(); }

        if (!started) {

            countdownText.setVisibility(View.GONE);
            generateValues();
            buildTriangleGrid();

            timer.setBase(SystemClock.elapsedRealtime());
            timer.start();
        } else {

            // Example: base 10000, paused at 25000 (15 s played), resumed at 40000; the new base
            // is 25000, so the display continues at 15 s.
            timer.setBase((timer.getBase() + SystemClock.elapsedRealtime() - pausedAt));
            timer.start();
        }
    }

    /**
     * Leaves the game. While a game is unfinished it cancels the countdown, stops the chronometer
     * and either shows an interstitial 50 ms later (level 2 or more with AppSettings.isSoundOn()
     * false) or raises the level by one; a finished game skips this because showResult handles it.
     * A custom transition is then applied and the activity finishes.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();

        if (!finished) {

            if (countdownTimer != null)
                countdownTimer.cancel();

            timer.stop();

            if (!AppSettings.isSoundOn()) {

                if (GameStats.getLevel() >= 2) {

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {

                        public void run() {

                            showInterstitial();
                        }
                    }, 50);
                } else {

                    int next = GameStats.getLevel();
                    GameStats gs = new GameStats();
                    gs.setLevel((++next));
                }
            }
        }

        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
        finish();
    }

    /**
     * Order matters: the screen metrics and the diagonal must exist before applyLayoutSizes, and
     * bindViews must fill the view fields before applyLayoutSizes and resetGame use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_calcu_magic_triangle);

        scoreStore = new ScoreStore();

        shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);

        screenWidth = getScreenWidth();
        screenHeight = getScreenHeight();

        screenDiagonal = computeScreenDiagonal();
        // The typefaces are loaded from assets once and shared by every slot, tile and label.
        regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/Arial-Rounded-Regular.ttf");
        boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Arial-Rounded-Bold.TTF");

        bindViews();
        applyLayoutSizes();

        resetGame();
    }

    /**
     * When the app leaves the foreground, cancels any countdown and hides its text. Once a mode is
     * chosen and fewer than three pauses have been used, it stops the chronometer and records
     * pausedAt, keeping an earlier value if play was already paused, so the whole pause is left
     * out of the time.
     */
    @Override
    protected void onPause() {

        super.onPause();
        inBackground = true;

        if (countdownTimer != null)
            countdownTimer.cancel();

        countdownText.setVisibility(View.GONE);

        // With pauseCount2 at 3 or more, timing continues while the app is in the background.
        if (pauseCount2 < 3 && modeSelected) {

            if (!paused) pausedAt = SystemClock.elapsedRealtime();
            paused = true;

            timer.stop();
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Coming back with the game paused but no pause panel visible, a click on the pause button
        // is performed. inBackground is still true during that click, and pausar uses the flag to
        // keep the pausedAt recorded in onPause.
        if (paused && !finished && pausePanel.getVisibility() != View.VISIBLE && modeSelected) {

            pauseButton.performClick();
        }

        inBackground = false;
    
        if (!AppSettings.isSoundOn()) {
           
            try {
                    
                // When AppSettings.isSoundOn() is false, creates the ad manager on the first
                // resume and loads the banner; any exception there is caught, so resuming carries
                // on.
                if (interstitialAdManager == null) { interstitialAdManager = new InterstitialAdManager(this); }
                loadBanner();
            } catch (Exception ex) { }
        }
    }

    /**
     * Pauses play: hides the board, shows the pause panel, stops the chronometer, cancels any
     * countdown and pauses the music. Only the first three calls take effect (pauseCount2 1 to 3);
     * the third also shows a dialog about the limit, and later calls only raise the counter.
     */
    public void pausar(View view) {

        ++pauseCount2;

        if (pauseCount2 < 4) {

            paused = true;

            pauseButton.setEnabled(false);
            pausePanel.setVisibility(View.VISIBLE);
            gameArea.setVisibility(View.GONE);
            lineLayer.setVisibility(View.GONE);
            numberGrid.setVisibility(View.GONE);

            // When the pause follows onPause, pausedAt already holds the moment the app left the
            // foreground, so that value is kept.
            if (!inBackground) pausedAt = SystemClock.elapsedRealtime();
            timer.stop();

            if (countdownTimer != null)
                countdownTimer.cancel();

            if (musicService != null) musicService.pause();

            if (pauseCount2 == 3) {

                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle(getString(R.string.important_title));
                dialog.setMessage(getString(R.string.max_pause_reached));
                dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Opens the leaderboard for the current mode for a signed-in player; when the player is not
     * signed in, or showLeaderboard throws, an OK-only dialog with tip_no_rank_found is shown
     * instead.
     */
    public void verRanking(View view) {

        if (isSignedIn()) {

            String leaderboardId = "";

            if (mode == 1) leaderboardId = getString(R.string.leaderboard_3x3_triangle_mode);
            else if (mode == 2) leaderboardId = getString(R.string.leaderboard_4x4_triangle_mode);

            try {
                
                showLeaderboard(leaderboardId);
            } catch (Exception e) { 
                
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle(R.string.important_title);
                dialog.setMessage(R.string.tip_no_rank_found);
                dialog.setPositiveButton(R.string.title_ok_button, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) { }
                });

                dialog.show();
            }
        } else {

            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.important_title);
            dialog.setMessage(R.string.tip_no_rank_found);
            dialog.setPositiveButton(R.string.title_ok_button, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) { }
            });

            dialog.show();
        }
    }
}
