package evdavik.MathGames;

import static evdavik.MathGames.KeypadTestRows.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class KeypadCalculadoraTest {
    private CalculadoraActivity game;

    @Before
    public void start() {
        startRows();
    }

    private CalculadoraActivity play() {
        game = Robolectric.buildActivity(CalculadoraActivity.class).setup().get();
        idleFor(5300);
        return game;
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private String answer() throws Exception {
        return (String) field(game, "expectedAnswer");
    }

    static String wrong(String right) {
        char first = right.charAt(0);
        return (first == '9' ? '1' : (char) (first + 1)) + right.substring(1);
    }

    @Test
    public void countdownQuestionsScoringTimeOutRecordAndCoins() throws Exception {
        game = Robolectric.buildActivity(CalculadoraActivity.class).setup().get();
        idleFor(3300);
        assertEquals("2", text(R.id.countdownText));
        idleFor(2000);
        assertFalse(shown(game, R.id.countdownText));
        assertFalse(text(R.id.questionTextCal).isEmpty());

        type(game, 11, wrong(answer()));
        assertEquals("0", text(R.id.scoreText));
        assertEquals("", text(R.id.answerTextCal));
        assertNotNull(game.findViewById(R.id.questionTextCal).getAnimation());
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(200, shadowOf(vibrator).getMilliseconds());

        String question = text(R.id.questionTextCal);
        String right = answer();
        type(game, 11, right);
        assertEquals("1", text(R.id.scoreText));
        assertNotEquals(question + right, text(R.id.questionTextCal) + answer());

        idleFor(8200);
        assertTrue(shown(game, R.id.resultLayout));
        assertTrue(text(R.id.textOperacion).endsWith(" = " + answer()));
        idleFor(3000);
        assertTrue(shown(game, R.id.gameOverLayout));
        assertEquals("1", text(R.id.gameOverPointsText));
        assertTrue(shown(game, R.id.gameOverNewRecordText));
        assertEquals("1", row("calculadora"));
        assertEquals("+1", text(R.id.bonusText));
        assertEquals("101", text(R.id.coinsTextCal));
        assertEquals("1", row("puntuacion_global"));
    }

    @Test
    public void threePausesThenContinueForSixtyCoins() throws Exception {
        putRow("calculadora", "2");
        play();
        for (int i = 1; i <= 3; i++) {
            game.findViewById(R.id.buttonPauseCal).performClick();
            assertTrue(shown(game, R.id.pauseLayout));
            idleFor(10000);
            assertFalse((Boolean) field(game, "roundOver"));
            game.continuarJugando(null);
            assertFalse(shown(game, R.id.pauseLayout));
        }
        assertEquals(game.getString(R.string.ultima_posible_cal),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        game.findViewById(R.id.buttonPauseCal).performClick();
        assertFalse(shown(game, R.id.pauseLayout));

        type(game, 11, answer());
        idleFor(11000);
        assertTrue(shown(game, R.id.relativeMsgLost));
        assertEquals("100", text(R.id.coinsTextCal));
        game.findViewById(R.id.btnOkCal).performClick();
        assertEquals("40", row("monedas_jugador"));
        assertEquals("40", text(R.id.coinsTextCal));
        assertFalse(shown(game, R.id.gameOverLayout));
        idleFor(5300);
        assertEquals("1", text(R.id.scoreText));
        assertFalse(text(R.id.questionTextCal).isEmpty());
    }
}
