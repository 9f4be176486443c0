/*
 * Tests the choice games' rules by calling their private methods and setting their private fields
 * by reflection, instead of playing whole games. The rules covered are question generation across
 * levels, moving up a level, the two-tap sign entry and its time ladder, submitting scores when
 * signed in, keeping records, the continue offer, and paying the held reward. Each test starts
 * with 100 coins and frames held. Most tests set fields such as level, score or correctCount
 * first, then call the method under test, then read the views and rows.
 */
package evdavik.MathGames;

import static evdavik.MathGames.GameTestKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rules the choice games rest on, driven through each activity's own methods. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceRulesTest {
    /**
     * Button ids in screen order for each game, so an index from onlyRight maps straight to a
     * click.
     */
    static final int[] ELEG = {R.id.btn_resp1, R.id.btn_resp2, R.id.btn_resp3, R.id.btn_resp4};
    static final int[] POW = {R.id.answer1_button, R.id.answer2_button, R.id.answer3_button, R.id.answer4_button};
    static final int[] ROOT = {R.id.button1, R.id.button2, R.id.button3, R.id.button4};

    @Before
    public void coins() {
        holdFrames();
        putRow(COIN_ROW, "100");
    }

    /**
     * Builds the activity through its whole start-up and returns it with its first screen ready.
     */
    static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    @Test
    public void choicesHoldTheRightAnswerOnceAndGrowWithTheLevel() {
        CalcuElegRespActivity e = start(CalcuElegRespActivity.class);
        CalcuPotenciacionActivity p = start(CalcuPotenciacionActivity.class);
        CalcuRaizCuadradaActivity r = start(CalcuRaizCuadradaActivity.class);
        // The root game keeps its level in round, not level; these levels reach every bracket of
        // the root range checked below.
        for (int level : new int[]{1, 5, 15, 25, 35, 45, 60}) {
            set(e, "level", level);
            set(p, "level", level);
            set(r, "round", level);
            // Choices are drawn at random, so 150 questions per level give repeated draws a chance
            // to show a duplicate or a missing answer.
            for (int i = 0; i < 150; i++) {
                call(e, "generateQuestion");
                onlyRight(e, ELEG, ChoiceGamesTest.eleg(e));
                call(p, "generateQuestion");
                long base = Long.parseLong(trimmed(p, R.id.base_text)), exp = Long.parseLong(trimmed(p, R.id.exponent_text));
                onlyRight(p, POW, (long) Math.pow(base, exp));
                // Below level 5 base ≤ 5 and exponent ≤ 2; levels 5 to 24 allow anything; from 25
                // the exponent is at least 3.
                assertTrue(level < 5 ? base <= 5 && exp <= 2 : level < 25 || exp >= 3);
                call(r, "generateQuestion");
                long root = Math.round(Math.sqrt(Long.parseLong(trimmed(r, R.id.squareText))));
                onlyRight(r, ROOT, root);
                // The lowest root per level bracket, with ten roots allowed above it, e.g. level
                // 35 gives 20 to 29 and level 60 gives 30 to 39.
                long low = level < 5 ? 1 : level < 10 ? 5 : level < 15 ? 10 : level < 20 ? 15 : level < 40 ? 20 : level < 50 ? 25 : 30;
                assertTrue(root >= low && root <= low + 9);
                if (level == 1) {
                    for (String t : trimmed(e, R.id.questionText).split(" ")) {
                        // At level 1 every number in the question lies within ±8; "?" and the
                        // signs fail the pattern and are skipped.
                        assertTrue(t, !t.matches("-?\\d+") || Math.abs(Integer.parseInt(t)) <= 8);
                    }
                }
            }
        }
    }

    @Test
    public void aRightChoiceScoresAndLevelsUp() {
        CalcuElegRespActivity e = start(CalcuElegRespActivity.class);
        CalcuPotenciacionActivity p = start(CalcuPotenciacionActivity.class);
        CalcuRaizCuadradaActivity r = start(CalcuRaizCuadradaActivity.class);
        // One START wait serves all three activities, since they share the main looper clock.
        idle(START, 50);
        click(e, ELEG[onlyRight(e, ELEG, ChoiceGamesTest.eleg(e))]);
        assertEquals(2, get(e, "level"));
        long pow = (long) Math.pow(Long.parseLong(trimmed(p, R.id.base_text)), Long.parseLong(trimmed(p, R.id.exponent_text)));
        click(p, POW[onlyRight(p, POW, pow)]);
        assertEquals(2, get(p, "level"));
        click(r, ROOT[onlyRight(r, ROOT, Math.round(Math.sqrt(Long.parseLong(trimmed(r, R.id.squareText)))))]);
        // The root game counts its level up in round and shows the score in scoreText.
        assertEquals(2, get(r, "round"));
        assertEquals("1", trimmed(r, R.id.scoreText));
    }

    static int[] signs = {R.id.answer_button1, R.id.answer_button2, R.id.answer_button3, R.id.answer_button4};

    /**
     * Sign codes 0 to 3 follow the + - x / order of the answer buttons.
     */
    static long apply(long x, int op, long y) {
        return op == 0 ? x + y : op == 1 ? x - y : op == 2 ? x * y : x / y;
    }

    /** x o1 y o2 z with * and / binding first, as the game's checks are written. */
    static long eval(long x, int o1, long y, int o2, long z) {
        boolean hi1 = o1 >= 2, hi2 = o2 >= 2;
        // The right pair is grouped first only when the second sign binds tighter and the first
        // does not, e.g. 2 + 3 x 4 gives 14, while 8 / 2 - 1 and 2 x 3 x 4 go left to right.
        return hi2 && !hi1 ? apply(x, o1, apply(y, o2, z)) : apply(apply(x, o1, y), o2, z);
    }

    @Test
    public void elegSignoLevelsTwoTapsClearAndTimeLadder() {
        CalcuElegSignoActivity s = start(CalcuElegSignoActivity.class);
        idle(START, 50);
        set(s, "correctCount", 8);
        // Setting correctCount to 8 moves the next problem to the level where the clear key shows.
        call(s, "generateProblem");
        assertTrue("clear key from medium on", shown(s, R.id.answer_button5));
        set(s, "correctCount", 20);
        // At 20 right the problem has a third number, so two signs are needed.
        call(s, "generateProblem");
        assertTrue(shown(s, R.id.answer_button5));
        long x = Long.parseLong(trimmed(s, R.id.first_number)), y = Long.parseLong(trimmed(s, R.id.second_number));
        long z = Long.parseLong(trimmed(s, R.id.third_number));
        long want = Long.parseLong(trimmed(s, R.id.result).replaceAll("[^0-9-]", ""));
        int o1 = -1, o2 = -1;
        // All 16 sign pairs are tried as i / 4 and i % 4, and the first pair that fits is kept,
        // e.g. i = 9 gives x then -.
        for (int i = 0; i < 16 && o1 < 0; i++) {
            if (eval(x, i / 4, y, i % 4, z) == want) { o1 = i / 4; o2 = i % 4; }
        }
        assertTrue(o1 >= 0);
        String score = trimmed(s, R.id.attempts_text);
        click(s, signs[o1]);
        // A single tap only puts its sign in the operator view.
        assertEquals(new String[]{"+", "-", "x", "/"}[o1], trimmed(s, R.id.operator));
        assertEquals("one tap does not answer", score, trimmed(s, R.id.attempts_text));
        click(s, R.id.answer_button5);
        // The clear key empties the operator view, so the next two taps start a fresh answer.
        assertEquals("", trimmed(s, R.id.operator));
        click(s, signs[o1]);
        click(s, signs[o2]);
        // The second of two taps checks the answer, and the score goes up by one.
        assertEquals(String.valueOf(Integer.parseInt(score) + 1), trimmed(s, R.id.attempts_text));

        // Pairs of (right answers reached, expected round length in ms), e.g. the 25th right sets
        // 9000.
        int[][] ladder = {{1, 6000}, {9, 10000}, {25, 9000}, {35, 8000}, {45, 7000}, {55, 6000}};
        for (int[] step : ladder) {
            set(s, "roundDurationMs", 6000);
            set(s, "correctCount", step[0] - 1);
            // Each step starts from 6000 ms with the count one below the step, so onCorrectAnswer
            // is expected to bring the count to the step and set the time.
            call(s, "onCorrectAnswer");
            assertEquals("after " + step[0] + " right", step[1], get(s, "roundDurationMs"));
        }
    }

    /** Each game's end-screen method, record key, "new record" and best views, leaderboard button and id. */
    static final Object[][] GAMES = {
            {CalcuElegRespActivity.class, "refreshRecord", "elegir_respuesta", R.id.userNewRecord, R.id.userBestScore,
                    R.id.ranking_btn, R.string.leaderboard_calcuelegresp},
            {CalcuElegSignoActivity.class, "showFinalScore", "elegir_signo", R.id.best_score, R.id.last_score_text,
                    R.id.rankig_button, R.string.id_calculateretosignos},
            {CalcuPotenciacionActivity.class, "showScore", "potenciacion", R.id.records_text, R.id.record_score_text,
                    R.id.showranking_button, R.string.app_name_5},
            {CalcuRaizCuadradaActivity.class, "updateScoreView", "raiz_cuadrada", R.id.recordText, R.id.labelScore,
                    R.id.ch_root_rank, R.string.split_name},
    };

    @SuppressWarnings("unchecked")
    @Test
    public void signedInTheScoreIsSubmittedAndTheButtonOpensTheGamesBoard() {
        for (Object[] g : GAMES) {
            Activity a = start((Class<Activity>) g[0]);
            ((app.games.BaseGameActivity) a).signIn();
            // Answers the sign-in request that signIn started, so the activity counts as signed
            // in.
            acceptSignIn(a);
            idle(50, 50);
            String board = a.getString((int) g[6]);
            set(a, "score", 4);
            // Each game has its own end-screen method; with score 4, it is expected to submit 4 to
            // the board whose id string is in g[6].
            call(a, (String) g[1]);
            // The -1 default means a missing submission fails as -1.
            assertEquals(4L, a.getSharedPreferences("local_leaderboards", 0).getLong(board, -1));
            click(a, (int) g[5]);
            idle(50, 50);
            // Once signed in, the leaderboard button starts a screen for a result, carrying the
            // same board id.
            assertEquals(board, org.robolectric.Shadows.shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("leaderboard_id"));
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void theRecordIsKeptOnlyWhenBeaten() {
        for (Object[] g : GAMES) {
            Activity a = start((Class<Activity>) g[0]);
            String key = (String) g[2];
            set(a, "score", 0);
            // A first score of 0 writes no row and does not show the new-record view.
            call(a, (String) g[1]);
            assertEquals("no record for a first 0", null, row(key));
            assertFalse(shown(a, (int) g[3]));
            putRow(key, "5");
            set(a, "score", 5);
            // A tie with the stored best leaves the shown best at 5 and shows no new record.
            call(a, (String) g[1]);
            assertEquals("a tie keeps the best", "5", trimmed(a, (int) g[4]));
            assertFalse(shown(a, (int) g[3]));
            set(a, "score", 6);
            // Only 6, which beats 5, is stored and shown as a new record.
            call(a, (String) g[1]);
            assertEquals("6", row(key));
            assertTrue(key, shown(a, (int) g[3]));
        }
    }

    @Test
    public void theContinueOfferAtHalfTheBest() {
        // ElegResp: best 7 -> 3 is offered, 2 is paid at once
        putRow("elegir_respuesta", "7");
        CalcuElegRespActivity e = start(CalcuElegRespActivity.class);
        set(e, "score", 3);
        // With best 7, integer half is 3, so a score of 3 is offered the continue.
        call(e, "onTimeUp");
        assertEquals(View.VISIBLE, e.findViewById(R.id.win_panel).getVisibility());
        // While the offer is open, the game's reward is held back, so the coins stay at 100.
        assertEquals("100", row(COIN_ROW));
        // too few coins: the notice and nothing spent
        putRow(COIN_ROW, "59");
        ShadowAlertDialog.reset();
        // 59 is below the 60-coin cost, so an alert shows and nothing is taken.
        click(e, R.id.ch_use_coins);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("59", row(COIN_ROW));
        // restart while offered pays the held reward; then end below half and leave: paid once
        click(e, R.id.restart_btn);
        // 59 + 1 held coin = 60.
        assertEquals("60", row(COIN_ROW));
        set(e, "score", 2);
        // A score of 2 is below 3, so there is no offer and the reward is paid at once.
        call(e, "onTimeUp");
        assertEquals(View.GONE, e.findViewById(R.id.win_panel).getVisibility());
        assertEquals("61", row(COIN_ROW));
        click(e, R.id.exit_btn);
        // Leaving after the reward was paid adds nothing more.
        assertEquals("61", row(COIN_ROW));
    }

    @Test
    public void restartingFromTheCoinOfferPaysTheHeldRewardOnceButContinuingPaysNothing() {
        Object[][] games = {
            {CalcuElegSignoActivity.class, "elegir_signo", "showRoundResult", R.id.ch_sign_use_coins, R.id.start_button, R.id.symbol_coins},
            {CalcuPotenciacionActivity.class, "potenciacion", "showResult", R.id.ch_pow_use_coins, R.id.submit_button, R.id.coins_text},
            {CalcuRaizCuadradaActivity.class, "raiz_cuadrada", "finishRound", R.id.btnObtenerMonedas, R.id.playButton, R.id.coinsAmount}};
        for (Object[] g : games) {
            putRow(COIN_ROW, "100");
            // Best 6 makes 3 exactly half, so each game's end method opens the offer.
            putRow((String) g[1], "6");
            @SuppressWarnings("unchecked")
            Activity a = start((Class<? extends Activity>) g[0]);
            set(a, "score", 3);
            call(a, (String) g[2]);
            click(a, (Integer) g[3]);
            // 100 − 60 = 40; the held reward is not added when the player continues.
            assertEquals("continuing pays nothing", "40", row(COIN_ROW));
            // Ending the continued round again must not pay anything.
            call(a, (String) g[2]);
            assertEquals("40", row(COIN_ROW));
            click(a, (Integer) g[4]);
            // The restart pays the one held coin: 40 + 1.
            assertEquals(g[1].toString(), "41", row(COIN_ROW));
            assertEquals("41", trimmed(a, (Integer) g[5]));
        }
    }

    @Test
    public void resumedFromACountdownPauseAfterARestartTheAnswersShow() {
        ActivityController<CalcuRaizCuadradaActivity> c = Robolectric.buildActivity(CalcuRaizCuadradaActivity.class).setup();
        CalcuRaizCuadradaActivity r = c.get();
        idle(START, 50);
        // A wrong answer ends the first game, clicking the button after the one holding the right
        // answer.
        click(r, ROOT[(onlyRight(r, ROOT, Math.round(Math.sqrt(Long.parseLong(trimmed(r, R.id.squareText))))) + 1) % 4]);
        idle(6000, 50);
        click(r, R.id.playButton);
        // 2500 ms falls inside the START time after a restart, so the pause below comes during the
        // countdown.
        idle(2500, 50);
        // Pausing and resuming the activity brings up the game's pause panel, and its resume key
        // must bring back the answer buttons.
        c.pause().resume();
        click(r, R.id.ch_root_resume);
        assertTrue(shown(r, R.id.button1));

        ActivityController<CalcuPotenciacionActivity> pc = Robolectric.buildActivity(CalcuPotenciacionActivity.class).setup();
        CalcuPotenciacionActivity p = pc.get();
        idle(START, 50);
        long pow = (long) Math.pow(Long.parseLong(trimmed(p, R.id.base_text)), Long.parseLong(trimmed(p, R.id.exponent_text)));
        click(p, POW[(onlyRight(p, POW, pow) + 1) % 4]);
        idle(6000, 50);
        click(p, R.id.submit_button);
        idle(2500, 50);
        pc.pause().resume();
        click(p, R.id.ch_pow_resume);
        assertTrue(shown(p, R.id.answer1_button));
    }
}
