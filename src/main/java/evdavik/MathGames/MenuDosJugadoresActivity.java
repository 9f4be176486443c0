/*
 * Lets the user pick two players from the rows of table puntDosJug in database "Puntuaciones" and
 * then opens MenuJuegosDosJugActivity with both of them. onCreate measures the screen, loads the
 * rows into players with refreshPlayerList, and connects a ScoreAdapter, list taps and two buttons
 * to the two name fields. The add button opens PlayerNameDialog and reloads the list through
 * refreshAdapter. The play button looks each chosen name up again and sends both PlayerData
 * objects as extras. refreshAdapter stores "no_actualiz_dos_jug" as true, and onResume reloads
 * only when that preference reads false.
 */
package evdavik.MathGames;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.games.BaseGameActivity;
import app.qualavik.PlayerData;
import app.qualavik.PlayerNameDialog;
import app.qualavik.ScoreDatabaseHelper;

public class MenuDosJugadoresActivity extends BaseGameActivity{

	/**
	 * Read only in onResume, to decide whether the list must be reloaded.
	 */
	private SharedPreferences prefs;

	/**
	 * Holds PlayerData rows. refreshPlayerList replaces it with a new list each time, and
	 * onItemClick indexes it by the tapped list position.
	 */
	private ArrayList players;
	private ScoreAdapter playerAdapter;
	private TextView player1Text;
	private TextView player2Text;
	private TextView lblJug1;
	private TextView lblJug2;
	private int screenWidth;
	private int screenHeight;
	private double screenDiagonal;
	private ListView playerListView;
	/**
	 * Stays false until the first onResume has run, so the resume that directly follows onCreate
	 * never reloads the list that onCreate just built.
	 */
	private boolean checkUpdate = false;
	
	@SuppressLint("CommitPrefEdits")
	private void disableUpdateReminder()
	{
		// Records that the list is current. onResume skips its reload for as long as this value
		// stays true.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("no_actualiz_dos_jug",true).commit();
	}
	
	@SuppressWarnings("deprecation")
	private int getScreenHeight(){
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}
	@SuppressWarnings("deprecation")
	private int getScreenWidth(){
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}
	/**
	 * Computes the physical size in inches as sqrt((w/xdpi)^2 + (h/ydpi)^2). For example, 720x1280
	 * px at 320 dpi on both axes gives 2.25 and 4.0 inches, so the diagonal is about 4.59.
	 */
	private double getScreenDiagonal(){
		DisplayMetrics dm = getResources().getDisplayMetrics();
		double x = Math.pow(dm.widthPixels/dm.xdpi,2);
		double y = Math.pow(dm.heightPixels/dm.ydpi,2);
		double  screenInches = Math.sqrt(x+y);
		
		int screenWidth = dm.widthPixels;
	    // The densityDpi recomputation only runs when the width is under 800 px and the first
	    // estimate is over 6.0 inches. Wider screens keep the xdpi/ydpi result.
	    if(screenWidth < 800)
	    {
	    	// Narrow screens reporting a large size: recompute using densityDpi instead of xdpi/ydpi
	    	if(screenInches > 6.0) {
		    	screenWidth = dm.widthPixels;
				int screenHeight = dm.heightPixels;
		        double wi=(double)screenWidth/(double)dm.densityDpi;
		        double hi=(double)screenHeight/(double)dm.densityDpi;
		        screenInches = Math.sqrt(Math.pow(wi, 2) + Math.pow(hi, 2));
	    	}
		}
	    
		return screenInches;
	}
	
	/**
	 * Runs a parameterized query on nom_jugador and fills the PlayerData from columns 1 to 4,
	 * skipping column 0. If several rows match, the last one wins. If none match, an empty
	 * PlayerData is returned rather than null.
	 */
	private PlayerData findPlayerByName(String pName){
		PlayerData p = new PlayerData();
		ScoreDatabaseHelper players =
                new ScoreDatabaseHelper(this, "Puntuaciones",
                                    null, ScoreDatabaseHelper.getDatabaseVersion());
        SQLiteDatabase db = players.getWritableDatabase();
        Cursor r = db.rawQuery("SELECT * FROM puntDosJug WHERE nom_jugador=?", new String[]{pName});
        if (r.moveToFirst()){
                do{
                p = new PlayerData();
                p.setName(r.getString(1));
                p.setAvatar(r.getString(2));
                p.setCountry(r.getString(3));
                p.setLanguage(r.getString(4));
                } while(r.moveToNext());
        }
        db.close();
        return p;
	}
	
	/**
	 * Rebuilds players from every row and switches the views. An empty table shows lblNombEx and
	 * hides the list and CenterAdapt; otherwise the reverse.
	 */
	private void refreshPlayerList(){
		
    	players = new ArrayList();
    	ScoreDatabaseHelper msgs =
                new ScoreDatabaseHelper(this, "Puntuaciones",
                                    null, ScoreDatabaseHelper.getDatabaseVersion());
        SQLiteDatabase db = msgs.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM puntDosJug", null);
        if (c.moveToFirst()){
                do{
                PlayerData p = new PlayerData();
                p.setName(c.getString(1));
                p.setAvatar(c.getString(2));
                p.setCountry(c.getString(3));
                p.setLanguage(c.getString(4));
                players.add(p);
                } while(c.moveToNext()); 
        }
        db.close();

        TextView nombEx = (TextView)findViewById(R.id.lblNombEx);
        RelativeLayout adapt = (RelativeLayout)findViewById(R.id.CenterAdapt);
        
        if(players.size()==0){
        	playerListView.setVisibility(View.GONE);
        	nombEx.setVisibility(View.VISIBLE);
        	adapt.setVisibility(View.GONE);
        } else{
        	playerListView.setVisibility(View.VISIBLE);
        	nombEx.setVisibility(View.GONE);
        	adapt.setVisibility(View.VISIBLE);
        }
        
    }
	
	/**
	 * Only screens over 6.5 inches get these fixed sp sizes. player1Text and player2Text must
	 * already be assigned, so onCreate calls this after finding them.
	 */
	private void applyLargeScreenTextSizes(){
		if(screenDiagonal > 6.5){
		TextView nombEx = (TextView)findViewById(R.id.lblNombEx);
    	TextView bEliminar = (TextView)findViewById(R.id.btnEliminar);
        TextView bJugar = (TextView)findViewById(R.id.btnJugar);
        TextView lblJugadores = (TextView)findViewById(R.id.lblJugadores);
        TextView lblSelec = (TextView)findViewById(R.id.lblSeleccionados);
        
        nombEx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        bEliminar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        bJugar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        lblJugadores.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        lblSelec.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        player1Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        player2Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
		}

	}
	
	/**
	 * Reloads the rows first, then empties the adapter's current items before handing it the new
	 * list. It also sets the preference, so the next onResume does not reload again.
	 */
	public void refreshAdapter(){
		refreshPlayerList();
		playerAdapter.getItems().clear();
		playerAdapter.setItems(players);
		playerAdapter.notifyDataSetChanged();
		disableUpdateReminder();
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		// Runs after super.onBackPressed so the slide-out animation applies to the closing screen.
		this.overridePendingTransition(R.anim.from_left, R.anim.to_right);
		finish();
	}
	
	@Override
	protected void onCreate(Bundle toSave){
		super.onCreate(toSave);
		setContentView(R.layout.activity_menu_dos_jugadores);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		screenWidth = getScreenWidth();
		screenHeight = getScreenHeight();
		// Computed once here, and reused for padding, text sizes and the name dialog.
		screenDiagonal = getScreenDiagonal();
		player1Text = ((TextView)findViewById(R.id.txbJugador1));
   	 	player2Text = ((TextView)findViewById(R.id.txbJugador2));
   	 	lblJug1 = (TextView)findViewById(R.id.lblSeleccionados);
   	 	lblJug2 = (TextView)findViewById(R.id.lblJugadores);
	    playerListView = (ListView)findViewById(R.id.lstPlayers);	
	    refreshPlayerList();
	    
	    if(screenDiagonal > 6.5){
	    	// Gives 5% of the width on each side; a 1600 px wide screen gets 80 px left and right.
	    	int padding = (int) (getScreenWidth() * 0.05);
	    	playerListView.setPadding(padding, 0, padding, 0);
	    }
		
		// With no rows, no adapter is created and playerAdapter stays null. The add-player
		// listener creates it when the first name is saved.
		if (players.size()!=0)
        {
	        	playerAdapter = new ScoreAdapter(this, getApplicationContext(), players);
	        	playerAdapter.setSelectionListener(new ScoreAdapter.SelectionListener() {
					
					// Messages are "jug1=<name>" or "jug2=<name>"; an empty name clears that slot
					@Override
					public void onSelectionChanged(String obj) {
						if(obj.equals("jug1=")){
							player1Text.setText("");
						}else if(obj.equals("jug2=")){
							player2Text.setText("");
						}else if(obj.contains("jug1=")){
							obj = obj.replace("jug1=", "");
							player1Text.setText(obj);
						} else if(obj.contains("jug2=")){
							obj = obj.replace("jug2=", "");
							player2Text.setText(obj);
						}
						// Reloads players and updates view visibility after every selection
						// message, without passing the new list to the adapter.
						refreshPlayerList();
					}	
	        	});
	        	playerListView.setAdapter(playerAdapter);
        }
		
		playerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                	// Reloads when players is empty, so the index below has rows to read.
                	if(players.size()==0){
                		refreshPlayerList();
                	}
                	PlayerData playerToLoad = (PlayerData) players.get(position);
                	// A tapped name that is already in a slot clears that slot. Otherwise it fills
                	// the first empty slot, player 1 before player 2. When both slots are full, no
                	// text changes, but the row's selection is still toggled.
                	playerAdapter.toggleSelection(position);
                	if(player1Text.getText().toString().equals(playerToLoad.getName()))
                	{
                		player1Text.setText("");
                	}
                	else if(player2Text.getText().toString().equals(playerToLoad.getName())){
                		player2Text.setText("");
                	} else {
	                	if(player1Text.getText().toString().equals("")){
	                		player1Text.setText(playerToLoad.getName());
	                	} else if(player2Text.getText().toString().equals("")){
	                		player2Text.setText(playerToLoad.getName());
	                	}
                	}
                	
                	
                }
        }); 
		
		applyLargeScreenTextSizes();
		
		 TextView btnAddPlayer = (TextView)findViewById(R.id.btnEliminar);
		 btnAddPlayer.setOnClickListener(new View.OnClickListener() {
            
             @Override
             public void onClick(View v) {
            		PlayerNameDialog dialog = new PlayerNameDialog();
            		// Opens the name dialog with two empty strings as its starting values.
            		dialog.show2(MenuDosJugadoresActivity.this, screenWidth,screenHeight,screenDiagonal, "", "");
            		dialog.setListener(new PlayerNameDialog.NameSelectedListener() {
    					
    					@Override
    					public void onNameSelected(String result) {
    						
    						// Handles adding the first player when onCreate skipped creating the
    						// adapter. It builds the adapter with the same selection handling
    						// before refreshAdapter loads the new row.
    						if(players.size()==0){
        						playerAdapter = new ScoreAdapter(MenuDosJugadoresActivity.this, getApplicationContext(), players);
            		        	playerAdapter.setSelectionListener(new ScoreAdapter.SelectionListener() {
            						
            						@Override
            						public void onSelectionChanged(String obj) {
            							if(obj.equals("jug1=")){
            								player1Text.setText("");
            							}else if(obj.equals("jug2=")){
            								player2Text.setText("");
            							}else if(obj.contains("jug1=")){
            								obj = obj.replace("jug1=", "");
            								player1Text.setText(obj);
            							} else if(obj.contains("jug2=")){
            								obj = obj.replace("jug2=", "");
            								player2Text.setText(obj);
            							}
            							refreshPlayerList();
            						}	
            		        	});
            		        	playerListView.setAdapter(playerAdapter);
    						}
    						
    						refreshAdapter();
    						
    						(((RelativeLayout)findViewById(R.id.CenterAdapt))).setVisibility(View.VISIBLE);
    						
    					}
    				});
             }
		 });
		 
		TextView btnPlayGames = (TextView)findViewById(R.id.btnJugar);
		btnPlayGames.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                	// Both slots must hold a name. If either is empty, an alert is shown whose
                	// button only dismisses it, and no activity starts.
                	if(player1Text.getText().toString().equals("") || player2Text.getText().toString().equals("")){
                		Builder menuGames = new Builder(MenuDosJugadoresActivity.this);
                		menuGames.setTitle(R.string.atencion);
            			menuGames.setMessage(R.string.seleccionaDosJugadores);
            			menuGames.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
            				@Override
            				public void onClick(DialogInterface arg0, int arg1) {
            					
            				}
            			});
            			Builder displays = menuGames;
            			
            			AlertDialog al = displays.create();	
            			al.show();
                	}
                	else{
	                	Intent menuDosJugadores = new Intent(getApplicationContext(), MenuJuegosDosJugActivity.class);
	                	// The full rows are read again by name, so the extras carry avatar,
	                	// country and language as well as the name.
	                	PlayerData jug1 = findPlayerByName(player1Text.getText().toString());
	                	PlayerData jug2 = findPlayerByName(player2Text.getText().toString());
	                	menuDosJugadores.putExtra("JUGADOR1",jug1);
	                	menuDosJugadores.putExtra("JUGADOR2",jug2);
	            		startActivity(menuDosJugadores);
	            		MenuDosJugadoresActivity.this.overridePendingTransition(R.anim.from_left, R.anim.to_right);	// Animación
            		}
                }
        });
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// The default of true means no reload happens until this key is stored as false. The first
		// resume after onCreate is skipped regardless, because checkUpdate is still false.
		if(!prefs.getBoolean("no_actualiz_dos_jug", true)){
			if(checkUpdate){
				refreshAdapter();
			}
		}
		checkUpdate = true;
	}
	
}
