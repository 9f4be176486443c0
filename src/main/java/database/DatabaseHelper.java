/*
 * Creates and seeds the kakurasu table the first time SQLiteOpenHelper opens the database, and
 * rebuilds it from scratch when the version changes. Each board is encoded with ScoreStore before
 * it is inserted. The stored Context supplies the key string whenever onCreate runs.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.qualavik.ScoreStore;
import evdavik.MathGames.R;

/**
 * The Kakurasu puzzle database: table kakurasu (id, dificultad, board, jugado), every value text.
 * The board holds KakurasuBoard's text ("row sums;column sums") stored through ScoreStore's
 * cipher with the k7 string as key; jugado is 'true' once the puzzle has been played.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    // Puzzles with one solution each: difficulty 1 is 5×5, 2 is 6×6 and 3 is 7×7.
    private static final String[][] PUZZLES = {
            {"7,12,11,6,11;10,11,3,8,14", "7,11,8,8,5;8,7,3,6,11", "10,3,2,5,1;11,6,1,4,1"},
            {"18,18,5,9,15,10;14,21,18,18,8,3", "5,15,20,21,18,16;10,7,12,20,21,20",
                    "17,8,15,9,6,20;1,7,9,13,16,15"},
            {"23,22,3,23,10,5,9;5,19,20,7,1,7,19", "17,11,22,13,27,13,16;19,13,19,19,19,15,17",
                    "10,17,28,7,16,16,12;17,25,15,23,14,12,10"},
    };

    private final Context context;

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    /**
     * Version 1 is the only one. Raising it makes onUpgrade drop the table, which also resets
     * every jugado flag to 'false'.
     */
    public static int getVersion() {
        return 1;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE kakurasu (id TEXT, dificultad TEXT, board TEXT, jugado TEXT)");
        ScoreStore cipher = new ScoreStore();
        String key = context.getString(R.string.k7);
        // Ids run across all levels, so the three difficulty 1 puzzles get ids 1 to 3, difficulty
        // 2 gets 4 to 6 and difficulty 3 gets 7 to 9.
        int id = 0;
        for (int level = 0; level < PUZZLES.length; level++) {
            for (String board : PUZZLES[level]) {
                ContentValues row = new ContentValues();
                row.put("id", String.valueOf(++id));
                // PUZZLES index 0 is stored as dificultad "1", so stored difficulties run from 1
                // to 3.
                row.put("dificultad", String.valueOf(level + 1));
                row.put("board", cipher.encode(key, board));
                row.put("jugado", "false");
                db.insert("kakurasu", null, row);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS kakurasu");
        // Recreating in onCreate puts back only the built-in puzzles, all marked unplayed.
        onCreate(db);
    }
}
