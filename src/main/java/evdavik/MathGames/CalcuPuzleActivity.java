/*
 * Runs a timed arithmetic puzzle with five equations of the form operand, operator, operand, "=",
 * result, and ten shuffled operands placed on bank tiles. A level handler starts a countdown. When
 * the countdown ends, generateProblems fills the numbers, operators and results lists, and then
 * buildNumberTiles and buildGrid turn those lists into views. Each pair of taps swaps the numbers
 * of two tiles, and evaluateOperator updates the cell states and the per-equation checks list.
 * When every check is true in stage 1, a second board is built while the chronometer keeps
 * running. When every check is true in stage 2, showVictory and then showResults turn the elapsed
 * time into points, a bonus, a stored record and a leaderboard score.
 */
package evdavik.MathGames;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Random;

import app.games.BaseGameActivity;
import app.qualavik.AppSettings;
import app.qualavik.GameStats;
import app.qualavik.InterstitialAdManager;
import app.qualavik.ItemInfo;
import app.qualavik.NumberCellView;
import app.qualavik.ScoreStore;

public class CalcuPuzleActivity
  extends BaseGameActivity
{
  private RelativeLayout boardLayout;
  private RelativeLayout resultLayout;
  private RelativeLayout endLayout;
  private RelativeLayout numberPanel;
  private TextView countdownText;
  private TextView messageText;
  private TextView pointsText;
  private TextView bonusText;
  private Chronometer timer;
  private CountDownTimer countDownTimer;
  /**
   * Ten bank tiles built by buildNumberTiles; the first five sit in numbersLeft and the other five
   * in numbersRight.
   */
  private ArrayList numberTiles;
  /**
   * The ten operand cells of the grid, added in creation order, so the index of each cell equals
   * its posButtonOp; getPairedTile relies on this.
   */
  private ArrayList gridCells;
  /**
   * The ten operands of the current round, two per equation, shuffled; bank tile i shows
   * numbers[i].
   */
  private ArrayList numbers;
  /**
   * The right-hand value of each of the five equations, in row order; evaluateOperator compares
   * sums, differences and products against it.
   */
  private ArrayList results;
  /**
   * Operator labels shown in column 1 of each row; evaluation picks its operator from the cell
   * position, not from this list.
   */
  private ArrayList operators;
  /**
   * One flag per equation, indexed by posButtonOp / 2; allChecked needs all five to be true. Each
   * round recreates it with five false values.
   */
  private ArrayList checks;
  private ScoreStore scoreStore;
  private int screenWidth;
  private int screenHeight;
  private int tileSize;
  /**
   * Stage 1 is the first board and stage 2 is the second; all checks true in stage 2 ends the
   * game.
   */
  private int stage;
  private double screenInches;
  /**
   * Set only by showVictory; when it is true, onBackPressed skips stopping the timers and the ad
   * counter.
   */
  private boolean solved;
  /**
   * Chronometer time in milliseconds, captured at the winning tap; scoring, the record and the
   * leaderboard all use it.
   */
  private long elapsedTime;
  private LinearLayout gameLayout;
  private LinearLayout numbersLeft;
  private LinearLayout numbersRight;
  private LinearLayout gridLayout;
  private RelativeLayout headerLayout;
  /**
   * Key under which ScoreStore keeps the best time; it is set together with level by the three
   * level handlers.
   */
  private String levelKey = "calcuPuzle_facil";
  private int level = 1;
  /**
   * Cell picked by the first of two taps, or null; the second tap swaps numbers and states with
   * it.
   */
  private NumberCellView selectedTile = null;
  private boolean abandoned = false;

  /**
   * Needs numbers to be filled first, since tile i shows numbers[i]. A tap on a tile selects it,
   * deselects it when it is already selected, or swaps it with the tile picked earlier.
   */
  private void buildNumberTiles()
  {
    numberTiles = new ArrayList();
    int index = 0;
    while (index < 10)
    {
      final NumberCellView tile = new NumberCellView(this, screenHeight, screenInches, NumberCellView.CellState.INITIAL);
      // Tags and ids 1 to 10 stay clear of the grid ids 11 to 55 that buildGrid assigns.
      tile.setTag(String.valueOf(index + 1));
      tile.setId(index + 1);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tileSize, tileSize);
      params.setMargins(10, 0, 0, 0);
      tile.setLayoutParams(params);
      tile.setNewText(String.valueOf(numbers.get(index)));
      if (index < 5) {
        numbersLeft.addView(tile);
      } else {
        numbersRight.addView(tile);
      }
      tile.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v)
        {
          // A second tap on the same tile cancels the selection and shrinks the tile back.
          if (tile.isSelected())
          {
            tile.setSelected(false);
            selectedTile = null;
            tile.animateScale(false);
          }
          else if (selectedTile != null)
          {
            // Swap the numbers of the selected tile and this tile
            int selectedNumber = selectedTile.getTextNumber();
            NumberCellView.CellState selectedState = selectedTile.getState();
            // The earlier tile takes this tile's number, or -1 when this tile holds none.
            if (tile.getTextNumber() != -1) {
              selectedTile.setNewText(String.valueOf(tile.getTextNumber()));
            } else {
              selectedTile.setTextNumber(-1);
            }
            // The earlier tile is also a bank tile, so the state simply travels with the number.
            if (selectedTile.getPosButtonOp() == -1)
            {
              selectedTile.setState(tile.getState());
            }
            else if (tile.getState() != NumberCellView.CellState.EMPTY)
            {
              selectedTile.setState(evaluateOperator(selectedTile));
            }
            else
            {
              // The grid cell is now empty. Re-evaluating a non-empty partner finds this cell
              // EMPTY, so the call clears the equation's check and puts the partner back to
              // INITIAL.
              selectedTile.setState(NumberCellView.CellState.EMPTY);
              NumberCellView partner = getPairedTile(selectedTile.getPosButtonOp());
              if (partner.getState() == NumberCellView.CellState.EMPTY) {
                partner.setState(NumberCellView.CellState.EMPTY);
              } else {
                partner.setState(evaluateOperator(partner));
              }
            }
            selectedTile.setSelected(false);
            selectedTile.animateScale(false);
            // This bank tile receives the old number of the earlier tile, or shows nothing when
            // that number was -1.
            if (selectedNumber == -1) {
              tile.setNewText("");
            } else {
              tile.setNewText(String.valueOf(selectedNumber));
            }
            if (tile.getPosButtonOp() == -1)
            {
              // A number coming back from the grid drops its CORRECT or WRONG look and returns to
              // INITIAL; a number from another bank tile keeps its state.
              if ((selectedState == NumberCellView.CellState.CORRECT) || (selectedState == NumberCellView.CellState.WRONG))
              {
                if (selectedNumber != -1) {
                  tile.setState(NumberCellView.CellState.INITIAL);
                }
              }
              else {
                tile.setState(selectedState);
              }
            }
            // The selection is cleared before the win check, so a new round starts with nothing
            // selected.
            selectedTile = null;
            // A stage 1 win builds a fresh board and leaves the chronometer running, so
            // elapsedTime covers both boards; a stage 2 win ends the game.
            if (allChecked())
            {
              if (stage == 1)
              {
                stage += 1;
                startNextRound();
              }
              else
              {
                showVictory();
              }
            }
          }
          else
          {
            tile.animateScale(true);
            tile.setSelected(true);
            selectedTile = tile;
          }
        }
      });
      numberTiles.add(tile);
      index += 1;
    }
  }
  
  /**
   * Builds five rows of operand, operator, operand, "=", result. The two operand cells in row r
   * get positions 2r and 2r+1, which ties them to checks[r] and results[r].
   */
  private void buildGrid()
  {
    // Operand cells are numbered in order of creation; each pair shares one equation
    int posButtonOp = 0;
    gridCells = new ArrayList();
    int row = 0;
    while (row < 5)
    {
      LinearLayout rowLayout = new LinearLayout(this);
      rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      int column = 0;
      while (column < 5)
      {
        new LinearLayout.LayoutParams(tileSize, tileSize);
        // Tags run from "11" to "55": row digit, then column digit, both counted from 1.
        final String tag = String.valueOf(row + 1) + String.valueOf(column + 1);
        if ((column == 0) || (column == 2))
        {
          final NumberCellView cell = new NumberCellView(this, screenHeight, screenInches, NumberCellView.CellState.EMPTY);
          cell.setTag(tag);
          cell.setId(Integer.parseInt(tag));
          LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tileSize, tileSize);
          params.setMargins(10, 0, 0, 10);
          cell.setLayoutParams(params);
          cell.setPosButtonOp(posButtonOp);
          posButtonOp += 1;
          cell.setOnClickListener(new View.OnClickListener()
          {
            public void onClick(View v)
            {
              // The handler mirrors the bank-tile handler, but here this cell is always a grid
              // operand, so its equation must be updated as well.
              if (cell.isSelected())
              {
                cell.setSelected(false);
                selectedTile = null;
                cell.animateScale(false);
              }
              else if (selectedTile != null)
              {
                // Both texts are swapped before any state changes, so each evaluateOperator call
                // below already sees the new numbers.
                int selectedNumber = selectedTile.getTextNumber();
                NumberCellView.CellState selectedState = selectedTile.getState();
                if (cell.getTextNumber() != -1) {
                  selectedTile.setNewText(String.valueOf(cell.getTextNumber()));
                } else {
                  selectedTile.setTextNumber(-1);
                }
                if (selectedNumber == -1) {
                  cell.setNewText("");
                } else {
                  cell.setNewText(String.valueOf(selectedNumber));
                }
                NumberCellView partner;
                // A bank tile traded numbers with this cell, so the bank tile becomes EMPTY if the
                // cell was empty and INITIAL otherwise.
                if (selectedTile.getPosButtonOp() == -1)
                {
                  if (cell.getState() == NumberCellView.CellState.EMPTY) {
                    selectedTile.setState(NumberCellView.CellState.EMPTY);
                  } else {
                    selectedTile.setState(NumberCellView.CellState.INITIAL);
                  }
                  // The partner is scored first. If the cell was EMPTY until now, this call only
                  // resets the partner to INITIAL and clears the check; the later
                  // evaluateOperator(cell) then sets the final states of both cells and the check.
                  partner = getPairedTile(cell.getPosButtonOp());
                  if (partner.getState() != NumberCellView.CellState.EMPTY) {
                    if (selectedState == NumberCellView.CellState.EMPTY) {
                      partner.setState(NumberCellView.CellState.INITIAL);
                    } else {
                      partner.setState(evaluateOperator(partner));
                    }
                  }
                  // An empty bank tile leaves the cell empty, so the equation is unmet whatever
                  // the partner holds.
                  if (selectedState == NumberCellView.CellState.EMPTY) {
                    cell.setState(NumberCellView.CellState.EMPTY);
                    checks.set(cell.getPosButtonOp() / 2, Boolean.FALSE);
                  } else {
                    cell.setState(evaluateOperator(cell));
                  }
                }
                else
                {
                  // Both taps were grid cells. Each side either becomes empty, which resets its
                  // partner and clears its check, or is re-evaluated. When both cells belong to
                  // one equation, the second evaluation gives the same final result.
                  if (cell.getState() == NumberCellView.CellState.EMPTY)
                  {
                    selectedTile.setState(NumberCellView.CellState.EMPTY);
                    checks.set(selectedTile.getPosButtonOp() / 2, Boolean.FALSE);
                    partner = getPairedTile(selectedTile.getPosButtonOp());
                    if (partner.getState() != NumberCellView.CellState.EMPTY) {
                      partner.setState(NumberCellView.CellState.INITIAL);
                    }
                  }
                  else
                  {
                    selectedTile.setState(evaluateOperator(selectedTile));
                  }
                  if (selectedState == NumberCellView.CellState.EMPTY)
                  {
                    cell.setState(NumberCellView.CellState.EMPTY);
                    checks.set(cell.getPosButtonOp() / 2, Boolean.FALSE);
                    partner = getPairedTile(cell.getPosButtonOp());
                    if (partner.getState() != NumberCellView.CellState.EMPTY) {
                      partner.setState(NumberCellView.CellState.INITIAL);
                    }
                  }
                  else
                  {
                    cell.setState(evaluateOperator(cell));
                  }
                }
                selectedTile.setSelected(false);
                selectedTile.animateScale(false);
                selectedTile = null;
                // Same win handling as the bank-tile handler: stage 1 advances to a new board and
                // stage 2 shows victory.
                if (allChecked())
                {
                  if (stage == 1)
                  {
                    stage += 1;
                    startNextRound();
                  }
                  else
                  {
                    showVictory();
                  }
                }
              }
              else
              {
                cell.animateScale(true);
                cell.setSelected(true);
                selectedTile = cell;
              }
            }
          });
          rowLayout.addView(cell);
          gridCells.add(cell);
        }
        else
        {
          // Columns 1, 3 and 4 are plain labels that cannot be tapped or selected.
          final TextView label = new TextView(this);
          // Operator and result text scale with the screen: 32 sp above 6.5 inches, otherwise 20,
          // 24 or 26 sp by pixel height.
          if (screenInches > 6.5D) {
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32.0F);
          } else if (screenHeight < 800) {
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
          } else if (screenHeight < 950) {
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0F);
          } else {
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26.0F);
          }
          label.setGravity(Gravity.CENTER);
          label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.strokeColor));
          label.setTag(tag);
          label.setId(Integer.parseInt(tag));
          RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(tileSize, tileSize);
          labelParams.setMargins(10, 0, 0, 0);
          label.setLayoutParams(labelParams);
          // A row shows operators[row] and results[row], which matches the equation evaluateOperator
          // derives from positions 2*row and 2*row+1.
          if (column == 1) {
            label.setText((CharSequence)operators.get(row));
          } else if (column == 3) {
            label.setText("=");
          } else {
            label.setText(String.valueOf(results.get(row)));
          }
          rowLayout.addView(label);
        }
        column += 1;
      }
      gridLayout.addView(rowLayout);
      row += 1;
    }
  }
  
  /**
   * Must run before applyScreenScaling and resetGame, because both read these fields.
   */
  private void bindViews()
  {
    boardLayout = ((RelativeLayout)findViewById(R.id.board_layout));
    resultLayout = ((RelativeLayout)findViewById(R.id.result_layout));
    endLayout = ((RelativeLayout)findViewById(R.id.end_layout));
    countdownText = ((TextView)findViewById(R.id.countdown_text));
    headerLayout = ((RelativeLayout)findViewById(R.id.header));
    messageText = ((TextView)findViewById(R.id.message_text));
    numberPanel = ((RelativeLayout)findViewById(R.id.number_layout));
    timer = ((Chronometer)findViewById(R.id.timer));
    pointsText = ((TextView)findViewById(R.id.points_text));
    bonusText = ((TextView)findViewById(R.id.bonus_text));
    gameLayout = ((LinearLayout)findViewById(R.id.game_layout));
    gridLayout = ((LinearLayout)findViewById(R.id.grid_layout));
    numbersLeft = ((LinearLayout)findViewById(R.id.numbers_left));
    numbersRight = ((LinearLayout)findViewById(R.id.numbers_right));
  }
  
  /**
   * Prepares a new game: stage 1, no equation met, board cleared. After 500 ms the header slides
   * in, and numberPanel appears once that animation ends.
   */
  private void resetGame()
  {
    // An interstitial is requested only when AppSettings.isSoundOn() is false and the GameStats
    // counter is at least 2.
    if ((!AppSettings.isSoundOn()) && (GameStats.getLevel() >= 2)) {
      requestInterstitial();
    }
    abandoned = false;
    solved = false;
    stage = 1;
    elapsedTime = 0L;
    checks = new ArrayList(Arrays.asList(new Boolean[] { Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false) }));
    // Old board views are removed here; the new board is built only when the countdown finishes.
    gridLayout.removeAllViews();
    numbersLeft.removeAllViews();
    numbersRight.removeAllViews();
    timer.setText("00:00");
    boardLayout.setVisibility(View.VISIBLE);
    new Handler().postDelayed(new Runnable()
    {
      public void run()
      {
        headerLayout.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInDown).duration(900L).pivot(Float.MAX_VALUE, Float.MAX_VALUE).withListener(new Animator.AnimatorListener()
        {
          public void onAnimationCancel(Animator animation) {}
          
          public void onAnimationEnd(Animator animation)
          {
            numberPanel.setVisibility(View.VISIBLE);
          }
          
          public void onAnimationRepeat(Animator animation) {}
          
          public void onAnimationStart(Animator animation) {}
        }).playOn(findViewById(R.id.header));
      }
    }, 500L);
  }
  
  /**
   * Shows the level message, freezes the time and bounces the finished text. After 1600 ms it
   * fades the result layout out over 1100 ms and then calls showResults.
   */
  private void showVictory()
  {
    solved = true;
    String message;
    if (level == 1) {
      message = getString(R.string.msg_fin1);
    } else if (level == 2) {
      message = getString(R.string.msg_fin2);
    } else {
      message = getString(R.string.msg_fin3);
    }
    messageText.setText(message);
    boardLayout.setVisibility(View.GONE);
    headerLayout.setVisibility(View.GONE);
    // Read before stop(). The base was set when the countdown finished, so the three-second
    // countdown is not counted.
    elapsedTime = (SystemClock.elapsedRealtime() - timer.getBase());
    timer.stop();
    resultLayout.setVisibility(View.VISIBLE);
    YoYo.with(Techniques.BounceIn).duration(1000L).pivot(Float.MAX_VALUE, Float.MAX_VALUE).withListener(new Animator.AnimatorListener()
    {
      public void onAnimationCancel(Animator animation) {}
      
      public void onAnimationEnd(Animator animation)
      {
        // When isSoundOn is false, the GameStats counter rises by one at each victory while it is
        // below 2; once it reaches 2, an interstitial is shown instead.
        if (!AppSettings.isSoundOn()) {
          if (GameStats.getLevel() >= 2)
          {
            showInterstitial();
          }
          else
          {
            int gamesSinceAd = GameStats.getLevel();
            new GameStats().setLevel(gamesSinceAd + 1);
          }
        }
      }
      
      public void onAnimationRepeat(Animator animation) {}
      
      public void onAnimationStart(Animator animation) {}
    }).playOn(findViewById(R.id.finished_text));
    new Handler().postDelayed(new Runnable()
    {
      public void run()
      {
        YoYo.with(Techniques.FadeOut).duration(1100L).pivot(Float.MAX_VALUE, Float.MAX_VALUE).withListener(new Animator.AnimatorListener()
        {
          public void onAnimationEnd(Animator animation)
          {
            showResults();
          }
          
          public void onAnimationStart(Animator animation) {}
          
          public void onAnimationRepeat(Animator animation) {}
          
          public void onAnimationCancel(Animator animation) {}
        }).playOn(findViewById(R.id.result_layout));
      }
    }, 1600L);
  }
  
  /**
   * Formats the final time, awards points and a bonus, updates the stored best time and submits
   * the score when the player is signed in.
   */
  private void showResults()
  {
    resultLayout.setVisibility(View.INVISIBLE);
    YoYo.with(Techniques.FadeIn).duration(100L).pivot(Float.MAX_VALUE, Float.MAX_VALUE).playOn(findViewById(R.id.result_layout));
    endLayout.setVisibility(View.VISIBLE);
    TextView finalTimeText = (TextView)findViewById(R.id.finalTime);
    // Splits milliseconds into minutes and leftover seconds; 75,430 ms gives 1 and 15.
    long millis = elapsedTime;
    int minutes = (int)(millis / 1000L / 60L);
    int seconds = (int)(millis / 1000L - minutes * 60);
    Double totalSeconds = Double.valueOf(millis / 1000.0D);
    // DecimalFormat uses a comma as decimal separator. The fraction is copied from its text only
    // when it holds a comma; when the value has no fraction, ",00" is shown. 75,430
    // ms formats as "75,43" and displays "1:15,43". Under a minute, only seconds and fraction
    // appear.
    DecimalFormat timeFormat = ScoreStore.timeFormat();
    String timeText = timeFormat.format(totalSeconds);
    if (minutes < 1)
    {
      if (timeText.contains(",")) {
        finalTimeText.setText(String.valueOf(seconds) + timeText.substring(timeText.lastIndexOf(",")));
      } else {
        finalTimeText.setText(String.valueOf(seconds) + ",00");
      }
    }
    else if (seconds < 10)
    {
      if (timeText.contains(",")) {
        finalTimeText.setText(String.valueOf(minutes) + ":0" + String.valueOf(seconds) + timeText.substring(timeText.lastIndexOf(",")));
      } else {
        finalTimeText.setText(String.valueOf(minutes) + ":0" + String.valueOf(seconds) + ",00");
      }
    }
    else if (timeText.contains(",")) {
      finalTimeText.setText(String.valueOf(minutes) + ":" + String.valueOf(seconds) + timeText.substring(timeText.lastIndexOf(",")));
    } else {
      finalTimeText.setText(String.valueOf(minutes) + ":" + String.valueOf(seconds) + ",00");
    }
    TextView bestScoreLabel = (TextView)findViewById(R.id.labelBestScore);
    TextView bestScoreText = (TextView)findViewById(R.id.score);
    TextView newRecordText = (TextView)findViewById(R.id.newRecord);
    // Scoring: remaining = 5000 minus whole seconds times the level's penalty, floored at 0;
    // points = remaining / 250 and bonus = remaining / 500. At level 1 with 75,430 ms this is 5000
    // - 75*30 = 2750, which gives 11 points and 5 bonus.
    int penaltyPerSecond;
    if (level == 1) {
      penaltyPerSecond = 30;
    } else if (level == 2) {
      penaltyPerSecond = 15;
    } else {
      penaltyPerSecond = 8;
    }
    // The cast applies to elapsedTime before the division, so fractions of a second are dropped.
    // At level 1, 166 s leaves 20 (so 1 and 1) and 167 s leaves 0.
    int remaining = 5000 - (int)elapsedTime / 1000 * penaltyPerSecond;
    if (remaining < 0) {
      remaining = 0;
    }
    int points = remaining / 250;
    int bonus = remaining / 500;
    // Any positive remaining earns at least 1 of each, e.g. remaining = 100 gives 1 and 1. A
    // remaining of 0 earns nothing.
    if (remaining == 0)
    {
      points = 0;
      bonus = 0;
    }
    else
    {
      if (points == 0) {
        points = 1;
      }
      if (bonus == 0) {
        bonus = 1;
      }
    }
    pointsText.setText("+" + String.valueOf(points));
    bonusText.setText("+" + String.valueOf(bonus));
    scoreStore.addReward(this, true, bonus, points);
    // The stored record holds milliseconds as text in the item's name; a name that is not an
    // integer makes Integer.parseInt below throw NumberFormatException.
    ItemInfo storedRecord = scoreStore.getRecord(this, levelKey);
    // With no record stored yet, this time becomes the record and the "new record" text is shown.
    if (storedRecord == null)
    {
      scoreStore.saveRecord(this, false, levelKey, String.valueOf(elapsedTime), true);
      bestScoreLabel.setVisibility(View.GONE);
      bestScoreText.setVisibility(View.GONE);
      newRecordText.setVisibility(View.VISIBLE);
      float shadow = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.6F, getResources().getDisplayMetrics());
      newRecordText.setShadowLayer(shadow, shadow, shadow, Color.BLACK);
    }
    else if ((Integer.parseInt(storedRecord.getName()) != 0) && (Integer.parseInt(storedRecord.getName()) <= elapsedTime))
    {
      bestScoreLabel.setVisibility(View.VISIBLE);
      bestScoreText.setVisibility(View.VISIBLE);
      newRecordText.setVisibility(View.GONE);
      minutes = Integer.parseInt(storedRecord.getName()) / 1000 / 60;
      seconds = Integer.parseInt(storedRecord.getName()) / 1000 - minutes * 60;
      String recordText = timeFormat.format(Double.valueOf(Double.valueOf(storedRecord.getName()).doubleValue() / 1000.0D));
      if (storedRecord.getName().equals("0")) {
        bestScoreText.setText("0");
      } else if (minutes < 1) {
        if (recordText.contains(",")) {
          bestScoreText.setText(String.valueOf(seconds) + recordText.substring(recordText.lastIndexOf(",")));
        } else {
          bestScoreText.setText(String.valueOf(seconds) + ",00");
        }
      }
      else if (seconds < 10)
      {
        if (recordText.contains(",")) {
          bestScoreText.setText(String.valueOf(minutes) + ":0" + String.valueOf(seconds) + recordText.substring(recordText.lastIndexOf(",")));
        } else {
          bestScoreText.setText(String.valueOf(minutes) + ":0" + String.valueOf(seconds) + ",00");
        }
      }
      else if (recordText.contains(",")) {
        bestScoreText.setText(String.valueOf(minutes) + ":" + String.valueOf(seconds) + recordText.substring(recordText.lastIndexOf(",")));
      } else {
        bestScoreText.setText(String.valueOf(minutes) + ":" + String.valueOf(seconds) + ",00");
      }
    }
    else
    {
      // This time is faster than the stored one, or the stored time is 0, so it replaces the
      // record.
      scoreStore.saveRecord(this, true, levelKey, String.valueOf(elapsedTime), true);
      bestScoreLabel.setVisibility(View.GONE);
      bestScoreText.setVisibility(View.GONE);
      newRecordText.setVisibility(View.VISIBLE);
      float shadow = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.6F, getResources().getDisplayMetrics());
      newRecordText.setShadowLayer(shadow, shadow, shadow, Color.BLACK);
    }
    if (isSignedIn()) {
      submitScore();
    }
  }
  
  /**
   * Scales by xdpi / 160, the physical horizontal density, rather than the logical density; at
   * xdpi 320, 20 dp gives 40 px.
   */
  private int dpToPx(int dp)
  {
    return Math.round(dp * (getApplicationContext().getResources().getDisplayMetrics().xdpi / 160.0F));
  }
  
  /**
   * Precondition: cell is a grid operand with position 0 to 9, because getPairedTile returns null
   * for any other position. Position picks the equation, the expected result and the operator. The
   * method sets the equation's check and the partner's state, and returns the state the caller
   * should give to cell.
   */
  private NumberCellView.CellState evaluateOperator(NumberCellView cell)
  {
    int position = cell.getPosButtonOp();
    boolean correct = true;
    // Index of the equation this operand belongs to
    int equation;
    // Equation index is position / 2, so position 7 gives 3, which is the same index the grid
    // handler uses for checks.
    if ((position == 2) || (position == 3)) {
      equation = 1;
    } else if ((position == 4) || (position == 5)) {
      equation = 2;
    } else if ((position == 6) || (position == 7)) {
      equation = 3;
    } else if ((position == 8) || (position == 9)) {
      equation = 4;
    } else {
      equation = 0;
    }
    NumberCellView partner = getPairedTile(position);
    int expected;
    String operator;
    // Operators follow the rows: +, -, *, /, then + on levels 1 and 3 or * on level 2. This
    // matches the row order that generateProblems produces.
    if (position < 2)
    {
      expected = ((Integer)results.get(0)).intValue();
      operator = "+";
    }
    else if (position < 4)
    {
      expected = ((Integer)results.get(1)).intValue();
      operator = "-";
    }
    else
    {
      operator = "*";
      if (position < 6)
      {
        expected = ((Integer)results.get(2)).intValue();
      }
      else if (position < 8)
      {
        expected = ((Integer)results.get(3)).intValue();
        operator = "/";
      }
      else if (position < 10)
      {
        if ((level == 1) || (level == 3)) {
          operator = "+";
        }
        expected = ((Integer)results.get(4)).intValue();
      }
      else
      {
        operator = "";
        expected = 0;
      }
    }
    // With an empty partner the equation cannot be met yet; the partner's state is left as it is.
    if (partner.getState() == NumberCellView.CellState.EMPTY)
    {
      checks.set(equation, Boolean.FALSE);
      return NumberCellView.CellState.INITIAL;
    }
    // The left operand is the cell with the lower position
    NumberCellView left;
    NumberCellView right;
    if (cell.getPosButtonOp() < partner.getPosButtonOp())
    {
      left = cell;
      right = partner;
    }
    else
    {
      left = partner;
      right = cell;
    }
    if (operator.equals("+"))
    {
      if (left.getTextNumber() + right.getTextNumber() != expected) {
        correct = false;
      }
    }
    else if (operator.equals("-"))
    {
      // Results hold |j - k|, so the larger number must sit on the left: 20 and 8 with result 12
      // pass only as 20 - 8.
      if (left.getTextNumber() - right.getTextNumber() != expected) {
        correct = false;
      }
    }
    else if (operator.equals("/"))
    {
      // Division is checked as expected * right == left, so no integer division takes place: 42
      // and 6 with result 7 pass because 7 * 6 = 42.
      if (expected * right.getTextNumber() != left.getTextNumber()) {
        correct = false;
      }
    }
    else if (left.getTextNumber() * right.getTextNumber() != expected)
    {
      correct = false;
    }
    // Both cells share the outcome: the partner is set here, and the caller sets the returned
    // state on cell.
    checks.set(equation, Boolean.valueOf(correct));
    if (correct)
    {
      partner.setState(NumberCellView.CellState.CORRECT);
      return NumberCellView.CellState.CORRECT;
    }
    partner.setState(NumberCellView.CellState.WRONG);
    return NumberCellView.CellState.WRONG;
  }
  
  /**
   * Returns true only when all five flags are true; the scan stops at the first false flag.
   */
  private boolean allChecked()
  {
    Iterator iterator = checks.iterator();
    while (iterator.hasNext()) {
      if (!((Boolean)iterator.next()).booleanValue()) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Sizes the header, the countdown, the panels and the buttons as fractions of the screen in
   * pixels; on a 1080 × 1920 screen the header is 972 px wide and the countdown sits 384 px down.
   * Needs screenWidth, screenHeight, screenInches and bindViews to be ready first.
   */
  private void applyScreenScaling()
  {
    headerLayout.getLayoutParams().width = ((int)(screenWidth * 0.9D));
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)countdownText.getLayoutParams();
    params.setMargins(0, screenHeight / 5, 0, 0);
    countdownText.setLayoutParams(params);
    params = (RelativeLayout.LayoutParams)numberPanel.getLayoutParams();
    params.setMargins(0, screenHeight / 6, 0, 0);
    numberPanel.setLayoutParams(params);
    Button mainMenuButton = (Button)findViewById(R.id.btnMainMenu_calcuPuzle);
    mainMenuButton.getLayoutParams().width = ((int)(screenWidth * 0.6D));
    mainMenuButton.getLayoutParams().height = ((int)(screenHeight * 0.1D));
    float shadow = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.6F, getResources().getDisplayMetrics());
    mainMenuButton.setShadowLayer(shadow, shadow, shadow, Color.BLACK);
    Button hardButton = (Button)findViewById(R.id.btnY_3);
    hardButton.getLayoutParams().width = ((int)(screenWidth * 0.4D));
    hardButton.getLayoutParams().height = ((int)(screenHeight * 0.08D));
    Button mediumButton = (Button)findViewById(R.id.btnY_2);
    mediumButton.getLayoutParams().width = ((int)(screenWidth * 0.4D));
    mediumButton.getLayoutParams().height = ((int)(screenHeight * 0.08D));
    Button easyButton = (Button)findViewById(R.id.btnY);
    easyButton.getLayoutParams().width = ((int)(screenWidth * 0.4D));
    easyButton.getLayoutParams().height = ((int)(screenHeight * 0.08D));
    Button exitButton = (Button)findViewById(R.id.btnX_3);
    exitButton.getLayoutParams().width = ((int)(screenWidth * 0.4D));
    exitButton.getLayoutParams().height = ((int)(screenHeight * 0.08D));
    Button leaderboardButton = (Button)findViewById(R.id.btnX_2);
    leaderboardButton.getLayoutParams().width = ((int)(screenWidth * 0.4D));
    leaderboardButton.getLayoutParams().height = ((int)(screenHeight * 0.08D));
    getResources().getDisplayMetrics();
    // Above 6.5 inches a second pass replaces many of these values with larger text, resource
    // dimensions and smaller button fractions.
    if (screenInches > 6.5D)
    {
      countdownText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 90.0F);
      params = (RelativeLayout.LayoutParams)boardLayout.getLayoutParams();
      params.setMargins(0, (int)getResources().getDimension(R.dimen.margin_grid_top), 0, 0);
      boardLayout.setLayoutParams(params);
      mainMenuButton.getLayoutParams().width = ((int)(screenWidth * 0.5D));
      mainMenuButton.getLayoutParams().height = ((int)(screenHeight / 10.5D));
      mainMenuButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45.0F);
      headerLayout.getLayoutParams().width = ((int)(screenWidth * 0.8D));
      RelativeLayout.LayoutParams largeParams = (RelativeLayout.LayoutParams)headerLayout.getLayoutParams();
      largeParams.setMargins(0, dpToPx(20), 0, 0);
      headerLayout.setLayoutParams(largeParams);
      View statsIcon = (ImageView)findViewById(R.id.stats_icon);
      statsIcon.getLayoutParams().width = ((int)getResources().getDimension(R.dimen.icon_header_width));
      statsIcon.getLayoutParams().height = ((int)getResources().getDimension(R.dimen.icon_header_height));
      timer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40.0F);
      ((TextView)findViewById(R.id.finished_text)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 80.0F);
      ((TextView)findViewById(R.id.solved_text)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 55.0F);
      ((TextView)findViewById(R.id.finalTime)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 65.0F);
      View endContent = (LinearLayout)findViewById(R.id.linearLayout3);
      largeParams = (RelativeLayout.LayoutParams)endContent.getLayoutParams();
      largeParams.setMargins(0, (int)getResources().getDimension(R.dimen.margin_grid_top), 0, 0);
      endContent.setLayoutParams(largeParams);
      ((TextView)findViewById(R.id.labelBestScore)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 40.0F);
      ((TextView)findViewById(R.id.score)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 43.0F);
      TextView newRecordText = (TextView)findViewById(R.id.newRecord);
      newRecordText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40.0F);
      LinearLayout.LayoutParams newRecordParams = (LinearLayout.LayoutParams)newRecordText.getLayoutParams();
      newRecordParams.setMargins(0, 0, 0, (int)getResources().getDimension(R.dimen.margin_score));
      newRecordText.setLayoutParams(newRecordParams);
      ((TextView)findViewById(R.id.labelReward)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 33.0F);
      messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33.0F);
      View playAgainButton = (Button)findViewById(R.id.btnPlayAgain);
      playAgainButton.getLayoutParams().width = ((int)getResources().getDimension(R.dimen.btn_end_stats_width));
      playAgainButton.getLayoutParams().height = ((int)getResources().getDimension(R.dimen.btn_end_stats_height));
      ((TextView)findViewById(R.id.btnPlayAgain_TxtShadow)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 28.0F);
      View levelButtons = (LinearLayout)findViewById(R.id.linearLayout2);
      largeParams = (RelativeLayout.LayoutParams)levelButtons.getLayoutParams();
      largeParams.setMargins(0, (int)getResources().getDimension(R.dimen.margin_top_rowNumbers), 0, 0);
      levelButtons.setLayoutParams(largeParams);
      ((TextView)findViewById(R.id.btnX_3_txt)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 35.0F);
      hardButton.getLayoutParams().width = ((int)(screenWidth * 0.35D));
      hardButton.getLayoutParams().height = ((int)(screenHeight * 0.07D));
      mediumButton.getLayoutParams().width = ((int)(screenWidth * 0.35D));
      mediumButton.getLayoutParams().height = ((int)(screenHeight * 0.07D));
      easyButton.getLayoutParams().width = ((int)(screenWidth * 0.35D));
      easyButton.getLayoutParams().height = ((int)(screenHeight * 0.07D));
      hardButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35.0F);
      mediumButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35.0F);
      easyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35.0F);
      exitButton.getLayoutParams().width = ((int)(screenWidth * 0.35D));
      exitButton.getLayoutParams().height = ((int)(screenHeight * 0.07D));
      leaderboardButton.getLayoutParams().width = ((int)(screenWidth * 0.35D));
      leaderboardButton.getLayoutParams().height = ((int)(screenHeight * 0.07D));
      exitButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35.0F);
      leaderboardButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35.0F);
      pointsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33.0F);
      bonusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33.0F);
    }
  }
  
  /**
   * Builds the second board in the same order used after the countdown: generateProblems comes
   * before the builders because they read its lists. Stage, chronometer and solved are left as
   * they are.
   */
  private void startNextRound()
  {
    checks = new ArrayList(Arrays.asList(new Boolean[] { Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false) }));
    gridLayout.removeAllViews();
    numbersLeft.removeAllViews();
    numbersRight.removeAllViews();
    generateProblems();
    buildNumberTiles();
    buildGrid();
  }
  
  /**
   * Sends elapsedTime to the leaderboard of the current level; it is called only when the player
   * is signed in.
   */
  private void submitScore()
  {
    int currentLevel = level;
    if (currentLevel == 1) {
      submitScore(getString(R.string.leaderboard_easy_goal), elapsedTime);
    } else if (currentLevel == 2) {
      submitScore(getString(R.string.leaderboard_normal_goal), elapsedTime);
    } else {
      submitScore(getString(R.string.leaderboard_hard_goal), elapsedTime);
    }
  }
  
  /**
   * Each level handler sets level and levelKey together and then starts the countdown. Level also
   * selects the number ranges, the penalty per second, the end message and the leaderboard.
   */
  public void FacilClicked(View view)
  {
    level = 1;
    levelKey = "calcuPuzle_facil";
    startCountdown();
  }
  
  public void MedioClicked(View view)
  {
    level = 2;
    levelKey = "calcuPuzle_medio";
    startCountdown();
  }
  
  public void DificilClicked(View view)
  {
    level = 3;
    levelKey = "calcuPuzle_dificil";
    startCountdown();
  }
  
  public void SalirClicked(View view)
  {
    onBackPressed();
  }
  
  /**
   * Hides the end screen and prepares a fresh game; the next countdown starts only from one of the
   * level handlers.
   */
  public void ReiniciarClicked(View view)
  {
    endLayout.setVisibility(View.GONE);
    resetGame();
  }
  
  /**
   * Shows the leaderboard of the current level when the player is signed in. When not signed in,
   * or when showLeaderboard throws, it shows the same dialog, whose button only closes it.
   */
  public void verRanking(View view)
  {
    if (isSignedIn())
    {
      int currentLevel = level;
      String leaderboardId;
      if (currentLevel == 1) {
        leaderboardId = getString(R.string.leaderboard_easy_goal);
      } else if (currentLevel == 2) {
        leaderboardId = getString(R.string.leaderboard_normal_goal);
      } else {
        leaderboardId = getString(R.string.leaderboard_hard_goal);
      }
      try
      {
        showLeaderboard(leaderboardId);
      }
      catch (Exception e)
      {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.score_title);
        builder.setMessage(R.string.msg1);
        builder.setPositiveButton(R.string.msg3, new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which) {}
        });
        builder.show();
      }
    }
    else
    {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(R.string.score_title);
      builder.setMessage(R.string.msg1);
      builder.setPositiveButton(R.string.msg3, new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int which) {}
      });
      builder.show();
    }
  }
  
  /**
   * Hides numberPanel and fades in "3" over 700 ms, then counts down 2999 ms. When the countdown
   * finishes, it builds the board, shows it and starts the chronometer from zero.
   */
  private void startCountdown()
  {
    numberPanel.setVisibility(View.GONE);
    countdownText.setVisibility(View.VISIBLE);
    countdownText.setText("3");
    YoYo.with(Techniques.FadeIn).duration(700L).pivot(Float.MAX_VALUE, Float.MAX_VALUE).withListener(new Animator.AnimatorListener()
    {
      public void onAnimationCancel(Animator animation) {}
      
      public void onAnimationEnd(Animator animation)
      {
        if (!abandoned) {
          // Ticks every 1 ms and shows whole seconds left plus one: 2500 ms shows 3, 1500 ms shows
          // 2 and 400 ms shows 1.
          countDownTimer = new CountDownTimer(2999L, 1L)
          {
            public void onFinish()
            {
              countdownText.setVisibility(View.GONE);
              generateProblems();
              buildNumberTiles();
              buildGrid();
              gameLayout.setVisibility(View.VISIBLE);
              timer.setBase(SystemClock.elapsedRealtime());
              timer.start();
              // The finished timer is dropped, so the field only holds a countdown that is still
              // running.
              if (countDownTimer != null)
              {
                countDownTimer.cancel();
                countDownTimer = null;
              }
            }
            
            public void onTick(long millisUntilFinished)
            {
              countdownText.setText(String.valueOf(millisUntilFinished / 1000L + 1L));
            }
          }.start();
        }
      }
      
      public void onAnimationRepeat(Animator animation) {}
      
      public void onAnimationStart(Animator animation) {}
    }).playOn(findViewById(R.id.countdown_text));
  }
  
  /**
   * Fills results, numbers and operators for five equations in row order, two operands each, with
   * ranges set by level. Every equation can be solved with its own generated pair.
   */
  private void generateProblems()
  {
    Random random = new Random();
    results = new ArrayList();
    numbers = new ArrayList();
    operators = new ArrayList();
    int m = 0;
    if (level == 1)
    {
      for (; m < 5; m++) {
        if ((m != 0) && (m != 4))
        {
          if (m == 1)
          {
            // Level 1: + uses 1 to 29 for each operand (sums 2 to 58), - uses 1 to 29 with result
            // |j - k|, which can be 0, and x uses 1 to 9 times 1 to 6.
            int j = random.nextInt(29) + 1;
            int k = random.nextInt(29) + 1;
            numbers.add(Integer.valueOf(j));
            numbers.add(Integer.valueOf(k));
            operators.add("-");
            if (j > k) {
              results.add(Integer.valueOf(j - k));
            } else {
              results.add(Integer.valueOf(k - j));
            }
          }
          else if (m == 2)
          {
            int j = random.nextInt(9) + 1;
            int k = random.nextInt(6) + 1;
            numbers.add(Integer.valueOf(j));
            numbers.add(Integer.valueOf(k));
            operators.add("x");
            results.add(Integer.valueOf(j * k));
          }
          else
          {
            // Division is built backwards from a product, i = j * k with j from 1 to 14 and k from
            // 1 to 6, so i / k equals j exactly; j = 7 and k = 6 give operands 42 and 6 with
            // result 7.
            int j = random.nextInt(14) + 1;
            int k = random.nextInt(6) + 1;
            int i = j * k;
            operators.add("/");
            numbers.add(Integer.valueOf(i));
            numbers.add(Integer.valueOf(k));
            results.add(Integer.valueOf(i / k));
          }
        }
        else
        {
          int j = random.nextInt(29) + 1;
          int k = random.nextInt(29) + 1;
          numbers.add(Integer.valueOf(j));
          numbers.add(Integer.valueOf(k));
          operators.add("+");
          results.add(Integer.valueOf(j + k));
        }
      }
    }
    else if (level == 2)
    {
      for (; m < 5; m++)
      {
        // Level 2: + and - use 1 to 130 and 1 to 119, rows 2 and 4 multiply 1 to 19 by 1 to 14,
        // and row 3 divides a product of 1 to 24 and 1 to 19.
        if (m == 0)
        {
          int j = random.nextInt(130) + 1;
          int k = random.nextInt(119) + 1;
          numbers.add(Integer.valueOf(j));
          numbers.add(Integer.valueOf(k));
          operators.add("+");
          results.add(Integer.valueOf(j + k));
        }
        else if (m == 1)
        {
          int j = random.nextInt(130) + 1;
          int k = random.nextInt(119) + 1;
          numbers.add(Integer.valueOf(j));
          numbers.add(Integer.valueOf(k));
          operators.add("-");
          if (j > k) {
            results.add(Integer.valueOf(j - k));
          } else {
            results.add(Integer.valueOf(k - j));
          }
        }
        else if ((m != 2) && (m != 4))
        {
          int j = random.nextInt(24) + 1;
          int k = random.nextInt(19) + 1;
          int i = j * k;
          numbers.add(Integer.valueOf(i));
          numbers.add(Integer.valueOf(k));
          operators.add("/");
          results.add(Integer.valueOf(i / k));
        }
        else
        {
          int j = random.nextInt(19) + 1;
          int k = random.nextInt(14) + 1;
          numbers.add(Integer.valueOf(j));
          numbers.add(Integer.valueOf(k));
          operators.add("x");
          results.add(Integer.valueOf(j * k));
        }
      }
    }
    else
    {
      for (; m < 5; m++) {
        // Level 3: + on rows 0 and 4 and - on row 1 use 1 to 165 and 1 to 133, x uses 1 to 17 by 1
        // to 13, and / builds its product from 1 to 22 and 1 to 18.
        if ((m != 0) && (m != 4))
        {
          if (m == 1)
          {
            int j = random.nextInt(165) + 1;
            int k = random.nextInt(133) + 1;
            numbers.add(Integer.valueOf(j));
            numbers.add(Integer.valueOf(k));
            operators.add("-");
            if (j > k) {
              results.add(Integer.valueOf(j - k));
            } else {
              results.add(Integer.valueOf(k - j));
            }
          }
          else if (m == 2)
          {
            int j = random.nextInt(17) + 1;
            int k = random.nextInt(13) + 1;
            numbers.add(Integer.valueOf(j));
            numbers.add(Integer.valueOf(k));
            operators.add("x");
            results.add(Integer.valueOf(j * k));
          }
          else
          {
            int j = random.nextInt(22) + 1;
            int k = random.nextInt(18) + 1;
            int i = j * k;
            numbers.add(Integer.valueOf(i));
            numbers.add(Integer.valueOf(k));
            operators.add("/");
            results.add(Integer.valueOf(i / k));
          }
        }
        else
        {
          int j = random.nextInt(165) + 1;
          int k = random.nextInt(133) + 1;
          numbers.add(Integer.valueOf(j));
          numbers.add(Integer.valueOf(k));
          operators.add("+");
          results.add(Integer.valueOf(j + k));
        }
      }
    }
    // The shuffle mixes all ten operands across the bank. Any placement that satisfies the
    // arithmetic counts as correct, not only the generated pairs.
    Collections.shuffle(numbers);
  }
  
  /**
   * Unless the game is solved, stops the countdown and the chronometer and runs the same ad
   * counter as showVictory, showing the interstitial after 50 ms. In every case it plays the slide
   * transition and finishes.
   */
  public void onBackPressed()
  {
    super.onBackPressed();
    if (!solved)
    {
      if (countDownTimer != null) {
        countDownTimer.cancel();
      }
      if (timer != null) {
        timer.stop();
      }
      if (!AppSettings.isSoundOn()) {
        if (GameStats.getLevel() >= 2)
        {
          new Handler().postDelayed(new Runnable()
          {
            public void run()
            {
              showInterstitial();
            }
          }, 50L);
        }
        else
        {
          int gamesSinceAd = GameStats.getLevel();
          new GameStats().setLevel(gamesSinceAd + 1);
        }
      }
    }
    overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    finish();
  }
  
  /**
   * Screen metrics must be read before bindViews and applyScreenScaling. tileSize is a sixth of
   * the width, or width / 7.5 above 6.5 inches: a width of 1080 px gives 180 or 144. It is only
   * read later, when the board is built.
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_calco_puzzle);
    scoreStore = new ScoreStore();
    screenWidth = getScreenWidth();
    screenHeight = getScreenHeight();
    screenInches = computeScreenInches();
    bindViews();
    applyScreenScaling();
    tileSize = (screenWidth / 6);
    if (screenInches > 6.5D) {
      tileSize = ((int)(screenWidth / 7.5D));
    }
    resetGame();
  }
  
  protected void onResume()
  {
    super.onResume();
    // When isSoundOn is false, creates the interstitial manager once and loads a banner; any
    // exception is ignored so the game continues.
    if (!AppSettings.isSoundOn()) {
      try
      {
        if (interstitialAdManager == null) {
          interstitialAdManager = new InterstitialAdManager(this);
        }
        loadBanner();
      }
      catch (Exception e) {}
    }
  }
  
  /**
   * Computes the diagonal in inches from pixel counts and xdpi and ydpi. When the width is under
   * 800 px but the result exceeds 6 inches, it recomputes with densityDpi on both axes. For
   * example, 720 × 1280 at 160 dpi gives 9.18 in, then 4.59 in at densityDpi 320.
   */
  private double computeScreenInches()
  {
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    double widthInches = metrics.widthPixels / metrics.xdpi;
    double heightInches = metrics.heightPixels / metrics.ydpi;
    double inches = Math.sqrt(Math.pow(widthInches, 2.0D) + Math.pow(heightInches, 2.0D));
    int width = metrics.widthPixels;
    if ((width < 800) && (inches > 6.0D))
    {
      double dpi = metrics.densityDpi;
      double dpiHeightInches = metrics.heightPixels / dpi;
      return Math.sqrt(Math.pow(width / dpi, 2.0D) + Math.pow(dpiHeightInches, 2.0D));
    }
    return inches;
  }
  
  /**
   * Pixel height of the default display, as reported by its metrics.
   */
  private int getScreenHeight()
  {
    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    return metrics.heightPixels;
  }
  
  /**
   * Pixel width of the default display, as reported by its metrics.
   */
  private int getScreenWidth()
  {
    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    return metrics.widthPixels;
  }
  
  // Returns the other operand cell of the same equation
  private NumberCellView getPairedTile(int position)
  {
    // Positions pair as 0–1, 2–3, 4–5, 6–7 and 8–9, the index with its lowest bit flipped; any
    // other value returns null.
    if (position == 0) {
      return (NumberCellView)gridCells.get(1);
    }
    if (position == 1) {
      return (NumberCellView)gridCells.get(0);
    }
    if (position == 2) {
      return (NumberCellView)gridCells.get(3);
    }
    if (position == 3) {
      return (NumberCellView)gridCells.get(2);
    }
    if (position == 4) {
      return (NumberCellView)gridCells.get(5);
    }
    if (position == 5) {
      return (NumberCellView)gridCells.get(4);
    }
    if (position == 6) {
      return (NumberCellView)gridCells.get(7);
    }
    if (position == 7) {
      return (NumberCellView)gridCells.get(6);
    }
    if (position == 8) {
      return (NumberCellView)gridCells.get(9);
    }
    if (position == 9) {
      return (NumberCellView)gridCells.get(8);
    }
    return null;
  }
}
