/*
 * Robolectric tests that drive the settings screen and the online menu by tapping views, then
 * check the shared preferences, started intents, alert texts and score rows those taps leave
 * behind. Each test builds fresh activities, so a value that shows up in a second activity proves
 * it was persisted and not only held in a field. Preferences are read from the default store of
 * the test application. Sign-in, alerts, row access and clock steps go through the GameTestKit
 * helpers that the other game tests also use.
 */
package evdavik.MathGames;

import static evdavik.MathGames.GameTestKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import app.qualavik.PlayerData;
import evdavik.MathGames.multijugador.ContenedorOnlineActivity;
import evdavik.MathGames.multijugador.MenuOnlineActivity;
import ui.styled.StyledTextView;

@RunWith(RobolectricTestRunner.class)
public class MenusSettingsTest {
    /**
     * Default preferences of the test application, read after taps to see what the settings wrote.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prepared();
    }

    /**
     * Builds a new settings activity through create, start and resume, so each call sees only
     * persisted state.
     */
    private AjustesActivity settings() {
        return Robolectric.buildActivity(AjustesActivity.class).setup().get();
    }

    @Test
    public void languageIsKeptAndTheAppRestartsInItNamedOnTheSettings() {
        AjustesActivity settings = settings();
        settings.findViewById(R.id.tv_idioma).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's click listener directly with the third item, which the assertions
        // below expect to be French.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(2));
        assertEquals("fr", prefs.getString("Idioma", ""));
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // A bit test, so the check passes whatever other flags the restart intent carries.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Launching MainActivity from that same intent shows that the saved language is applied to
        // the configuration on start.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals("fr", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // A second settings instance reads the language name back, so the choice was persisted.
        assertEquals("Français", ((TextView) settings().findViewById(R.id.tv_idioma)).getText().toString());
    }

    @Test
    public void musicSongsSoundVibrationAndPrivacyLink() {
        AjustesActivity settings = settings();
        SwitchCompat music = settings.findViewById(R.id.sw_musica);
        // Music is expected to be on by default.
        assertTrue(music.isChecked());
        settings.findViewById(R.id.img_cancion_siguiente).performClick();
        assertEquals("2", prefs.getString("num_cancion", ""));
        settings.findViewById(R.id.img_cancion_anterior).performClick();
        // From 2, one step back gives 1 and the next gives 3, so stepping back past the first song
        // wraps to the last.
        settings.findViewById(R.id.img_cancion_anterior).performClick();
        assertEquals("3", prefs.getString("num_cancion", ""));
        music.performClick();
        // Each boolean is read with the opposite default, so a key that was never written fails
        // the assertion instead of passing by chance.
        assertFalse(prefs.getBoolean("Cancion", true));
        ((SwitchCompat) settings.findViewById(R.id.sw_sonido)).performClick();
        ((SwitchCompat) settings.findViewById(R.id.sw_vibracion)).performClick();
        assertFalse(prefs.getBoolean("Sonido", true));
        assertFalse(prefs.getBoolean("Vibracion", true));
        settings.findViewById(R.id.tv_privacidad_ajustes).performClick();
        assertEquals(".PoliticaPrivacidadActivity", nextName(settings));
    }

    @Test
    public void googlePlaySignInAndOutScoreSubmitAndShop() {
        AjustesActivity settings = settings();
        // Before any sign-in, tapping the score icon only shows an alert.
        settings.findViewById(R.id.img_puntuacion_ajustes).performClick();
        assertEquals(settings.getString(R.string.ajustes_ranking_sin_sesion), alertMessage());
        CheckBox play = settings.findViewById(R.id.chk_google_play);
        play.performClick();
        assertTrue(prefs.getBoolean("Google_play", false));
        acceptSignIn(settings);
        // The signed-in state is read only after the clock is idled.
        idle(0);
        assertTrue(settings.isSignedIn());
        // The stored global row of 450 is submitted when the score is opened: the leaderboard
        // intent names the board, and the local leaderboard store holds 450 as a long.
        putRow("puntuacion_global", "450");
        settings.findViewById(R.id.tv_puntuacion_ajustes).performClick();
        idle(0);
        assertEquals("Global ranking", shadowOf(settings).getNextStartedActivity().getStringExtra("leaderboard_id"));
        assertEquals(450L, settings.getSharedPreferences("local_leaderboards", 0).getAll().get("Global ranking"));
        // A second tap on the same box signs out and clears the preference.
        play.performClick();
        idle(0);
        assertFalse(settings.isSignedIn());
        assertFalse(prefs.getBoolean("Google_play", true));
        settings.findViewById(R.id.img_tienda_ajustes).performClick();
        assertEquals(".DialogCompraActivity", nextName(settings));
    }

    @Test
    public void restoreBringsTheLeaderboardScoresBackOrShowsTheAlert() {
        AjustesActivity settings = settings();
        // Without sign-in, restore only shows the alert.
        settings.findViewById(R.id.btn_restaurar).performClick();
        assertEquals(settings.getString(R.string.ajustes_restaurar_sin_sesion), alertMessage());
        signIn(settings);
        // higher wins for scores, lower for times; an unplayed board leaves the rows alone
        putRow("calculadora", "100");
        putRow("piramide_facil", "50000");
        putRow("kakurasu_medio", "30000");
        // Against the rows above: calculadora 100 against a board score of 300 gives 300,
        // piramide_facil 50000 against 40000 gives 40000, kakurasu_medio keeps 30000 over 35000,
        // raiz_cuadrada has no row and gets 12, and potenciacion has no board score, so it stays
        // empty.
        settings.submitScore("Calculator", 300);
        settings.submitScore("Numerical pyramid Easy", 40000);
        settings.submitScore("Kakurasu Medium", 35000);
        settings.submitScore("Square root", 12);
        settings.submitScore("Global ranking", 900);
        settings.submitScore("Multiplayer Ranking", 750);
        // Restore runs twice with clock steps in between, and the values asserted below must hold
        // after the repeat.
        for (int restore = 0; restore < 2; restore++) {
            settings.findViewById(R.id.btn_restaurar).performClick();
            idle(100);
        }
        assertEquals("300", row("calculadora"));
        assertEquals("40000", row("piramide_facil"));
        assertEquals("30000", row("kakurasu_medio"));
        assertEquals("12", row("raiz_cuadrada"));
        assertNull(row("potenciacion"));
        assertEquals("900", text(settings, R.id.tv_puntuacion_ajustes));
        // Restore is expected to write primeraVezGPG as false; the default of true makes a missing
        // key fail.
        assertFalse(prefs.getBoolean("primeraVezGPG", true));
        // A fresh online menu shows the win and draw counts expected from restoring the
        // multiplayer board score of 750.
        MenuOnlineActivity online = Robolectric.buildActivity(MenuOnlineActivity.class).setup().get();
        assertEquals(online.getString(R.string.victoria) + " 2", text(online, R.id.tv_victorias));
        assertEquals(online.getString(R.string.empate) + " 1", text(online, R.id.tv_empates));
    }

    @Test
    public void onlineMenuStatsEntriesAndRanking() {
        android.database.sqlite.SQLiteDatabase db = db();
        for (String[] r : new String[][]{{"3", "1", "2"}, {"1", "0", "4"}}) {
            // Two rows for the same game and the default player, with every column passed through
            // STORE.encode.
            db.execSQL("INSERT INTO puntMultij (nom_juego,ganados,empatados,perdidos,nom_jugador) VALUES (?,?,?,?,?)",
                    new Object[]{STORE.encode("calcuCalculadora"), STORE.encode(r[0]), STORE.encode(r[1]), STORE.encode(r[2]),
                            STORE.encode(PlayerData.getDefaultName())});
        }
        db.close();
        MenuOnlineActivity online = Robolectric.buildActivity(MenuOnlineActivity.class).setup().get();
        // The menu is expected to sum the rows column by column: wins 3+1=4, draws 1+0=1, losses
        // 2+4=6.
        String[][] shown = {{"tv_victorias", "victoria", "4"}, {"tv_empates", "empate", "1"}, {"tv_derrotas", "derrota", "6"}};
        for (String[] s : shown) {
            // String ids are looked up by name at runtime because the table holds resource names,
            // not R constants.
            int label = online.getResources().getIdentifier(s[1], "string", online.getPackageName());
            assertEquals(online.getString(label) + " " + s[2], ((TextView) view(online, s[0])).getText().toString());
        }
        // The score is expected with a thousands separator.
        assertEquals("1,300", text(online, R.id.tv_puntuacion));
        online.findViewById(R.id.bt_1vs1_online).performClick();
        // Before sign-in, 1vs1 shows the no-internet alert and the ranking button shows its own
        // alert.
        assertEquals(online.getString(R.string.adv_multij_errorInternet), alertMessage());
        online.findViewById(R.id.button1).performClick();
        assertEquals(online.getString(R.string.adv_gc_puntuaciones), alertMessage());
        signIn(online);
        // After sign-in, each entry button opens ContenedorOnlineActivity with its option in the
        // opcion extra.
        String[][] entries = {{"bt_1vs1_online", "jugar"}, {"bt_invitar_amigos_online", "invitar"}, {"bt_ver_invitacion", "ver_invitacion"}};
        for (String[] e : entries) {
            view(online, e[0]).performClick();
            Intent opened = shadowOf(online).getNextStartedActivity();
            assertEquals(ContenedorOnlineActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(e[1], opened.getStringExtra("opcion"));
        }
        online.findViewById(R.id.button1).performClick();
        idle(0);
        // After sign-in, the ranking button opens the multiplayer board.
        assertEquals("Multiplayer Ranking", shadowOf(online).getNextStartedActivity().getStringExtra("leaderboard_id"));
    }

    @Test
    public void styledTextTakesTheAppearanceLineHeightUnlessItSetsItsOwn() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The application theme is set first, so the views below resolve their styles against it.
        context.setTheme(R.style.AppTheme);
        // The text appearance alone gives a line height of 40; an explicit lineHeight of 25px is
        // expected to take precedence over it.
        StyledTextView fromAppearance = new StyledTextView(context, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textAppearance, "@style/TextAppearance.Menus.Line").build());
        assertEquals(40, fromAppearance.getLineHeight());
        StyledTextView own = new StyledTextView(context, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textAppearance, "@style/TextAppearance.Menus.Line")
                .addAttribute(android.R.attr.lineHeight, "25px").build());
        assertEquals(25, own.getLineHeight());
    }
}
