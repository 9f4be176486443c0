/*
 * Plays the rapid-math game through its keypad with a simulated clock. The setup passes the start
 * countdown, and answer reads the expected answer by reflection and types it, or a wrong version
 * of it. The tests check the problem queue, the bulb row, levels, the score, and the end screen
 * with its record and coins. A second test covers the leaderboard alert before and after sign-in,
 * and restarting from level 1.
 */
package evdavik.MathGames;

import static evdavik.MathGames.GameTestKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeypadRapidMathTest {
    private CalcuRapidMathActivity game;

    @Before
    public void start() {
        startRows();
        game = Robolectric.buildActivity(CalcuRapidMathActivity.class).setup().get();
        // Waits out the start countdown so a problem is on screen when each test begins.
        idle(5300, 20);
    }

    private void answer(boolean right) throws Exception {
        String value = String.valueOf(get(game, "expectedAnswer"));
        // wrong(value) supplies the wrong answer, and the answer is typed with the kit's keypad
        // helper.
        type(game, 11, right ? value : wrong(value));
    }

    private int bulb(int n) {
        ImageView bulb = view(game, "imgBombilla" + n);
        // Compares drawables by the resource id they were created from, which lets the test tell a
        // lit bulb from an unlit one.
        return shadowOf(bulb.getDrawable()).getCreatedFromResId();
    }

    /** Lets the bar fill quickly and waits for the end of the game and its record screen. */
    private void runOut() throws Exception {
        set(game, "timeLimitMillis", 1000L);
        // With a one-second limit the bar runs out quickly. The test then waits up to 5 s for
        // gameOver and 3 s more for the end screen.
        idleUntil(game, "gameOver", 5000);
        idle(3000, 20);
    }

    @Test
    public void bulbsLevelsWrongAnswerBarEndRecordAndCoins() throws Exception {
        assertFalse(text(game, R.id.currentProblemText).isEmpty());
        assertTrue(text(game, R.id.nextProblemText).endsWith(" ="));
        // The pending problem, minus its " =" ending, must become the current problem once the
        // current one is answered.
        String pending = text(game, R.id.pendingProblemText).replace(" =", "");
        answer(true);
        assertEquals(R.drawable.bulb2, bulb(1));
        assertEquals(pending, text(game, R.id.currentProblemText));
        // Ten right answers in total raise the level to 2, reset the first bulb and give 200,
        // which is 20 per answer at level 1.
        for (int i = 2; i <= 10; i++) {
            answer(true);
        }
        assertEquals("2", text(game, R.id.levelText));
        assertEquals(R.drawable.bulb, bulb(1));
        assertEquals(200, get(game, "score"));
        answer(true);
        // One right and one wrong answer at level 2 take the score from 200 to 180. The first bulb
        // stays unlit.
        answer(false);
        assertEquals(180, get(game, "score"));
        assertEquals(R.drawable.bulb, bulb(1));

        runOut();
        assertTrue(visible(game, R.id.endBackground));
        assertEquals("180", text(game, R.id.bottomEndScore));
        assertTrue(visible(game, R.id.bigNewRecordText));
        // The final 180 becomes the stored rapid_math record, and one bonus coin is added to the
        // coin count.
        assertEquals("180", row("rapid_math"));
        assertEquals("+1", text(game, R.id.bonusCoinsText2));
        assertEquals("101", text(game, R.id.coinsText));
    }

    @Test
    public void leaderboardAlertThenBoardThenRestart() throws Exception {
        runOut();
        game.findViewById(R.id.bottomEndCoinsButton).performClick();
        // Before sign-in the leaderboard button only shows the not-logged-in alert. After signIn
        // it opens the board named "Quick Calculation".
        assertEquals(game.getString(R.string.isNotLogged), alertMessage());
        signIn(game);
        game.findViewById(R.id.bottomEndCoinsButton).performClick();
        idle(100, 20);
        Intent board = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals("Quick Calculation", board.getStringExtra("leaderboard_id"));

        game.findViewById(R.id.bottomEndEndButton).performClick();
        // Restart hides the end screen, and after the countdown the game is back at level 1 with a
        // fresh problem.
        assertFalse(visible(game, R.id.endBackground));
        idle(5300, 20);
        assertEquals("1", text(game, R.id.levelText));
        assertFalse(text(game, R.id.currentProblemText).isEmpty());
    }
}
