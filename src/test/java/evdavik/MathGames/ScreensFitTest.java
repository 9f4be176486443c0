/*
 * Opens each game screen on a 360x640 dp xhdpi device with native graphics, drives it to the state
 * worth checking (mid-play, end screen or results) and checks the views that state uses.
 * assertInside measures each view against the decor view's bounds, and assertOneLine checks line
 * counts; both accept resource ids or ids set in code. Setup and timing go through GameTestKit
 * helpers, and each test builds its own activity and idles the main looper until the screen
 * settles.
 */
package evdavik.MathGames;

import static evdavik.MathGames.GameTestKit.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import evdavik.MathGames.JuegoDosmil.CalcuJuegoDosmil;

/** The screens at 360x640 dp: the views the code looks up lie inside the window, whole, labels on one line. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreensFitTest {

    /**
     * The eleven keypad buttons that the keypad screens share.
     */
    private static final int[] KEYS = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6,
            R.id.btn7, R.id.btn8, R.id.btn9, R.id.btn10, R.id.btn11};

    /**
     * Each view has a size and shows whole inside the window. The box on screen is taken from the
     * visible rect, which follows rotations (the keypad duel turns player 1's half upside down,
     * where getLocationInWindow gives the far corner).
     */
    private static void assertInside(Activity activity, int... ids) {
        View decor = activity.getWindow().getDecorView();
        // Window bounds in pixels, with the origin at the decor view's top left.
        Rect window = new Rect(0, 0, decor.getWidth(), decor.getHeight());
        for (int id : ids) {
            View v = activity.findViewById(id);
            // App resource ids carry the 0x7f package byte, so smaller ids are ones set in code,
            // such as 11 for a grid cell; these have no entry name and are named by number.
            String name = id < 0x7f000000 ? String.valueOf(id) : activity.getResources().getResourceEntryName(id);
            assertTrue(name + " shown", v.isShown());
            int[] at = new int[2];
            v.getLocationInWindow(at);
            Rect shown = new Rect();
            // False when no part of the view is visible on screen.
            boolean any = v.getGlobalVisibleRect(shown);
            String where = name + " at " + at[0] + "," + at[1] + " " + v.getWidth() + "x" + v.getHeight() + " shows " + shown;
            assertTrue(where, any && v.getWidth() > 0 && v.getHeight() > 0);
            // The visible box must lie inside the window, and the top-left corner from
            // getLocationInWindow must fall within the window edges.
            assertTrue(where, window.contains(shown)
                    && at[0] >= 0 && at[1] >= 0 && at[0] <= window.right && at[1] <= window.bottom);
            // Equal areas mean nothing is clipped: a 100x50 view whose visible rect is 100x40
            // gives 5000 against 4000 and fails.
            assertEquals(where, v.getWidth() * v.getHeight(), shown.width() * shown.height());
        }
    }

    /** Each text shows on one line. */
    private static void assertOneLine(Activity activity, int... ids) {
        for (int id : ids) {
            TextView t = activity.findViewById(id);
            // A count of one means the label did not wrap at this width.
            assertEquals(activity.getResources().getResourceEntryName(id) + " wraps: " + t.getText(), 1, t.getLineCount());
        }
    }

    @Test
    public void rapidMathKeypadBulbsAndCoins() throws Exception {
        startRows();
        CalcuRapidMathActivity game = Robolectric.buildActivity(CalcuRapidMathActivity.class).setup().get();
        idle(5300, 20);
        for (int i = 0; i < 2; i++) {
            // Answers twice with the value read from the activity's expectedAnswer field, so the
            // screen is checked mid-game with answered problems.
            type(game, 11, String.valueOf(get(game, "expectedAnswer")));
        }
        idle(3000, 20);
        assertInside(game, R.id.topBarPlayButton, R.id.instructionsText, R.id.levelText, R.id.progressBar,
                R.id.kpBulbRow, R.id.imgBombilla1, R.id.imgBombilla10, R.id.pastTwoText, R.id.pastOneText,
                R.id.currentProblemText, R.id.pendingProblemText, R.id.nextProblemText, R.id.answerText);
        assertInside(game, KEYS);
        assertOneLine(game, KEYS);

        set(game, "timeLimitMillis", 1000L);
        idleUntil(game, "gameOver", 5000);
        idle(3000, 20);
        assertInside(game, R.id.bottomEndHaveYText, R.id.bottomEndHaveCoinsIcon, R.id.coinsText, R.id.bottomEndHaveCoinsText);
        View coins = game.findViewById(R.id.coinsText);
        // The coins value must end before its label starts, so the two neither touch nor overlap.
        assertTrue("coins value and label apart", coins.getRight() < game.findViewById(R.id.bottomEndHaveCoinsText).getLeft());
    }

    @Test
    public void calculadoraKeypad() {
        startRows();
        CalculadoraActivity game = Robolectric.buildActivity(CalculadoraActivity.class).setup().get();
        idle(5300, 20);
        assertInside(game, R.id.relojcalc, R.id.timeText, R.id.scoreText, R.id.buttonPauseCal, R.id.progressBarCal,
                R.id.questionTextCal, R.id.answerTextCal);
        assertInside(game, KEYS);
        assertOneLine(game, KEYS);
    }

    @Test
    public void mentalKeypad() {
        startRows();
        CalcuMentalActivity game = Robolectric.buildActivity(CalcuMentalActivity.class).setup().get();
        idle(5300, 20);
        assertInside(game, R.id.ivLogo3, R.id.clock, R.id.labelScore3, R.id.scoreText, R.id.pausar3,
                R.id.question_field);
        assertInside(game, KEYS);
        // This screen has a twelfth key, which is checked on its own.
        assertInside(game, R.id.btn12);
        assertOneLine(game, KEYS);
        assertOneLine(game, R.id.btn12);
    }

    @Test
    public void piramideKeypad() {
        CalcuPiramideActivity game = Robolectric.buildActivity(CalcuPiramideActivity.class).setup().get();
        idle(2000);
        click(game, "Hard");
        idle(4000);
        assertInside(game, R.id.miniLogoImageView, R.id.chronometer, R.id.playButton);
        assertInside(game, KEYS);
        assertOneLine(game, KEYS);
    }

    @Test
    public void keypadDuelBothHalves() {
        TwoPlayerCalculadoraActivity game = Robolectric.buildActivity(TwoPlayerCalculadoraActivity.class,
                duel(TwoPlayerCalculadoraActivity.class, data("Ana", "0", "avatar1.png"), data("Ben", "0", "avatar2.png"))).setup().get();
        // Starts the duel at the easy level with two named players.
        click(game, R.id.FacilBtn);
        idle(4000);
        assertInside(game, R.id.labelNamePlayer1, R.id.labelScore1, R.id.labelScore1_p2, R.id.textQuestionP1,
                R.id.textAnswerP1, R.id.labelNamePlayer2, R.id.labelScore2, R.id.labelScore2_p2, R.id.textQuestionP2,
                R.id.textAnswerP2, R.id.btnPause);
        // Player 1's keys use the shared ids; player 2's keys carry the _p2 suffix.
        assertInside(game, KEYS);
        assertOneLine(game, KEYS);
        assertInside(game, R.id.btn1_p2, R.id.btn2_p2, R.id.btn3_p2, R.id.btn4_p2, R.id.btn5_p2, R.id.btn6_p2,
                R.id.btn7_p2, R.id.btn8_p2, R.id.btn9_p2, R.id.btn10_p2, R.id.btn11_p2);
        assertOneLine(game, R.id.btn10_p2);
    }

    @Test
    public void elegSignoOperatorKeysFit() {
        holdFrames();
        putRow(COIN_ROW, "100");
        Activity a = Robolectric.buildActivity(CalcuElegSignoActivity.class).setup().get();
        idle(START, 50);
        assertInside(a, R.id.answer_button1, R.id.answer_button2, R.id.answer_button3, R.id.answer_button4,
                R.id.first_number, R.id.result, R.id.home_button, R.id.timer_text, R.id.attempts_text, R.id.progressBar1);
    }

    @Test
    public void mathMachineGridKeepsNineWholeColumns() {
        holdFrames();
        STORE.addReward(RuntimeEnvironment.getApplication(), true, 0, 0);
        Activity a = Robolectric.buildActivity(CalcuMathMachine.class).setup().get();
        idle(6000, 100);
        // Nine cells span the full width: at 360 dp and xhdpi the width is 720 px, so each side is
        // 80 px.
        int side = a.getResources().getDisplayMetrics().widthPixels / 9;
        int[] cells = new int[81];
        for (int i = 0; i < 81; i++) {
            // Cell ids follow (row+1)*10+col+1 for rows and columns 0 to 8, so i of 40 gives row
            // 4, column 4 and id 55.
            cells[i] = (i / 9 + 1) * 10 + i % 9 + 1;
            assertEquals("cell " + cells[i], side, a.findViewById(cells[i]).getWidth());
        }
        assertInside(a, cells);
        assertInside(a, R.id.targetNumber, R.id.h1, R.id.timer1, R.id.showRanking);
    }

    @Test
    public void potenciacionEndButtonsFit() {
        holdFrames();
        putRow(COIN_ROW, "100");
        Activity a = Robolectric.buildActivity(CalcuPotenciacionActivity.class).setup().get();
        idle(START, 50);
        int[] answers = {R.id.answer1_button, R.id.answer2_button, R.id.answer3_button, R.id.answer4_button};
        // The correct answer is the base raised to the exponent, both read from the screen.
        long right = (long) Math.pow(Long.parseLong(trimmed(a, R.id.base_text)), Long.parseLong(trimmed(a, R.id.exponent_text)));
        // Clicks the button after the one onlyRight returns, wrapping 3 to 0, so a wrong answer is
        // given and the end screen with its buttons appears.
        click(a, answers[(onlyRight(a, answers, right) + 1) % 4]);
        idle(6000, 50);
        assertInside(a, R.id.finalscore_text, R.id.submit_button, R.id.mainmenu_button, R.id.showranking_button, R.id.addCoins_button);
        assertOneLine(a, R.id.mainmenu_button, R.id.showranking_button, R.id.addCoins_button);
    }

    @Test
    public void magicTriangleLinesLieUnderTheCells() {
        Activity a = Robolectric.buildActivity(CalcuMagicTriangle.class).setup().get();
        idle(2000);
        // The three-per-side level gives six cells, with ids 11, 21, 22, 31, 32 and 33.
        click(a, "3 per side");
        idle(4000);
        assertInside(a, 11, 21, 22, 31, 32, 33, R.id.bt_pause);
        View lines = a.findViewById(R.id.overlay_layer), cells = a.findViewById(R.id.game_tip_error);
        ViewGroup parent = (ViewGroup) cells.getParent();
        // The line overlay and the cell layer share a parent and an elevation, so drawing follows
        // child index: the lower index is drawn first and lies beneath.
        assertSame(parent, lines.getParent());
        assertEquals(lines.getZ(), cells.getZ(), 0f);
        assertTrue("lines drawn before the cells", parent.indexOfChild(lines) < parent.indexOfChild(cells));
    }

    @Test
    public void personalizadoResultsKeepTheLengthLabelApartFromItsValue() {
        Activity a = Robolectric.buildActivity(CalcuPersonalizadoActivity.class).setup().get();
        click(a, "Choices");
        click(a, "Start");
        idle(5500);
        // Answers all ten questions with the first choice, pausing briefly between them and longer
        // after the last so the results show.
        for (int q = 1; q <= 10; q++) {
            click(a, R.id.choiceButton1);
            idle(q < 10 ? 10 : 6000);
        }
        // On the results screen timeLabel holds the question count, which reads 10.
        assertEquals(a.getString(R.string.question), text(a, R.id.timeLabel));
        assertEquals("10", text(a, R.id.timeValueText));
        assertInside(a, R.id.timeLabel, R.id.timeValueText);
        assertOneLine(a, R.id.timeLabel, R.id.timeValueText);
        View label = a.findViewById(R.id.timeLabel), value = a.findViewById(R.id.timeValueText);
        assertTrue("a gap between label and value", value.getLeft() > label.getRight());
    }

    @Test
    public void dosmilResultsTellPointsFromCoins() {
        Activity a = Robolectric.buildActivity(CalcuJuegoDosmil.class, new Intent()).setup().get();
        idle(2000);
        // Runs the clock far past the round so the results menu is shown.
        idle(181000);
        idle(5000);
        assertTrue(shown(a, R.id.resultsMenu));
        assertInside(a, R.id.txtBonusA, R.id.txtBonusB);
        // txtBonusA holds the points and txtBonusB the coins (addReward takes the coins first)
        assertLabel(a, R.string.b2_points, R.id.txtBonusA);
        assertLabel(a, R.string.b2_coins, R.id.txtBonusB);
    }

    /** The view just before value in its row is a shown text reading the label. */
    private static void assertLabel(Activity activity, int label, int value) {
        View v = activity.findViewById(value);
        ViewGroup row = (ViewGroup) v.getParent();
        // The label must be the sibling just before the value in the same parent.
        View before = row.getChildAt(row.indexOfChild(v) - 1);
        assertEquals(activity.getString(label), ((TextView) before).getText().toString());
        assertTrue(before.isShown());
    }
}
