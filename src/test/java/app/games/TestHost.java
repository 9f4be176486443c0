package app.games;

/** A plain screen on the app's base, standing in for the menus that open the shop and the boards. */
public class TestHost extends BaseGameActivity {
}
