/*
 * Drives the mental-arithmetic game through a simulated clock and checks its scoring and timing.
 * watchChain reads each step shown in the question field and folds it into a running total with
 * apply, until the keypad opens. The tests then type that total, or a wrong number of the same
 * length, and check the score, the end screen, the stored record, the pause panel and what happens
 * to keys typed before a pause. KeypadRulesTest also uses apply to check generated steps without
 * the user interface.
 */
package evdavik.MathGames;

import static evdavik.MathGames.GameTestKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeypadMentalTest {
    /**
     * Built anew inside each test, because one test stores a best score before the activity is
     * created.
     */
    private CalcuMentalActivity game;

    @Before
    public void start() {
        // Each test starts from the kit's prepared rows, so the coin and record values asserted
        // below have a known base.
        startRows();
    }

    /** Applies one shown step ("7", "-3", "+ 5", "- 2", "x 3", "/ 2") to the running total. */
    static int apply(int total, String step) {
        // A lone number has no space, so a signed start such as "-3" stays one part and replaces
        // the total. "x 3" splits into "x" and "3" and goes to calc, for example calc(7, "x", 3)
        // from a total of 7.
        String[] parts = step.split(" ");
        if (parts.length == 1) {
            return Integer.parseInt(parts[0]);
        }
        return calc(total, parts[0], Integer.parseInt(parts[1]));
    }

    /** Watches the steps of one chain until the keypad opens; returns the total they give. */
    private int watchChain() {
        int total = 0;
        String last = "";
        // The keypad buttons stay disabled while the chain plays, so the first enabled btn1 marks
        // the end of the chain. Each pass moves the clock 20 ms.
        while (!game.findViewById(R.id.btn1).isEnabled()) {
            idle(20);
            String step = text(game, R.id.question_field);
            // A step counts once while it stays on screen. Blank frames are skipped, but last is
            // still set to "", so the same step shown again after a blank counts again.
            if (!step.isEmpty() && !step.equals(last)) {
                total = apply(total, step);
            }
            last = step;
        }
        return total;
    }

    @Test
    public void chainThenKeypadScoresAndTheClockEndsTheGame() throws Exception {
        game = Robolectric.buildActivity(CalcuMentalActivity.class).setup().get();
        idle(3300, 20);
        assertEquals("2", text(game, R.id.countdownText));
        assertFalse(game.findViewById(R.id.btn1).isEnabled());
        int total = watchChain();
        // The total rebuilt from the screen must equal the activity's own currentValue, which
        // proves every shown step was read.
        assertEquals(total, get(game, "currentValue"));
        assertEquals("", text(game, R.id.question_field));
        String clock = text(game, R.id.clock);
        type(game, 12, String.valueOf(total));
        assertEquals("100", text(game, R.id.scoreText));
        assertEquals("100", text(game, R.id.infoPuntos));
        // The game clock must still hold more than 108000 ms after the first answer.
        assertTrue((Long) get(game, "timeRemaining") > 108000);
        assertFalse(game.findViewById(R.id.btn1).isEnabled());

        total = watchChain();
        String wrong = String.valueOf(total + 1);
        // The wrong answer keeps the digit count of the real total, so the keypad checks it as
        // soon as it is typed. For a total of 99, "100" is one key longer, so 98 is typed instead.
        type(game, 12, wrong.length() == String.valueOf(total).length() ? wrong : String.valueOf(total - 1));
        // A wrong answer costs 50: the score drops from 100 to 50, and the info field shows the
        // change as -50.
        assertEquals("50", text(game, R.id.scoreText));
        assertEquals("-50", text(game, R.id.infoPuntos));

        // Runs the clock well past the game's time so the final score layout appears.
        idle(125000, 20);
        assertTrue(visible(game, R.id.finalScoreLayout));
        assertEquals("+1", text(game, R.id.monedasConseguidas));
        assertEquals("101", text(game, R.id.pixeles2));
        // The final score of 50 is stored as the calcuMental record.
        assertEquals("50", row("calcuMental"));
        assertTrue(visible(game, R.id.newReccordText));
    }

    @Test
    public void pauseThenOfferDeclinedThenShopAndExit() throws Exception {
        // A stored best of 100 means the 100 scored below only ties it, which brings up the
        // new-record offer rather than a new record.
        putRow("calcuMental", "100");
        game = Robolectric.buildActivity(CalcuMentalActivity.class).setup().get();
        idle(5300, 20);
        game.findViewById(R.id.pausar3).performClick();
        assertTrue(visible(game, R.id.layoutInfinitoPausado));
        String clock = text(game, R.id.clock);
        // The clock text must not change during five seconds of pause.
        idle(5000, 20);
        assertEquals(clock, text(game, R.id.clock));
        game.continuarJugando(null);
        type(game, 12, String.valueOf(watchChain()));
        assertEquals("100", text(game, R.id.scoreText));

        idle(125000, 20);
        assertTrue(visible(game, R.id.newRecordLayout));
        assertEquals("100", text(game, R.id.pixeles2));
        // Declining the offer leads, after 1.3 s, to the no-record layout, which shows the earlier
        // best and the raised coin count.
        game.findViewById(R.id.kpMentalNoButton).performClick();
        idle(1300, 20);
        assertTrue(visible(game, R.id.noReccordLayout));
        assertEquals("101", text(game, R.id.pixeles2));
        assertEquals("100", text(game, R.id.previousBestText));

        // The coin button starts the purchase dialog for a result, and the submit button then
        // finishes the game.
        game.findViewById(R.id.pixeles22).performClick();
        assertEquals(DialogCompraActivity.class.getName(),
                shadowOf(game).getNextStartedActivityForResult().intent.getComponent().getClassName());
        game.findViewById(R.id.btnSubmit).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void keysTypedBeforeAPauseAreDroppedOnResume() {
        game = Robolectric.buildActivity(CalcuMentalActivity.class).setup().get();
        idle(3300, 20);
        String total = String.valueOf(watchChain());
        // a total of one key is checked at its first key, so none can be left typed: answer it
        while (total.length() < 2) {
            type(game, 12, total);
            total = String.valueOf(watchChain());
        }
        int score = Integer.parseInt(text(game, R.id.scoreText));
        // Only the first key of a total with at least two keys is typed, so the answer is still
        // incomplete when the game pauses.
        type(game, 12, total.substring(0, 1));
        game.findViewById(R.id.pausar3).performClick();
        click(game, game.getString(R.string.kp_resume));
        idle(400, 20);
        // Typing the full total after resuming adds exactly one right answer (100 points), which
        // shows the key typed before the pause was dropped.
        type(game, 12, total);
        assertEquals(String.valueOf(score + 100), text(game, R.id.scoreText));
    }
}
