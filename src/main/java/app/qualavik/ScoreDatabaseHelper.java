/*
 * Creates the SQLite schema for game scores: single-player best scores, two-player records, duels
 * and multiplayer results, each keyed by an autoincrement id_jug. onCreate runs the four CREATE
 * statements when the database file is first made, and the caller supplies the name and version.
 */
package app.qualavik;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ScoreDatabaseHelper extends SQLiteOpenHelper {

 // Declaracion de los scripts
    
    private static int DB_VERSION = 1;			// Version de la BBDD
    /**
     * Scores are TEXT columns, so values that arrive as text compare as strings, where "9" sorts
     * after "10"; BOOL has no SQLite type of its own and takes numeric affinity.
     */
    String CREATE_SCORES_TABLE = "CREATE TABLE IF NOT EXISTS puntuaciones (" +
            "id_jug INTEGER PRIMARY KEY AUTOINCREMENT," + 
            "nom_juego TEXT," +
    		"max_punt TEXT," +
    		"punt_subida BOOL)";
    String CREATE_TWO_PLAYER_TABLE = "CREATE TABLE IF NOT EXISTS puntDosJug (" +
            "id_jug INTEGER PRIMARY KEY AUTOINCREMENT," +
            "nom_jugador TEXT," +
            "ganados TEXT," +
            "perdidos TEXT," +
            "avatar TEXT)";
    String CREATE_DUELS_TABLE = "CREATE TABLE IF NOT EXISTS duelos (" +
            "id_jug INTEGER PRIMARY KEY AUTOINCREMENT," +
            "jug1 TEXT," +
            "jug2 TEXT," +
            "punt1 TEXT," +
            "punt2 TEXT)";
    String CREATE_MULTI_TABLE = "CREATE TABLE IF NOT EXISTS puntMultij (" +
    		"id_jug INTEGER PRIMARY KEY AUTOINCREMENT," +
    		"nom_juego TEXT," +
    		"ganados TEXT," + 
    		"empatados TEXT," + 
    		"perdidos TEXT, " +
    		"nom_jugador TEXT)";
    
    
    // Constructor

	public ScoreDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
    
	// Metodo que devuelve la version de la BBDD
	
	 static public int getDatabaseVersion() {
	       // Returns the static constant for callers to pass as the version; the constructor
	       // itself does not read it.
	       return DB_VERSION;
	 }

    
	// Overrides
	
	@Override
	public void onCreate(SQLiteDatabase db) {
				
		// IF NOT EXISTS keeps each statement from failing when its table is already present.
		db.execSQL(CREATE_SCORES_TABLE);
		db.execSQL(CREATE_TWO_PLAYER_TABLE);
		db.execSQL(CREATE_DUELS_TABLE);
        db.execSQL(CREATE_MULTI_TABLE);			
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int newVersion) {
	}
}
