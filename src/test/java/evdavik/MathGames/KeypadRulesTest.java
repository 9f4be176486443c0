/*
 * Checks the arithmetic rules behind several games by evaluating question text with a small
 * recursive-descent parser, in which sum calls product, product calls factor, and factor calls sum
 * again for brackets. The tests generate many questions at set rounds and levels and require
 * whole, non-negative answers that match the parsed text. They also check that mental steps
 * reproduce the running total, that the keypad accepts negative totals, that a record is saved
 * only when beaten, and how the continue offer and its coin reward work.
 */
package evdavik.MathGames;

import static evdavik.MathGames.GameTestKit.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.qualavik.ScoreStore;

@RunWith(RobolectricTestRunner.class)
public class KeypadRulesTest {
    @Before
    public void start() {
        startRows();
    }

    /** Evaluates the games' question texts: + - x / and brackets, left to right within a level. */
    static int eval(String expression) {
        // The one-element array is a cursor shared by the recursive calls: each call advances
        // at[0] past what it reads. Spaces are removed first, so "(3 + 5) x 2" parses as "(3+5)x2"
        // and gives 16.
        int[] at = {0};
        return sum(expression.replace(" ", ""), at);
    }

    private static int sum(String s, int[] at) {
        int value = product(s, at);
        // Adds and subtracts from left to right: "10-4-3" is (10-4)-3 = 3.
        while (at[0] < s.length() && (s.charAt(at[0]) == '+' || s.charAt(at[0]) == '-')) {
            char op = s.charAt(at[0]++);
            int next = product(s, at);
            value = op == '+' ? value + next : value - next;
        }
        return value;
    }

    private static int product(String s, int[] at) {
        int value = factor(s, at);
        // The letter x is the multiplication sign. Multiplication and division bind tighter than +
        // and -, and run left to right among themselves.
        while (at[0] < s.length() && (s.charAt(at[0]) == 'x' || s.charAt(at[0]) == '/')) {
            char op = s.charAt(at[0]++);
            int next = factor(s, at);
            // Any division that leaves a remainder fails the test, so "7/2" in a question is
            // rejected rather than rounded down.
            assertTrue(op == 'x' || value % next == 0);
            value = op == 'x' ? value * next : value / next;
        }
        return value;
    }

    private static int factor(String s, int[] at) {
        // A bracket is read as a whole sum. The closing bracket is skipped by position without
        // being checked.
        if (s.charAt(at[0]) == '(') {
            at[0]++;
            int value = sum(s, at);
            at[0]++;
            return value;
        }
        // A leading minus negates the next factor, so "-3x2" reads as (-3)x2.
        if (s.charAt(at[0]) == '-') {
            at[0]++;
            return -factor(s, at);
        }
        int start = at[0];
        while (at[0] < s.length() && Character.isDigit(s.charAt(at[0]))) {
            at[0]++;
        }
        return Integer.parseInt(s.substring(start, at[0]));
    }

    @Test
    public void questionsHoldTheirAnswerWholeAndNotNegative() throws Exception {
        CalculadoraActivity calc = Robolectric.buildActivity(CalculadoraActivity.class).setup().get();
        // Forces rounds 1, 15 and 25 and makes 150 questions at each. The question text is the
        // failure message, so a bad question is printed.
        for (int round : new int[]{1, 15, 25}) {
            set(calc, "roundCount", round);
            for (int i = 0; i < 150; i++) {
                call(calc, "nextQuestion");
                int answer = Integer.parseInt((String) get(calc, "expectedAnswer"));
                assertTrue(answer >= 0);
                assertEquals(text(calc, R.id.questionTextCal), answer, eval(text(calc, R.id.questionTextCal)));
            }
        }
        CalcuRapidMathActivity rapid = Robolectric.buildActivity(CalcuRapidMathActivity.class).setup().get();
        // Levels 1 to 8 get 50 problems each, and each problem's text must evaluate to
        // pendingAnswer.
        for (int level = 1; level <= 8; level++) {
            set(rapid, "level", level);
            for (int i = 0; i < 50; i++) {
                String problem = (String) call(rapid, "generateProblem");
                int answer = (Integer) get(rapid, "pendingAnswer");
                assertTrue(answer >= 0);
                assertEquals(problem, answer, eval(problem));
            }
        }
    }

    @Test
    public void mentalStepsGiveTheTotalAndTheKeypadTakesNegativeTotals() throws Exception {
        CalcuMentalActivity mental = Robolectric.buildActivity(CalcuMentalActivity.class).setup().get();
        // 121 has no divisor from 2 to 8: after "/ 1" no division step may be shown or repeated.
        int[] totals = {121, 121, 0, 48, -36, 150, -150, 7};
        // The 400 passes cycle through the eight totals, each pass starting one step from the
        // given total with "/ 1" as the last operator.
        for (int i = 0; i < 400; i++) {
            int before = totals[i % totals.length];
            set(mental, "problemCount", 1);
            set(mental, "currentValue", before);
            set(mental, "lastOperator", "/ 1");
            call(mental, "generateProblem");
            String step = text(mental, R.id.question_field);
            assertNotEquals("/ 1", step);
            // The new currentValue must equal the total that apply gets from the shown step, so
            // the screen and the state agree.
            assertEquals(step, (int) get(mental, "currentValue"), KeypadMentalTest.apply(before, step));
        }
        set(mental, "currentValue", -12);
        type(mental, 12, "-1");
        assertEquals("0", text(mental, R.id.scoreText));
        type(mental, 12, "2");
        assertEquals("100", text(mental, R.id.scoreText));
    }

    @Test
    public void recordKeptOnlyWhenBeaten() throws Exception {
        CalculadoraActivity calc = Robolectric.buildActivity(CalculadoraActivity.class).setup().get();
        // With no stored row and the score left as set at start, showScore saves no record.
        call(calc, "showScore");
        assertNull(new ScoreStore().getRecord(calc, "calculadora"));
        putRow("calculadora", "3");
        set(calc, "score", 3);
        call(calc, "showScore");
        assertEquals("3", text(calc, R.id.gameOverBestPointsText));
        assertFalse(visible(calc, R.id.gameOverNewRecordText));
        set(calc, "score", 4);
        call(calc, "showScore");
        assertEquals("4", row("calculadora"));
        assertTrue(visible(calc, R.id.gameOverNewRecordText));
    }

    @Test
    public void continueOfferFromHalfTheBestAndClearedByRestart() throws Exception {
        // A best of 300 sets the offer line at half, 150. A score of 149 gets no offer, while 150
        // gets one and shows the interstitial view.
        putRow("rapid_math", "300");
        CalcuRapidMathActivity rapid = Robolectric.buildActivity(CalcuRapidMathActivity.class).setup().get();
        set(rapid, "score", 149);
        call(rapid, "endGame");
        assertFalse((Boolean) get(rapid, "highScoreReached"));
        // One coin is paid at the end of a game without the offer.
        assertEquals("101", row("monedas_jugador"));

        set(rapid, "score", 150);
        call(rapid, "endGame");
        assertTrue((Boolean) get(rapid, "highScoreReached"));
        assertTrue(visible(rapid, R.id.startingIntersticial));
        // When the offer is shown, the coin row stays at 101, because the reward is held back.
        assertEquals("101", row("monedas_jugador"));

        // Restarting pays the held reward; the next game's reward is paid once, even on leaving.
        rapid.ReiniciarClicked(null);
        assertEquals("102", row("monedas_jugador"));
        set(rapid, "score", 10);
        call(rapid, "endGame");
        // The second game's reward shows on screen as 103, and leaving with back keeps the row at
        // 103 instead of paying again.
        assertEquals("103", text(rapid, R.id.coinsText));
        rapid.onBackPressed();
        assertEquals("103", row("monedas_jugador"));
    }
}
