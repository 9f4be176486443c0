/*
 * Shows the two-player menu: the two players' names, asset avatars and duel scores, plus a list
 * whose first two rows start a two-player game for result. Both PlayerData objects arrive in the
 * "JUGADOR1"/"JUGADOR2" extras and are passed on to the game. When the game returns a result, they
 * are replaced by the "RESJUG1"/"RESJUG2" objects. Duel scores come from the duelos table,
 * matching the pair in either order. The score texts are stored into each player through setAvatar
 * and read back through getAvatar after a game.
 */
package evdavik.MathGames;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;

import app.qualavik.PlayerData;
import app.qualavik.ScoreDatabaseHelper;
import app.language.LanguageAdapter;
import app.games.BaseGameActivity;

public class MenuJuegosDosJugActivity extends BaseGameActivity {

    private LanguageAdapter playerAdapter;

    private ImageView avatar1View;
    private ImageView avatar2View;

    private TextView name1View;
    private TextView name2View;

    private TextView score1View;
    private TextView score2View;

    /**
     * Replaced in onActivityResult by the objects the game returns, so later games receive the
     * updated players.
     */
    private PlayerData player1;
    private PlayerData player2;

    private int screenWidth;
    private int screenHeight;
    private double screenDiagonal;
    private boolean resumed=false;

    /**
     * Requires the views to be bound first, since it writes into all six of them. An avatar that
     * fails to load is logged and its view gets a null bitmap.
     */
    private void refreshPlayers(){

        name1View.setText(player1.getName());
        name2View.setText(player2.getName());

        Bitmap avatar1=null;
        Bitmap avatar2=null;
        try {
            // The avatar file name is the player's getLanguage value, under the "avatares" assets
            // folder.
            avatar1 = loadBitmap("avatares" + "/" +player1.getLanguage());
        } catch (IOException e) {
            e.printStackTrace();
        }

        avatar1View.setImageBitmap(avatar1);

        try {
            avatar2 = loadBitmap("avatares" + "/" +player2.getLanguage());
        } catch (IOException e) {
            e.printStackTrace();
        }

        avatar2View.setImageBitmap(avatar2);

        loadScores();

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

    private double getScreenDiagonalInches(){
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        double xInches = metrics.widthPixels/metrics.xdpi;
        double yInches = metrics.heightPixels/metrics.ydpi;
        double diagonalInches = Math.sqrt(xInches*xInches + yInches*yInches);

        //con menos de 800 pixeles de ancho y una diagonal mayor a 6 pulgadas
        //se recalcula la diagonal usando la densidad
        if(metrics.widthPixels<800 && diagonalInches>6.0){
            xInches = metrics.widthPixels/(double)metrics.densityDpi;
            yInches = metrics.heightPixels/(double)metrics.densityDpi;
            diagonalInches = Math.sqrt(xInches*xInches + yInches*yInches);
        }

        return diagonalInches;
    }

    private void loadScores(){

        ScoreDatabaseHelper helper = new ScoreDatabaseHelper(this,
                "Puntuaciones", null, ScoreDatabaseHelper.getDatabaseVersion());
        SQLiteDatabase db = helper.getWritableDatabase();

        // Matches the pair whether player1 is stored in column jug1 or jug2. The names are passed
        // as bound arguments.
        Cursor c = db.rawQuery("SELECT * FROM duelos WHERE (jug1=? AND" +
                " jug2=?) OR (jug1=? AND" +
                " jug2=?)",new String[]{player1.getName(),player2.getName(),player2.getName(),player1.getName()});

        if (c.moveToFirst()) {

            do {

                // Column 3 holds the score of the player in column 1. When player1 is stored as
                // jug2, columns 3 and 4 are swapped onto the views. If several rows match, the
                // last one wins.
                if(player1.getName().equals(c.getString(1))){
                    score1View.setText(c.getString(3));
                    score2View.setText(c.getString(4));
                }else{
                    score1View.setText(c.getString(4));
                    score2View.setText(c.getString(3));
                }

            } while(c.moveToNext());
        }else{

            // A pair with no duel row yet shows 0 to 0.
            score1View.setText("0");
            score2View.setText("0");
        }

        db.close();
        // Stores the shown score texts into the players through setAvatar, which onActivityResult
        // later reads back through getAvatar.
        player1.setAvatar(score1View.getText().toString());
        player2.setAvatar(score2View.getText().toString());
    }

    private void adjustTextSizes(){

        // Enlarges the texts only on screens whose diagonal is over 6.5 inches, as computed in
        // onCreate.
        if(screenDiagonal>6.5){

            name1View.setTextSize(TypedValue.COMPLEX_UNIT_SP,38);

            name2View.setTextSize(TypedValue.COMPLEX_UNIT_SP,38);

            score1View.setTextSize(TypedValue.COMPLEX_UNIT_SP,40);

            score2View.setTextSize(TypedValue.COMPLEX_UNIT_SP,40);

        }

    }

    /**
     * Opens the named asset and decodes it with the purgeable option. A null decode result is
     * thrown as an IOException. That exception is caught by the same catch block and rethrown with
     * the prefix added a second time.
     */
    public Bitmap loadBitmap(String imageName) throws IOException {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPurgeable = true;
            bitmap = BitmapFactory.decodeStream(getAssets().open(imageName), null, opts);
            if (bitmap == null) {
                throw new IOException("File cannot be opened: It's value is null");
            }
        } catch (IOException e) {
            throw new IOException("File cannot be opened: " + e.getMessage());
        }
        return bitmap;
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){

        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than cancelled replaces both players with the returned objects. The
        // request code, which is the list position, is not checked.
        if(resultCode!=RESULT_CANCELED){

            Bundle extras = data.getExtras();

            player1 = extras.getParcelable("RESJUG1");
            player2 = extras.getParcelable("RESJUG2");
            player2.getAvatar();

            // The views show the scores the game stored into the players, without rereading the
            // database.
            score1View.setText(player1.getAvatar());
            score2View.setText(player2.getAvatar());

        }

    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();

        overridePendingTransition(R.anim.left_intro,R.anim.slide_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.two_player_menu);

        PreferenceManager.getDefaultSharedPreferences(this);

        // The launching intent must carry both players, because refreshPlayers reads their names
        // straight away.
        Bundle extras = getIntent().getExtras();

        player1 = extras.getParcelable("JUGADOR1");
        player2 = extras.getParcelable("JUGADOR2");

        screenWidth=getScreenWidth();
        screenHeight=getScreenHeight();

        screenDiagonal=getScreenDiagonalInches();

        ListView lv=(ListView) findViewById(R.id.listView);

        if(getScreenDiagonalInches()>6.5){
            lv.setPadding((int)(getScreenWidth()*0.05), 0, (int)(getScreenWidth()*0.05), 0);
        }

        playerAdapter=new LanguageAdapter(this,getApplicationContext());

        lv.setAdapter(playerAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                Intent iInicio=null;

                // Each game receives both players and is started for result, so onActivityResult
                // can pick up the updated scores.
                switch(position){

                    case 0:

                        iInicio = new Intent(getApplicationContext(),TwoPlayerCalculadoraActivity.class);
                        iInicio.putExtra("JUGADOR1",player1);
                        iInicio.putExtra("JUGADOR2",player2);

                        startActivityForResult(iInicio,position);

                        overridePendingTransition(R.anim.left_intro,R.anim.slide_out);
                        break;
                    case 1:
                        iInicio = new Intent(getApplicationContext(),TwoPlayerElegRespActivity.class);
                        iInicio.putExtra("JUGADOR1",player1);
                        iInicio.putExtra("JUGADOR2",player2);

                        startActivityForResult(iInicio,position);

                        overridePendingTransition(R.anim.left_intro,R.anim.slide_out);
                        break;


                }//switch

            }

        });

        // The views are bound before refreshPlayers and adjustTextSizes run, since both methods
        // write into them.
        avatar1View=(ImageView) findViewById(R.id.avatar1);
        avatar2View=(ImageView) findViewById(R.id.avatar2);

        name1View=(TextView) findViewById(R.id.name1);
        name2View=(TextView) findViewById(R.id.name2);

        score1View=(TextView) findViewById(R.id.score1);
        score2View=(TextView) findViewById(R.id.score2);

        refreshPlayers();

        adjustTextSizes();

    }
    @Override
    protected void onResume(){
        super.onResume();
        resumed=true;
    }

}
