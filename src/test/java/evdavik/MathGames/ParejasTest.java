/*
 * Robolectric tests for the pairs game, where each expression card must be matched with the card
 * that shows its result. Helpers read the visible cards of the grid, work out an expression's
 * result from its label and find the matching card, so a test can play right or wrong pairs
 * without knowing the deal. The local idle wrapper advances the clock and also steps every card
 * animation, so effects at the end of an animation happen as they would on screen. Score, coins
 * and records are checked through a ScoreStore on the test application's context.
 */
package evdavik.MathGames;

import static evdavik.MathGames.GameTestKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import app.qualavik.ScoreStore;

@RunWith(RobolectricTestRunner.class)
public class ParejasTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A separate ScoreStore, used to seed records and coins and to read them back.
     */
    private final ScoreStore store = new ScoreStore();
    /**
     * Set by start() and null until then, a case that idle handles.
     */
    private CalcuParejasActivity game;

    @Before
    public void rows() {
        holdFrames();
        // Every test starts with 100 coins, the balance that later assertions count from.
        store.addReward(context, true, 100, 0);
    }

    private void start() {
        game = Robolectric.buildActivity(CalcuParejasActivity.class).setup().get();
        // Six seconds of clock pass before the board is read, the wait the tests allow for the
        // cards to be dealt.
        idle(6000);
    }

    /** Advances the clock; each step also runs the cards' view animations as a drawn frame would. */
    private void idle(long millis) {
        // Steps in 100 ms slices, so a request of 150 ms runs two slices, 200 ms in all.
        for (long t = 0; t < millis; t += 100) {
            GameTestKit.idle(100);
            ViewGroup grid = game == null ? null : game.findViewById(R.id.Cuadricula);
            for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
                Animation animation = grid.getChildAt(i).getAnimation();
                // Robolectric draws no frames, so each animation is moved on by calling
                // getTransformation at the current uptime, and an animation that has run out ends
                // there.
                if (animation != null) animation.getTransformation(SystemClock.uptimeMillis(), new Transformation());
            }
        }
    }

    private List<TextView> cards() {
        ViewGroup grid = game.findViewById(R.id.Cuadricula);
        List<TextView> cards = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView card = (TextView) grid.getChildAt(i);
            // Matched cards turn INVISIBLE, so they drop out of every later lookup.
            if (card.getVisibility() == View.VISIBLE) cards.add(card);
        }
        return cards;
    }

    private static String result(String label) {
        String[] p = label.split(" ");
        // A single token is a result card; an expression reads "a op b", so "7 * 3" gives "21".
        if (p.length == 1) return null;
        int a = Integer.parseInt(p[0]), b = Integer.parseInt(p[2]);
        switch (p[1]) {
            case "+": return String.valueOf(a + b);
            case "-": return String.valueOf(a - b);
            case "*": return String.valueOf(a * b);
            // Any other operator falls through to integer division.
            default: return String.valueOf(a / b);
        }
    }

    private TextView card(String label) {
        for (TextView card : cards()) if (card.getText().toString().equals(label)) return card;
        // Null when no visible card has exactly that label.
        return null;
    }

    private List<TextView> expressions() {
        List<TextView> list = cards();
        list.removeIf(card -> result(card.getText().toString()) == null);
        return list;
    }

    /** Matches every pair on the board, the result card tapped first. */
    private void clearBoard() {
        for (TextView expression : expressions()) {
            // The list is fixed before the loop; the 700 ms after each pair lets the match
            // animation end and hide both cards before the next pair.
            card(result(expression.getText().toString())).performClick();
            expression.performClick();
            idle(700);
        }
    }

    @Test
    public void pairsScoreAndGoWrongPairsCostAndAClearedBoardLevelsUp() {
        start();
        // Twelve cards make six pairs.
        assertEquals(12, cards().size());
        List<TextView> two = expressions();
        two.get(0).performClick();
        two.get(1).performClick();
        // Two expressions never match, so the score stays at 0 and the second card gets an
        // animation.
        assertEquals("0", text(game, R.id.txtPuntajeParejas));
        assertNotNull(two.get(1).getAnimation());

        TextView expression = expressions().get(0);
        TextView answer = card(result(expression.getText().toString()));
        expression.performClick();
        answer.performClick();
        // A third card, tapped while the matched pair is still animating.
        TextView other = cards().stream().filter(c -> c != expression && c != answer).findFirst().get();
        other.performClick();
        idle(700);
        assertEquals("100", text(game, R.id.txtPuntajeParejas));
        assertEquals(View.INVISIBLE, expression.getVisibility());
        assertEquals(View.VISIBLE, other.getVisibility());
        other.performClick();
        // Ten cards remain once the matched pair is gone.
        assertEquals(10, cards().size());
        clearBoard();
        // Each pair is worth 100: the first pair plus the five cleared here gives 600, and a new
        // board of 12 cards is dealt.
        assertEquals("600", text(game, R.id.txtPuntajeParejas));
        assertEquals(12, cards().size());
        // Zero-padded mm:ss text sorts in time order, so this checks that the timer reads more
        // than one minute.
        assertTrue(text(game, R.id.TimerText).compareTo("01:00") > 0);

        for (int i = 1; i <= 3; i++) {
            game.findViewById(R.id.btnPause).performClick();
            game.findViewById(R.id.paContinue).performClick();
        }
        // The third pause raises an alert, and after it a fourth tap does not open the panel.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        game.findViewById(R.id.btnPause).performClick();
        assertEquals(View.GONE, game.findViewById(R.id.pausaPanel).getVisibility());

        // 75 seconds ends the round: 600 becomes the record and one coin is added to the starting
        // 100.
        idle(75000);
        assertEquals(View.VISIBLE, game.findViewById(R.id.areaResultados).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.areaSinMonedas).getVisibility());
        assertEquals("600", store.getRecord(context, "calcuParejas").getName());
        assertEquals("101", store.getCoinsText(context));

        game.findViewById(R.id.btnCompartir).performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        // Restart deals a fresh board with the score back at 0, and the back button finishes the
        // activity.
        game.findViewById(R.id.btnReiniciar).performClick();
        idle(6000);
        assertEquals("0", text(game, R.id.txtPuntajeParejas));
        assertEquals(12, cards().size());
        game.findViewById(R.id.atrasButton).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void theCoinOfferContinuesForSixtyCoinsAndPaysTheBonusOnce() {
        // With a saved record of 1000, the end of this round shows the coin offer, and no coin is
        // paid at that point.
        store.saveRecord(context, false, "calcuParejas", "1000", true);
        start();
        clearBoard();
        idle(75000);
        assertEquals(View.VISIBLE, game.findViewById(R.id.areaFraseMonedas).getVisibility());
        assertEquals("100", store.getCoinsText(context));

        game.findViewById(R.id.paUseCoins).performClick();
        // Continuing costs 60 coins, from 100 to 40, and keeps the score of 600.
        assertEquals("40", store.getCoinsText(context));
        idle(6000);
        assertEquals("600", text(game, R.id.txtPuntajeParejas));
        assertEquals(View.GONE, game.findViewById(R.id.areaResultados).getVisibility());

        // The continued round ends after the extra time and pays the bonus once, from 40 to 41;
        // leaving afterwards does not pay it again.
        idle(35000);
        assertEquals(View.VISIBLE, game.findViewById(R.id.areaSinMonedas).getVisibility());
        assertEquals("41", store.getCoinsText(context));
        game.findViewById(R.id.atrasButton).performClick();
        assertEquals("41", store.getCoinsText(context));
    }

    @Test
    public void aSecondTapUnselectsAndDecliningTheOfferPaysTheBonusAndBuyingOpensTheShop() {
        store.saveRecord(context, false, "calcuParejas", "100", true);
        start();
        TextView first = expressions().get(0);
        first.performClick();
        // Two taps on the same card leave nothing selected, so the next pair scores 100 and is not
        // judged against the first card.
        first.performClick();
        TextView expression = expressions().get(1);
        card(result(expression.getText().toString())).performClick();
        expression.performClick();
        idle(700);
        assertEquals("100", text(game, R.id.txtPuntajeParejas));

        idle(70000);
        // Buying coins opens the shop screen; declining the offer afterwards pays one coin, which
        // textScore shows as 101.
        game.findViewById(R.id.paBuyCoins).performClick();
        assertEquals(DialogCompraActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        game.findViewById(R.id.btnNoUsarMonedas).performClick();
        idle(1500);
        assertEquals(View.VISIBLE, game.findViewById(R.id.areaSinMonedas).getVisibility());
        assertEquals("101", store.getCoinsText(context));
        assertEquals("101", text(game, R.id.textScore));
    }
}
