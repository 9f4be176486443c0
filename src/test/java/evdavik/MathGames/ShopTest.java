/*
 * Exercises the purchase screen: its price buttons, the rewarded video that grants coins, the
 * terms dialog, and a recorded no-ads purchase passed back to a host activity as an activity
 * result. Each test starts from a fresh coin row made in setup and reads coins back through
 * ScoreStore to see what each action saved.
 */
package evdavik.MathGames;

import static evdavik.MathGames.GameTestKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.games.TestHost;
import app.qualavik.AppSettings;
import app.qualavik.ScoreStore;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * Shared by the store calls and by the intents built in every test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final ScoreStore store = new ScoreStore();

    @Before
    public void coinRow() {
        // Creates the coin row before each test, so the coin text starts at 0.
        store.addReward(context, false, 0, 0);
    }

    @After
    public void adsBack() {
        // Switches sound off after each test.
        new AppSettings().setSoundOn(false);
    }

    private DialogCompraActivity openShop(Intent intent) {
        DialogCompraActivity shop = Robolectric.buildActivity(DialogCompraActivity.class, intent).setup().get();
        // Lets the screen finish loading the store prices before the test reads them.
        idle(500);
        return shop;
    }

    @Test
    public void buttonsShowTheStorePricesAndABuyEndsUnpaid() {
        DialogCompraActivity shop = openShop(new Intent(context, DialogCompraActivity.class));
        int[] buttons = {R.id.boton1, R.id.boton2, R.id.boton3, R.id.boton4, R.id.boton6};
        for (int id : buttons) {
            // Each offer shows a price, so its text contains at least one digit.
            assertTrue(((Button) shop.findViewById(id)).getText().toString().matches(".*\\d.*"));
        }
        shop.findViewById(R.id.boton1).performClick();
        idle(500);
        // A buy that is not paid shows this toast, keeps the screen open and adds no coins.
        assertEquals(shop.getString(R.string.dialogcompra_mensaje1), ShadowToast.getTextOfLatestToast());
        assertTrue(!shop.isFinishing());
        assertEquals("0", store.getCoinsText(context));
    }

    @Test
    public void rewardedVideoAddsTenCoinsAndReturnsTheResult() {
        DialogCompraActivity shop = openShop(new Intent(context, DialogCompraActivity.class));
        shop.findViewById(R.id.boton_seguir).performClick();
        idle(500);
        assertTrue(shop.isFinishing());
        // The result carries the ten coins as a string under monedas, and the store also holds 10.
        assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());
        assertEquals("10", shadowOf(shop).getResultIntent().getStringExtra("monedas"));
        assertEquals("10", store.getCoinsText(context));
    }

    @Test
    public void termsOfUseOpenTheTermsDialog() {
        DialogCompraActivity shop = openShop(new Intent(context, DialogCompraActivity.class));
        shop.findViewById(R.id.termsOfUse).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(shop.getString(R.string.compra_mensaje2), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void recordedNoAdsPurchaseIsReportedByTheBaseAndHidesTheOffers() {
        ActivityController<TestHost> controller = Robolectric.buildActivity(TestHost.class).setup();
        TestHost host = controller.get();
        // The host starts the shop for a result; that request intent is reused so the reply
        // reaches the host.
        host.startPurchase(null);
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        // Records a noads1 purchase so that boton3 finds it owned.
        BillingClient.recordPurchaseForTest(context, "noads1");
        DialogCompraActivity shop = openShop(request);
        shop.findViewById(R.id.boton3).performClick();
        idle(500);
        assertTrue(shop.isFinishing());
        // Delivers the shop's result to the host, which then shows one dialog joining the no-ads
        // and 200-coin messages, records pruebaJuego as 1 and leaves 200 coins.
        shadowOf(host).receiveResult(request, Activity.RESULT_OK, shadowOf(shop).getResultIntent());
        idle(100);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(host.getString(R.string.compra_sin_anuncios) + "\n" + host.getString(R.string.compra_monedas200),
                shadowOf(dialog).getMessage().toString());
        assertEquals("1", store.getRecord(context, "pruebaJuego").getName());
        assertEquals("200", store.getCoinsText(context));
        // A new shop hides the first and third offer backgrounds once no-ads is owned.
        DialogCompraActivity again = openShop(new Intent(context, DialogCompraActivity.class));
        assertEquals(View.GONE, again.findViewById(R.id.fondo_bt1).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.fondo_bt3).getVisibility());
    }
}
