/*
 * Plays CalculadoraActivity under Robolectric, covering the countdown and right and wrong answers
 * typed on the keypad. It also covers the time-out with its result and game-over screens, the
 * record and coin rewards, the limit of three pauses, and a continue offer paid with coins
 * compared with restarting. Each test begins with startRows; putRow and row write and read stored
 * values by key, such as calculadora and monedas_jugador. expectedAnswer, roundOver, score and
 * endRound are reached through get, set and call.
 */
package evdavik.MathGames;

import static evdavik.MathGames.GameTestKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeypadCalculadoraTest {
    private CalculadoraActivity game;

    @Before
    public void start() {
        startRows();
    }

    /**
     * 5300 ms is past the countdown, so a question is already showing when play returns.
     */
    private CalculadoraActivity play() {
        game = Robolectric.buildActivity(CalculadoraActivity.class).setup().get();
        idle(5300, 20);
        return game;
    }

    private String answer() throws Exception {
        return (String) get(game, "expectedAnswer");
    }

    @Test
    public void countdownQuestionsScoringTimeOutRecordAndCoins() throws Exception {
        game = Robolectric.buildActivity(CalculadoraActivity.class).setup().get();
        idle(3300, 20);
        // 3300 ms into the countdown, it reads 2; by 5300 ms it is hidden and the first question
        // is shown.
        assertEquals("2", text(game, R.id.countdownText));
        idle(2000, 20);
        assertFalse(visible(game, R.id.countdownText));
        assertFalse(text(game, R.id.questionTextCal).isEmpty());

        // A wrong answer scores nothing, clears the typed answer, animates the question and
        // vibrates for 200 ms.
        type(game, 11, wrong(answer()));
        assertEquals("0", text(game, R.id.scoreText));
        assertEquals("", text(game, R.id.answerTextCal));
        assertNotNull(game.findViewById(R.id.questionTextCal).getAnimation());
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(200, shadowOf(vibrator).getMilliseconds());

        String question = text(game, R.id.questionTextCal);
        String right = answer();
        type(game, 11, right);
        assertEquals("1", text(game, R.id.scoreText));
        // A right answer scores 1 and moves on, so the question and expected answer no longer
        // match the old pair.
        assertNotEquals(question + right, text(game, R.id.questionTextCal) + answer());

        // The round times out: the result shows the last operation with its answer, and 3000 ms
        // later the game-over screen follows.
        idle(8200, 20);
        assertTrue(visible(game, R.id.resultLayout));
        assertTrue(text(game, R.id.textOperacion).endsWith(" = " + answer()));
        idle(3000, 20);
        assertTrue(visible(game, R.id.gameOverLayout));
        assertEquals("1", text(game, R.id.gameOverPointsText));
        assertTrue(visible(game, R.id.gameOverNewRecordText));
        assertEquals("1", row("calculadora"));
        assertEquals("+1", text(game, R.id.bonusText));
        // 101 is the balance of 100, shown before any coins are paid in the next test, plus the +1
        // bonus.
        assertEquals("101", text(game, R.id.coinsTextCal));
        assertEquals("1", row("puntuacion_global"));
    }

    @Test
    public void threePausesThenContinueForSixtyCoins() throws Exception {
        // A record of 2 is stored first, so this round's score does not beat it.
        putRow("calculadora", "2");
        play();
        for (int i = 1; i <= 3; i++) {
            game.findViewById(R.id.buttonPauseCal).performClick();
            assertTrue(visible(game, R.id.pauseLayout));
            // Ten seconds paused must not end the round, so the clock stays stopped while paused.
            idle(10000, 20);
            assertFalse((Boolean) get(game, "roundOver"));
            game.continuarJugando(null);
            assertFalse(visible(game, R.id.pauseLayout));
        }
        // After the third continue, a dialog warns that it was the last pause, and a fourth press
        // no longer opens the pause layout.
        assertEquals(game.getString(R.string.ultima_posible_cal), alertMessage());
        game.findViewById(R.id.buttonPauseCal).performClick();
        assertFalse(visible(game, R.id.pauseLayout));

        type(game, 11, answer());
        idle(11000, 20);
        // Time runs out after one right answer and the continue offer appears; confirming it takes
        // 60 of the 100 coins, leaving 40.
        assertTrue(visible(game, R.id.relativeMsgLost));
        assertEquals("100", text(game, R.id.coinsTextCal));
        game.findViewById(R.id.btnOkCal).performClick();
        assertEquals("40", row("monedas_jugador"));
        assertEquals("40", text(game, R.id.coinsTextCal));
        assertFalse(visible(game, R.id.gameOverLayout));
        // After continuing there is no game-over screen; the new countdown runs and play resumes
        // with the score of 1 kept.
        idle(5300, 20);
        assertEquals("1", text(game, R.id.scoreText));
        assertFalse(text(game, R.id.questionTextCal).isEmpty());
    }

    @Test
    public void restartingFromTheOfferPaysTheHeldRewardButContinuingDoesNot() throws Exception {
        // The record of 6 means the score of 3 set below is not a new best.
        putRow("calculadora", "6");
        game = Robolectric.buildActivity(CalculadoraActivity.class).setup().get();
        set(game, "score", 3);
        call(game, "endRound");
        game.findViewById(R.id.btnOkCal).performClick();
        assertEquals("40", row("monedas_jugador"));
        // Ending again with only 40 coins takes nothing more; restarting from that offer pays the
        // 1 coin held for the score of 3, giving 41.
        call(game, "endRound");
        assertEquals("40", row("monedas_jugador"));
        game.findViewById(R.id.btnReiniciar).performClick();
        assertEquals("41", row("monedas_jugador"));
        assertEquals("41", text(game, R.id.coinsTextCal));
    }
}
