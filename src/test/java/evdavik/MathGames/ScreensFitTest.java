package evdavik.MathGames;

import static evdavik.MathGames.GameTestKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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

import evdavik.MathGames.JuegoDosmil.CalcuJuegoDosmil;

/** The game screens on a 360x640 dp phone, started as the game list starts them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreensFitTest {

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
        int side = a.getResources().getDisplayMetrics().widthPixels / 9;
        int[] cells = new int[81];
        for (int i = 0; i < 81; i++) {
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
        long right = (long) Math.pow(Long.parseLong(trimmed(a, R.id.base_text)), Long.parseLong(trimmed(a, R.id.exponent_text)));
        click(a, answers[(onlyRight(a, answers, right) + 1) % 4]);
        idle(6000, 50);
        assertInside(a, R.id.finalscore_text, R.id.submit_button, R.id.mainmenu_button, R.id.showranking_button, R.id.addCoins_button);
        assertOneLine(a, R.id.mainmenu_button, R.id.showranking_button, R.id.addCoins_button);
    }

    @Test
    public void magicTriangleLinesLieUnderTheCells() {
        Activity a = Robolectric.buildActivity(CalcuMagicTriangle.class).setup().get();
        idle(2000);
        click(a, "3 per side");
        idle(4000);
        assertInside(a, 11, 21, 22, 31, 32, 33, R.id.bt_pause);
        View lines = a.findViewById(R.id.overlay_layer), cells = a.findViewById(R.id.game_tip_error);
        ViewGroup parent = (ViewGroup) cells.getParent();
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
        for (int q = 1; q <= 10; q++) {
            click(a, R.id.choiceButton1);
            idle(q < 10 ? 10 : 6000);
        }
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
        View before = row.getChildAt(row.indexOfChild(v) - 1);
        assertEquals(activity.getString(label), ((TextView) before).getText().toString());
        assertTrue(before.isShown());
    }

    /** Each view is shown, lies inside the window and is not clipped by its parents. */
    private static void assertInside(Activity activity, int... ids) {
        View decor = activity.getWindow().getDecorView();
        for (int id : ids) {
            View v = activity.findViewById(id);
            String name = id < 0x7f000000 ? String.valueOf(id) : activity.getResources().getResourceEntryName(id);
            assertTrue(name + " shown", v.isShown());
            int[] at = new int[2];
            v.getLocationInWindow(at);
            assertTrue(name + " at " + at[0] + "," + at[1] + " size " + v.getWidth() + "x" + v.getHeight(),
                    v.getWidth() > 0 && v.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                            && at[0] + v.getWidth() <= decor.getWidth() && at[1] + v.getHeight() <= decor.getHeight());
            Rect seen = new Rect();
            assertTrue(name + " visible", v.getGlobalVisibleRect(seen));
            assertEquals(name + " whole", v.getWidth() * v.getHeight(), seen.width() * seen.height());
        }
    }

    /** Each text is laid out on one line. */
    private static void assertOneLine(Activity activity, int... ids) {
        for (int id : ids) {
            assertEquals(activity.getResources().getResourceEntryName(id), 1, ((TextView) activity.findViewById(id)).getLineCount());
        }
    }
}
