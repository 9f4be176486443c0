/*
 * Checks the launcher, the main menu and the game list under Robolectric, using the default shared
 * preferences and the kit's stored rows. main builds a fresh main screen and lets its entrance
 * finish, and list builds the game list and lays out its ListView so rows can be made. The tests
 * cover the splash setup, the privacy dialog, the promo and rate dialogs, purchase restore,
 * leaderboards before and after sign-in, menu navigation, the list rows and their best scores, and
 * unlocking games with coins.
 */
package evdavik.MathGames;

import static evdavik.MathGames.GameTestKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import app.qualavik.AppSettings;
import evdavik.MathGames.multijugador.MenuOnlineActivity;

@RunWith(RobolectricTestRunner.class)
public class MenusMainTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Several dialogs record their choices here, so the tests read their flags from this
        // object.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(3000); // entrance animations end
        return main;
    }

    @Test
    public void launcherPreparesRowsAndOpensTheMenuWithItsHeader() {
        // Sound is turned on before the splash, so the test can show that the splash turns it off
        // while it creates the coin row at "0" and moves on to MainActivity.
        new AppSettings().setSoundOn(true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals("MainActivity", next().getComponent().getShortClassName().replace(".", ""));
        assertEquals("0", row("monedas_jugador"));
        assertFalse(AppSettings.isSoundOn());
        putRow("monedas_jugador", "120");
        putRow("puntuacion_global", "3400");
        MainActivity main = main();
        // The header shows the global score in tvVersion and the coins in tv_infoText.
        assertEquals("3400", text(main, R.id.tvVersion));
        assertEquals("120", text(main, R.id.tv_infoText));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void privacyDialogOnFirstRunIsRememberedAndLinksToThePolicy() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity main = main();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(324, dialog.findViewById(R.id.ll_privacidad).getLayoutParams().width);
        dialog.findViewById(R.id.tv_enlace_privacidad).performClick();
        // The policy link opens the policy screen. Accepting stores aceptadoPrivacidad and closes
        // the dialog.
        assertEquals(".PoliticaPrivacidadActivity", nextName(main));
        dialog.findViewById(R.id.btn_aceptar_privacidad).performClick();
        assertTrue(prefs.getBoolean("aceptadoPrivacidad", false));
        assertFalse(dialog.isShowing());
        Robolectric.buildActivity(PoliticaPrivacidadActivity.class).setup();
        main();
        // A later main screen shows no new dialog, because the latest one is still the accepted
        // one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void promoOnTheFourthStartThenTheRateDialog() {
        prepared();
        // The first three starts show no dialog, and the fourth shows the promo.
        for (int start = 1; start <= 3; start++) {
            main();
            assertNull(ShadowDialog.getLatestDialog());
        }
        MainActivity main = main();
        Dialog promo = ShadowDialog.getLatestDialog();
        // Download opens a store link and records that the promo was shown.
        promo.findViewById(R.id.btn_descargar_promo).performClick();
        assertEquals("market://details?id=examplestudio.doors", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(prefs.getBoolean("mostrado_descarg_puertas", false));
        // Setting five game rows makes the next start show the rate dialog. Its negative button
        // turns msg_valorar off.
        for (int i = 0; i < 5; i++) {
            putRow("juego" + i, "1");
        }
        main = main();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.valorar_valorar), shadowOf(rate).getTitle().toString());
        press(rate, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(prefs.getBoolean("msg_valorar", true));
    }

    @Test
    public void purchasesRestoredAtStartFromAStoreThatAnswersUnpaid() {
        prepared();
        putRow("pruebaJuego", "1");
        new AppSettings().setSoundOn(true);
        main();
        idle(100);
        // The store reports the item as not paid, so the start resets pruebaJuego to "0" and sound
        // is turned off.
        assertEquals("0", row("pruebaJuego"));
        assertFalse(AppSettings.isSoundOn());
    }

    @Test
    public void leaderboardSubmitsTheScoreWhenSignedInElseTheError() {
        prepared();
        putRow("puntuacion_global", "777");
        MainActivity main = main();
        // Before sign-in the left image shows the record-name alert. After signIn the header opens
        // the global board.
        main.findViewById(R.id.img_Left).performClick();
        assertEquals(main.getString(R.string.title_recordname), alertMessage());
        signIn(main);
        main.findViewById(R.id.tvVersion).performClick();
        idle(0);
        Intent board = shadowOf(main).getNextStartedActivity();
        assertEquals("Global ranking", board.getStringExtra("leaderboard_id"));
        // The stored value is read as a Number. If it is missing or of another type, the check
        // compares with -1 and fails.
        assertEquals(777, main.getSharedPreferences("local_leaderboards", 0).getAll().get("Global ranking") instanceof Number
                ? ((Number) main.getSharedPreferences("local_leaderboards", 0).getAll().get("Global ranking")).intValue() : -1);
    }

    @Test
    public void menuButtonsOpenTheirScreensAndStoreLinks() {
        prepared();
        MainActivity main = main();
        // Pairs of a view name and the short class name it should start. A fresh main is built
        // after each one, since the last one has moved on.
        String[][] buttons = {{"btn_1_jugador", ".MenuJuegosActivity"}, {"btn_2_jugadores", ".MenuDosJugadoresActivity"},
                {"btn_Pistas", ".AjustesActivity"}};
        for (String[] b : buttons) {
            view(main, b[0]).performClick();
            idle(600);
            assertEquals(b[1], nextName(main));
            idle(1500);
            main = main();
        }
        // The online button asks for sign-in first and opens the online menu only after it.
        main.findViewById(R.id.btn_PistasGordas).performClick();
        assertEquals(main.getString(R.string.title_iniciarsession), alertMessage());
        signIn(main);
        main.findViewById(R.id.btn_PistasGordas).performClick();
        assertEquals(".multijugador.MenuOnlineActivity", nextName(main));
        main.findViewById(R.id.img_Right).performClick();
        assertEquals(".DialogCompraActivity", nextName(main));
        // The remaining buttons open the purchase dialog, a store search and the app's own store
        // page.
        main.findViewById(R.id.btn_VerRespuesta).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("market://search"));
        main.findViewById(R.id.btn_OtraOportunidad).performClick();
        assertEquals("market://details?id=evdavik.MathGames", shadowOf(main).getNextStartedActivity().getDataString());
    }

    private MenuJuegosActivity list() {
        MenuJuegosActivity menu = Robolectric.buildActivity(MenuJuegosActivity.class).setup().get();
        ListView lv = menu.findViewById(R.id.listView);
        // Measured and laid out at 1080 by 20000, so the adapter can build rows for every
        // position.
        lv.measure(0, 0);
        lv.layout(0, 0, 1080, 20000);
        return menu;
    }

    private TextView rowText(MenuJuegosActivity menu, int position, int id) {
        ListView lv = menu.findViewById(R.id.listView);
        // A new row view is built from the adapter each time, so it reflects the current stored
        // rows.
        return (TextView) lv.getAdapter().getView(position, null, lv).findViewById(id);
    }

    @Test
    public void gameListShowsFifteenRowsWithBestScoresAndHelp() {
        prepared();
        putRow("calculadora", "120");
        putRow("magic_triangulo_3", "65430");
        MenuJuegosActivity menu = list();
        ListView lv = menu.findViewById(R.id.listView);
        assertEquals(15, lv.getAdapter().getCount());
        assertEquals("Best: 120", rowText(menu, 1, R.id.scoreText).getText().toString());
        assertEquals("Best: 0", rowText(menu, 2, R.id.scoreText).getText().toString());
        // The magic-triangle best of 65430 is shown as a time: 65430 ms is 1 min 5.43 s, shown as
        // "1:05,43".
        assertTrue(rowText(menu, 6, R.id.scoreText).getText().toString().startsWith("Best: 1:05,43"));
        // The play button on row 4 opens the help dialog with its title.
        lv.getAdapter().getView(4, null, lv).findViewById(R.id.playButton).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertEquals(menu.getString(R.string.labelRaizText), ((TextView) help.findViewById(R.id.TitleDialog)).getText().toString());
    }

    @Test
    public void eachRowStartsItsGameAndLockedRowsAskToUnlock() {
        prepared();
        putRow("monedas_jugador", "120");
        MenuJuegosActivity menu = list();
        ListView lv = menu.findViewById(R.id.listView);
        // Listed in row order: position i should start games[i].
        Class<?>[] games = {CalcuPersonalizadoActivity.class, CalculadoraActivity.class, CalcuElegSignoActivity.class,
                CalcuRaizCuadradaActivity.class, CalcuParejasActivity.class, CalcuElegRespActivity.class, CalcuMagicTriangle.class,
                CalcuMentalActivity.class, evdavik.MathGames.JuegoDosmil.CalcuJuegoDosmil.class, CalcuPuzleActivity.class,
                evdavik.MathGames.Kakurasu.KakurasuActivity.class, CalcuPotenciacionActivity.class, CalcuRapidMathActivity.class,
                CalcuMathMachine.class, CalcuPiramideActivity.class};
        // The first eleven rows start their games right away.
        for (int i = 0; i < 11; i++) {
            lv.performItemClick(null, i, i);
            assertEquals(games[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        // Row 11 is locked. Its tap starts nothing and asks first, and yes spends 50 coins (120 to
        // 70) and creates the potenciacion row, after which the row starts its game.
        lv.performItemClick(null, 11, 11);
        assertNull(shadowOf(menu).getNextStartedActivity());
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("70", text(menu, R.id.points));
        assertEquals("0", row("potenciacion"));
        lv.performItemClick(null, 11, 11);
        assertEquals(games[11].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unlockCostsFiftyAndIsRefusedWithFewer() {
        prepared();
        // Each case lists the coins before, the coins after, the row position and the unlock row.
        // 50 coins are enough and leave 0. With 49, nothing is spent, no row is made and the
        // not-enough-coins alert shows.
        for (String[] c : new String[][]{{"50", "0", "14", "piramide_facil"}, {"49", "49", "12", "rapid_math"}}) {
            putRow("monedas_jugador", c[0]);
            MenuJuegosActivity menu = list();
            int position = Integer.parseInt(c[2]);
            ((ListView) menu.findViewById(R.id.listView)).performItemClick(null, position, position);
            press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
            assertEquals(c[1], row("monedas_jugador"));
            boolean unlocked = c[1].equals("0");
            assertEquals(unlocked ? "0" : null, row(c[3]));
            if (!unlocked) {
                assertEquals(menu.getString(R.string.not_points), alertMessage());
            }
        }
    }

    @Test
    public void rowLeaderboardsAskTheModeWhereTheCodeAsksAndTheHeaderSubmits() {
        prepared();
        putRow("calculadora", "120");
        putRow("magic_triangulo_4", "90000");
        MenuJuegosActivity menu = list();
        ListView lv = menu.findViewById(R.id.listView);
        // Before sign-in the row's leaderboard button and the header both show alerts.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.optionsButton).performClick();
        assertEquals(menu.getString(R.string.lanzarTorrent), alertMessage());
        menu.findViewById(R.id.playButton).performClick();
        assertEquals(menu.getString(R.string.play_games_error), alertMessage());
        signIn(menu);
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.optionsButton).performClick();
        idle(0);
        // After sign-in the calculator row opens its board directly.
        assertEquals("Calculator", shadowOf(menu).getNextStartedActivity().getStringExtra("leaderboard_id"));
        lv.getAdapter().getView(6, null, lv).findViewById(R.id.optionsButton).performClick();
        // The magic-triangle row asks for a mode through a popup. Item 1 opens the 4x4 board and
        // stores 90000 as a long.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(1));
        idle(0);
        assertEquals("Magic triangle 4x4", shadowOf(menu).getNextStartedActivity().getStringExtra("leaderboard_id"));
        assertEquals(90000L, menu.getSharedPreferences("local_leaderboards", 0).getAll().get("Magic triangle 4x4"));
        // The header name opens the global board, and the buy button opens the purchase dialog.
        menu.findViewById(R.id.name).performClick();
        idle(0);
        assertEquals("Global ranking", shadowOf(menu).getNextStartedActivity().getStringExtra("leaderboard_id"));
        menu.findViewById(R.id.compraButton).performClick();
        assertEquals(".DialogCompraActivity", nextName(menu));
    }
}
