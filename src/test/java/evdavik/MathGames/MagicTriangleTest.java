/*
 * Plays the magic-triangle puzzle by finding a valid board with a brute-force search and tapping
 * it into place. Number tiles are the TextViews without ids in the game area, and the target is
 * the first TextView without an id in the tip area. solve tries every order of the tiles against
 * the sides, and place taps each slot and then a matching free tile. The tests cover finishing
 * three boards, error feedback and deleting a placed number, the pause limit, time not counted on
 * the pause panel, the leaderboard alert, restart and exit.
 */
package evdavik.MathGames;

import static evdavik.MathGames.GameTestKit.*;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MagicTriangleTest {
    /**
     * Each inner array lists positions in the solution array that form one side of the triangle.
     * The 3-per-side board has 6 slots and the 4-per-side board has 9.
     */
    private static final int[][] SIDES3 = {{0, 1, 3}, {0, 2, 5}, {3, 4, 5}};
    private static final int[][] SIDES4 = {{0, 1, 3, 5}, {0, 2, 4, 8}, {5, 6, 7, 8}};
    /**
     * Slot view ids in solution order, passed straight to findViewById. For example, side {0, 1,
     * 3} of the smaller board covers ids 11, 21 and 31.
     */
    private static final int[] IDS3 = {11, 21, 22, 31, 32, 33};
    private static final int[] IDS4 = {11, 21, 22, 31, 33, 41, 42, 43, 44};

    /**
     * The controller is kept so tests can drive pause, stop and resume on the same activity.
     */
    private ActivityController<CalcuMagicTriangle> ctl;
    private CalcuMagicTriangle a;

    private void start(String mode) {
        ctl = Robolectric.buildActivity(CalcuMagicTriangle.class).setup();
        a = ctl.get();
        idle(2000);
        // Chooses the mode by its button text, then waits 4 s for the board to be dealt.
        click(a, mode);
        idle(4000);
    }

    private List<TextView> children(int id, boolean withId) {
        ViewGroup g = a.findViewById(id);
        List<TextView> out = new ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            // Button is a subclass of TextView, so it is excluded explicitly. withId separates
            // slots, which have ids, from tiles and labels, which have none.
            if (v instanceof TextView && !(v instanceof Button) && (v.getId() != View.NO_ID) == withId) {
                out.add((TextView) v);
            }
        }
        return out;
    }

    private int target() {
        return Integer.parseInt(children(R.id.game_tip_error, false).get(0).getText().toString());
    }

    private List<Integer> numbers() {
        List<Integer> n = new ArrayList<>();
        for (TextView t : children(R.id.game_area, false)) {
            n.add(Integer.parseInt(t.getText().toString()));
        }
        return n;
    }

    /** An order of the numbers whose sides all sum to the target, or null. */
    static int[] solve(List<Integer> nums, int[][] sides, int target, int[] cur, boolean[] used, int pos) {
        if (pos == cur.length) {
            for (int[] side : sides) {
                int s = 0;
                for (int c : side) {
                    s += cur[c];
                }
                if (s != target) {
                    return null;
                }
            }
            return cur.clone();
        }
        for (int i = 0; i < nums.size(); i++) {
            if (!used[i]) {
                used[i] = true;
                cur[pos] = nums.get(i);
                int[] r = solve(nums, sides, target, cur, used, pos + 1);
                used[i] = false;
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /**
     * Taps a slot, then the first visible tile with the wanted value. The break keeps each slot to
     * one tile, so equal values go to separate tiles.
     */
    private void place(int[] ids, int[] values) {
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            for (TextView t : children(R.id.game_area, false)) {
                if (t.getVisibility() == View.VISIBLE && t.getText().toString().equals(String.valueOf(values[i]))) {
                    t.performClick();
                    break;
                }
            }
        }
    }

    private int[] solveBoard(int[] ids, int[][] sides) {
        List<Integer> nums = numbers();
        int[] sol = solve(nums, sides, target(), new int[ids.length], new boolean[nums.size()], 0);
        // The failure message includes the target and the numbers, so a board the search cannot
        // solve can be reproduced.
        assertNotNull("board without a solution, target " + target() + " numbers " + nums, sol);
        return sol;
    }

    @Test
    public void threeByThreeThreeBoardsKeepTheTimeAndCredit() {
        // The coin count is read before the game, so the test can check that finishing three
        // boards raised it.
        int coins = coins();
        start("3 per side");
        for (int board = 0; board < 3; board++) {
            assertEquals(6, numbers().size());
            place(IDS3, solveBoard(IDS3, SIDES3));
            idle(100);
        }
        idle(4000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_final_screen).getVisibility());
        assertEquals("3x3", text(a, R.id.tv_game_mode));
        assertNotNull(row("magic_triangulo_3"));
        assertTrue(coins() > coins);
    }

    @Test
    public void wrongBoardShakesAndDeleteGivesTheNumberBack() {
        start("4 per side");
        assertEquals(9, numbers().size());
        int[] sol = solveBoard(IDS4, SIDES4);
        // Swapping the first two values keeps side {0,1,3,5} but changes side {0,2,4,8} by sol[1]
        // - sol[0], so the board no longer matches the target.
        int[] bad = sol.clone();
        int t = bad[0];
        bad[0] = bad[1];
        bad[1] = t;
        place(IDS4, bad);
        // A wrong full board starts an animation on the tip area and leaves the final screen
        // hidden.
        assertNotNull(a.findViewById(R.id.game_tip_error).getAnimation());
        assertEquals(View.GONE, a.findViewById(R.id.layout_final_screen).getVisibility());
        // The first button in the tip area deletes the selected slot's number. After two deletes,
        // the slot text is empty and exactly two tiles are visible again.
        for (int id : new int[]{11, 21}) {
            a.findViewById(id).performClick();
            buttons().get(0).performClick();
            assertEquals("", text(a, id));
        }
        assertEquals(2, visibleNumbers());
        place(new int[]{11, 21}, new int[]{sol[0], sol[1]});
        idle(4000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_final_screen).getVisibility());
        assertNotNull(row("magic_triangulo_4"));
    }

    @Test
    public void pausesAreLimitedToThreeAndLeavingPauses() {
        start("3 per side");
        View panel = a.findViewById(R.id.layout_pause_panel);
        // Leaving and returning counts as the first pause and opens the panel. Two more taps of
        // the pause button make three.
        ctl.pause().resume();
        assertEquals(View.VISIBLE, panel.getVisibility());
        click(a, "Continue");
        for (int i = 2; i <= 3; i++) {
            a.findViewById(R.id.bt_pause).performClick();
            assertEquals(View.VISIBLE, panel.getVisibility());
            click(a, "Continue");
        }
        // The third pause shows the max-pause alert, and a fourth tap no longer opens the panel.
        assertEquals(a.getString(R.string.max_pause_reached), alertMessage());
        a.findViewById(R.id.bt_pause).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.game_tip_error).getVisibility());
    }

    @Test
    public void aMinuteOnThePausePanelBeforeLeavingIsNotCounted() {
        start("3 per side");
        a.findViewById(R.id.bt_pause).performClick();
        // A minute spent on the pause panel, followed by leaving and returning, must not reach the
        // clock, which still reads under a minute.
        idle(60000);
        ctl.pause().resume();
        click(a, "Continue");
        String shown = text(a, R.id.triangle_numbers_container);
        assertTrue(shown, shown.startsWith("00:"));
    }

    @Test
    public void leaderboardWithoutSignInTellsSoAndRestartReturnsToModes() {
        start("3 per side");
        for (int board = 0; board < 3; board++) {
            place(IDS3, solveBoard(IDS3, SIDES3));
        }
        idle(4000);
        click(a, "Leaderboard");
        // Without sign-in the leaderboard only shows an alert. The alert is dismissed so that
        // Restart can be tapped.
        assertEquals(a.getString(R.string.tip_no_rank_found), alertMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        click(a, "Restart");
        idle(2000);
        // Restart returns to the mode choice, and Exit there finishes the activity.
        assertEquals(View.VISIBLE, a.findViewById(R.id.triangle_square_size).getVisibility());
        click(a, "Exit");
        assertTrue(a.isFinishing());
    }

    private int visibleNumbers() {
        int n = 0;
        for (TextView t : children(R.id.game_area, false)) {
            if (t.getVisibility() == View.VISIBLE) {
                n++;
            }
        }
        return n;
    }

    /**
     * Buttons inside the tip area, in child order. The first one is the delete used above.
     */
    private List<View> buttons() {
        ViewGroup g = a.findViewById(R.id.game_tip_error);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof Button) {
                out.add(g.getChildAt(i));
            }
        }
        return out;
    }

    @Test
    public void leavingTheModeScreenKeepsTheCountdownRunning() {
        ctl = Robolectric.buildActivity(CalcuMagicTriangle.class).setup();
        a = ctl.get();
        idle(2000);
        // A full stop and restart while the mode screen is open must not stall the countdown:
        // choosing a mode still leads to a playable game.
        ctl.pause().stop().restart().start().resume();
        click(a, "3 per side");
        idle(4000);
        assertTrue(a.findViewById(R.id.bt_pause).isEnabled());
        for (int board = 0; board < 3; board++) {
            place(IDS3, solveBoard(IDS3, SIDES3));
        }
        idle(4000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_final_screen).getVisibility());
    }
}
