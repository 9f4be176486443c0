/*
 * Runs a two-player arithmetic race on one screen: both players see the same question, and each
 * types answers on a separate keypad until one of them reaches ten points. onCreate binds the
 * views, sizes them through adjustLayout and shows the difficulty menu through resetGame. A
 * difficulty click starts showCountdown, whose timer calls startRound, and startRound picks a
 * question generator that sets the shared question text and targetAnswer. Every key press goes
 * through btnP1Pressed or btnP2Pressed, which call checkAnswer once the entry holds as many digits
 * as the answer. A correct answer either starts the next round or calls endGame, which stores the
 * result through saveMatchResult and leads to showResults, while back navigation returns both
 * players through returnResult.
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
import java.io.InputStream;
import java.util.Random;

import app.games.BaseGameActivity;
import app.qualavik.AppSettings;
import app.qualavik.GameStats;
import app.qualavik.PlayerData;
import app.qualavik.ScoreDatabaseHelper;

public class TwoPlayerCalculadoraActivity extends BaseGameActivity {

        /**
         * Both players arrive as Parcelable extras in onCreate and are handed back by
         * returnResult, the winner with the avatar value that endGame incremented.
         */
        private PlayerData player1;
        private PlayerData player2;
        /**
         * Set to 1, 2 or 3 by the difficulty buttons; startRound treats any value other than 1 or
         * 2 like 3.
         */
        private int difficulty;
        private int targetAnswer;
        /**
         * Number of decimal digits in targetAnswer; a player's entry is judged as soon as it holds
         * this many digits, so there is no submit key.
         */
        private int answerDigits = 0;
        /**
         * Digits player 1 has typed so far, kept next to the displayed text so each key press can
         * append to it; digitCount1 counts them and must be reset together with it.
         */
        private String typed1;
        private int digitCount1;
        private int score1;
        private String typed2;
        private int digitCount2;
        private int score2;
        /**
         * Set by pausar and cleared by continuarJugando or resetGame; while it is true, the end of
         * the countdown fade-in does not start the timer.
         */
        private boolean paused = false;
        /**
         * Becomes true when startRound generates the first question; continuarJugando reads false
         * as a pause that came before any question existed.
         */
        private boolean gameRunning;
        private SharedPreferences prefs;
        private int screenWidth;
        private int screenHeight;
        private double screenSizeInches;
        private Animation wrongAnimation;
        private CountDownTimer countDownTimer;
        /**
         * True from endGame until resetGame; onResume skips its pause replay and onBackPressed
         * skips its ad step while it is set.
         */
        private boolean roundOver;
        private boolean inBackground;
        private Button pauseButton;

        private RelativeLayout panelPlayer1;
        private RelativeLayout panelPlayer2;
        private TextView countdownText1;
        private TextView countdownText2;
        private RelativeLayout keypadPanel1;
        private TextView answerField1;
        private TextView questionText1;
        private RelativeLayout keypadPanel2;
        private TextView answerField2;
        private TextView questionText2;
        private RelativeLayout menuLayout;
        private RelativeLayout countdownLayout;
        private RelativeLayout resultsLayout;
        private RelativeLayout pauseLayout;
        private RelativeLayout resultPanel1;
        private TextView resultText1;
        private RelativeLayout resultPanel2;
        private TextView resultText2;
        /**
         * Player 1's score is written to scoreLabel1 (with the points string) and nameScore1 (with
         * the name), and player 2's to scoreLabel2 and nameScore2; onCreate binds these four
         * fields to ids whose numbering differs from the field names.
         */
        private TextView scoreLabel1;
        private TextView nameScore2;
        private TextView scoreLabel2;
        private TextView nameScore1;
        private TextView nameLabel1;
        private TextView nameLabel2;

        /**
         * Stores the answer and counts its decimal digits, e.g. 345 gives (int)(log10 345 + 1) =
         * (int)3.54 = 3; zero is handled separately because log10(0) is negative infinity.
         */
        private void setTargetAnswer(int answer) {
            targetAnswer = answer;
            if (answer == 0) {
                answerDigits = 1;
            } else {
                answerDigits = (int) (Math.log10(answer) + 1);
            }
        }

        /**
         * Compares the named player's entry with targetAnswer. When called from the key handlers,
         * the entry holds exactly answerDigits digits. A hit adds a point and then either ends the
         * match at ten or clears both entries and asks a new question, so the slower player's
         * partial entry is discarded. A miss costs a point, shakes that entry and clears only that
         * entry.
         */
        private void checkAnswer(int player) {
            boolean correct;
            if (player == 1) {
                // The entry holds only keypad digits, so parseInt receives a digit string; a
                // leading zero such as "07" parses as 7.
                int ansInt = Integer.parseInt(answerField1.getText().toString());
                correct = targetAnswer == ansInt;
            } else {
                int ansInt = Integer.parseInt(answerField2.getText().toString());
                correct = targetAnswer == ansInt;
            }

            if (correct) {
                if (player == 1) {
                    score1++;
                    // Both labels of the scorer are refreshed, so the score reads the same in each
                    // player's panel.
                    scoreLabel1.setText(getString(R.string.puntos) + "\n" + String.valueOf(score1));
                    nameScore1.setText(player1.getName() + "\n" + String.valueOf(score1));
                } else {
                    score2++;
                    scoreLabel2.setText(getString(R.string.puntos) + "\n" + String.valueOf(score2));
                    nameScore2.setText(player2.getName() + "\n" + String.valueOf(score2));
                }

                // Only the scoring player is tested, so the match ends at the moment that player's
                // score becomes 10.
                if (player == 1 && score1 == 10) {
                    endGame(player1.getName());
                } else if (player == 2 && score2 == 10) {
                    endGame(player2.getName());
                } else {
                    // Both entries are cleared because the question is about to change; the
                    // generators clear them again at their start.
                    answerField1.setText("");
                    digitCount1 = 0;
                    typed1 = "";
                    answerField2.setText("");
                    digitCount2 = 0;
                    typed2 = "";

                    startRound();
                }
            } else {
                if (player == 1) {
                    // A miss at 0 leaves the score at 0.
                    if (score1 != 0) {
                        score1--;
                    }
                    scoreLabel1.setText(getString(R.string.puntos) + "\n" + String.valueOf(score1));
                    nameScore1.setText(player1.getName() + "\n" + String.valueOf(score1));

                    // wrongAnimation is the shake loaded in onCreate; endGame clears it in case it
                    // is still running.
                    answerField1.startAnimation(wrongAnimation);
                    answerField1.setText("");
                    digitCount1 = 0;
                    typed1 = "";
                } else {
                    if (score2 != 0) {
                        score2--;
                    }
                    scoreLabel2.setText(getString(R.string.puntos) + "\n" + String.valueOf(score2));
                    nameScore2.setText(player2.getName() + "\n" + String.valueOf(score2));

                    answerField2.startAnimation(wrongAnimation);
                    answerField2.setText("");
                    digitCount2 = 0;
                    typed2 = "";
                }
            }
        }

        /**
         * Builds a two-step question shared by both players and stores its value through
         * setTargetAnswer. The loop runs twice: pass 0 applies operationFirst to fresh operands
         * and sets result and quest, and pass 1 folds a third operand into them with
         * operationSecond. Subtraction operands are swapped when the second is larger, and
         * divisions are built from products so they divide exactly. Level 2 draws smaller
         * operands, and any other level uses the larger ranges.
         */
        private void generateMixedQuestion(int level) {
            answerField1.setText("");
            typed1 = "";
            digitCount1 = 0;

            answerField2.setText("");
            typed2 = "";
            digitCount2 = 0;

            // Pass 0 sets quest in each of the four operation blocks, so pass 1 can append to it.
            String quest = null;
            int result = 0;
            Random randGen = new Random();
            // nextInt(2) yields 0, which writes the first step bare, or 1, which wraps it in
            // parentheses.
            int orderFirstRand = randGen.nextInt(2);
            // 1 is addition, 2 subtraction, 3 multiplication and 4 division, matching the four
            // commented blocks below.
            int operationFirst = randGen.nextInt(4) + 1;
            int operationSecond;
            // After a multiplication or a division only an addition or a subtraction follows, so
            // pass 1 never chains two multiplicative steps.
            if (operationFirst == 3 || operationFirst == 4) {
                operationSecond = randGen.nextInt(2) + 1;
            } else {
                operationSecond = randGen.nextInt(4) + 1;
            }

            int a, b, c;
            // Multiplication and division in pass 0 replace a and b with their own smaller draws,
            // so these ranges matter most for addition and subtraction.
            if (level == 2) {
                a = randGen.nextInt(29) + 1;
                b = randGen.nextInt(19) + 1;
                c = randGen.nextInt(19) + 1;
            } else {
                a = randGen.nextInt(45) + 1;
                b = randGen.nextInt(45) + 1;
                c = randGen.nextInt(45) + 1;
            }

            // Within each pass exactly one block runs, because operationFirst and operationSecond
            // each match a single block.
            for (int i = 0; i < 2; i++) {

                //Suma
                if (i == 0 && operationFirst == 1) {
                    // With a = 5 and b = 7 this gives 12 as "5 + 7", or as "(5 + 7)" in the
                    // bracketed form.
                    if (orderFirstRand == 0) {
                        result = a + b;
                        quest = String.valueOf(a) + " + " + String.valueOf(b);
                    } else if (orderFirstRand == 1) {
                        result = a + b;
                        quest = "(" + String.valueOf(a) + " + " + String.valueOf(b) + ")";
                    } else {
                        result = a;
                        quest = String.valueOf(a) + " + ";
                    }
                } else if (i == 1 && operationSecond == 1) {
                    // Both forms append "+ c", e.g. "(5 + 7) + 3" = 15; brackets change nothing
                    // for a trailing addition.
                    if (orderFirstRand == 0) {
                        result += c;
                        quest += " + " + String.valueOf(c);
                    } else if (orderFirstRand == 1) {
                        result += c;
                        quest += " + " + String.valueOf(c);
                    } else {
                        if (operationFirst == 1) {
                            result = result + (b + c);
                            quest += "(" + String.valueOf(b) + " + " + String.valueOf(c) + ")";
                        }
                        if (operationFirst == 2) {
                            if (result > (b + c)) {
                                result = result - (b + c);
                                quest += "(" + String.valueOf(b) + " + " + String.valueOf(c) + ")";
                            } else {
                                result = (b + c) - result;
                                quest = "(" + String.valueOf(b) + " + " + String.valueOf(c) + ") - " + String.valueOf(a);
                            }
                        }
                        if (operationFirst == 3) {
                            result = result * (b + c);
                            quest += "(" + String.valueOf(b) + " + " + String.valueOf(c) + ")";
                        }
                        if (operationFirst == 4) {
                            int multiplier;
                            if (level == 2) {
                                multiplier = randGen.nextInt(4) + 1; //primero debe hacer la multiplicación antes que la división. Así no tendríamos limitaciones entre las combinaciones de  números que puedan dar resultado entero.
                            } else {
                                multiplier = randGen.nextInt(6) + 1;
                            }
                            a = multiplier * (b + c);
                            result = a / (b + c);
                            quest = a + " / (" + String.valueOf(b) + " + " + String.valueOf(c) + ")";
                        }
                    }
                }

                //Resta
                if (i == 0 && operationFirst == 2) {
                    // The larger operand goes first, e.g. a = 4 and b = 9 give "9 - 4" = 5; equal
                    // operands give 0.
                    if (orderFirstRand == 0) {
                        if (a > b) {
                            result = a - b;
                            quest = String.valueOf(a) + " - " + String.valueOf(b);
                        } else {
                            result = b - a;
                            quest = String.valueOf(b) + " - " + String.valueOf(a);
                        }
                    } else if (orderFirstRand == 1) {
                        if (a > b) {
                            result = a - b;
                            quest = "(" + String.valueOf(a) + " - " + String.valueOf(b) + ")";
                        } else {
                            result = b - a;
                            quest = "(" + String.valueOf(b) + " - " + String.valueOf(a) + ")";
                        }
                    } else {
                        result = a;
                        quest = String.valueOf(a) + " - ";
                    }
                } else if (i == 1 && operationSecond == 2) {
                    // A running result larger than c has c subtracted; otherwise c is added in
                    // front, e.g. 12 from "5 + 7" with c = 20 becomes "20 + 5 + 7" = 32.
                    if (orderFirstRand == 0) {
                        if (result > c) {
                            result -= c;
                            quest += " - " + String.valueOf(c);
                        } else {
                            result += c;
                            quest = String.valueOf(c) + " + " + quest;
                        }
                    } else if (orderFirstRand == 1) {
                        if (result > c) {
                            result -= c;
                            quest += " - " + String.valueOf(c);
                        } else {
                            result = c - result;
                            quest = String.valueOf(c) + " - " + quest;
                        }
                    } else {
                        if (b > c) {
                            if (operationFirst == 1) {
                                result = result + (b - c);
                                quest += "(" + String.valueOf(b) + " - " + String.valueOf(c) + ")";
                            }
                            if (operationFirst == 2) {
                                if (result > (b - c)) {
                                    result = result - (b - c);
                                    quest += "(" + String.valueOf(b) + " - " + String.valueOf(c) + ")";
                                } else {
                                    result = (b - c) - result;
                                    quest = "(" + String.valueOf(b) + " - " + String.valueOf(c) + ") - " + String.valueOf(a);
                                }
                            }
                            if (operationFirst == 3) {
                                result = result * (b - c);
                                quest += "(" + String.valueOf(b) + " - " + String.valueOf(c) + ")";
                            }
                            if (operationFirst == 4) {
                                int multiplier;
                                if (level == 2) {
                                    multiplier = randGen.nextInt(4) + 1; //primero debe hacer la multiplicación antes que la división. Así no tendríamos limitaciones entre las combinaciones de  números que puedan dar resultado entero.
                                } else {
                                    multiplier = randGen.nextInt(6) + 1;
                                }
                                a = multiplier * (b - c);
                                result = a / (b - c);
                                quest = a + " / (" + String.valueOf(b) + " - " + String.valueOf(c) + ")";
                            }
                        } else {
                            if (operationFirst == 1) {
                                result = result + (c - b);
                                quest += "(" + String.valueOf(c) + " - " + String.valueOf(b) + ")";
                            }
                            if (operationFirst == 2) {
                                if (result > (c - b)) {
                                    result = result - (c - b);
                                    quest += "(" + String.valueOf(c) + " - " + String.valueOf(b) + ")";
                                } else {
                                    result = (c - b) - result;
                                    quest = "(" + String.valueOf(c) + " - " + String.valueOf(b) + ") - " + String.valueOf(a);
                                }
                            }
                            if (operationFirst == 3) {
                                result = result * (c - b);
                                quest += "(" + String.valueOf(c) + " - " + String.valueOf(b) + ")";
                            }
                            if (operationFirst == 4) {
                                int multiplier;
                                if (level == 2) {
                                    multiplier = randGen.nextInt(4) + 1; //primero debe hacer la multiplicación antes que la división. Así no tendríamos limitaciones entre las combinaciones de  números que puedan dar resultado entero.
                                } else {
                                    multiplier = randGen.nextInt(6) + 1;
                                }
                                a = multiplier * (c - b);
                                result = a / (c - b);
                                quest = a + " / (" + String.valueOf(c) + " - " + String.valueOf(b) + ")";
                            }
                        }
                    }
                }


                //Multiplicación
                if (i == 0 && operationFirst == 3) {
                    // Multiplication draws its own factors, 1 to 9 by 1 to 7 at level 2 and 1 to
                    // 12 by 1 to 7 otherwise, overwriting a and b, which pass 1 may still read.
                    if (level == 2) {
                        a = randGen.nextInt(9) + 1;
                        b = randGen.nextInt(7) + 1;
                    } else {
                        a = randGen.nextInt(12) + 1;
                        b = randGen.nextInt(7) + 1;
                    }
                    if (orderFirstRand == 0) {
                        result = a * b;
                        quest = String.valueOf(a) + " x " + String.valueOf(b);
                    } else if (orderFirstRand == 1) {
                        result = a * b;
                        quest = "(" + String.valueOf(a) + " x " + String.valueOf(b) + ")";
                    } else {
                        result = a;
                        quest = String.valueOf(a) + " x ";
                        a = result;
                    }
                } else if (i == 1 && operationSecond == 3) {
                    //para c elijo números entre 1 y 9 (entre 1 y 4 en el nivel 2)
                    int c2;
                    // After the +1 below, c2 is 1 to 4 at level 2 and 1 to 9 otherwise.
                    if (level == 2) {
                        c2 = randGen.nextInt(4);
                    } else {
                        c2 = randGen.nextInt(9);
                    }
                    c2 += 1;
                    // The bare form rebuilds the question from a and b so that the multiplication
                    // binds first, e.g. a = 5, b = 7, c2 = 3 give "5 + 7 x 3" = 26; when b x c2 is
                    // not smaller than a, the subtraction is written the other way round.
                    if (orderFirstRand == 0) {
                        if (operationFirst == 1) {
                            result = a + (b * c2);
                            quest = String.valueOf(a) + " + " + String.valueOf(b) + " x " + String.valueOf(c2);
                        }
                        if (operationFirst == 2) {
                            if (a > (b * c2)) {
                                result = a - (b * c2);
                                quest = String.valueOf(a) + " - " + String.valueOf(b) + " x " + String.valueOf(c2);
                            } else {
                                result = (b * c2) - a;
                                quest = String.valueOf(b) + " x " + String.valueOf(c2) + " - " + String.valueOf(a);
                            }
                        }
                    } else if (orderFirstRand == 1) {
                        result = result * c2;
                        quest += " x " + String.valueOf(c2);
                    } else {
                        if (operationFirst == 1) {
                            result = result + (b * c2);
                            quest += "(" + String.valueOf(b) + " x " + String.valueOf(c2) + ")";
                        }
                        if (operationFirst == 2) {
                            if (result > (b * c2)) {
                                result = result - (b * c2);
                                quest += "(" + String.valueOf(b) + " x " + String.valueOf(c2) + ")";
                            } else {
                                result = (b * c2) - result;
                                quest = "(" + String.valueOf(b) + " x " + String.valueOf(c2) + ") - " + String.valueOf(a);
                            }
                        }
                        if (operationFirst == 3) {
                            result = result * (b * c2);
                            quest += "(" + String.valueOf(b) + " x " + String.valueOf(c2) + ")";
                        }
                        if (operationFirst == 4) {
                            int multiplier;
                                if (level == 2) {
                                    multiplier = randGen.nextInt(4) +1; //primero debe hacer la multiplicación antes que la división. Así no tendríamos limitaciones entre las combinaciones de  números que puedan dar resultado entero.
                                } else {
                                    multiplier = randGen.nextInt(6) + 1;
                                }
                            a = multiplier * (b * c2);
                            result = a / (b * c2);
                            quest = a + " / (" + String.valueOf(b) + " + " + String.valueOf(c2) + ")";
                        }
                    }
                }

                //Division
                if (i == 0 && operationFirst == 4) {
                    // After the +1 below, b is 1 to 7. f = a x b is shown divided by the smaller
                    // factor, so the answer is the larger one, e.g. a = 9 and b = 4 give "36 / 4"
                    // = 9.
                    if (level == 2) {
                        a = randGen.nextInt(14) + 1;
                        b = randGen.nextInt(7);
                    } else {
                        a = randGen.nextInt(17) + 1;
                        b = randGen.nextInt(7);
                    }
                    b += 1;
                    int f = a * b;
                    if (orderFirstRand == 0) {
                        if (a > b) {
                            result = f / b;
                            quest = String.valueOf(f) + " / " + String.valueOf(b);
                        } else {
                            result = f / a;
                            quest = String.valueOf(f) + " / " + String.valueOf(a);
                        }
                    } else if (orderFirstRand == 1) {
                        if (a > b) {
                            result = f / b;
                            quest = "(" + String.valueOf(f) + " / " + String.valueOf(b) + ")";
                        } else {
                            result = f / a;
                            quest = "(" + String.valueOf(f) + " / " + String.valueOf(a) + ")";
                        }
                    } else {
                        result = a;
                        quest = String.valueOf(a) + " / ";
                    }
                } else if (i == 1 && operationSecond == 4) {
                    int c2;
                    // c2 is again 1 to 4 at level 2 and 1 to 9 otherwise after the +1.
                    if (level == 2) {
                        c2 = randGen.nextInt(4);
                    } else {
                        c2 = randGen.nextInt(9);
                    }
                    c2 += 1;
                    // f = b x c2 divides back to b, so "a + f / c2" equals a + b, e.g. a = 5, b =
                    // 7, c2 = 3 give "5 + 21 / 3" = 12; subtraction again puts the larger side
                    // first.
                    if (orderFirstRand == 0) {
                        int f = b * c2;
                        if (operationFirst == 1) {
                            result = a + (f / c2);
                            quest = String.valueOf(a) + " + " + String.valueOf(f) + " / " + String.valueOf(c2);
                        }
                        if (operationFirst == 2) {
                            if (a > (f / c2)) {
                                result = a - (f / c2);
                                quest = String.valueOf(a) + " - " + String.valueOf(f) + " / " + String.valueOf(c2);
                            } else {
                                result = (f / c2) - a;
                                quest = String.valueOf(f) + " / " + String.valueOf(c2) + " - " + String.valueOf(a);
                            }
                        }
                    } else if (orderFirstRand == 1) {
                        if (operationFirst == 1) {
                            // f is the bracketed first step times c2, so the answer is c2 itself,
                            // e.g. a = 5, b = 7, c2 = 3 give "36 / (5 + 7)" = 3.
                            int f = (a + b);
                            f = f * c2;
                            result = f / (a + b);
                            quest = String.valueOf(f) + " / (" + String.valueOf(a) + " + " + String.valueOf(b) + ")";
                        }
                        if (operationFirst == 2) {
                            int f = (a - b);
                            f = f * c2;
                            // Because c2 is at least 1, f is 0 exactly when a equals b, and
                            // dividing by a - b would then divide by zero; a fixed question worth
                            // 12 is used instead.
                            if (f == 0) {
                                result = 12;
                                quest = "60 / (10 - 5)";
                            } else {
                                result = f / (a - b);
                                quest = String.valueOf(f) + " / (" + String.valueOf(a) + " - " + String.valueOf(b) + ")";
                            }
                        }
                    } else {
                        int f = b * c2;
                        if (operationFirst == 1) {
                            result = a + (f / c2);
                            quest = String.valueOf(a) + " + (" + String.valueOf(f) + " / " + String.valueOf(c2) + ")";
                        }
                        if (operationFirst == 2) {
                            if (a > (f / c2)) {
                                result = a - (f / c2);
                                quest = String.valueOf(a) + " - (" + String.valueOf(f) + " / " + String.valueOf(c2) + ")";
                            } else {
                                result = (f / c2) - a;
                                quest = "(" + String.valueOf(f) + " / " + String.valueOf(c2) + ") - " + String.valueOf(a);
                            }
                        }
                    }
                }

            }

            // Both players are shown the same text, and setTargetAnswer runs last so that
            // answerDigits matches the question now on screen.
            questionText1.setText(quest);
            questionText2.setText(quest);
            setTargetAnswer(result);
        }

        /**
         * Asks a one-operation question of both players. Level 1 uses smaller operands than any
         * other level, and each of the four cases yields a whole answer that is not negative.
         */
        private void generateSimpleQuestion(int level) {
            answerField1.setText("");
            typed1 = "";
            digitCount1 = 0;

            answerField2.setText("");
            typed2 = "";
            digitCount2 = 0;

            Random randGen = new Random();
            // The four operations are equally likely, and each value has its own if-block.
            int operationType = randGen.nextInt(4) + 1;
            int a;
            int b;
            int result = 0;
            if (operationType == 1) {
                if (level == 1) {
                    a = randGen.nextInt(99) + 1;
                    b = randGen.nextInt(99) + 1;
                } else {
                    a = randGen.nextInt(130) + 1;
                    b = randGen.nextInt(119) + 1;
                }
                //este es un caso en que el operador acepta ambos ordenes
                questionText1.setText(a + " + " + b);
                questionText2.setText(a + " + " + b);
                result = a + b;
            }
            if (operationType == 2) {
                if (level == 1) {
                    a = randGen.nextInt(99) + 1;
                    b = randGen.nextInt(99) + 1;
                } else {
                    a = randGen.nextInt(130) + 1;
                    b = randGen.nextInt(119) + 1;
                }
                // Equal operands give "b - a" = 0, which setTargetAnswer counts as one digit.
                if (a > b) { //en esta oeración es importante el orden
                    result = a - b;
                    questionText1.setText(a + " - " + b);
                    questionText2.setText(a + " - " + b);
                } else {
                    result = b - a;
                    questionText1.setText(b + " - " + a);
                    questionText2.setText(b + " - " + a);
                }
            }
            if (operationType == 3) {
                if (level == 1) {
                    a = randGen.nextInt(14) + 1;
                    b = randGen.nextInt(9) + 1;
                } else {
                    a = randGen.nextInt(19) + 1;
                    b = randGen.nextInt(14) + 1;
                }
                //este es un caso en que el operador acepta ambos ordenes
                result = a * b;
                // The factors are displayed as b x a; the product is the same in either order.
                questionText1.setText(b + " x " + a);
                questionText2.setText(b + " x " + a);
            }
            if (operationType == 4) {
                if (level == 1) {
                    a = randGen.nextInt(19) + 1;
                    b = randGen.nextInt(9) + 1;
                } else {
                    a = randGen.nextInt(24) + 1;
                    b = randGen.nextInt(19) + 1;
                }
                //en esta operación es importante el orden
                result = (a * b);
                // The dividend is built as a x b so the division is exact, e.g. a = 6 and b = 4
                // give "24 / 4" = 6.
                questionText1.setText((a * b) + " / " + b);
                questionText2.setText((a * b) + " / " + b);
                result = result / b;
            }
            // Every path sets result before this line; it starts at 0 only so the compiler accepts
            // the assignments inside the ifs.
            setTargetAnswer(result);
        }

        /**
         * Medium difficulty: an even split between a simple question and a mixed question, both at
         * level 2.
         */
        private void generateRandomQuestion() {
            Random rand = new Random();
            int choose = rand.nextInt(2) + 1;
            if (choose == 1) {
                generateSimpleQuestion(2);
            } else {
                generateMixedQuestion(2);
            }
        }

        /**
         * Marks the match as started and asks a new question for the current difficulty: 1 gives a
         * simple level-1 question, 2 a level-2 question of either kind, and any other value a
         * mixed level-3 question.
         */
        private void startRound() {
            gameRunning = true;

            if (difficulty == 1) {
                generateSimpleQuestion(1);
            } else if (difficulty == 2) {
                generateRandomQuestion();
            } else {
                generateMixedQuestion(3);
            }
        }

        /**
         * Ends the match for the named winner. It hides keypads and entries, shows the win and
         * loss messages on the two result panels, adds one to the winner's avatar value and
         * records the match through saveMatchResult. After the 1200 ms bounce, a Handler fires at
         * 1800 ms to fade the panels out over 1100 ms, and showResults reveals the summary only
         * when that fade ends.
         */
        private void endGame(String playerWinner) {
            roundOver = true;
            // Hiding the keypads first stops further key presses from reaching checkAnswer after
            // the tenth point.
            hideMatchViews();
            questionText1.setText("");
            questionText2.setText("");
            String looser;
            resultPanel1.setVisibility(View.VISIBLE);
            resultPanel2.setVisibility(View.VISIBLE);
            // The winner is found by name, so if both players share a name, player 1 is credited.
            if (playerWinner.equals(player1.getName())) {
                resultText1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ColorResultP));
                resultText1.setText(getString(R.string.gano));
                resultText2.setText(getString(R.string.perdio));
                resultText2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ColorResultLostP));
                // The avatar string must parse as an integer; it is the value showResults later
                // prints for each player.
                player1.setAvatar(String.valueOf(Integer.parseInt(player1.getAvatar()) + 1));
                looser = player2.getName();
            } else {
                resultText2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ColorResultP));
                resultText2.setText(getString(R.string.gano));
                resultText1.setText(getString(R.string.perdio));
                resultText1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ColorResultLostP));
                player2.setAvatar(String.valueOf(Integer.parseInt(player2.getAvatar()) + 1));
                looser = player1.getName();
            }
            // The database write happens before any animation, so the result is stored even if the
            // player leaves during the animations.
            saveMatchResult(playerWinner, looser);

            // Clears any shake still running from a last wrong answer.
            answerField1.clearAnimation();
            answerField2.clearAnimation();

            //resultados
            YoYo.with(Techniques.BounceIn)
                    .duration(1200)
                    .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                    .withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        // Ad step: when AppSettings.isSoundOn is false, a GameStats level of 2 or
                        // more shows the interstitial, and a lower level is raised by one.
                        // Starting from 0, this step and the matching one in onBackPressed must
                        // run twice before later runs show the ad.
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if(!AppSettings.isSoundOn()) {
                                if (GameStats.getLevel() >= 2) {
                                    Log.d("zzzChekMstrarIntrtitial", "mostrarAnuncioInterstitial");
                                    showInterstitial();
                                } else {
                                    Log.d("zzzChekPedirIntertitial", "Juegos jugados: " + GameStats.getLevel());
                                    int n = GameStats.getLevel();
                                    GameStats prefsGameStats = new GameStats();
                                    prefsGameStats.setLevel(n + 1);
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
                    })
                    .playOn(findViewById(R.id.textViewResult1));

            // Player 2's text bounces in parallel without a listener, so the ad step runs once per
            // match.
            YoYo.with(Techniques.BounceIn)
                    .duration(1200)
                    .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                    .playOn(findViewById(R.id.textViewResult2));

            // The 1800 ms delay is longer than the 1200 ms bounce, so the fade-out starts after
            // both result texts have landed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //se desvanecen los resultados
                    YoYo.with(Techniques.FadeOut)
                            .duration(1100)
                            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                            .withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // countdownLayout is hidden only here, at the end of the fade,
                                    // just before the summary appears.
                                    countdownLayout.setVisibility(View.GONE);
                                    showResults();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            })
                            .playOn(findViewById(R.id.panelResult1));

                    // Like the bounce, only player 1's panel carries the listener, so showResults
                    // is called once.
                    YoYo.with(Techniques.FadeOut)
                            .duration(1100)
                            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                            .playOn(findViewById(R.id.panelResult2));
                }
            }, 1800);
        }

    /**
     * Pixel height of the default display, read once in onCreate for adjustLayout.
     */
    private int getScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Pixel width of the default display, the base of most proportional sizes in adjustLayout.
     */
    private int getScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Estimates the screen diagonal in inches from the pixels per inch on each axis, e.g. 1080 x
     * 1920 at 420 dpi gives sqrt(2.57² + 4.57²) ≈ 5.2. When a width under 800 pixels still yields
     * more than 6 inches, the diagonal is recomputed from densityDpi, e.g. 720 x 1280 at a
     * reported 160 dpi gives 9.2 inches, but at densityDpi 320 it gives about 4.6.
     */
    private double getScreenSizeInches() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        // The result drives the tablet thresholds of 6.5 and 7 inches in adjustLayout, so this
        // fallback decides which devices get the tablet layout.
        if (dm.widthPixels < 800 && screenInches > 6) {
            double x2 = Math.pow(dm.widthPixels / (double) dm.densityDpi, 2);
            double y2 = Math.pow(dm.heightPixels / (double) dm.densityDpi, 2);
            screenInches = Math.sqrt(x2 + y2);
        }
        return screenInches;
    }

    /**
     * Returns to the difficulty menu with both scores and entries zeroed. When isSoundOn is false
     * and the GameStats level is 2 or more, it also requests an interstitial ahead of the match in
     * which endGame or onBackPressed may show one.
     */
    private void resetGame() {
        if (!AppSettings.isSoundOn()) {
            if (GameStats.getLevel() >= 2) {
                requestInterstitial();
            }
        }

        paused = false;
        gameRunning = false;
        // The pause button stays disabled until the countdown's onFinish enables it, so no pause
        // can happen from the menu.
        pauseButton.setEnabled(false);
        roundOver = false;
        score1 = 0;
        typed1 = "";
        digitCount1 = 0;
        score2 = 0;
        typed2 = "";
        digitCount2 = 0;
        answerField1.setText("");
        questionText1.setText("");
        panelPlayer1.setVisibility(View.VISIBLE);
        answerField2.setText("");
        questionText2.setText("");
        panelPlayer2.setVisibility(View.VISIBLE);
        menuLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the summary screen. The result panels are set invisible and faded back in over 100
     * ms, because the fade-out before this left them at zero alpha. Each player's avatar value is
     * then written into that player's coins text.
     */
    private void showResults() {
        resultPanel1.setVisibility(View.INVISIBLE);
        resultPanel2.setVisibility(View.INVISIBLE);

        YoYo.with(Techniques.FadeIn)
                .duration(100)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .playOn(findViewById(R.id.panelResult1));
        YoYo.with(Techniques.FadeIn)
                .duration(100)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .playOn(findViewById(R.id.panelResult2));

        resultsLayout.setVisibility(View.VISIBLE);
        TextView coins = findViewById(R.id.textResultCoins1);
        coins.setText(player1.getAvatar());

        coins = findViewById(R.id.textResultCoins2);
        coins.setText(player2.getAvatar());
    }

    /**
     * Sizes the menu, entries, buttons and keypads as fractions of the screen. screenWidth / 10 is
     * integer division done before the factor, e.g. a width of 1080 gives 108 x 7.3 = 788 px per
     * entry and 1080 / 11 = 98 px for its height. Screens over 6.5 inches take the tablet block,
     * and over 7 inches the entry width is narrowed again afterwards, so the later block wins.
     */
    private void adjustLayout() {
        //menuLayout
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) menuLayout.getLayoutParams();
        // The menu starts one sixth of the screen height from the top.
        rlp.setMargins(0, screenHeight / 6, 0, 0);
        menuLayout.setLayoutParams(rlp);

        //answerField1
        answerField1.getLayoutParams().width = (int) ((screenWidth / 10) * 7.3);
        answerField1.getLayoutParams().height = screenWidth / 11;

        //answerField2
        answerField2.getLayoutParams().width = (int) ((screenWidth / 10) * 7.3);
        answerField2.getLayoutParams().height = screenWidth / 11;

        Button faciltButton = findViewById(R.id.FacilBtn);
        faciltButton.getLayoutParams().width = (int) (screenWidth * 0.6);
        faciltButton.getLayoutParams().height = (int) (screenHeight * 0.1);
        // Converts 0.6 dp to pixels so the text shadow keeps the same physical size at any
        // density.
        float shadowRaidusPix = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.6f, getResources().getDisplayMetrics());
        faciltButton.setShadowLayer(shadowRaidusPix, shadowRaidusPix, shadowRaidusPix, Color.BLACK);


        Button resumeButton = findViewById(R.id.btnSeguir);
        resumeButton.getLayoutParams().width = (int) (screenWidth * 0.4);
        resumeButton.getLayoutParams().height = (int) (screenHeight * 0.08);

        Button restartButton = findViewById(R.id.btnReiniciar);
        restartButton.getLayoutParams().width = (int) (screenWidth * 0.4);
        restartButton.getLayoutParams().height = (int) (screenHeight * 0.08);

        Button menuButton = findViewById(R.id.btnMenu);
        menuButton.getLayoutParams().width = (int) (screenWidth * 0.4);
        menuButton.getLayoutParams().height = (int) (screenHeight * 0.08);

        Button endButton1 = findViewById(R.id.btnAuxiliar1);
        endButton1.getLayoutParams().width = (int) (screenWidth * 0.4);
        endButton1.getLayoutParams().height = (int) (screenHeight * 0.08);

        Button endButton2 = findViewById(R.id.btnAuxiliar2);
        endButton2.getLayoutParams().width = (int) (screenWidth * 0.4);
        endButton2.getLayoutParams().height = (int) (screenHeight * 0.08);

        // Used below for the dense-screen text-size rule on the keypad keys.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        //ajustes para tablet
        if (screenSizeInches > 6.5) {
            answerField1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            answerField1.getLayoutParams().width = (int) ((screenWidth / 10) * 5.8);
            answerField1.getLayoutParams().height = screenWidth / 12;
            answerField2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            answerField2.getLayoutParams().width = (int) ((screenWidth / 10) * 5.8);
            answerField2.getLayoutParams().height = screenWidth / 12;
            // The entry params are cast to RelativeLayout params and the panels' params to
            // LinearLayout params, so the views must keep those parent types in the layout.
            RelativeLayout.LayoutParams rel_btn1 = (RelativeLayout.LayoutParams) answerField1.getLayoutParams();
            rel_btn1.setMargins(0, (int)getResources().getDimension(R.dimen.bottom_padding_phone), 0, 0);
            answerField1.setLayoutParams(rel_btn1);

            RelativeLayout.LayoutParams rel_btn2 = (RelativeLayout.LayoutParams) answerField2.getLayoutParams();
            rel_btn2.setMargins(0, (int)getResources().getDimension(R.dimen.bottom_padding_phone), 0, 0);
            answerField2.setLayoutParams(rel_btn2);

            countdownText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 90);
            countdownText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 90);

            questionText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45);
            questionText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45);

            //score text
            LinearLayout.LayoutParams rll_p1 = (LinearLayout.LayoutParams) panelPlayer1.getLayoutParams();
            rll_p1.setMargins(0, (int)getResources().getDimension(R.dimen.layout_margin), 0, 0);
            panelPlayer1.setLayoutParams(rll_p1);

            LinearLayout.LayoutParams rll_p2 = (LinearLayout.LayoutParams) panelPlayer2.getLayoutParams();
            rll_p2.setMargins(0, (int)getResources().getDimension(R.dimen.layout_margin), 0, 0);
            panelPlayer2.setLayoutParams(rll_p2);

            scoreLabel1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            nameScore2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            scoreLabel2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            nameScore1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);

            faciltButton.getLayoutParams().width = (int) (screenWidth * 0.5);
            faciltButton.getLayoutParams().height = (int) (screenHeight / 10.5);
            faciltButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45);

            Button pauseBtn = findViewById(R.id.btnPause);
            pauseBtn.getLayoutParams().width = (int) getResources().getDimension(R.dimen.btn_pause_size);
            pauseBtn.getLayoutParams().height = (int) getResources().getDimension(R.dimen.btn_pause_size);

            resultText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
            resultText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);

            TextView getCoinsText = findViewById(R.id.textViewSeconds);
            getCoinsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            resumeButton.getLayoutParams().width = (int) (screenWidth * 0.35);
            resumeButton.getLayoutParams().height = (int) (screenHeight * 0.07);
            restartButton.getLayoutParams().width = (int) (screenWidth * 0.35);
            restartButton.getLayoutParams().height = (int) (screenHeight * 0.07);
            menuButton.getLayoutParams().width = (int) (screenWidth * 0.35);
            menuButton.getLayoutParams().height = (int) (screenHeight * 0.07);
            resumeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            restartButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            menuButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);

            nameLabel1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
            nameLabel2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);

            TextView resultCoins1 = (TextView) findViewById(R.id.textResultCoins1);
            resultCoins1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
            TextView resultCoins2 = (TextView) findViewById(R.id.textResultCoins2);
            resultCoins2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);

            // On tablets, the end-of-match button row is moved down by a dimension resource rather
            // than by a screen fraction.
            LinearLayout btnsLayout = findViewById(R.id.layoutEndMatchButtons);
            RelativeLayout.LayoutParams rll_param = (RelativeLayout.LayoutParams) btnsLayout.getLayoutParams();
            rll_param.setMargins(0, (int)getResources().getDimension(R.dimen.bottom_padding_layout_results), 0, 0);
            btnsLayout.setLayoutParams(rll_param);

            endButton1.getLayoutParams().width = (int) (screenWidth * 0.35);
            endButton1.getLayoutParams().height = (int) (screenHeight * 0.07);
            endButton2.getLayoutParams().width = (int) (screenWidth * 0.35);
            endButton2.getLayoutParams().height = (int) (screenHeight * 0.07);
            endButton1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            endButton2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);

            // The avatar frames become squares one fifteenth of the screen height on a side.
            RelativeLayout i = findViewById(R.id.layoutAvatar1);
            i.getLayoutParams().height = screenHeight / 15;
            i.getLayoutParams().width = screenHeight / 15;

            i = findViewById(R.id.layoutAvatar2);
            i.getLayoutParams().height = screenHeight / 15;
            i.getLayoutParams().width = screenHeight / 15;
        }

        // Runs after the tablet block and replaces its 5.8 width factor with 5.1.
        if (screenSizeInches > 7) {
            //para tablets de más de 7 pulgadas
            answerField1.getLayoutParams().width = (int) ((screenWidth / 10) * 5.1);
            answerField2.getLayoutParams().width = (int) ((screenWidth / 10) * 5.1);
        }

        // Player 1's keys are found by name, btn1 to btn11, so each of those ids must exist in the
        // layout. Each key is a quarter of the entry width for its size class, and keys 10 and 11
        // are half as tall again; on a 1080 px phone, (int)(108 x 7.2) / 4 = 777 / 4 = 194 px
        // wide, and 194 x 3 / 2 = 291 px tall for keys 10 and 11.
        for (int i = 1; i < 12; i++) {
            String name = "btn" + i;
            int resID = getResources().getIdentifier(name, "id", getPackageName());
            Button b = findViewById(resID);
            if (screenSizeInches > 7) {
                b.getLayoutParams().width = (int) ((screenWidth / 10) * 5.1) / 4;
                if (i == 10 || i == 11) {
                    b.getLayoutParams().height = ((int) ((screenWidth / 10) * 5.1) / 4) * 3 / 2;
                } else {
                    b.getLayoutParams().height = (int) ((screenWidth / 10) * 5.1) / 4;
                }
            } else if (screenSizeInches > 6.5) {
                b.getLayoutParams().width = (int) ((screenWidth / 10) * 5.8) / 4;
                if (i == 10 || i == 11) {
                    b.getLayoutParams().height = ((int) ((screenWidth / 10) * 5.8) / 4) * 3 / 2;
                } else {
                    b.getLayoutParams().height = (int) ((screenWidth / 10) * 5.8) / 4;
                }
            } else {
                if (screenHeight < 800) {
                    //pantallas pequeñas
                    b.getLayoutParams().width = (int) ((screenWidth / 10) * 7.2) / 4;
                    if (i == 10 || i == 11) {
                        b.getLayoutParams().height = ((int) ((screenWidth / 10) * 7.2) / 4) * 3 / 2;
                    } else {
                        b.getLayoutParams().height = (int) ((screenWidth / 10) * 7.2) / 4;
                    }
                } else {
                    //resto de pantallas
                    b.getLayoutParams().width = (int) ((screenWidth / 10) * 7.2) / 4;
                    if (i == 10 || i == 11) {
                        b.getLayoutParams().height = ((int) ((screenWidth / 10) * 7.2) / 4) * 3 / 2;
                    } else {
                        b.getLayoutParams().height = (int) ((screenWidth / 10) * 7.2) / 4;
                    }
                }
            }

            // Text size is chosen in order: tablets, then dense screens with a small pixel height
            // or width, then diagonals under 4 and under 4.5 inches. Key 10 gets the smaller size
            // in each case, and screens that match none keep the layout's own size.
            if (screenSizeInches > 6.5) {
                if (i == 10) {
                    b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                } else {
                    b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 37);
                }
            } else if ((screenHeight < 500 && displayMetrics.densityDpi > 160) || (screenHeight < 1000 && displayMetrics.densityDpi >= 320) || (screenWidth < 1000 && displayMetrics.densityDpi > 400)) {
                if (i == 10) {
                    b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                }
            } else if (screenSizeInches < 4) {
                if (i == 10) {
                    b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                } else {

                    b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                }
            } else if (screenSizeInches < 4.5) {
                if (i == 10) {
                    b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                } else {

                    b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                }
            }
        }

        // Same sizing for player 2's keys, whose ids carry the "_p2" suffix; a change to one loop
        // must be repeated in the other.
        for (int i = 1; i < 12; i++) {
            String name = "btn" + i + "_p2";
            int resID = getResources().getIdentifier(name, "id", getPackageName());
            Button b = findViewById(resID);
            if (screenSizeInches > 7) {
                b.getLayoutParams().width = (int) ((screenWidth / 10) * 5.1) / 4;
                if (i == 10 || i == 11) {
                    b.getLayoutParams().height = ((int) ((screenWidth / 10) * 5.1) / 4) * 3 / 2;
                } else {
                    b.getLayoutParams().height = (int) ((screenWidth / 10) * 5.1) / 4;
                }
            } else if (screenSizeInches > 6.5) {
                b.getLayoutParams().width = (int) ((screenWidth / 10) * 5.8) / 4;
                if (i == 10 || i == 11) {
                    b.getLayoutParams().height = ((int) ((screenWidth / 10) * 5.8) / 4) * 3 / 2;
                } else {
                    b.getLayoutParams().height = (int) ((screenWidth / 10) * 5.8) / 4;
                }
            } else {
                if (screenHeight < 800) {
                    //pantallas pequeñas
                    b.getLayoutParams().width = (int) ((screenWidth / 10) * 7.2) / 4;
                    if (i == 10 || i == 11) {
                        b.getLayoutParams().height = ((int) ((screenWidth / 10) * 7.2) / 4) * 3 / 2;
                    } else {
                        b.getLayoutParams().height = (int) ((screenWidth / 10) * 7.2) / 4;
                    }
                } else {
                    //resto de pantallas
                    b.getLayoutParams().width = (int) ((screenWidth / 10) * 7.2) / 4;
                    if (i == 10 || i == 11) {
                        b.getLayoutParams().height = ((int) ((screenWidth / 10) * 7.2) / 4) * 3 / 2;
                    } else {
                        b.getLayoutParams().height = (int) ((screenWidth / 10) * 7.2) / 4;
                    }
                }
            }

            if (screenSizeInches > 6.5) {
                if (i == 10) {
                    b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                } else {
                    b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 37);
                }
            } else if ((screenHeight < 500 && displayMetrics.densityDpi > 160) || (screenHeight < 1000 && displayMetrics.densityDpi >= 320) || (screenWidth < 1000 && displayMetrics.densityDpi > 400)) {
                if (i == 10) {
                    b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                }
            } else if (screenSizeInches < 4) {
                if (i == 10) {
                    b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                } else {

                    b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                }
            } else if (screenSizeInches < 4.5) {
                if (i == 10) {
                    b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                } else {

                    b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                }
            }
        }

    }

        /**
         * Hands both players back to the caller in the launching intent, with any avatar increment
         * from endGame. It sets RESULT_OK on the parent activity when there is one and on this
         * activity otherwise, then finishes with the right-out transition.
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
            overridePendingTransition(R.anim.no_side_in, R.anim.right_out);
            finish();
        }

        /**
         * Each difficulty button only sets difficulty and starts the countdown; the first question
         * is created when the countdown ends.
         */
        public void DificilClicked(View v) {
            difficulty = 3;
            showCountdown();
        }

        public void FacilClicked(View v) {
            difficulty = 1;
            showCountdown();
        }

        public void MedioClicked(View v) {
            difficulty = 2;
            showCountdown();
        }

        /**
         * Shows 3 on both sides, fades both in over 700 ms, then runs a 2999 ms timer that counts
         * down. When the timer ends, it reveals the entries and keypads, enables pause and asks
         * the first question. If the game was paused before the fade ended, no timer starts, and
         * continuarJugando begins the round instead.
         */
        private void showCountdown() {
            menuLayout.setVisibility(View.GONE);
            countdownLayout.setVisibility(View.VISIBLE);
            countdownText1.setVisibility(View.VISIBLE);
            countdownText1.setText("3");
            countdownText2.setVisibility(View.VISIBLE);
            countdownText2.setText("3");

            YoYo.with(Techniques.FadeIn)
                    .duration(700)
                    .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                    .withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                        // paused is read when the fade ends, not when the countdown was requested.
                        if (!paused) {
                            // Ticks every millisecond so the digit changes promptly; the label
                            // shows whole seconds left plus one, e.g. 2500 ms shows 3, 1500 shows
                            // 2 and 400 shows 1.
                            countDownTimer = new CountDownTimer(2999, 1) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    countdownText1.setText(String.valueOf(millisUntilFinished / 1000 + 1));
                                    countdownText2.setText(String.valueOf(millisUntilFinished / 1000 + 1));
                                }

                                @Override
                                public void onFinish() {
                                    countDownTimer.cancel();
                                    countdownText1.setVisibility(View.GONE);
                                    countdownText2.setVisibility(View.GONE);
                                    answerField1.setVisibility(View.VISIBLE);
                                    answerField2.setVisibility(View.VISIBLE);

                                    keypadPanel1.setVisibility(View.VISIBLE);
                                    keypadPanel2.setVisibility(View.VISIBLE);
                                    pauseButton.setEnabled(true);
                                    startRound();

                                    // The labels show 0 because resetGame zeroed both scores
                                    // before the menu appeared.
                                    scoreLabel1.setText(getString(R.string.puntos) + "\n0");
                                    nameScore2.setText(player2.getName() + "\n0");
                                    scoreLabel2.setText(getString(R.string.puntos) + "\n0");
                                    nameScore1.setText(player1.getName() + "\n0");
                                }
                            };

                            countDownTimer.start();
                        }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .playOn(findViewById(R.id.textCountdown1));

            YoYo.with(Techniques.FadeIn)
                    .duration(700)
                    .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                    .playOn(findViewById(R.id.textCountdown2));
        }

        public void ReiniciarClicked(View v) {
            resultsLayout.setVisibility(View.GONE);
            // Play again also comes from the pause screen: the match's views are left as after the
            // results.
            pauseLayout.setVisibility(View.GONE);
            // The pause button is hidden while paused, so it has to be shown again here; it stays
            // disabled until the next countdown ends.
            pauseButton.setVisibility(View.VISIBLE);
            countdownLayout.setVisibility(View.GONE);
            hideMatchViews();
            resetGame();
        }

        /** Hides the keypads and entries and clears the score labels, as at the end of a match. */
        private void hideMatchViews() {
            keypadPanel1.setVisibility(View.GONE);
            keypadPanel2.setVisibility(View.GONE);
            answerField1.setVisibility(View.GONE);
            answerField2.setVisibility(View.GONE);
            scoreLabel1.setText("");
            nameScore2.setText("");
            scoreLabel2.setText("");
            nameScore1.setText("");
        }

        /**
         * Leaves through the same path as the back key, including the ad step and returnResult.
         */
        public void SalirClicked(View v) {
            onBackPressed();
        }

        /**
         * Appends the pressed key's label to player 1's entry, or clears the entry when the label
         * contains "Clear". Once the number of typed keys equals answerDigits, the entry is judged
         * at once; for an answer of 42, the second key press triggers checkAnswer whatever digits
         * were pressed.
         */
        public void btnP1Pressed(View view) {
            Button b = (Button) view;
            String button = b.getText().toString();
            if (button.contains("Clear")) {
                answerField1.setText("");
                typed1 = "";
                digitCount1 = 0;
            } else {
                typed1 += b.getText().toString();
                answerField1.setText(typed1);
                digitCount1++;
                // The test uses ==, so the entry is judged at exactly the answer's length;
                // checkAnswer resets digitCount1 in each outcome, which keeps the count from going
                // past it.
                if (digitCount1 == answerDigits) {
                    checkAnswer(1);
                }
            }
        }

        /**
         * Mirror of btnP1Pressed for player 2; both handlers read the same answerDigits.
         */
        public void btnP2Pressed(View view) {
            Button b = (Button) view;
            String button = b.getText().toString();
            if (button.contains("Clear")) {
                answerField2.setText("");
                typed2 = "";
                digitCount2 = 0;
            } else {
                typed2 += b.getText().toString();
                answerField2.setText(typed2);
                digitCount2++;
                if (digitCount2 == answerDigits) {
                    checkAnswer(2);
                }
            }
        }

        /**
         * Leaves the pause overlay and shows both panels again. When no question exists yet, as
         * after a pause during the countdown, the round starts here and the countdown digits are
         * hidden. Music restarts only when it is enabled and musicService is not null.
         */
        public void continuarJugando(View view) {
            paused = false;
            pauseButton.setEnabled(true);
            pauseButton.setVisibility(View.VISIBLE);

            pauseLayout.setVisibility(View.GONE);
            panelPlayer1.setVisibility(View.VISIBLE);
            panelPlayer2.setVisibility(View.VISIBLE);


            if (!gameRunning) {
                startRound();
                countdownText1.setVisibility(View.GONE);
                countdownText2.setVisibility(View.GONE);
            }
            if (isMusicEnabled()) {
                if (musicService != null)
                    musicService.start();
            }
        }

    /**
     * Records the match in the "Puntuaciones" database. The winner's won count and the loser's
     * lost count are read, with the last row used if a name repeats and 0 used if there is none,
     * then raised by one and written back; an UPDATE for a name with no row changes nothing. The
     * pair's row in duelos is then looked up in either player order, and the winner's column is
     * raised, or a new row is inserted with player 1 as jug1. The stored counts are text and must
     * parse as integers.
     */
    public void saveMatchResult(final String winner, final String looser) {
        ScoreDatabaseHelper score = new ScoreDatabaseHelper(TwoPlayerCalculadoraActivity.this, "Puntuaciones", null, ScoreDatabaseHelper.getDatabaseVersion());
        SQLiteDatabase bd = score.getWritableDatabase();

        // Obtenemos los datos de los jugadores de la base de datos

        Cursor puntuaciones_jug = bd.rawQuery("SELECT ganados FROM puntDosJug WHERE nom_jugador=?", new String[]{winner});

        int currentScore;
        // The loop keeps overwriting currentScore, so the last matching row's value is the one
        // used.
        if (puntuaciones_jug.moveToFirst()) {
            do {
                currentScore = Integer.parseInt(puntuaciones_jug.getString(0));
            } while (puntuaciones_jug.moveToNext());
        } else {
            currentScore = 0;
        }
        currentScore++;

        Cursor perdidos_jug = bd.rawQuery("SELECT perdidos FROM puntDosJug WHERE nom_jugador=?", new String[]{looser});
        int currentPoint;
        if (perdidos_jug.moveToFirst()) {
            do {
                currentPoint = Integer.parseInt(perdidos_jug.getString(0));
            } while (perdidos_jug.moveToNext());
        } else {
            currentPoint = 0;
        }
        currentPoint++;
        bd.execSQL("UPDATE puntDosJug SET ganados=? WHERE nom_jugador=?", new Object[]{String.valueOf(currentScore), winner});
        bd.execSQL("UPDATE puntDosJug SET perdidos=? WHERE nom_jugador=?", new Object[]{String.valueOf(currentPoint), looser});

        // The pair is matched in both orders, so a single row per pair covers matches with the
        // players in either seat.
        Cursor duelos = bd.rawQuery("SELECT * FROM duelos WHERE (jug1=? AND jug2=?) OR (jug1=? AND jug2=?)", new String[]{winner, looser, looser, winner});

        if (duelos.moveToFirst()) {
            // el primer cursor ya está agotado, así que el bucle solo procesa el primer duelo
            do {
                // Column 1 is jug1, and columns 3 and 4 are punt1 and punt2 in the order SELECT *
                // returns them, so the table's column order must stay as it is.
                if (duelos.getString(1).equals(winner)) {
                    // El ganador es el que figura en la primera columna "jug1"
                    currentScore = Integer.parseInt(duelos.getString(3)) + 1;
                    bd.execSQL("UPDATE duelos SET punt1=? WHERE (jug1=? AND jug2=?) OR (jug1=? AND jug2=?)", new Object[]{String.valueOf(currentScore), winner, looser, looser, winner});
                } else {
                    // El ganador es el que figura en la segunda columna "jug2"
                    currentScore = Integer.parseInt(duelos.getString(4)) + 1;
                    bd.execSQL("UPDATE duelos SET punt2=? WHERE (jug1=? AND jug2=?) OR (jug1=? AND jug2=?)", new Object[]{String.valueOf(currentScore), winner, looser, looser, winner});

                }
            } while (puntuaciones_jug.moveToNext());
        } else {
            // No hay jugadas registradas entre estos jugadores
            bd.execSQL("INSERT INTO duelos (jug1,jug2,punt1,punt2)"
                    + "VALUES (?,?,?,?)", new Object[]{player1.getName(), player2.getName(), (winner.equals(player1.getName())==true ? "1" : "0"), (winner.equals(player1.getName())==true ? "0" : "1")});
        }
        resetUpdatePreference();
        bd.close();
    }

    /**
     * Writes false to the "no_actualiz_dos_jug" preference after each stored match; commit writes
     * it synchronously before returning.
     */
    private void resetUpdatePreference() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("no_actualiz_dos_jug",false);
        editor.commit();
    }

    /**
     * Loads each player's image from assets at "avatares/" plus the value returned by getLanguage;
     * a failed load is logged and leaves that ImageView with a null bitmap.
     */
    private void loadAvatars() {
        ImageView i1 = (ImageView) findViewById(R.id.imgLeon);
        ImageView i2 = (ImageView) findViewById(R.id.imgLeon2);
        Bitmap b1 = null;
        try {
            b1 = loadAssetBitmap("avatares/" + player1.getLanguage());
        } catch (IOException e) {
            e.printStackTrace();
        }
        i1.setImageBitmap(b1);
        Bitmap b2 = null;
        try {
            b2 = loadAssetBitmap("avatares/" + player2.getLanguage());
        } catch (IOException e) {
            e.printStackTrace();
        }
        i2.setImageBitmap(b2);
    }

    /**
     * Decodes an asset into a Bitmap. An asset that cannot be opened, or one that decodes to null,
     * surfaces as an IOException whose message starts with "File cannot be opened", so callers
     * handle one exception type.
     */
    public Bitmap loadAssetBitmap(String path) throws IOException {
        Bitmap bitmap = null;
        InputStream stream = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            stream = getAssets().open(path);
            bitmap = BitmapFactory.decodeStream(stream, null, options);
            // decodeStream returns null rather than throwing when the data is not an image, so the
            // null check turns that case into an exception.
            if (bitmap == null)
                throw new IOException("File cannot be opened: It's value is null");
        } catch (IOException ex) {
            throw new IOException("File cannot be opened: " + ex.getMessage());
        }
        return bitmap;
    }

        /**
         * Cancels the countdown so its onFinish cannot start a round after leaving. Leaving before
         * the match is over runs the same ad step as endGame, with the interstitial posted 50 ms
         * later; after a finished match the step is skipped because endGame already ran it.
         */
        @Override
        public void onBackPressed() {
            if (countDownTimer != null)
                countDownTimer.cancel();

            if (!roundOver) {
                if (!AppSettings.isSoundOn()) {
                    if (GameStats.getLevel() >= 2) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                Log.d("zzzChekMstrarIntrtitial", "mostrarAnuncioInterstitial");
                                showInterstitial();
                            }
                        }, 50);

                    } else {
                        Log.d("zzzChekPedirIntertitial", "Juegos jugados: " + GameStats.getLevel());
                        int n = GameStats.getLevel();
                        GameStats prefsGameStats = new GameStats();
                        prefsGameStats.setLevel(n + 1);
                        Log.d("zzzChekMstrarIntrtitial", "Sumo uno. Juegos jugados: " + GameStats.getLevel());
                    }
                }
            }
            // returnResult sets the result and calls finish before super.onBackPressed runs.
            returnResult();
            super.onBackPressed();
        }

        /**
         * Sets up the screen in dependency order. Screen metrics are read before adjustLayout uses
         * them, and the extras must hold both players under "JUGADOR1" and "JUGADOR2" before their
         * names and images are shown.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_two_player_calculadora);

            prefs = PreferenceManager.getDefaultSharedPreferences(this);

            // Loaded once and reused for every wrong answer by either player.
            wrongAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);

            screenWidth = getScreenWidth();
            screenHeight = getScreenHeight();
            screenSizeInches = getScreenSizeInches();

            Bundle extras = getIntent().getExtras();
            player1 = extras.getParcelable("JUGADOR1");
            player2 = extras.getParcelable("JUGADOR2");

            pauseButton = findViewById(R.id.btnPause);

            //referencias de las vistas
            panelPlayer1 = findViewById(R.id.panelPlayer1);
            panelPlayer2 = findViewById(R.id.panelPlayer2);
            resultPanel1 = findViewById(R.id.panelResult1);
            resultPanel2 = findViewById(R.id.panelResult2);
            resultsLayout = findViewById(R.id.layoutResultados);
            pauseLayout = findViewById(R.id.layoutPausa);
            countdownText1 = findViewById(R.id.textCountdown1);
            countdownText2 = findViewById(R.id.textCountdown2);
            keypadPanel1 = findViewById(R.id.keypadPlayer1);
            answerField1 = findViewById(R.id.textAnswerP1);
            questionText1 = findViewById(R.id.textQuestionP1);

            keypadPanel2 = findViewById(R.id.keypadPlayer2);
            answerField2 = findViewById(R.id.textAnswerP2);
            questionText2 = findViewById(R.id.textQuestionP2);

            menuLayout = findViewById(R.id.menuLayout);
            countdownLayout = findViewById(R.id.countdownLayout);

            resultText1 = findViewById(R.id.textViewResult1);
            resultText2 = findViewById(R.id.textViewResult2);
            scoreLabel1 = findViewById(R.id.labelScore1);
            nameScore2 = findViewById(R.id.labelScore1_p2);
            scoreLabel2 = findViewById(R.id.labelScore2);
            nameScore1 = findViewById(R.id.labelScore2_p2);
            nameLabel1 = findViewById(R.id.labelNamePlayer1);
            nameLabel1.setText(player1.getName());
            nameLabel2 = findViewById(R.id.labelNamePlayer2);
            nameLabel2.setText(player2.getName());


            loadAvatars();

            // The default difficulty is 1; the buttons overwrite it before any question is asked.
            difficulty = 1; //facil
            adjustLayout();
            // Player 1's panel is turned 180 degrees, so it reads the right way from the opposite
            // edge of the screen.
            panelPlayer1.setRotation(180);
            // Runs last, after all views are bound, because it writes to many of them and shows
            // the menu.
            resetGame();
        }

        /**
         * Only records the flag; the game's own pause state is kept in paused.
         */
        @Override
        protected void onPause() {
            super.onPause();
            inBackground = true;
        }

        /**
         * If the game was paused but the overlay is not on screen, performClick runs the pause
         * button's click handler again; a finished match is skipped.
         */
        @Override
        protected void onResume() {
            super.onResume();
            inBackground = false;
            if (paused && !roundOver && pauseLayout.getVisibility() != View.VISIBLE)
                pauseButton.performClick();
        }

        /**
         * Pauses play on screen: the pause button is hidden and disabled, the overlay replaces
         * both player panels, and music pauses when a music service exists.
         */
        public void pausar(View view) {
            paused = true;
            pauseButton.setVisibility(View.GONE);
            pauseButton.setEnabled(false);

            pauseLayout.setVisibility(View.VISIBLE);
            panelPlayer1.setVisibility(View.GONE);
            panelPlayer2.setVisibility(View.GONE);

            if (musicService != null)
                musicService.pause();
        }
}
