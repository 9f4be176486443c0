package evdavik.MathGames;

import static evdavik.MathGames.KeypadTestRows.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeypadMentalTest {
    private CalcuMentalActivity game;

    @Before
    public void start() {
        startRows();
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    /** Applies one shown step ("7", "-3", "+ 5", "- 2", "x 3", "/ 2") to the running total. */
    static int apply(int total, String step) {
        String[] parts = step.split(" ");
        if (parts.length == 1) {
            return Integer.parseInt(parts[0]);
        }
        int value = Integer.parseInt(parts[1]);
        switch (parts[0]) {
            case "+": return total + value;
            case "-": return total - value;
            case "x": return total * value;
            default: return total / value;
        }
    }

    /** Watches the steps of one chain until the keypad opens; returns the total they give. */
    private int watchChain() {
        int total = 0;
        String last = "";
        while (!game.findViewById(R.id.btn1).isEnabled()) {
            idleFor(20);
            String step = text(R.id.question_field);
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
        idleFor(3300);
        assertEquals("2", text(R.id.countdownText));
        assertFalse(game.findViewById(R.id.btn1).isEnabled());
        int total = watchChain();
        assertEquals(total, field(game, "currentValue"));
        assertEquals("", text(R.id.question_field));
        String clock = text(R.id.clock);
        type(game, 12, String.valueOf(total));
        assertEquals("100", text(R.id.scoreText));
        assertEquals("100", text(R.id.infoPuntos));
        assertTrue((Long) field(game, "timeRemaining") > 108000);
        assertFalse(game.findViewById(R.id.btn1).isEnabled());

        total = watchChain();
        String wrong = String.valueOf(total + 1);
        type(game, 12, wrong.length() == String.valueOf(total).length() ? wrong : String.valueOf(total - 1));
        assertEquals("50", text(R.id.scoreText));
        assertEquals("-50", text(R.id.infoPuntos));

        idleFor(125000);
        assertTrue(shown(game, R.id.finalScoreLayout));
        assertEquals("+1", text(R.id.monedasConseguidas));
        assertEquals("101", text(R.id.pixeles2));
        assertEquals("50", row("calcuMental"));
        assertTrue(shown(game, R.id.newReccordText));
    }

    @Test
    public void pauseThenOfferDeclinedThenShopAndExit() throws Exception {
        putRow("calcuMental", "100");
        game = Robolectric.buildActivity(CalcuMentalActivity.class).setup().get();
        idleFor(5300);
        game.findViewById(R.id.pausar3).performClick();
        assertTrue(shown(game, R.id.layoutInfinitoPausado));
        String clock = text(R.id.clock);
        idleFor(5000);
        assertEquals(clock, text(R.id.clock));
        game.continuarJugando(null);
        type(game, 12, String.valueOf(watchChain()));
        assertEquals("100", text(R.id.scoreText));

        idleFor(125000);
        assertTrue(shown(game, R.id.newRecordLayout));
        assertEquals("100", text(R.id.pixeles2));
        game.findViewById(R.id.kpMentalNoButton).performClick();
        idleFor(1300);
        assertTrue(shown(game, R.id.noReccordLayout));
        assertEquals("101", text(R.id.pixeles2));
        assertEquals("100", text(R.id.previousBestText));

        game.findViewById(R.id.pixeles22).performClick();
        assertEquals(DialogCompraActivity.class.getName(),
                shadowOf(game).getNextStartedActivityForResult().intent.getComponent().getClassName());
        game.findViewById(R.id.btnSubmit).performClick();
        assertTrue(game.isFinishing());
    }
}
