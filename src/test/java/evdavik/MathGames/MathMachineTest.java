/*
 * Plays the math-machine game, a 9 by 9 grid of number cells where taps that add up exactly to a
 * target score points. cells gathers the enabled cells by their numeric ids, hitTarget picks cells
 * greedily to hit the target, and overshoot taps past it to force a miss. The tests check scoring,
 * blanking of used cells, the miss penalty and its floor at zero, deselecting a cell, the pause
 * limit, the end screen with coins and record, restart and exit.
 */
package evdavik.MathGames;

import static evdavik.MathGames.GameTestKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import app.qualavik.ScoreStore;

@RunWith(RobolectricTestRunner.class)
public class MathMachineTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ScoreStore store = new ScoreStore();
    private CalcuMathMachine game;

    @Before
    public void start() {
        holdFrames();
        store.addReward(context, true, 0, 0);
        game = Robolectric.buildActivity(CalcuMathMachine.class).setup().get();
        // The board is ready only after about 6 s of simulated time, run in 100 ms steps.
        idle(6000, 100);
    }

    private int target() {
        return Integer.parseInt(text(game, R.id.targetNumber));
    }

    private List<TextView> cells() {
        List<TextView> cells = new ArrayList<>();
        for (int row = 1; row <= 9; row++) {
            for (int col = 1; col <= 9; col++) {
                // Cell ids are row * 10 + col, so row 3 column 7 is id 37. Disabled cells are left
                // out, which drops cells already used.
                TextView cell = game.findViewById(row * 10 + col);
                if (cell.isEnabled()) cells.add(cell);
            }
        }
        return cells;
    }

    private static int value(TextView cell) {
        return Integer.parseInt(cell.getText().toString());
    }

    /** Taps cells (largest first) whose values add up to the target exactly; returns them. */
    private List<TextView> hitTarget() {
        int left = target();
        List<TextView> cells = cells();
        // Largest value first. For a target of 23 with cells 9, 9, 8, 5, the code takes 9 and 9 (5
        // left), skips 8 and takes 5. If greedy picking cannot land on exactly 0, the assertion
        // fails the test.
        cells.sort((a, b) -> value(b) - value(a));
        List<TextView> picked = new ArrayList<>();
        for (TextView cell : cells) {
            if (value(cell) <= left) {
                picked.add(cell);
                left -= value(cell);
                if (left == 0) break;
            }
        }
        assertEquals(0, left);
        for (TextView cell : picked) cell.performClick();
        return picked;
    }

    /** Taps cells until the sum passes the target, never landing on it exactly. */
    private void overshoot() {
        int sum = 0, target = target();
        for (TextView cell : cells()) {
            // A cell that would hit the target exactly is skipped, so the taps can only pass it.
            // If no cell pushes the sum past the target, the method returns without a miss.
            if (sum + value(cell) == target) continue;
            cell.performClick();
            sum += value(cell);
            if (sum > target) return;
        }
    }

    @Test
    public void hitsScoreAndBlankTheCellsMissesCostAndTheClockEndsTheGame() {
        assertEquals(81, cells().size());
        assertEquals("00:59", text(game, R.id.timer1));
        int target = target();
        assertTrue(target >= 5 && target < 40);

        List<TextView> picked = hitTarget();
        // A hit scores five times the square of the number of cells, so three cells give 45.
        int points = picked.size() * picked.size() * 5;
        assertEquals(String.valueOf(points), text(game, R.id.h1));
        assertEquals("+" + points, text(game, R.id.pointsChange));
        for (TextView cell : picked) {
            assertEquals("", cell.getText().toString());
            assertFalse(cell.isEnabled());
        }

        overshoot();
        // A miss costs 100 and never takes the score below 0, and it clears the selection.
        int afterMiss = Math.max(0, points - 100);
        assertEquals(String.valueOf(afterMiss), text(game, R.id.h1));
        for (TextView cell : cells()) assertFalse(cell.isSelected());

        // Pause three times at most: the third warns, a fourth press does nothing.
        for (int i = 1; i <= 4; i++) {
            game.findViewById(R.id.showRanking).performClick();
            // The pause panel opens for the first three presses only.
            assertEquals(i < 4, game.findViewById(R.id.pausePanel).getVisibility() == View.VISIBLE);
            if (i == 3) assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
            if (i < 4) game.findViewById(R.id.mmContinue).performClick();
        }

        // Runs past the 59-second clock plus 3 s for the results panel.
        idle(61000 + 3000, 100);
        assertEquals(View.VISIBLE, game.findViewById(R.id.resultsPanel).getVisibility());
        assertEquals(String.valueOf(afterMiss), text(game, R.id.CelulaScore));
        // No coins for a score of 0. Otherwise one coin per 500 points, at least one, so 45 gives
        // 1 and 1200 gives 2.
        int coins = afterMiss == 0 ? 0 : Math.max(1, afterMiss / 500);
        assertEquals(String.valueOf(coins), store.getCoinsText(context));
        if (afterMiss > 0) {
            assertEquals(String.valueOf(afterMiss), store.getRecord(context, "calcuMachine").getName());
            assertEquals(View.VISIBLE, game.findViewById(R.id.newRecordTw).getVisibility());
        }

        // Starting over first asks in an alert, and its restart resets the score and refills all
        // 81 cells.
        game.findViewById(R.id.ComenzarDeNuevo).performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        game.findViewById(R.id.reiniciarJuego).performClick();
        idle(6000, 100);
        assertEquals("0", text(game, R.id.h1));
        assertEquals(81, cells().size());
        game.findViewById(R.id.salirJuego).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void aMissAtZeroStaysAtZeroAnUntappedCellLeavesTheSumAndAnUnbeatenBestStays() {
        // A very high stored best ensures this game cannot beat it.
        store.saveRecord(context, false, "calcuMachine", "100000", true);
        overshoot();
        // A miss at a score of 0 changes nothing: both the change and the score read 0.
        assertEquals("0", text(game, R.id.pointsChange));
        assertEquals("0", text(game, R.id.h1));

        TextView cell = null;
        // Taps a cell below the target twice, which turns its selection off again. The next exact
        // hit then scores only its own cells, so the untapped cell is not counted.
        for (TextView each : cells()) if (value(each) < target()) { cell = each; break; }
        cell.performClick();
        assertTrue(cell.isSelected());
        cell.performClick();
        assertFalse(cell.isSelected());
        List<TextView> picked = hitTarget();
        assertEquals(String.valueOf(picked.size() * picked.size() * 5), text(game, R.id.h1));

        idle(64000, 100);
        // The stored best is shown and kept, and the new-record text stays hidden.
        assertEquals("100000", text(game, R.id.highScore));
        assertEquals(View.GONE, game.findViewById(R.id.newRecordTw).getVisibility());
        assertEquals("100000", store.getRecord(context, "calcuMachine").getName());
    }
}
