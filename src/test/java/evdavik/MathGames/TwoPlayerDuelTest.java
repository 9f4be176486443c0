/*
 * Robolectric tests that drive the two-player screens through real clicks and then check the
 * views, toasts, dialogs, started intents and database rows. The screens covered are the player
 * list, the duel menu, the keypad duel and the choice duel. The private helpers write and read the
 * puntDosJug table (one row per player with wins, losses and avatar file) and the duelos table
 * (one row per pair with each side's score). Each helper opens its own connection from db() and
 * closes it, so the activities and the tests see the same stored state between steps. Each test
 * builds its activities from scratch, but the stored rows they read were written earlier in that
 * same test, by the activities or by these helpers.
 */
package evdavik.MathGames;

import static evdavik.MathGames.GameTestKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.qualavik.PlayerData;

@RunWith(RobolectricTestRunner.class)
public class TwoPlayerDuelTest {

    /**
     * Runs one write statement with bound arguments on a fresh connection and closes it, so no
     * connection is left open while the activity under test also uses the database.
     */
    private static void exec(String sql, Object... args) {
        SQLiteDatabase db = db();
        db.execSQL(sql, args);
        db.close();
    }

    /**
     * Returns each result row as one string, in cursor order, with its columns joined by commas,
     * e.g. "Ben,0,0,avatar2.png". A query that matches nothing gives an empty list, so a later
     * get(0) fails the test with an exception.
     */
    private static List<String> rows(String sql, String... args) {
        SQLiteDatabase db = db();
        Cursor c = db.rawQuery(sql, args);
        List<String> out = new ArrayList<>();
        while (c.moveToNext()) {
            StringBuilder row = new StringBuilder();
            // Every column is read with getString whatever type it is stored as, and no comma goes
            // before the first column, so rows compare directly with literal strings.
            for (int i = 0; i < c.getColumnCount(); i++) row.append(i == 0 ? "" : ",").append(c.getString(i));
            out.add(row.toString());
        }
        c.close();
        db.close();
        return out;
    }

    /**
     * Adds a player with zero wins and zero losses directly in the table, without going through
     * the list screen.
     */
    private static void player(String name, String avatar) {
        exec("INSERT INTO puntDosJug (nom_jugador,ganados,perdidos,avatar) VALUES (?,?,?,?)", name, "0", "0", avatar);
    }

    /**
     * performClick returns true only when a click listener ran, so tapping a view that has no
     * listener fails the test here instead of passing silently; idle(10) then runs the click's
     * follow-up work.
     */
    private static void click(View v) {
        assertTrue(v.performClick());
        idle(10);
    }

    /** Fills the name dialog that is showing, picks the avatar at that index and confirms. */
    private static void fillNameDialog(String name, int avatarIndex) {
        // Takes the most recently shown dialog, so this must be called right after the click that
        // opened the name dialog, or while a refused dialog is still open.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.playerNameEdit)).setText(name);
        // avatarIndex is a child position in the avatar row; later checks read index 1 back as
        // avatar2.png and index 3 as avatar4.png.
        click(((LinearLayout) d.findViewById(R.id.playerAvatarRow)).getChildAt(avatarIndex));
        click(d.findViewById(R.id.playerNameOk));
    }

    /**
     * Builds a fresh row view from the adapter rather than reading the ListView's children, so it
     * works without a layout pass; clicks on its buttons reach the listeners the adapter sets on
     * them.
     */
    private static View row(Activity a, int position) {
        ListView lv = a.findViewById(R.id.lstPlayers);
        return lv.getAdapter().getView(position, null, lv);
    }

    @Test
    public void playerList_addEditDeletePickAndPlay() {
        ActivityController<MenuDosJugadoresActivity> c = Robolectric.buildActivity(MenuDosJugadoresActivity.class).setup();
        MenuDosJugadoresActivity a = c.get();
        // The hint label is visible while the list is empty; the later check shows it is gone once
        // players exist.
        assertEquals(View.VISIBLE, a.findViewById(R.id.lblNombEx).getVisibility());

        // The button with id btnEliminar opens the add-player name dialog; each of the three
        // additions is confirmed through fillNameDialog.
        click(a.findViewById(R.id.btnEliminar));
        fillNameDialog("Ana", 0);
        click(a.findViewById(R.id.btnEliminar));
        fillNameDialog("Ben", 1);
        click(a.findViewById(R.id.btnEliminar));
        fillNameDialog("Cid", 2);
        assertEquals(View.GONE, a.findViewById(R.id.lblNombEx).getVisibility());
        // a name already in use or an empty one is refused and the dialog stays
        click(a.findViewById(R.id.btnEliminar));
        // The taken name and then the blank name are both tried in the same dialog: after a
        // refusal it stays the latest dialog, which the isShowing check confirms.
        fillNameDialog("Ana", 0);
        assertEquals(a.getString(R.string.dj_name_taken), ShadowToast.getTextOfLatestToast());
        // A single space counts as empty, so the emptiness check ignores surrounding spaces.
        fillNameDialog(" ", 0);
        assertEquals(a.getString(R.string.dj_name_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Closed by hand because refusals leave it open; the count of 3 shows that neither refused
        // name was added.
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(3, ((ListView) a.findViewById(R.id.lstPlayers)).getAdapter().getCount());
        // Ben was given avatar index 1 and is stored as avatar2.png, so the stored file number is
        // the index plus one.
        assertEquals("Ben,0,0,avatar2.png", rows("SELECT nom_jugador,ganados,perdidos,avatar FROM puntDosJug WHERE nom_jugador='Ben'").get(0));

        // edit Ben (not selected) into Bea with another avatar; his duels follow the new name
        exec("INSERT INTO duelos (jug1,jug2,punt1,punt2) VALUES ('Ana','Ben','2','1')");
        exec("INSERT INTO duelos (jug1,jug2,punt1,punt2) VALUES ('Cid','Ana','4','0')");
        // A row's challengeButton opens the edit dialog prefilled with that row's name; row 1 is
        // Ben because the rows follow the order the players were added.
        click(row(a, 1).findViewById(R.id.challengeButton));
        assertEquals("Ben", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.playerNameEdit)).getText().toString());
        fillNameDialog("Bea", 3);
        View beaRow = row(a, 1);
        assertEquals("Bea", ((TextView) beaRow.findViewById(R.id.nameView)).getText().toString());
        assertNotNull(((ImageView) beaRow.findViewById(R.id.avatarImg)).getDrawable());
        // id_jug 2 still belongs to the renamed player, so the edit updated the row in place
        // instead of adding a new player.
        assertEquals("Bea,avatar4.png", rows("SELECT nom_jugador,avatar FROM puntDosJug WHERE id_jug=2").get(0));
        // The duel row keeps its scores, 2 and 1, and now reads Bea where Ben was.
        assertEquals("Ana,Bea,2,1", rows("SELECT jug1,jug2,punt1,punt2 FROM duelos WHERE id_jug=1").get(0));

        // play with fewer than two picked: the code's refusal
        click(a.findViewById(R.id.btnJugar));
        assertEquals(a.getString(R.string.seleccionaDosJugadores), alertMessage());

        // pick two, delete a third, play
        ListView lv = a.findViewById(R.id.lstPlayers);
        // Item clicks pick players in order: the first pick fills txbJugador1 and the second fills
        // txbJugador2.
        lv.performItemClick(row(a, 0), 0, 0);
        lv.performItemClick(row(a, 1), 1, 1);
        assertEquals("Ana", text(a, R.id.txbJugador1));
        assertEquals("Bea", text(a, R.id.txbJugador2));
        // Deletes Cid (row 2), who is not picked, after confirming with the alert's positive
        // button; his duel with Ana is deleted too, leaving only the Ana and Bea row.
        click(row(a, 2).findViewById(R.id.imageButton1));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(2, ((ListView) a.findViewById(R.id.lstPlayers)).getAdapter().getCount());
        assertTrue(rows("SELECT * FROM puntDosJug WHERE nom_jugador='Cid'").isEmpty());
        assertEquals(1, rows("SELECT * FROM duelos").size());

        // With two players picked, play starts the duel menu and passes each player as a
        // PlayerData extra.
        click(a.findViewById(R.id.btnJugar));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MenuJuegosDosJugActivity.class.getName(), next.getComponent().getClassName());
        PlayerData p2 = next.getParcelableExtra("JUGADOR2");
        assertEquals("Bea", p2.getName());
        // The avatar file name travels in the PlayerData's language field, as this check shows.
        assertEquals("avatar4.png", p2.getLanguage());
    }

    @Test
    public void duelMenu_showsPairScoreStartsBothDuelsAndTakesTheResult() {
        // The row is stored with Ben as jug1, yet the menu opened with Ana first shows Ana's 2 and
        // Ben's 1, so the scores follow the players whatever order the row was stored in.
        exec("INSERT INTO duelos (jug1,jug2,punt1,punt2) VALUES ('Ben','Ana','1','2')");
        MenuJuegosDosJugActivity a = Robolectric.buildActivity(MenuJuegosDosJugActivity.class,
                duel(MenuJuegosDosJugActivity.class, data("Ana", "0", "avatar1.png"), data("Ben", "0", "avatar2.png"))).setup().get();
        assertEquals("Ana", text(a, R.id.name1));
        assertEquals("2", text(a, R.id.score1));
        assertEquals("1", text(a, R.id.score2));
        assertNotNull(((ImageView) a.findViewById(R.id.avatar2)).getDrawable());

        ListView lv = a.findViewById(R.id.listView);
        ShadowActivity sa = shadowOf(a);
        // Position 1 starts the choice duel for a result with request code 1; position 0 starts
        // the keypad duel.
        lv.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult choice = sa.getNextStartedActivityForResult();
        assertEquals(TwoPlayerElegRespActivity.class.getName(), choice.intent.getComponent().getClassName());
        assertEquals(1, choice.requestCode);
        lv.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult keypad = sa.getNextStartedActivityForResult();
        assertEquals(TwoPlayerCalculadoraActivity.class.getName(), keypad.intent.getComponent().getClassName());
        // getAvatar on the extra gives Ana's pair score 2, loaded from duelos, rather than the "0"
        // the menu was opened with.
        assertEquals("2", ((PlayerData) keypad.intent.getParcelableExtra("JUGADOR1")).getAvatar());

        // A returned result replaces both shown scores with the counts it carries: Ana 3 and Ben
        // 1.
        Intent result = new Intent().putExtra("RESJUG1", data("Ana", "3", "avatar1.png")).putExtra("RESJUG2", data("Ben", "1", "avatar2.png"));
        // receiveResult finds the pending request by its intent, so the keypad request's own
        // intent must be passed back.
        sa.receiveResult(keypad.intent, Activity.RESULT_OK, result);
        assertEquals("3", text(a, R.id.score1));
        assertEquals("1", text(a, R.id.score2));
    }

    // ---- keypad duel ----

    private static int solve(String q) {
        // Expects a question of the form "a op b" with single spaces, e.g. "7 + 5", which passes
        // 7, "+" and 5 to calc.
        String[] p = q.split(" ");
        return calc(Integer.parseInt(p[0]), p[1], Integer.parseInt(p[2]));
    }

    private static void type(Activity a, int value, String suffix) {
        // Taps one key per decimal digit of value on the keypad picked by suffix ("" for player 1,
        // "_p2" for player 2); e.g. 42 taps 4 and then 2.
        for (char ch : String.valueOf(value).toCharArray()) {
            click(digitKey(a, ch, suffix));
        }
    }

    @Test
    public void keypadDuel_countdownSharedQuestionScoringWinAtTenStoredAndReturned() {
        player("Ana", "avatar1.png");
        player("Ben", "avatar2.png");
        ActivityController<TwoPlayerCalculadoraActivity> c = Robolectric.buildActivity(TwoPlayerCalculadoraActivity.class,
                duel(TwoPlayerCalculadoraActivity.class, data("Ana", "0", "avatar1.png"), data("Ben", "4", "avatar2.png"))).setup();
        TwoPlayerCalculadoraActivity a = c.get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.menuLayout).getVisibility());
        // Clicked directly rather than through click(), so no idle runs and the countdown is still
        // at 3 when it is read.
        assertTrue(a.findViewById(R.id.FacilBtn).performClick());
        assertEquals("3", text(a, R.id.textCountdown1));
        assertEquals(View.GONE, a.findViewById(R.id.menuLayout).getVisibility());
        // After idle(4000) the countdown has ended, both keypads are shown, and both players get
        // the same question.
        idle(4000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.keypadPlayer2).getVisibility());
        String q = text(a, R.id.textQuestionP1);
        assertEquals(q, text(a, R.id.textQuestionP2));

        // Ben answers first and correctly; his own label shows his name and his score of 1.
        type(a, solve(q), "_p2");
        assertEquals("Ben\n1", text(a, R.id.labelScore1_p2));
        // After Ben's wrong answer a score label reads 0, and after Ana's wrong answer at 0 hers
        // still reads 0, so a wrong answer never leaves a score below zero.
        type(a, wrong(solve(text(a, R.id.textQuestionP2))), "_p2");
        assertEquals(a.getString(R.string.puntos) + "\n0", text(a, R.id.labelScore2));
        type(a, wrong(solve(text(a, R.id.textQuestionP1))), "");
        assertEquals(a.getString(R.string.puntos) + "\n0", text(a, R.id.labelScore1));
        // Ana then needs ten right answers in a row; her keypad is checked as visible before each
        // one and is hidden after the tenth, which ends the duel.
        for (int i = 1; i <= 10; i++) {
            assertEquals(View.VISIBLE, a.findViewById(R.id.keypadPlayer1).getVisibility());
            type(a, solve(text(a, R.id.textQuestionP1)), "");
        }
        assertEquals(View.GONE, a.findViewById(R.id.keypadPlayer1).getVisibility());
        assertEquals(a.getString(R.string.gano), text(a, R.id.textViewResult1));
        assertEquals(a.getString(R.string.perdio), text(a, R.id.textViewResult2));
        // The win adds one to Ana's wins and one to Ben's losses, and the pair's duelos row
        // records 1 to 0 with Ana as jug1.
        assertEquals("Ana,1,0", rows("SELECT nom_jugador,ganados,perdidos FROM puntDosJug WHERE nom_jugador='Ana'").get(0));
        assertEquals("Ben,0,1", rows("SELECT nom_jugador,ganados,perdidos FROM puntDosJug WHERE nom_jugador='Ben'").get(0));
        assertEquals("Ana,Ben,1,0", rows("SELECT jug1,jug2,punt1,punt2 FROM duelos").get(0));
        // After idle(3500) the results panel shows each player's count: Ana's 0 became 1 for the
        // win and Ben's 4 is unchanged.
        idle(3500);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutResultados).getVisibility());
        assertEquals("1", text(a, R.id.textResultCoins1));
        assertEquals("4", text(a, R.id.textResultCoins2));

        // btnAuxiliar2 finishes the duel with RESULT_OK, and the RESJUG1 extra's avatar field
        // carries Ana's new count, "1".
        click(a.findViewById(R.id.btnAuxiliar2));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("1", ((PlayerData) shadowOf(a).getResultIntent().getParcelableExtra("RESJUG1")).getAvatar());
    }

    // ---- choice duel ----

    private static int solveEquation(String eq) {
        // Expects "a op b = r" with exactly one of a, b or r given as "?", and returns the missing
        // value; p[3] is the "=" sign. Any op other than +, - or x is handled as division, and
        // integer results are assumed.
        String[] p = eq.split(" ");
        String a = p[0], op = p[1], b = p[2], r = p[4];
        // With r missing, the left side is solved like a keypad question.
        if (r.equals("?")) return solve(a + " " + op + " " + b);
        int y = Integer.parseInt(r);
        // With a missing, the operation is undone on r, e.g. "? x 3 = 12" gives 12 / 3 = 4.
        if (a.equals("?")) {
            int bb = Integer.parseInt(b);
            switch (op) {
                case "+": return y - bb;
                case "-": return y + bb;
                case "x": return y / bb;
                default: return y * bb;
            }
        }
        // With b missing, order matters for subtraction and division: "10 - ? = 4" gives 10 - 4 =
        // 6, and the division case gives a / r.
        int aa = Integer.parseInt(a);
        switch (op) {
            case "+": return y - aa;
            case "-": return aa - y;
            case "x": return y / aa;
            default: return aa / y;
        }
    }

    /**
     * The four choice buttons of each board, listed in the same order, so index i on one board can
     * be compared with index i on the other.
     */
    private static final int[] LEFT = {R.id.b2j_ovalayleftface3_1respuesta1, R.id.b2j_ovalayleftface3_2respuesta2,
            R.id.b2j_ovalayleftface3_3respuesta3, R.id.b2j_ovalayleftface3_4respuesta4};
    private static final int[] RIGHT = {R.id.b2j_ovalayrightface3_1respuesta1_p2, R.id.b2j_ovalayrightface3_2respuesta2_p2,
            R.id.b2j_ovalayrightface3_3respuesta3_p2, R.id.b2j_ovalayrightface3_4respuesta4_p2};

    /** Taps the right choice (or a wrong one) on that player's board. */
    private static void choose(Activity a, int[] board, int equationId, boolean right) {
        String answer = String.valueOf(solveEquation(text(a, equationId)));
        for (int id : board) {
            // With right true, the first button whose text equals the answer is tapped; with right
            // false, the first whose text differs. If none fits, for example when the right answer
            // is not offered, the test fails.
            if (((Button) a.findViewById(id)).getText().toString().equals(answer) == right) {
                click(a.findViewById(id));
                return;
            }
        }
        throw new AssertionError("no choice " + answer);
    }

    @Test
    public void choiceDuel_countdownSameChoicesScoringWinAtTenStoredAndReturned() {
        player("Ana", "avatar1.png");
        player("Ben", "avatar2.png");
        TwoPlayerElegRespActivity a = Robolectric.buildActivity(TwoPlayerElegRespActivity.class,
                duel(TwoPlayerElegRespActivity.class, data("Ana", "2", "avatar1.png"), data("Ben", "5", "avatar2.png"))).setup().get();
        // Clicked directly rather than through click(), so the countdown is read as 3 before any
        // idle moves it on.
        assertTrue(a.findViewById(R.id.b2j_medio).performClick());
        assertEquals(View.GONE, a.findViewById(R.id.b2j_layout_countdown).getVisibility());
        assertEquals("3", text(a, R.id.b2j_clock_countdown_two));
        idle(4000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.b2j_boardLayoutRightSide).getVisibility());
        assertEquals(text(a, R.id.b2j_leftside_equation), text(a, R.id.b2j_rightside_equation));
        for (int i = 0; i < 4; i++) {
            // Both boards offer the same four choices in the same order.
            assertEquals(((Button) a.findViewById(LEFT[i])).getText(), ((Button) a.findViewById(RIGHT[i])).getText().toString());
        }

        // Ana, on the left board, answers right and then wrong.
        choose(a, LEFT, R.id.b2j_leftside_equation, true);
        assertEquals(a.getString(R.string.score) + "\n1", text(a, R.id.b2j_p1_score));
        choose(a, LEFT, R.id.b2j_leftside_equation, false);
        // The right side's b2j_p2_name label shows Ana's name with her score, now 0, so her wrong
        // answer took away the point she had earned.
        assertEquals("Ana\n0", text(a, R.id.b2j_p2_name));
        // Ben's wrong answer at 0 leaves his score at 0.
        choose(a, RIGHT, R.id.b2j_rightside_equation, false);
        assertEquals(a.getString(R.string.score) + "\n0", text(a, R.id.b2j_p2_score));
        // Ten right answers from Ben win the duel, even though Ana scored first.
        for (int i = 1; i <= 10; i++) {
            assertEquals(View.VISIBLE, a.findViewById(R.id.b2j_boardLayoutRightSide).getVisibility());
            choose(a, RIGHT, R.id.b2j_rightside_equation, true);
        }
        assertEquals(View.GONE, a.findViewById(R.id.b2j_boardLayoutRightSide).getVisibility());
        assertEquals(a.getString(R.string.two_player_you_win), text(a, R.id.b2j_playertwo_result));
        // Ben gains a win and Ana a loss; the duel row keeps Ana as jug1 because she was passed
        // first, so the row reads 0 for Ana and 1 for Ben.
        assertEquals("Ben,1,0", rows("SELECT nom_jugador,ganados,perdidos FROM puntDosJug WHERE nom_jugador='Ben'").get(0));
        assertEquals("Ana,0,1", rows("SELECT nom_jugador,ganados,perdidos FROM puntDosJug WHERE nom_jugador='Ana'").get(0));
        assertEquals("Ana,Ben,0,1", rows("SELECT jug1,jug2,punt1,punt2 FROM duelos").get(0));
        idle(3500);
        // Ben's count goes from 5 to 6 for the win.
        assertEquals("6", text(a, R.id.b2j_playertwo_total));

        // Pressing back also finishes with RESULT_OK and returns Ben's new total, 6, in RESJUG2.
        a.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("6", ((PlayerData) shadowOf(a).getResultIntent().getParcelableExtra("RESJUG2")).getAvatar());
    }

    // ---- rules ----

    @Test
    public void results_storedPerPairWhicheverOrder_andThePlayerListReloadsAfterADuel() {
        // Four results saved across three players check two things: a pair shares one duelos row
        // whatever order the names come in, and the player list shows the new totals after a pause
        // and resume.
        player("Ana", "avatar1.png");
        player("Ben", "avatar2.png");
        player("Cid", "avatar3.png");
        ActivityController<MenuDosJugadoresActivity> list = Robolectric.buildActivity(MenuDosJugadoresActivity.class).setup();

        // saveMatchResult is called directly without playing; the stored rows show that the first
        // name it is given counts as the winner.
        Robolectric.buildActivity(TwoPlayerCalculadoraActivity.class, duel(TwoPlayerCalculadoraActivity.class,
                data("Ana", "0", "avatar1.png"), data("Ben", "0", "avatar2.png"))).setup().get().saveMatchResult("Ana", "Ben");
        Robolectric.buildActivity(TwoPlayerElegRespActivity.class, duel(TwoPlayerElegRespActivity.class,
                data("Ben", "0", "avatar2.png"), data("Ana", "0", "avatar1.png"))).setup().get().saveMatchResult("Ben", "Ana");
        Robolectric.buildActivity(TwoPlayerElegRespActivity.class, duel(TwoPlayerElegRespActivity.class,
                data("Ben", "0", "avatar2.png"), data("Ana", "0", "avatar1.png"))).setup().get().saveMatchResult("Ben", "Ana");
        Robolectric.buildActivity(TwoPlayerCalculadoraActivity.class, duel(TwoPlayerCalculadoraActivity.class,
                data("Cid", "0", "avatar3.png"), data("Ana", "0", "avatar1.png"))).setup().get().saveMatchResult("Ana", "Cid");

        // Trace: the first call creates the Ana,Ben row with Ana at 1. The next two come from
        // duels opened with Ben first, yet they land in that same row as Ben's 2 instead of
        // creating a Ben,Ana row. The last call creates Cid,Ana because that duel had Cid first,
        // so Ana's point goes in punt2.
        assertEquals(List.of("Ana,Ben,1,2", "Cid,Ana,0,1"), rows("SELECT jug1,jug2,punt1,punt2 FROM duelos ORDER BY id_jug"));
        // Wins and losses add up per player: Ana won 2 and lost 2, Ben won 2 and lost 1, and Cid
        // lost 1.
        assertEquals(List.of("Ana,2,2", "Ben,2,1", "Cid,0,1"), rows("SELECT nom_jugador,ganados,perdidos FROM puntDosJug ORDER BY id_jug"));

        MenuJuegosDosJugActivity menu = Robolectric.buildActivity(MenuJuegosDosJugActivity.class, duel(MenuJuegosDosJugActivity.class,
                data("Ben", "0", "avatar2.png"), data("Ana", "0", "avatar1.png"))).setup().get();
        // Opened with Ben first, the menu reads the Ana,Ben row the other way round: Ben's 2 as
        // score1 and Ana's 1 as score2.
        assertEquals("2", text(menu, R.id.score1));
        assertEquals("1", text(menu, R.id.score2));

        // The list was built before any result was saved, so Ana's row showing 2 wins proves that
        // the list reloads on resume.
        list.pause().resume();
        View anaRow = row(list.get(), 0);
        assertEquals(list.get().getString(R.string.firstWins) + " 2", ((TextView) anaRow.findViewById(R.id.globalScore)).getText().toString());
    }

    /** Every view's visibility and text, in tree order. */
    private static String screen(View v) {
        // Each view gives "id:visibility", and every TextView (Buttons included) adds its text
        // with newlines turned into spaces so each view stays on one line. Children follow their
        // parent, depth first. For example, a GONE TextView with id 5 reading "Ana\n0" gives
        // "5:8:Ana 0".
        StringBuilder s = new StringBuilder(v.getId() + ":" + v.getVisibility());
        if (v instanceof TextView) s.append(":").append(((TextView) v).getText().toString().replace("\n", " "));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                s.append("\n").append(screen(((ViewGroup) v).getChildAt(i)));
            }
        }
        return s.toString();
    }

    @Test
    public void keypadDuel_playAgainFromThePauseScreenOpensTheMenuAsFromTheResults() {
        TwoPlayerCalculadoraActivity a = Robolectric.buildActivity(TwoPlayerCalculadoraActivity.class,
                duel(TwoPlayerCalculadoraActivity.class, data("Ana", "0", "avatar1.png"), data("Ben", "0", "avatar2.png"))).setup().get();
        // First run: Ana wins with ten right answers; after the results, btnAuxiliar1 returns to
        // the level menu, and that whole screen is recorded.
        click(a.findViewById(R.id.FacilBtn));
        idle(4000);
        for (int i = 1; i <= 10; i++) {
            type(a, solve(text(a, R.id.textQuestionP1)), "");
        }
        idle(3500);
        click(a.findViewById(R.id.btnAuxiliar1));
        String afterResults = screen(a.findViewById(android.R.id.content));

        // Second run: pausing mid-duel and choosing btnReiniciar must produce exactly the same
        // screen, with every view's text and visibility matching.
        click(a.findViewById(R.id.FacilBtn));
        idle(4000);
        click(a.findViewById(R.id.btnPause));
        click(a.findViewById(R.id.btnReiniciar));
        assertEquals(afterResults, screen(a.findViewById(android.R.id.content)));
        // A third run must still play normally: the pause button is enabled again and the first
        // right answer scores 1, so the restart left behind no old score and no disabled pause
        // button.
        click(a.findViewById(R.id.FacilBtn));
        idle(4000);
        assertTrue(a.findViewById(R.id.btnPause).isEnabled());
        type(a, solve(text(a, R.id.textQuestionP1)), "");
        assertEquals(a.getString(R.string.puntos) + "\n1", text(a, R.id.labelScore1));
    }
}
