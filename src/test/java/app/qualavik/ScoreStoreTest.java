/*
 * Checks ScoreStore against Robolectric's application: text encoding read back with and without a
 * key, a best score kept under a game key, and addReward credits read back as header text. The
 * first null read and the throwing last test both expect the store to start with no rows.
 */
package app.qualavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScoreStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ScoreStore store = new ScoreStore();

    @Test
    public void encodingReadsBackAndHidesTheText() {
        String encoded = store.encode("calcuElegResp 'ñ'");
        assertNotEquals("calcuElegResp 'ñ'", encoded);
        // The encoded form must hold no quote, although the plain text holds two.
        assertEquals(-1, encoded.indexOf('\''));
        assertEquals("calcuElegResp 'ñ'", store.decode(encoded));
        assertEquals("9 1 2", store.decode("k7", store.encode("k7", "9 1 2")));
    }

    @Test
    public void bestKeptUnderAGameKeyReadsBack() {
        assertNull(store.getRecord(context, "calcuRapidMath"));
        store.saveRecord(context, false, "calcuRapidMath", "40", true);
        // Reading back 55 shows that the second save replaced the first one.
        store.saveRecord(context, true, "calcuRapidMath", "55", true);
        assertEquals("55", store.getRecord(context, "calcuRapidMath").getName());
    }

    @Test
    public void creditedCoinsShowInTheCoinLabel() {
        store.addReward(context, true, 30, 120);
        store.addReward(context, true, 12, 80);
        // 30 + 12 coins gives 42, and 120 + 80 points gives 200.
        assertEquals("42", store.getCoinsText(context));
        assertEquals("200", store.getScoreText(context));
    }

    @Test(expected = IllegalStateException.class)
    public void headerTextWithoutItsRowThrows() {
        store.getCoinsText(context);
    }
}
