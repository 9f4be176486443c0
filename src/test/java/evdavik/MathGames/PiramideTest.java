/*
 * Robolectric tests for the number pyramid game, where each cell is the sum of the two cells below
 * it and the player fills the blank cells of five pyramids against a chronometer. Helpers read the
 * activity's answers list, which holds every cell in row order from the top, find cells by ids
 * built from row and position, and fill the blanks from that list, so a round can be solved or
 * spoiled at a chosen blank. The tests then check the confirm button, the end screen, best times
 * in the score rows, coins, points, the pause limit and leaderboard submissions.
 */
package evdavik.MathGames;

import static evdavik.MathGames.GameTestKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.qualavik.ScoreStore;

@RunWith(RobolectricTestRunner.class)
public class PiramideTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private CalcuPiramideActivity a;

    private void start(String level) {
        a = Robolectric.buildActivity(CalcuPiramideActivity.class).setup().get();
        // Two seconds reach the difficulty screen, and four more cover the countdown after a level
        // is picked.
        idle(2000);
        click(a, level);
        idle(4000);
    }

    private int rows() {
        // Cell counts are triangle numbers: 15 cells make 5 rows, 21 make 6, and anything else is
        // taken as 7 rows (28 cells).
        return a.answers.size() == 15 ? 5 : a.answers.size() == 21 ? 6 : 7;
    }

    private TextView cell(int row, int i) {
        // Ids are the 1-based row and position digits joined together, so row 2, cell 0 is id 31;
        // this holds only while both stay single digits.
        return a.findViewById(Integer.valueOf((row + 1) + String.valueOf(i + 1)));
    }

    private Button confirm() {
        RelativeLayout board = a.findViewById(R.id.boardRelativeLayout);
        for (int i = 0; i < board.getChildCount(); i++) {
            if (board.getChildAt(i) instanceof Button) {
                // The first Button on the board is taken as the confirm button.
                return (Button) board.getChildAt(i);
            }
        }
        throw new AssertionError("no confirm button");
    }

    /** Fills every blank cell, the one at index wrongAt with a wrong number. */
    private TextView fill(int wrongAt) {
        TextView wrong = null;
        int k = 0;
        for (int j = 0; j < rows(); j++) {
            // k counts every cell, fixed ones too, so it stays the row-order index into answers.
            for (int i = 0; i <= j; i++, k++) {
                TextView t = cell(j, i);
                if (t.isEnabled()) {
                    t.performClick();
                    int v = Integer.parseInt((String) a.answers.get(k));
                    // The post-decrement counts blank cells only: wrongAt 0 spoils the first blank
                    // and 1 the second, while -1 never reaches 0 and leaves every cell right.
                    if (wrongAt-- == 0) {
                        v++;
                        wrong = t;
                    }
                    type(a, v);
                }
            }
        }
        return wrong;
    }

    private void solveAll(int rounds) {
        for (int round = 0; round < rounds; round++) {
            fill(-1);
            confirm().performClick();
            // A short step after each confirm lets the next pyramid appear, and the final 4
            // seconds let the end screen show.
            idle(100);
        }
        idle(4000);
    }

    @Test
    public void easyGameOfFivePyramidsKeepsTheTimeAndCredits() {
        int coins = coins(), points = points();
        start("Easy");
        assertEquals(15, a.answers.size());
        // Confirm stays disabled until every blank holds a number.
        assertFalse(confirm().isEnabled());
        fill(-1);
        assertTrue(confirm().isEnabled());
        confirm().performClick();
        idle(100);
        // Four more pyramids make five, which ends the game.
        solveAll(4);
        assertEquals(View.VISIBLE, a.findViewById(R.id.endLayout).getVisibility());
        String best = row("piramide_facil");
        assertNotNull(best);
        // The time is stored in the piramide_facil row as a positive number and is announced as a
        // record.
        assertTrue(Long.parseLong(best) > 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.recordtextTextView).getVisibility());
        assertTrue(coins() > coins);
        assertTrue(points() > points);
    }

    @Test
    public void wrongCellIsMarkedAndTheRoundStays() {
        start("Hard");
        assertEquals(28, a.answers.size());
        TextView wrong = fill(0);
        confirm().performClick();
        // The wrong cell shows the error drawable and confirm stays enabled, so the round is not
        // lost.
        assertEquals(R.drawable.pyramid_error, shadowOf(wrong.getBackground()).getCreatedFromResId());
        assertTrue(confirm().isEnabled());
        // typing into the wrong cell clears the mark; Clear empties it and disables the check
        wrong.performClick();
        view(a, "btn10").performClick();
        assertEquals("", wrong.getText().toString());
        assertFalse(confirm().isEnabled());
    }

    @Test
    public void pyramidCellsAreSumsOfThePairBelow() {
        start("Medium");
        int rows = rows();
        assertEquals(6, rows);
        int start = 0;
        for (int j = 0; j < rows - 1; j++) {
            // Row j has j+1 cells, so the row below starts j+1 cells later: for j=1, start is 1
            // and below is 3, so answers[1] = answers[3] + answers[4].
            int below = start + j + 1;
            for (int i = 0; i <= j; i++) {
                int sum = Integer.parseInt((String) a.answers.get(below + i))
                        + Integer.parseInt((String) a.answers.get(below + i + 1));
                assertEquals(sum, Integer.parseInt((String) a.answers.get(start + i)));
            }
            start = below;
        }
    }

    @Test
    public void bestTimeIsReplacedOnlyWhenFaster() {
        ScoreStore s = new ScoreStore();
        // A best time of 1 cannot be beaten, so it stays and the second-time text shows instead.
        s.saveRecord(ctx, false, "piramide_facil", "1", true);
        start("Easy");
        solveAll(5);
        assertEquals("1", row("piramide_facil"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.secondTimeTextView).getVisibility());

        // A very large stored time is beaten by the next game, so the row takes the new, smaller
        // value.
        s.saveRecord(ctx, true, "piramide_facil", "999999999", true);
        click(a, "Restart");
        idle(2000);
        click(a, "Easy");
        idle(4000);
        solveAll(5);
        assertTrue(Long.parseLong(row("piramide_facil")) < 999999999L);
    }

    @Test
    public void threePausesAtMost() {
        start("Easy");
        Button pause = a.findViewById(R.id.playButton);
        View pauseLayout = a.findViewById(R.id.pauseLayout);
        for (int i = 1; i <= 3; i++) {
            pause.performClick();
            assertEquals(View.VISIBLE, pauseLayout.getVisibility());
            if (i == 3) {
                // The third pause warns that it is the last one.
                assertEquals(a.getString(R.string.pausa_3), alertMessage());
                ShadowAlertDialog.getLatestAlertDialog().dismiss();
            }
            click(a, "Continue");
            assertEquals(View.GONE, pauseLayout.getVisibility());
        }
        // A fourth pause is refused: the panel stays gone and the board stays on screen.
        pause.performClick();
        assertEquals(View.GONE, pauseLayout.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.boardRelativeLayout).getVisibility());
    }

    @Test
    public void aMinuteOnThePausePanelBeforeLeavingIsNotCounted() {
        ActivityController<CalcuPiramideActivity> ctl = Robolectric.buildActivity(CalcuPiramideActivity.class).setup();
        a = ctl.get();
        idle(2000);
        click(a, "Easy");
        idle(4000);
        a.findViewById(R.id.playButton).performClick();
        // A minute spent on the pause panel before leaving and coming back is not added to the
        // chronometer.
        idle(60000);
        ctl.pause().resume();
        click(a, "Continue");
        String shown = text(a, R.id.chronometer);
        assertTrue(shown, shown.startsWith("00:"));
    }

    @Test
    public void leaderboardNeedsSignInThenShowsTheDifficultyBoardAndGetsTheTime() {
        a = Robolectric.buildActivity(CalcuPiramideActivity.class).setup().get();
        idle(2000);
        click(a, "Leaderboard");
        // Without sign-in, the leaderboard button only shows an alert.
        assertEquals(a.getString(R.string.match_scene_2), alertMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        click(a, "Exit");
        assertTrue(a.isFinishing());

        // Signing in and setting Google_play lets the finished game submit its time.
        com.google.android.gms.auth.api.signin.LocalSignInActivity.setSignedIn(ctx, true);
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("Google_play", true).commit();
        start("Medium");
        solveAll(5);
        // The default of -1 makes a missing submission fail, and the board must hold the same time
        // as the row.
        long submitted = ctx.getSharedPreferences("local_leaderboards", 0).getLong("Numerical pyramid Medium", -1);
        assertEquals(Long.parseLong(row("piramide_medio")), submitted);
        click(a, "Leaderboard");
        Intent shown = shadowOf(a).getNextStartedActivity();
        assertEquals("Numerical pyramid Medium", shown.getStringExtra("leaderboard_id"));
    }

    @Test
    public void leavingTheDifficultyScreenKeepsTheCountdownRunning() {
        ActivityController<CalcuPiramideActivity> ctl = Robolectric.buildActivity(CalcuPiramideActivity.class).setup();
        a = ctl.get();
        idle(2000);
        // Leaving and returning on the difficulty screen still lets the chosen game start and play
        // to the end.
        ctl.pause().stop().restart().start().resume();
        click(a, "Easy");
        idle(4000);
        assertTrue(a.findViewById(R.id.playButton).isEnabled());
        solveAll(5);
        assertEquals(View.VISIBLE, a.findViewById(R.id.endLayout).getVisibility());
    }
}
