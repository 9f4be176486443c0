package evdavik.MathGames;

import static evdavik.MathGames.KeypadTestRows.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class KeypadRapidMathTest {
    private CalcuRapidMathActivity game;

    @Before
    public void start() {
        startRows();
        game = Robolectric.buildActivity(CalcuRapidMathActivity.class).setup().get();
        idleFor(5300);
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private void answer(boolean right) throws Exception {
        String value = String.valueOf(field(game, "expectedAnswer"));
        type(game, 11, right ? value : KeypadCalculadoraTest.wrong(value));
    }

    private int bulb(int n) {
        ImageView view = game.findViewById(game.getResources().getIdentifier("imgBombilla" + n, "id", game.getPackageName()));
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Lets the bar fill quickly and waits for the end of the game and its record screen. */
    private void runOut() throws Exception {
        setField(game, "timeLimitMillis", 1000L);
        idleUntil(game, "gameOver", 5000);
        idleFor(3000);
    }

    @Test
    public void bulbsLevelsWrongAnswerBarEndRecordAndCoins() throws Exception {
        assertFalse(text(R.id.currentProblemText).isEmpty());
        assertTrue(text(R.id.nextProblemText).endsWith(" ="));
        String pending = text(R.id.pendingProblemText).replace(" =", "");
        answer(true);
        assertEquals(R.drawable.bulb2, bulb(1));
        assertEquals(pending, text(R.id.currentProblemText));
        for (int i = 2; i <= 10; i++) {
            answer(true);
        }
        assertEquals("2", text(R.id.levelText));
        assertEquals(R.drawable.bulb, bulb(1));
        assertEquals(200, field(game, "score"));
        answer(true);
        answer(false);
        assertEquals(180, field(game, "score"));
        assertEquals(R.drawable.bulb, bulb(1));

        runOut();
        assertTrue(shown(game, R.id.endBackground));
        assertEquals("180", text(R.id.bottomEndScore));
        assertTrue(shown(game, R.id.bigNewRecordText));
        assertEquals("180", row("rapid_math"));
        assertEquals("+1", text(R.id.bonusCoinsText2));
        assertEquals("101", text(R.id.coinsText));
    }

    @Test
    public void leaderboardAlertThenBoardThenRestart() throws Exception {
        runOut();
        game.findViewById(R.id.bottomEndCoinsButton).performClick();
        assertEquals(game.getString(R.string.isNotLogged),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        signIn(game);
        game.findViewById(R.id.bottomEndCoinsButton).performClick();
        idleFor(100);
        Intent board = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals("Quick Calculation", board.getStringExtra("leaderboard_id"));

        game.findViewById(R.id.bottomEndEndButton).performClick();
        assertFalse(shown(game, R.id.endBackground));
        idleFor(5300);
        assertEquals("1", text(R.id.levelText));
        assertFalse(text(R.id.currentProblemText).isEmpty());
    }
}
