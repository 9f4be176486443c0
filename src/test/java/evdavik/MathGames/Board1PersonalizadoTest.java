package evdavik.MathGames;

import static evdavik.MathGames.Board1Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class Board1PersonalizadoTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private ActivityController<CalcuPersonalizadoActivity> ctl;
    private CalcuPersonalizadoActivity a;

    private void open(String... options) {
        ctl = Robolectric.buildActivity(CalcuPersonalizadoActivity.class).setup();
        a = ctl.get();
        for (String o : options) {
            click(a, o);
        }
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The answer of the simple question on screen. */
    private int answer() {
        String p = text(R.id.problemText);
        if (a.findViewById(R.id.rootImage).getVisibility() == View.VISIBLE) {
            return (int) Math.round(Math.sqrt(Integer.parseInt(p)));
        }
        if (!text(R.id.exponentText).isEmpty()) {
            return (int) Math.pow(Integer.parseInt(p), Integer.parseInt(text(R.id.exponentText)));
        }
        String[] t = p.split(" ");
        int x = Integer.parseInt(t[0]), y = Integer.parseInt(t[2]);
        switch (t[1]) {
            case "+": return x + y;
            case "-": return x - y;
            case "x": return x * y;
            default: return x / y;
        }
    }

    private static int wrong(int answer) {
        return answer % 10 == 9 ? answer - 1 : answer + 1;
    }

    private void choose(int value, boolean right) {
        for (int id : new int[]{R.id.choiceButton1, R.id.choiceButton2, R.id.choiceButton3, R.id.choiceButton4}) {
            Button b = a.findViewById(id);
            if (b.getText().toString().equals(String.valueOf(value)) == right) {
                b.performClick();
                return;
            }
        }
    }

    @Test
    public void keypadRoundOfTenCountsRightAndWrongAndCredits() {
        int coins = coins(ctx), points = points(ctx);
        open();
        click(a, "Start");
        idle(5500);
        assertEquals("1/10", text(R.id.progressText));
        for (int q = 1; q <= 10; q++) {
            int ans = answer();
            type(a, q == 5 || q == 10 ? wrong(ans) : ans);
        }
        idle(4000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.resultLayout).getVisibility());
        assertEquals("8", text(R.id.correctCountText));
        assertEquals("2", text(R.id.wrongCountText));
        assertEquals("700", text(R.id.pointsText));
        assertEquals(coins + 1, coins(ctx));
        assertEquals(points + 2, points(ctx));
    }

    @Test
    public void choicesCountTheLastWrongAnswerAndTimedRoundEnds() {
        open("Choices");
        click(a, "Start");
        idle(5500);
        for (int q = 1; q <= 10; q++) {
            int ans = answer();
            assertNotNull(byText(a.findViewById(R.id.choicesPanel), String.valueOf(ans)));
            choose(ans, q < 10);
            idle(q < 10 ? 10 : 6000);
        }
        assertEquals("9", text(R.id.correctCountText));
        assertEquals("1", text(R.id.wrongCountText));

        click(a, "Options");
        click(a, "Minutes");
        click(a, "Start");
        idle(5500);
        assertTrue(text(R.id.progressText).matches("0[01]:\\d\\d"));
        idle(61000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.resultLayout).getVisibility());
        assertEquals(a.getString(R.string.time), text(R.id.timeLabel));
        assertEquals("01:00", text(R.id.timeValueText));
    }

    @Test
    public void leavingBeforeTheCountdownPausesAndChoicesWorkAfter() {
        open("Choices");
        click(a, "Start");
        ctl.pause().resume();
        idle(2000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.pauseLayout).getVisibility());
        click(a, "Continue");
        int ans = answer();
        assertTrue(a.findViewById(R.id.choiceButton1).isEnabled());
        choose(ans, true);
        assertEquals("100", text(R.id.scoreText));
        click(a, "II");
        click(a, "Exit");
        assertTrue(a.isFinishing());
    }

    @Test
    public void noOperationGivesTheWarning() {
        open("Addition");
        click(a, "Start");
        assertEquals(a.getString(R.string.warningMessage2),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.menuLayout).getVisibility());
    }

    @Test
    public void eachOperationAloneAsksItsKindOfQuestion() {
        String[][] cases = {{"Subtraction", " - "}, {"Multiplication", " x "}, {"Division", " / "},
                {"Powers", ""}, {"Square roots", ""}};
        for (String[] c : cases) {
            open("Addition", c[0], "Hard");
            click(a, "Start");
            idle(5500);
            String p = text(R.id.problemText);
            if (c[0].equals("Powers")) {
                assertTrue(p.matches("\\d+") && !text(R.id.exponentText).isEmpty());
            } else if (c[0].equals("Square roots")) {
                assertEquals(View.VISIBLE, a.findViewById(R.id.rootImage).getVisibility());
            } else {
                assertTrue(p, p.contains(c[1]));
            }
            ctl.pause().stop().destroy();
        }
        open("Addition", "Division");
        click(a, "Start");
        idle(5500);
        for (int q = 1; q <= 3; q++) {
            String[] t = text(R.id.problemText).split(" ");
            assertEquals(0, Integer.parseInt(t[0]) % Integer.parseInt(t[2]));
            type(a, answer());
        }
        assertEquals("300", text(R.id.scoreText));
    }
}
