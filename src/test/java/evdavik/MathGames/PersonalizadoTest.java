/*
 * Robolectric tests for the custom arithmetic round, which runs from a menu of option labels
 * through a countdown to either ten questions or a timed round, answered on a keypad or with
 * choice buttons, and ends on a results layout. The controller is kept so that tests can pause,
 * stop and restart the activity mid-round. answer() works out the expected answer from what the
 * question shows, and choose() taps a right or a wrong choice, so the tests can play without
 * knowing the random questions.
 */
package evdavik.MathGames;

import static evdavik.MathGames.GameTestKit.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PersonalizadoTest {
    /**
     * Kept so tests can drive lifecycle changes such as pause and resume.
     */
    private ActivityController<CalcuPersonalizadoActivity> ctl;
    private CalcuPersonalizadoActivity a;

    private void open(String... options) {
        ctl = Robolectric.buildActivity(CalcuPersonalizadoActivity.class).setup();
        a = ctl.get();
        // Each option is tapped by its label after setup, in the order given.
        for (String o : options) {
            click(a, o);
        }
    }

    /** The answer of the simple question on screen. */
    private int answer() {
        String p = text(a, R.id.problemText);
        // Roots and powers show a bare number that would not split into three tokens, so they are
        // checked first; with the root image visible, "49" gives 7.
        if (a.findViewById(R.id.rootImage).getVisibility() == View.VISIBLE) {
            return (int) Math.round(Math.sqrt(Integer.parseInt(p)));
        }
        if (!text(a, R.id.exponentText).isEmpty()) {
            // A power shows base and exponent separately: "3" with exponent "4" gives 81.
            return (int) Math.pow(Integer.parseInt(p), Integer.parseInt(text(a, R.id.exponentText)));
        }
        String[] t = p.split(" ");
        return calc(Integer.parseInt(t[0]), t[1], Integer.parseInt(t[2]));
    }

    private void choose(int value, boolean right) {
        for (int id : new int[]{R.id.choiceButton1, R.id.choiceButton2, R.id.choiceButton3, R.id.choiceButton4}) {
            Button b = a.findViewById(id);
            // Taps the first button whose match with the value equals right, so false picks any
            // wrong choice; if no button fits, nothing is tapped.
            if (b.getText().toString().equals(String.valueOf(value)) == right) {
                b.performClick();
                return;
            }
        }
    }

    @Test
    public void keypadRoundOfTenCountsRightAndWrongAndCredits() {
        int coins = coins(), points = points();
        open();
        click(a, "Start");
        // 5.5 seconds covers the countdown before the first question.
        idle(5500);
        assertEquals("1/10", text(a, R.id.progressText));
        for (int q = 1; q <= 10; q++) {
            int ans = answer();
            // Questions 5 and 10 get a wrong value, which makes eight right and two wrong.
            type(a, q == 5 || q == 10 ? wrong(ans) : ans);
        }
        idle(4000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.resultLayout).getVisibility());
        assertEquals("8", text(a, R.id.correctCountText));
        assertEquals("2", text(a, R.id.wrongCountText));
        // The round is expected to give 700 points on screen, one coin and a gain of 2 in
        // points().
        assertEquals("700", text(a, R.id.pointsText));
        assertEquals(coins + 1, coins());
        assertEquals(points + 2, points());
    }

    @Test
    public void choicesCountTheLastWrongAnswerAndTimedRoundEnds() {
        open("Choices");
        click(a, "Start");
        idle(5500);
        for (int q = 1; q <= 10; q++) {
            int ans = answer();
            // The right answer must be among the four choices.
            assertNotNull(byText(a.findViewById(R.id.choicesPanel), String.valueOf(ans)));
            choose(ans, q < 10);
            // A short step after each answer; the last one needs 6 seconds for the results to
            // appear.
            idle(q < 10 ? 10 : 6000);
        }
        assertEquals("9", text(a, R.id.correctCountText));
        assertEquals("1", text(a, R.id.wrongCountText));

        click(a, "Options");
        click(a, "Minutes");
        click(a, "Start");
        idle(5500);
        // Minutes mode shows a clock, 00:ss or 01:ss, where the question count was.
        assertTrue(text(a, R.id.progressText).matches("0[01]:\\d\\d"));
        // After 61 seconds the timed round has ended and reports 01:00 under the time label.
        idle(61000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.resultLayout).getVisibility());
        assertEquals(a.getString(R.string.time), text(a, R.id.timeLabel));
        assertEquals("01:00", text(a, R.id.timeValueText));
        ctl.pause().resume();
        // Pausing on the results screen must not bring up the pause layout.
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.pauseLayout).getVisibility());
    }

    @Test
    public void leavingBeforeTheCountdownPausesAndChoicesWorkAfter() {
        open("Choices");
        click(a, "Start");
        // Leaving during the countdown leaves the round paused once the countdown is over.
        ctl.pause().resume();
        idle(2000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.pauseLayout).getVisibility());
        click(a, "Continue");
        int ans = answer();
        // The choice buttons work again after Continue, and one right answer scores 100.
        assertTrue(a.findViewById(R.id.choiceButton1).isEnabled());
        choose(ans, true);
        assertEquals("100", text(a, R.id.scoreText));
        click(a, "II");
        // II is the pause button's label, and Exit from there finishes the activity.
        click(a, "Exit");
        assertTrue(a.isFinishing());
    }

    @Test
    public void noOperationGivesTheWarning() {
        open("Addition");
        click(a, "Start");
        // Tapping Addition alone leaves no operation selected, so Start shows the warning and the
        // menu stays on screen.
        assertEquals(a.getString(R.string.warningMessage2), alertMessage());
        assertEquals(View.VISIBLE, a.findViewById(R.id.menuLayout).getVisibility());
    }

    @Test
    public void eachOperationAloneAsksItsKindOfQuestion() {
        String[][] cases = {{"Subtraction", " - "}, {"Multiplication", " x "}, {"Division", " / "},
                {"Powers", ""}, {"Square roots", ""}};
        for (String[] c : cases) {
            // Addition is tapped off and c[0] on, so only that operation is asked, at Hard.
            open("Addition", c[0], "Hard");
            click(a, "Start");
            idle(5500);
            String p = text(a, R.id.problemText);
            if (c[0].equals("Powers")) {
                assertTrue(p.matches("\\d+") && !text(a, R.id.exponentText).isEmpty());
            } else if (c[0].equals("Square roots")) {
                assertEquals(View.VISIBLE, a.findViewById(R.id.rootImage).getVisibility());
            } else {
                assertTrue(p, p.contains(c[1]));
            }
            // The activity is torn down before the next case builds a new one.
            ctl.pause().stop().destroy();
        }
        open("Addition", "Division");
        click(a, "Start");
        idle(5500);
        for (int q = 1; q <= 3; q++) {
            String[] t = text(a, R.id.problemText).split(" ");
            // Division questions are exact, with the dividend a multiple of the divisor; three
            // right answers score 300.
            assertEquals(0, Integer.parseInt(t[0]) % Integer.parseInt(t[2]));
            type(a, answer());
        }
        assertEquals("300", text(a, R.id.scoreText));
    }

    @Test
    public void leavingDuringThePlayAgainCountdownPausesAndTheRoundPlays() {
        open("Choices");
        click(a, "Start");
        idle(5500);
        for (int q = 1; q <= 10; q++) {
            choose(answer(), true);
            idle(q < 10 ? 10 : 6000);
        }
        holdFrames();
        click(a, "Play again");
        idle(2500, 20);
        // The countdown of the new round still reads 3 at this point.
        assertEquals("3", text(a, R.id.countdownText));
        // A full stop and restart during that countdown leaves the round paused; after Continue,
        // one right answer gives 100, so the score starts again from zero.
        ctl.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, a.findViewById(R.id.pauseLayout).getVisibility());
        click(a, "Continue");
        choose(answer(), true);
        assertEquals("100", text(a, R.id.scoreText));
    }
}
