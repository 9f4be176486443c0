/*
 * Shows the single-player game menu, a list whose rows start game activities, and keeps that
 * list's scores in step with the "Puntuaciones" SQLite database. loadScores reads every row of the
 * puntuaciones table and decodes it through ScoreStore into a map from game key to score, which is
 * handed to GameMenuAdapter. Positions 11 to 14 open only when the map has a row for their key;
 * otherwise unlockGame spends 50 global points, inserts a zero-score row for that key, and calls
 * refreshScores to reload the map. The header buttons submit the stored record to a leaderboard or
 * start a purchase. The header and list are resized when the screen diagonal exceeds 6.5 inches.
 */
package evdavik.MathGames;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.qualavik.ScoreDatabaseHelper;
import app.qualavik.ScoreStore;
import app.language.GameMenuAdapter;

import evdavik.MathGames.JuegoDosmil.CalcuJuegoDosmil;

import java.util.HashMap;

import app.games.BaseGameActivity;

public class MenuJuegosActivity extends BaseGameActivity {

    /**
     * Encodes values before they are written to, or matched against, the database and decodes what
     * is read back; it also supplies the header texts.
     */
    private ScoreStore gameUtils;
    private GameMenuAdapter gameAdapter;
    private TextView pointsView;
    private TextView nameView;
    /**
     * False until the first onResume has run, so the resume that directly follows onCreate does
     * not reload scores a second time.
     */
    private boolean resumed=false;

    /**
     * Writes true under "not_actualiz"; onResume reloads scores only while that flag is false.
     */
    private void setNotUpdatedFlag() {
        SharedPreferences.Editor editor = PreferenceManager.
                getDefaultSharedPreferences(this).edit();
        editor.putBoolean("not_actualiz", true);
        editor.commit();
    }

   private void unlockGame(String directoJuego){

       ScoreDatabaseHelper helper = new ScoreDatabaseHelper(this,
               "Puntuaciones", null, ScoreDatabaseHelper.getDatabaseVersion());
       SQLiteDatabase db = helper.getWritableDatabase();
       // The global points row is located by comparing against the encoded resource string,
       // because keys are stored encoded.
       Cursor c = db.rawQuery("SELECT max_punt FROM puntuaciones WHERE nom_juego='" + gameUtils.encode(getString(R.string.punt_globales)) + "'", null);
       int maxPunt=0;

       // If several rows match, the last one's value wins; with no row the balance stays 0. A
       // decoded value that is not an integer makes parseInt throw NumberFormatException.
       if (c.moveToFirst()) {
           do {
               String puntuacion=gameUtils.decode(c.getString(0));
               maxPunt=Integer.parseInt(puntuacion);

           } while(c.moveToNext());
       }

       // Unlocking costs 50 points. For example, a balance of 120 becomes 70 and the unlock goes
       // ahead, while a balance of 30 becomes -20 and only the notice is shown.
       maxPunt -= 50;

       // A negative result means there are not enough points, so the database is left untouched.
       if(maxPunt<0){

           AlertDialog.Builder builder = new AlertDialog.Builder(
                   this);
           builder.setTitle(R.string.app_name);
           builder.setMessage(R.string.not_points);
           builder.setPositiveButton(R.string.aceptar,
                   new DialogInterface.OnClickListener() {

                       public void onClick(
                               DialogInterface dialog,
                               int which) {
                       }
                   });

           builder.show();

       }else{

           String maxNota=String.valueOf(maxPunt);
           maxNota = gameUtils.encode(maxNota);

           // Stores the reduced balance, encoded, back into the global row before the new game row
           // is added.
           db.execSQL("UPDATE puntuaciones SET max_punt='"+maxNota+"' WHERE nom_juego='"+gameUtils.encode(getString(R.string.punt_globales))+"'");

           directoJuego = gameUtils.encode(directoJuego);
           String puntos = "0";
           puntos = gameUtils.encode(puntos);

           // Creates the game's row with an encoded score of "0". The item click handler treats
           // the presence of this key as "unlocked".
           db.execSQL("INSERT INTO puntuaciones (nom_juego,max_punt,punt_subida)" +
                   "VALUES ('" + directoJuego + "','" + puntos + "'," +
                   "'true')");

           db.close();
           // Refreshes the coin header and the list right after spending, so the new balance and
           // the unlocked row show without leaving the screen.
           pointsView.setText(gameUtils.getCoinsText(this));
           refreshScores();
       }
    }

    /**
     * Replaces the adapter's map contents rather than the map itself, then redraws the list. It
     * also sets the flag so a later onResume does not reload again.
     */
    public void refreshScores(){

        gameAdapter.getScores().clear();
        gameAdapter.getScores().putAll(loadScores());
        gameAdapter.notifyDataSetChanged();
        setNotUpdatedFlag();
    }

    /**
     * Returns an empty map when the table has no rows. If two rows decode to the same key, the
     * later row overwrites the earlier one.
     */
    public HashMap loadScores(){

        ScoreDatabaseHelper helper = new ScoreDatabaseHelper(this,
                "Puntuaciones", null, ScoreDatabaseHelper.getDatabaseVersion());
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT nom_juego,max_punt FROM puntuaciones", null);

        HashMap<String,String> scores=new HashMap<String, String>();

        if (c.moveToFirst()) {

            do {
                String gameKey=gameUtils.decode(c.getString(0));
                String gameScore=gameUtils.decode(c.getString(1));
                scores.put(gameUtils.decode(c.getString(0)),gameUtils.decode(c.getString(1)));

            } while(c.moveToNext());
        }

        db.close();

        return scores;
    }

    /**
     * Scales by the horizontal physical dpi over the 160 dpi baseline. For example, with an xdpi
     * of 320 a value of 15 dp gives 30 px.
     */
    private int dpToPx(int dp){
        DisplayMetrics displaymetrics = getApplicationContext().getResources().getDisplayMetrics();
        float scaledDensity = displaymetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT;
        return Math.round((float) dp * scaledDensity);
    }

    //obtenemos el alto en pixeles del dispositivo
    private int getScreenHeight(){

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        return dm.heightPixels;

    }
    //obtenemos el ancho en pixeles del dispositivo
    private int getScreenWidth(){

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        return dm.widthPixels;

    }

    public void comprar(View v){
       startPurchase(null);
    }

    /**
     * Computes the physical width and height in inches from pixels and dpi, then takes the
     * hypotenuse. For example, 1080 x 1920 px at 440 dpi gives 2.45 and 4.36 inches, which is a
     * diagonal of about 5.0.
     */
    private double getScreenDiagonalInches(){
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        double xInches = metrics.widthPixels/metrics.xdpi;
        double yInches = metrics.heightPixels/metrics.ydpi;
        double diagonalInches = Math.sqrt(xInches*xInches + yInches*yInches);

        //con menos de 800 pixeles de ancho y una diagonal mayor a 6 pulgadas
        //se recalcula la diagonal usando la densidad
        if(metrics.widthPixels<800 && diagonalInches>6.0){
            // Example: 720 x 1280 px reported at 120 dpi gives a diagonal of about 12.2 inches.
            // Recomputed with a densityDpi of 320, it is about 4.6 inches.
            xInches = metrics.widthPixels/(double)metrics.densityDpi;
            yInches = metrics.heightPixels/(double)metrics.densityDpi;
            diagonalInches = Math.sqrt(xInches*xInches + yInches*yInches);
        }

        return diagonalInches;
    }

    /**
     * The key passed in is both the game the user asked for and the row unlockGame creates on
     * acceptance. Cancelling only closes the dialog.
     */
    private void showUnlockDialog(final String gameKey){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.unlock_message);
        builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                unlockGame(gameKey);
            }
        });
        builder.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Reads the row stored under the encoded nom_max_punt key. The last match wins, and the record
     * is 0 when no row exists.
     */
    private void sendRecord(){

        ScoreDatabaseHelper helper =
                new ScoreDatabaseHelper(this,
                        "Puntuaciones", null, ScoreDatabaseHelper.getDatabaseVersion());
        SQLiteDatabase db = helper.getWritableDatabase();

        Cursor c = db.rawQuery("SELECT nom_juego,max_punt FROM puntuaciones WHERE nom_juego='"+gameUtils.encode(getString(R.string.nom_max_punt))+"'", null);

        int maximaPuntuacion=0;

        if (c.moveToFirst()) {

            do {
                String puntuacion=gameUtils.decode(c.getString(1));
                maximaPuntuacion=Integer.valueOf(puntuacion);
            } while(c.moveToNext());

        }

        db.close();

        if(isSignedIn()){

            // The leaderboard id is a string resource, and the score is submitted under it before
            // the same board is shown.
            String gameKey=getString(R.string.maxima_punt);
            long record=maximaPuntuacion;
            try{
                submitScore(gameKey,record);
                showLeaderboard(gameKey);
            }catch(Exception e){


                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle(R.string.atencion);
                builder.setMessage(R.string.play_games_error);
                builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                builder.show();

            }

        }else{

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(R.string.atencion);
            builder.setMessage(R.string.play_games_error);
            builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });
            builder.show();

        }

    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Plays the slide animation when leaving this menu, matching the one used when games are
        // opened.
        overridePendingTransition(R.anim.left_intro,R.anim.slide_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.menu_juegos);


        gameUtils=new ScoreStore();

        ListView lv=(ListView) findViewById(R.id.listView);

        //si el tamaño en diagonal es mayor a 6.5 la aplicacion esta siendo ejecutado en una tablet
        if(getScreenDiagonalInches()>6.5){
            // On tablets, 5% of the screen width is added as padding on each side of the list. For
            // example, 1600 px gives 80 px per side.
            lv.setPadding((int)(getScreenWidth()*0.05), 0, (int)(getScreenWidth()*0.05), 0);
        }

        // The click listener checks this map when deciding whether a locked game may open.
        final HashMap<String,String> scores=loadScores();

        gameAdapter=new GameMenuAdapter(this,getApplicationContext(),scores);

        lv.setAdapter(gameAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                Intent iInicio=null;

                // Positions 0 to 10 always open their game. Positions 11 to 14 need their key in
                // the scores map, and otherwise ask to unlock it.
                switch(position){

                    case 0:
                        iInicio = new Intent(getApplicationContext(),CalcuPersonalizadoActivity.class);
                        break;
                    case 1:
                        iInicio = new Intent(getApplicationContext(),CalculadoraActivity.class);
                        break;
                    case 2:
                       iInicio = new Intent(getApplicationContext(),CalcuElegSignoActivity.class);
                        break;
                    case 3:
                        iInicio = new Intent(getApplicationContext(),CalcuRaizCuadradaActivity.class);
                        break;
                    case 4:
                        iInicio = new Intent(getApplicationContext(), CalcuParejasActivity.class);
                        break;
                    case 5:
                        iInicio = new Intent(getApplicationContext(), CalcuElegRespActivity.class);
                        break;
                    case 6:
                        iInicio = new Intent(getApplicationContext(), evdavik.MathGames.CalcuMagicTriangle.class);
                        break;
                    case 7:
                        iInicio = new Intent(getApplicationContext(), evdavik.MathGames.CalcuMentalActivity.class);
                        break;
                    case 8:
                        iInicio = new Intent(getApplicationContext(), CalcuJuegoDosmil.class);
                        break;
                    case 9:
                        iInicio = new Intent(getApplicationContext(), evdavik.MathGames.CalcuPuzleActivity.class);
                        break;
                    case 10:
                        iInicio = new Intent(getApplicationContext(),evdavik.MathGames.Kakurasu.KakurasuActivity.class);
                        break;
                    case 11:
                        if(scores.containsKey("potenciacion")){
                            iInicio = new Intent(getApplicationContext(), CalcuPotenciacionActivity.class);
                        }else{
                            showUnlockDialog("potenciacion");
                        }
                        break;
                    case 12:
                        if(scores.containsKey("rapid_math")){
                            iInicio = new Intent(getApplicationContext(),CalcuRapidMathActivity.class);
                        }else{
                            showUnlockDialog("rapid_math");
                        }
                        break;
                    case 13:
                        if(scores.containsKey("calcuMachine")){
                            iInicio = new Intent(getApplicationContext(), CalcuMathMachine.class);
                        }else{
                            showUnlockDialog("calcuMachine");
                        }
                        break;
                    case 14:
                        if(scores.containsKey("piramide_facil")){
                            iInicio = new Intent(getApplicationContext(), CalcuPiramideActivity.class);
                        }else{
                            showUnlockDialog("piramide_facil");
                        }
                        break;


                }//switch

                // iInicio stays null for a locked game or for a position with no case, so nothing
                // starts.
                if(iInicio!=null){
                    startActivity(iInicio);
                    overridePendingTransition(R.anim.left_intro,R.anim.slide_out);
                }

            }

        });

        int alto= getScreenHeight();

        final ImageView buyView = (ImageView) findViewById(R.id.compraButton);
        buyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                comprar(view);
            }
        });

        final ImageView playView = (ImageView) findViewById(R.id.playButton);
        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendRecord();
            }
        });

        nameView = (TextView) findViewById(R.id.name);
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendRecord();

            }
        });

        pointsView = (TextView) findViewById(R.id.points);
        pointsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                comprar(view);

            }
        });

        final RelativeLayout header=(RelativeLayout) findViewById(R.id.header);
        // On tablets the header height is the screen height divided by 17, and the icons are sized
        // at the screen height divided by 30. For example, 2560 px gives a 150 px header and 85 px
        // icons. Otherwise the header height is the screen height divided by 14.
        if(getScreenDiagonalInches()>6.5){

            //en tablets la cabecera ocupa la diecisieteava parte del alto de la pantalla
            header.getLayoutParams().height=alto/17;

            playView.getLayoutParams().width=alto/30;
            playView.getLayoutParams().height=alto/30;

            buyView.getLayoutParams().width=alto/30;
            buyView.getLayoutParams().height=alto/30;

            RelativeLayout.LayoutParams play = (RelativeLayout.LayoutParams)playView.getLayoutParams();
            // The margins are converted through dpToPx so the spacing scales with the screen's
            // physical dpi.
            play.setMargins(dpToPx(15), dpToPx(8), 0, 0);
            playView.setLayoutParams(play);

            RelativeLayout.LayoutParams buy = (RelativeLayout.LayoutParams)buyView.getLayoutParams();
            buy.setMargins(0, dpToPx(8), dpToPx(15), 0);
            buyView.setLayoutParams(buy);

            RelativeLayout.LayoutParams name = (RelativeLayout.LayoutParams)nameView.getLayoutParams();
            name.setMargins(dpToPx(15), dpToPx(8), 0, 0);
            nameView.setLayoutParams(name);

            RelativeLayout.LayoutParams points = (RelativeLayout.LayoutParams)pointsView.getLayoutParams();
            points.setMargins(0, dpToPx(8), dpToPx(15), 0);
            pointsView.setLayoutParams(points);

            nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP,27);
            pointsView.setTextSize(TypedValue.COMPLEX_UNIT_SP,27);

        }
        else{
            header.getLayoutParams().height=alto/14;
        }

    }

    @Override
    protected void onResume(){
        super.onResume();

        // If building either header text throws, the app restarts at SplashActivity with
        // FLAG_ACTIVITY_CLEAR_TOP instead of showing this menu.
        try{

            gameUtils.getScoreText(this);
            nameView.setText(gameUtils.getScoreText(this));
            pointsView.setText(gameUtils.getCoinsText(this));

        }catch(Exception e){

            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        }

        // The flag defaults to true, and this class only ever writes true. A reload happens only
        // when the stored value is false and onResume has already run at least once.
        if(!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("not_actualiz", true)){
            if(resumed){
                refreshScores();
            }
        }

        resumed=true;

    }

}
