/*
 * Plays the choice games end to end as a player would, moving the clock only through idle with
 * frames held. The three four-button games share one script, play, and each test fills a Game with
 * that game's view ids. The script answers one question right, then one wrong, and checks the end
 * screen, the stored rows, the leaderboard notice and the shop. After a restart it lets time run
 * out, takes the continue offer and checks the pause limit and the exit. The sign game runs the
 * same steps by hand, because its answers are signs and a wrong one does not end the game.
 */
package evdavik.MathGames;

import static evdavik.MathGames.GameTestKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.function.ToLongFunction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Each choice game played as the game list starts it: no extras, the coin row holding 100. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceGamesTest {

    /** The views one game's jobs go through. */
    static final class Game {
        /**
         * The activity to build; key is the row its best score is stored under, and roundMs is how
         * long an unanswered question lasts before time runs out.
         */
        Class<? extends Activity> cls;
        String key;
        long roundMs;
        /**
         * Four button ids in screen order, so an index from onlyRight picks the button to click.
         */
        int[] answers;
        /**
         * Works out the right answer from what the screen currently shows, so it must be called
         * again for each new question.
         */
        ToLongFunction<Activity> right;
        int countdown, score, endPanel, finalScore, newRecord, shownAnswer, coins, pause, pausePanel, resume,
                restart, offer, use, ranking, buy, exit;
    }

    @Before
    public void coins() {
        holdFrames();
        putRow(COIN_ROW, "100");
    }

    /** The hidden term of "x op y = z", where one of x, y, z is "?". */
    static long eleg(Activity a) {
        // Tokens are x, op, y, "=", z, so t[3] is never read; every branch uses integer
        // arithmetic.
        String[] t = trimmed(a, R.id.questionText).split(" ");
        String op = t[1];
        // z is hidden, so op is applied directly, e.g. "6 x 7 = ?" gives 42.
        if (t[4].equals("?")) {
            long x = Long.parseLong(t[0]), y = Long.parseLong(t[2]);
            return op.equals("+") ? x + y : op.equals("-") ? x - y : op.equals("x") ? x * y : x / y;
        }
        long z = Long.parseLong(t[4]);
        // x is hidden, so op is undone, e.g. "? - 3 = 5" gives 5 + 3 = 8.
        if (t[0].equals("?")) {
            long y = Long.parseLong(t[2]);
            return op.equals("+") ? z - y : op.equals("-") ? z + y : op.equals("x") ? z / y : z * y;
        }
        long x = Long.parseLong(t[0]);
        // y is hidden; minus and divide undo from x, e.g. "12 / ? = 4" gives 12 / 4 = 3 and "9 - ?
        // = 2" gives 7.
        return op.equals("+") ? z - x : op.equals("-") ? x - z : op.equals("x") ? z / x : x / z;
    }

    @Test
    public void elegResp() {
        Game g = new Game();
        g.cls = CalcuElegRespActivity.class; g.key = "elegir_respuesta"; g.roundMs = 7000;
        g.answers = new int[]{R.id.btn_resp1, R.id.btn_resp2, R.id.btn_resp3, R.id.btn_resp4};
        g.right = ChoiceGamesTest::eleg;
        g.countdown = R.id.start_play_countdown; g.score = R.id.score; g.endPanel = R.id.restart_panel;
        g.finalScore = R.id.final_score; g.newRecord = R.id.userNewRecord; g.shownAnswer = R.id.answerText;
        g.coins = R.id.coins; g.pause = R.id.pause_btn; g.pausePanel = R.id.pausePanel; g.resume = R.id.custom_pause_nivel;
        g.restart = R.id.restart_btn; g.offer = R.id.win_panel; g.use = R.id.ch_use_coins; g.ranking = R.id.ranking_btn;
        g.buy = R.id.addCoins_layout; g.exit = R.id.exit_btn;
        play(g);
    }

    @Test
    public void potenciacion() {
        Game g = new Game();
        g.cls = CalcuPotenciacionActivity.class; g.key = "potenciacion"; g.roundMs = 10000;
        g.answers = new int[]{R.id.answer1_button, R.id.answer2_button, R.id.answer3_button, R.id.answer4_button};
        // The power is cast to long, e.g. base 3 and exponent 4 give 81.
        g.right = a -> (long) Math.pow(Long.parseLong(trimmed(a, R.id.base_text)), Long.parseLong(trimmed(a, R.id.exponent_text)));
        g.countdown = R.id.countdown_text; g.score = R.id.score_text; g.endPanel = R.id.end_layout;
        g.finalScore = R.id.finalscore_text; g.newRecord = R.id.records_text; g.shownAnswer = R.id.equation_text;
        g.coins = R.id.coins_text; g.pause = R.id.pauseButton; g.pausePanel = R.id.pause_layout; g.resume = R.id.ch_pow_resume;
        g.restart = R.id.submit_button; g.offer = R.id.ad_prompt_layout; g.use = R.id.ch_pow_use_coins;
        g.ranking = R.id.showranking_button; g.buy = R.id.addCoins_button; g.exit = R.id.mainmenu_button;
        play(g);
    }

    @Test
    public void raizCuadrada() {
        Game g = new Game();
        g.cls = CalcuRaizCuadradaActivity.class; g.key = "raiz_cuadrada"; g.roundMs = 10000;
        g.answers = new int[]{R.id.button1, R.id.button2, R.id.button3, R.id.button4};
        // The root of the shown square is rounded, e.g. 144 gives 12.
        g.right = a -> Math.round(Math.sqrt(Long.parseLong(trimmed(a, R.id.squareText))));
        g.countdown = R.id.countdownText; g.score = R.id.scoreText; g.endPanel = R.id.gameOverPanel;
        g.finalScore = R.id.resultText; g.newRecord = R.id.recordText; g.shownAnswer = R.id.equationText;
        g.coins = R.id.coinsAmount; g.pause = R.id.btnPause; g.pausePanel = R.id.pausePanel; g.resume = R.id.ch_root_resume;
        g.restart = R.id.playButton; g.offer = R.id.useCoinsPanel; g.use = R.id.btnObtenerMonedas;
        g.ranking = R.id.ch_root_rank; g.buy = R.id.coinsNeededLinear; g.exit = R.id.exit;
        play(g);
    }

    private void play(Game g) {
        // setup runs create, start and resume, with frames already held by coins().
        Activity a = Robolectric.buildActivity(g.cls).setup().get();
        assertEquals("100", trimmed(a, g.coins));
        // START covers the panels and the 3-2-1 countdown before the first question takes input.
        idle(START, 50);
        assertFalse("countdown over", shown(a, g.countdown));
        int r = onlyRight(a, g.answers, g.right.applyAsLong(a));
        click(a, g.answers[r]);
        assertEquals("1", trimmed(a, g.score));
        // The right answer is saved before the wrong click, because the end screen must then show
        // this value.
        long right = g.right.applyAsLong(a);
        r = onlyRight(a, g.answers, right);
        // (r + 1) % 4 always picks another button, e.g. r = 3 clicks the first one.
        click(a, g.answers[(r + 1) % 4]);
        idle(6000, 50);
        // a wrong choice ends the game with the right answer shown, a first record and the reward
        assertTrue(shown(a, g.endPanel));
        // The score stays at 1 from the first right answer; the wrong one adds nothing.
        assertEquals("1", trimmed(a, g.finalScore));
        assertTrue(trimmed(a, g.shownAnswer).contains(String.valueOf(right)));
        assertTrue(shown(a, g.newRecord));
        assertEquals("1", row(g.key));
        // 100 + 1 coin for this first game.
        assertEquals("101", row(COIN_ROW));
        assertEquals("1", row("puntuacion_global"));
        assertEquals("101", trimmed(a, g.coins));
        // leaderboard: not signed in, the game's notice; buy coins opens the shop
        click(a, g.ranking);
        // Without sign-in, the leaderboard button opens an alert instead of a board.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        click(a, g.buy);
        // The shop start is read only after 100 ms have run.
        idle(100, 50);
        Intent shop = shadowOf(a).getNextStartedActivity();
        assertEquals(DialogCompraActivity.class.getName(), shop.getComponent().getClassName());

        // time runs out; the offer (0 >= 1/2) spends 60 coins and the game goes on
        click(a, g.restart);
        // No answer is given; START, one round and 4000 ms more bring the game to its end panel.
        idle(START + g.roundMs + 4000, 50);
        assertTrue(shown(a, g.endPanel));
        assertTrue(shown(a, g.offer));
        click(a, g.use);
        // 101 − 60 = 41, and the label must show the same balance.
        assertEquals("41", row(COIN_ROW));
        assertEquals("41", trimmed(a, g.coins));
        idle(START, 50);
        // After continuing, the countdown runs again and a new question must again offer exactly
        // one right answer.
        onlyRight(a, g.answers, g.right.applyAsLong(a));
        pauses(a, g.pause, g.pausePanel, g.resume);
        click(a, g.exit);
        assertTrue(a.isFinishing());
    }

    static void pauses(Activity a, int pause, int panel, int resume) {
        // Clearing earlier dialogs makes the latest-dialog check count only from here.
        ShadowAlertDialog.reset();
        for (int i = 1; i <= 3; i++) {
            click(a, pause);
            assertTrue(shown(a, panel));
            // Only the third pause brings up a dialog; the first two give none.
            assertEquals(i == 3, ShadowAlertDialog.getLatestAlertDialog() != null);
            click(a, resume);
            assertFalse(shown(a, panel));
        }
        click(a, pause);
        assertFalse("a fourth pause is refused", shown(a, panel));
    }

    static int sign(Activity a, boolean right) {
        // The result text may carry other characters; only digits and minus signs are kept, e.g.
        // "= -4" reads as -4.
        long x = Long.parseLong(trimmed(a, R.id.first_number)), y = Long.parseLong(trimmed(a, R.id.second_number));
        long z = Long.parseLong(trimmed(a, R.id.result).replaceAll("[^0-9-]", ""));
        // v[i] is the value for button i + 1 in the order + - x /.
        long[] v = {x + y, x - y, x * y, x / y};
        int[] b = {R.id.answer_button1, R.id.answer_button2, R.id.answer_button3, R.id.answer_button4};
        // This returns the first button whose value matches z when right is true, or the first
        // that does not, e.g. 6, 3, 18 gives the x key for right and the + key (9) for wrong.
        for (int i = 0; i < 4; i++) if ((v[i] == z) == right) return b[i];
        throw new AssertionError();
    }

    @Test
    public void elegSigno() {
        Activity a = Robolectric.buildActivity(CalcuElegSignoActivity.class).setup().get();
        assertEquals("100", trimmed(a, R.id.symbol_coins));
        idle(START, 50);
        assertFalse(shown(a, R.id.countdown));
        // At the start no clear key is shown.
        assertFalse("no clear key at easy", shown(a, R.id.answer_button5));
        click(a, sign(a, true));
        click(a, sign(a, true));
        assertEquals("2", trimmed(a, R.id.attempts_text));
        // a wrong sign costs a point and shakes; only time ends the game
        click(a, sign(a, false));
        // The wrong sign takes the score from 2 down to 1 instead of ending the game.
        assertEquals("1", trimmed(a, R.id.attempts_text));
        assertNotNull(a.findViewById(R.id.answer_layout).getAnimation());
        assertTrue(shown(a, R.id.answer_layout));
        // The first number is kept so the proof text on the end screen can be matched against this
        // last problem.
        String problem = trimmed(a, R.id.first_number);
        // One 7000 ms round plus 4000 ms lets time end the game.
        idle(7000 + 4000, 50);
        assertTrue(shown(a, R.id.restart_layout));
        assertTrue(trimmed(a, R.id.text_problem_proof).startsWith(problem));
        assertTrue(shown(a, R.id.best_score));
        assertEquals("1", row("elegir_signo"));
        // 100 + 1 coin for the game.
        assertEquals("101", trimmed(a, R.id.symbol_coins));
        click(a, R.id.rankig_button);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        click(a, R.id.add_coins);
        idle(100, 50);
        assertEquals(DialogCompraActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        click(a, R.id.start_button);
        idle(START + 7000 + 4000, 50);
        // With best 1 and score 0 the coin offer shows, and taking it costs 60.
        assertTrue(shown(a, R.id.no_coins_layout));
        click(a, R.id.ch_sign_use_coins);
        assertEquals("41", row(COIN_ROW));
        idle(START, 50);
        // This game's pause, panel and resume ids differ, but the three-pause limit is the same.
        pauses(a, R.id.home_button, R.id.icon_pause, R.id.pause_button);
        click(a, R.id.folder_button);
        assertTrue(a.isFinishing());
    }
}
