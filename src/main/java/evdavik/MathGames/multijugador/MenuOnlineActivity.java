/*
 * Runs the online multiplayer menu. It shows the player's name and win/draw/loss totals summed
 * from the local SQLite score database, sizes its buttons and header from the screen's pixel size
 * and diagonal, and sends taps to the online container, the leaderboard or the purchase dialog.
 * The activity is itself the connection for MusicService, so bindService, the service callbacks
 * and the lifecycle methods share the mservice and connectToMusicService state. Purchase results
 * come back through onActivityResult under request code 1. The preference flag not_multij_actualiz
 * decides whether onResume reloads the stats.
 */
package evdavik.MathGames.multijugador;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.qualavik.AppSettings;
import app.qualavik.ConnectivityChecker;
import app.qualavik.ItemInfo;
import app.qualavik.PlayerData;
import app.qualavik.ScoreDatabaseHelper;
import app.qualavik.ScoreStore;

import evdavik.MathGames.DialogCompraActivity;
import evdavik.MathGames.MusicService;
import evdavik.MathGames.R;
import evdavik.MathGames.SplashActivity;

import java.text.NumberFormat;
import java.util.Locale;

import app.games.BaseGameActivity;

public class MenuOnlineActivity extends BaseGameActivity {

	/**
	 * Default shared preferences; holds the "Cancion" music switch and the not_multij_actualiz
	 * flag that refreshStats sets and onResume reads.
	 */
	private SharedPreferences pref;

	/**
	 * Encodes values before they are written or queried and decodes them after reading; every
	 * score column here passes through it, so hand-written SQL must compare against encoded text.
	 */
	private ScoreStore utilsDB;

	/**
	 * Screen size in pixels, captured once in onCreate and used for every proportional width and
	 * height set later.
	 */
	private int anchoPantalla, altoPantalla;

	private double pulgadasPantalla;

	/**
	 * True from bindService until unbindService clears it, so each bind is undone at most once.
	 */
	private boolean connectToMusicService = false;

	/**
	 * Set when the service connects and cleared on disconnect; onPause and onResume check it for
	 * null because binding is asynchronous and never happens when music is off.
	 */
	private MusicService mservice;

	private TextView nombreJugador;
	private TextView puntTotal, est_victorias, est_empates,
			est_derrotas;

	private Button bt_jugar;
	private Button bt_invitar;
	private Button bt_ver_invitacion;
	
	private TextView btRanking, btComprar;

	/**
	 * Reads the stored best score for the game named by nombre_pruebaJuego, then, if signed in,
	 * submits it to the leaderboard_sequence board and opens that board. With no matching row the
	 * score sent is 0; with several rows the last one read wins. Being signed out and any
	 * exception from the submit both lead to the same warning dialog.
	 */
	private void submitScore() {

		
		int bestScore = 0;
		SQLiteDatabase db = new ScoreDatabaseHelper(
				this, "Puntuaciones", null,
				ScoreDatabaseHelper.getDatabaseVersion()).getWritableDatabase();
		// The game name is encoded before comparison because the nom_juego column holds encoded
		// text.
		Cursor cursor = db.rawQuery("SELECT nom_juego,max_punt FROM puntuaciones WHERE nom_juego='"+
				utilsDB.encode(getString(R.string.nombre_pruebaJuego))+"'",
						null);
		if (cursor.moveToFirst()) {
			do {
				// The decoded column must be integer text, otherwise Integer.valueOf throws.
				bestScore = Integer.valueOf(utilsDB.decode(cursor.getString(1)));
				
			} while (cursor.moveToNext());
		}
		db.close();
		
		if (isSignedIn()) {
			try {

				submitScore(
						getString(R.string.leaderboard_sequence),
						bestScore);
				showLeaderboard(
						getString(R.string.leaderboard_sequence));
			} catch (Exception ex) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MenuOnlineActivity.this);
				builder.setTitle(R.string.adv_titulo);
				builder.setMessage(R.string.adv_gc_puntuaciones);
				// The empty listener only lets the button dismiss the dialog.
				builder.setPositiveButton(R.string.adv_boton_ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});
				builder.show();
			}
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					MenuOnlineActivity.this);
			builder.setTitle(R.string.adv_titulo);
			builder.setMessage(R.string.adv_gc_puntuaciones);
			builder.setPositiveButton(R.string.adv_boton_ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			builder.show();
		}

	}
	
	/**
	 * Requires a connection; when offline it shows a short toast and stops. Otherwise it opens the
	 * purchase dialog under request code 1, the code onActivityResult checks for.
	 */
	public void comprar(View v){
		
		if (!new ConnectivityChecker().isOnline(MenuOnlineActivity.this)) {
			
			
			Toast toast = Toast.makeText(MenuOnlineActivity.this, getString(R.string.cpra_advoff), Toast.LENGTH_SHORT);
			toast.show();
			return;
		}
		
				Intent intent = new Intent(getApplicationContext(), DialogCompraActivity.class);
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.anime_in,R.anim.anime_out);
	}
	
	/**
	 * The three menu buttons differ only in the option string passed to openOnlineContainer.
	 */
	public void jugarClicked(View view) {
		
		openOnlineContainer("jugar");

	}

	public void invitarClicked(View view) {

		openOnlineContainer("invitar");

	}

	public void verInvitClicked(View view) {

		openOnlineContainer("ver_invitacion");

	}
	
	/**
	 * Opens the leaderboard_version_2 board, whereas submitScore submits to and shows
	 * leaderboard_sequence; a signed-out player or any failure gets the same warning.
	 */
	public void verRanking(View v) {
		
		if (isSignedIn()) {
			String id = getString(R.string.leaderboard_version_2);
			
			try{
				showLeaderboard(id);
				
			} catch (Exception ex){
				AlertDialog.Builder builder = new AlertDialog.Builder(MenuOnlineActivity.this);
		        builder.setTitle(R.string.adv_titulo);
		        builder.setMessage(R.string.adv_gc_puntuaciones);
		        builder.setPositiveButton(R.string.adv_boton_ok, new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                
		            }
		        });
				builder.show();
			}
			
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(MenuOnlineActivity.this);
	        builder.setTitle(R.string.adv_titulo);
	        builder.setMessage(R.string.adv_gc_puntuaciones);
	        builder.setPositiveButton(R.string.adv_boton_ok, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {

	            }
	        });
	        builder.show();
		}
	}

	/**
	 * Checks run in order: sign-in, then connectivity, then launch. A signed-out player sees the
	 * internet-error dialog, an offline one only a toast, and an exception while launching falls
	 * back to the same dialog.
	 */
	private void openOnlineContainer(String opcion) {

		if(!isSignedIn()) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(MenuOnlineActivity.this);
	        builder.setTitle(R.string.adv_titulo);
	        builder.setMessage(R.string.adv_multij_errorInternet);
	        builder.setPositiveButton(R.string.adv_boton_ok, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {

	            }
	        });
	        builder.show();
	        return;
			
		}
		
		try {
			// check for connectivity
			if (!new ConnectivityChecker().isOnline(MenuOnlineActivity.this)) {

				Toast toast = Toast.makeText(getApplicationContext(),
						getString(R.string.cpra_advoff),
						Toast.LENGTH_SHORT);
				toast.show();
				return;

			}
			
			

			// start the online container activity
			Intent i = new Intent(getApplicationContext(),
					ContenedorOnlineActivity.class);
			// Carries which menu button was pressed: "jugar", "invitar" or "ver_invitacion".
			i.putExtra("opcion", opcion);
			startActivity(i);
			overridePendingTransition(R.anim.anime_in,R.anim.anime_out);
			
		} catch (Exception ex){
			AlertDialog.Builder builder = new AlertDialog.Builder(MenuOnlineActivity.this);
	        builder.setTitle(R.string.adv_titulo);
	        builder.setMessage(R.string.adv_multij_errorInternet);
	        builder.setPositiveButton(R.string.adv_boton_ok, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {

	            }
	        });
	        builder.show();
		}
	}

	/**
	 * Music is on unless "Cancion" is explicitly false; a failing bind is swallowed so the menu
	 * still opens without music.
	 */
	private void playMusicIfEnabled() {
		if (pref.getBoolean("Cancion", true)) {
			try {
				bindService();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Sums the win, draw and loss columns (indexes 2, 3 and 4) over every puntMultij row for the
	 * default player name, decoding each value first. The total is 300 per win plus 100 per draw,
	 * and losses add nothing: 3 wins and 2 draws give 900 + 200 = 1100, shown as "1,100" in an
	 * English locale. It ends by setting not_multij_actualiz to true, so onResume skips the reload
	 * while the flag stays true.
	 */
	private void refreshStats() {
		SQLiteDatabase db_punt = new ScoreDatabaseHelper(
				getApplicationContext(),
				"Puntuaciones", null, ScoreDatabaseHelper.getDatabaseVersion()).getWritableDatabase();
		
		
		// The player name is bound as a parameter, encoded the same way the stored names are.
		Cursor cursorIdioma=db_punt.rawQuery("SELECT * FROM puntMultij WHERE nom_jugador=?",
				new String[]{utilsDB.encode(PlayerData.getDefaultName())});

		
	
		ItemInfo infobtenida = null;
		int punt_victoria =0, punt_empate =0, punt_derrota =0;
		if (cursorIdioma.moveToFirst()) {
			    
		    do {
		    	
		    	infobtenida = new ItemInfo();
		    	
		    	
		    	punt_victoria += Integer.valueOf(utilsDB.decode(cursorIdioma.getString(2)));
		    	punt_empate += Integer.valueOf(utilsDB.decode(cursorIdioma.getString(3)));
		    	punt_derrota += Integer.valueOf(utilsDB.decode(cursorIdioma.getString(4)));
		    	
		    }while(cursorIdioma.moveToNext());
		}
		db_punt.close();
		
		// With no rows every counter stays 0, so all three labels and the total read 0.
		if(infobtenida==null){
			
			infobtenida = new ItemInfo();
			
			
			
			infobtenida.setImageUrl("0");
			infobtenida.setDescription("0");
			infobtenida.setUrl("0");
		}

		NumberFormat formatnumero = NumberFormat.getNumberInstance(Locale
				.getDefault());
		est_victorias.setText(getString(R.string.victoria) +" "+ String.valueOf(punt_victoria));
		est_empates.setText(getString(R.string.empate) +" "+ String.valueOf(punt_empate));
		est_derrotas.setText(getString(R.string.derrota) +" "+ String.valueOf(punt_derrota));
		
		int die_entero = ((300 * punt_victoria) + (100 * punt_empate));
		
		puntTotal.setText(formatnumero.format(die_entero));

		// Save preferences
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("not_multij_actualiz", true);
		// commit writes the flag synchronously before the method returns.
		editor.commit();

	}

	/**
	 * Applies shadows and click handlers, then resizes for large screens; it needs the button and
	 * stat views that onCreate already found. Above a 6.5-inch diagonal it enlarges text, sets the
	 * three menu buttons to 52% of the screen width (1200 px wide gives 624 px) and uses
	 * altoPantalla / 17 for the header. Smaller screens use altoPantalla / 14, so 1920 px high
	 * gives 137 px.
	 */
	private void setupViews() {

		float pixlshadow = 0.6f;
		// Converts 0.6 dp to pixels through the display density so the shadow keeps its physical
		// size; at density 3.0 it becomes 1.8 px.
		pixlshadow = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				pixlshadow, getResources().getDisplayMetrics());
		bt_jugar.setShadowLayer(pixlshadow, pixlshadow, pixlshadow,
				Color.BLACK);
		bt_invitar.setShadowLayer(pixlshadow, pixlshadow, pixlshadow,
				Color.BLACK);
		bt_ver_invitacion.setShadowLayer(pixlshadow, pixlshadow, pixlshadow,
				Color.BLACK);
		// The shadow offset scales with the score text: a 60 px text size gives (int) 1.2 = 1 px,
		// shared by all four stat labels.
		int pixlshadow2 = (int) (puntTotal.getTextSize() * 0.02);
		puntTotal.setShadowLayer(pixlshadow2, pixlshadow2, pixlshadow2,
				Color.BLACK);
		est_victorias.setShadowLayer(pixlshadow2, pixlshadow2, pixlshadow2,
				Color.BLACK);
		est_empates.setShadowLayer(pixlshadow2, pixlshadow2, pixlshadow2,
				Color.BLACK);
		est_derrotas.setShadowLayer(pixlshadow2, pixlshadow2, pixlshadow2,
				Color.BLACK);
		
		ImageView btBien = (ImageView) findViewById(R.id.bienmenuon);
		btBien.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				comprar(view);

			}
		});
		
		ImageView btTitulo = (ImageView) findViewById(R.id.imTituloMult);
		btTitulo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The title icon and the ranking label both submit the best score and then open
				// the board.
				submitScore();
			}
		});
		
		
		btRanking = (TextView) findViewById(R.id.bt_terminos);
		btRanking.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				submitScore();
			}
		});
		
		btComprar = (TextView) findViewById(R.id.txt_comprar);
		btComprar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				comprar(view);

			}
		});

		
		RelativeLayout rlcabeza = (RelativeLayout) findViewById(R.id.header_menuonline);


		if (getScreenDiagonal() > 6.5){
	    	    	 		
		    	bt_jugar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				bt_invitar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				bt_ver_invitacion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				int anchoBoton = (int)(anchoPantalla*0.52);
				bt_jugar.getLayoutParams().width = anchoBoton;
				bt_invitar.getLayoutParams().width = anchoBoton;
				bt_ver_invitacion.getLayoutParams().width = anchoBoton;
				
				// anchoBoton is reused here for the icon dimension resource, no longer the menu
				// button width.
				anchoBoton = (int)(getResources().getDimension(R.dimen.icon_width_size));
				int altoBoton = (int)(getResources().getDimension(R.dimen.icon_height_size));
				
	   		
		    	Button bt_premios = (Button) findViewById(R.id.button1);
		    	
		    	bt_premios.getLayoutParams().width=anchoBoton;
				bt_premios.getLayoutParams().height=altoBoton;
				TextView suerteDiaria = (TextView) findViewById(R.id.tvTituloSuerte);
				
				nombreJugador.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
				puntTotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
				est_victorias.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27);
				est_empates.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27);
				est_derrotas.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27);
				suerteDiaria.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
				

				
				rlcabeza.getLayoutParams().height= altoPantalla / 17;
				
				// Both header icons become squares one thirtieth of the screen height: 1920 px
				// gives 64 px.
				btTitulo.getLayoutParams().width = altoPantalla / 30;
				btTitulo.getLayoutParams().height = altoPantalla / 30;
				
				btBien.getLayoutParams().width = altoPantalla / 30;
				btBien.getLayoutParams().height = altoPantalla / 30;
				
		        // These casts require the views to sit in a RelativeLayout; the 15 and 8 dp
		        // margins go through dpToPixel.
		        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btTitulo.getLayoutParams();
		        params.setMargins(dpToPixel(15), dpToPixel(8), 0, 0);
		        btTitulo.setLayoutParams(params);
		        
		        
				RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) btBien.getLayoutParams();
				params2.setMargins(0, dpToPixel(8), dpToPixel(15), 0);
				btBien.setLayoutParams(params2);
				
				RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) btRanking.getLayoutParams();
		        params3.setMargins(dpToPixel(15), dpToPixel(8), 0, 0);
		        btRanking.setLayoutParams(params3);
		        
		        
				RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) btComprar.getLayoutParams();
				params4.setMargins(0, dpToPixel(8), dpToPixel(15), 0);
				btComprar.setLayoutParams(params4);
				
				btRanking.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27);
				btComprar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27);
	   	}else{
	   		
	   		rlcabeza.getLayoutParams().height=altoPantalla/14;
					
	   	}
	}

	/**
	 * Scales by the horizontal physical dpi over 160: 15 dp at an xdpi of 320 gives round(15 *
	 * 2.0) = 30 px.
	 */
	private int dpToPixel(int dp) {
		DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
		int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		return px;
	}

	/**
	 * Pixel height of the default display, read once in onCreate.
	 */
	private int getScreenHeight() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		return metrics.heightPixels;
	}

	private int getScreenWidth() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		return metrics.widthPixels;
	}

	/**
	 * Computes the diagonal in inches as the hypotenuse of width / xdpi and height / ydpi: 720 x
	 * 1280 px at 320 dpi gives sqrt(2.25² + 4²) ≈ 4.59.
	 */
	private double getScreenDiagonal() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		double screenDiagonal = Math.sqrt(x + y);
		// narrow screens reporting a large diagonal are recomputed from densityDpi
		if (dm.widthPixels < 800 && screenDiagonal > 6) {

			// Here densityDpi replaces xdpi and ydpi: 600 x 1024 px at 100 dpi first gives about
			// 11.87 inches, and with densityDpi 160 it becomes sqrt(3.75² + 6.4²) ≈ 7.42.
			double corrWidth = dm.widthPixels / (double) dm.densityDpi;

			double corrHeight = dm.heightPixels / (double) dm.densityDpi;

			screenDiagonal = Math.sqrt(Math.pow(corrWidth, 2)
					+ Math.pow(corrHeight, 2));
		}

		return screenDiagonal;
	}

	/**
	 * Acts only on request code 1 from comprar and only when data came back. The "monedas" extra
	 * picks the message: exactly "10" is checked first, then strings containing "mon", then "ads";
	 * any other value leaves the message empty, but the dialog still shows.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent contentCompra) {
		super.onActivityResult(requestCode, resultCode, contentCompra);
		if (requestCode == 1) {

			if (contentCompra != null) {

				String texto_compra = contentCompra.getExtras().getString(
						"monedas");

				
				
				String mensajeAlert = "";
				
				if (texto_compra.equals("10")){
					
					mensajeAlert = getString(R.string.compra_prueba);
					
				}else if (texto_compra.contains("mon")){
					
					// After "mon" is stripped, "200" picks the 200 message and any other amount,
					// such as "mon500", picks the 500 one.
					texto_compra = texto_compra.replace("mon","");
					
					if (texto_compra.equals("200")){
						
						mensajeAlert = getString(R.string.compra_200m);
						
					}else{
						
						mensajeAlert = getString(R.string.compra_500m);
						
					}
					
				}else if(texto_compra.contains("ads")){
					
					
					// "ads1000" strips to "1000", matches neither 200 nor 500, and takes the last
					// branch.
					texto_compra = texto_compra.replace("ads","");
					
					if (texto_compra.equals("200")){
						
						mensajeAlert = getString(R.string.iap_200ads) + "\n" +getString(R.string.compra_200m);
						
					}else if(texto_compra.equals("500")){
						
						mensajeAlert = getString(R.string.iap_200ads) + "\n" +getString(R.string.compra_500m);
						
					} else{
						
						mensajeAlert = getString(R.string.iap_200ads) + "\n" +getString(R.string.iap_500ads);
						
					}


					// Only purchases containing "ads" reach the database: max_punt of the
					// pruebaJuego row becomes the encoded "1", and when no row matches, one is
					// inserted with punt_subida 'true'.
					SQLiteDatabase db_punt=new ScoreDatabaseHelper(this, "Puntuaciones", null, ScoreDatabaseHelper.getDatabaseVersion()).getWritableDatabase();
					Cursor select_punt=db_punt.rawQuery("SELECT max_punt FROM puntuaciones WHERE nom_juego='"+
							this.utilsDB.encode("pruebaJuego")+"'", null);

					// update the row if it exists, otherwise insert it
					if (select_punt.moveToFirst()) {
						
						db_punt.execSQL("UPDATE puntuaciones SET max_punt='"+
								this.utilsDB.encode("1")+"' WHERE nom_juego='"+
								this.utilsDB.encode("pruebaJuego")+"'");
						
			    	}
			    	else {
			    		db_punt.execSQL("INSERT INTO puntuaciones (nom_juego,max_punt,punt_subida)"+
								   "VALUES ('"+this.utilsDB.encode("pruebaJuego")+"',"+"'"+this.utilsDB.encode("1")+"','"+
								   "true"+"')");

			    	}


					db_punt.close();
					AppSettings settings = new AppSettings();
					settings.setSoundOn(true);

				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.iap_enhorabuena)).setMessage(mensajeAlert)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int id) {

									}
								}

						).show();

			}

		}

	}
	
	/**
	 * Unbinds only while the flag is set and then clears it, so a second call does nothing;
	 * onDestroy relies on this when music was never bound.
	 */
	public void unbindService() {
		if (connectToMusicService) {
			unbindService(this);
			connectToMusicService = false;
		}

	}
	
	/**
	 * Order matters: the content view must be set before any findViewById, the screen size must be
	 * known before the buttons are sized, and the stat views must be assigned before refreshStats
	 * and setupViews use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_multijugador);
		
		utilsDB = new ScoreStore();
		
		pref = PreferenceManager.getDefaultSharedPreferences(MenuOnlineActivity.this);

		anchoPantalla = getScreenWidth();
		altoPantalla = getScreenHeight();

		pulgadasPantalla = getScreenDiagonal();
		
		bt_jugar = (Button) findViewById(R.id.bt_1vs1_online);

		// Menu buttons start at 60% of the width and 8% of the height, so 1080 x 1920 px gives 648
		// x 153 px; setupViews may later narrow the width on large screens.
		bt_jugar.getLayoutParams().width = (int) (anchoPantalla * 0.6);
		bt_jugar.getLayoutParams().height = (int) (altoPantalla * 0.08);

		bt_invitar = (Button) findViewById(R.id.bt_invitar_amigos_online);

		bt_invitar.getLayoutParams().width = (int) (anchoPantalla * 0.6);
		bt_invitar.getLayoutParams().height = (int) (altoPantalla * 0.08);

		bt_ver_invitacion = (Button) findViewById(R.id.bt_ver_invitacion);

		bt_ver_invitacion.getLayoutParams().width = (int) (anchoPantalla * 0.6);
		bt_ver_invitacion.getLayoutParams().height = (int) (altoPantalla * 0.08);

		
		nombreJugador = (TextView) findViewById(R.id.tv_nombreJugador);
		nombreJugador.setText(PlayerData.getDefaultName());


		puntTotal = (TextView) findViewById(R.id.tv_puntuacion);
		est_victorias = (TextView) findViewById(R.id.tv_victorias);
		est_empates = (TextView) findViewById(R.id.tv_empates);
		est_derrotas = (TextView) findViewById(R.id.tv_derrotas);

		playMusicIfEnabled();

		// load stats
		refreshStats();
		setupViews();
	}


	/**
	 * Receives the binder from bindService, casts it to MusicService.MusicBinder, and starts music
	 * as soon as the service is reachable.
	 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		mservice = ((MusicService.MusicBinder) service).getService();
		mservice.start();

	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		mservice = null;

	}
	
	@Override
	public void onDestroy() {
			
		super.onDestroy();
		unbindService();
	}
	
	@Override
	protected void onPause() {

		super.onPause();

		// Stays null until the service connects, so a pause before then does nothing.
		if (mservice != null) {
			mservice.pause();

		}

	}
	
	/**
	 * Refreshes the score and coin labels; if reading them throws, the app restarts at
	 * SplashActivity with CLEAR_TOP. Stats reload only when not_multij_actualiz is false, and
	 * music resumes only when enabled and already connected.
	 */
	@Override
	protected void onResume() {
		
		super.onResume();

		try {
			
			btRanking.setText(utilsDB.getScoreText(this));
			btComprar.setText(utilsDB.getCoinsText(this));
			
		} catch (Exception ex) {
			Intent intent = new Intent(getApplicationContext(),SplashActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		
		if (!pref.getBoolean("not_multij_actualiz", true)) {
			
			refreshStats();

		}

		if (pref.getBoolean("Cancion", true)) {

			if (mservice != null) {
				mservice.start();

			}

		}
		
	}
	
	/**
	 * Plays the transition animation after the default back handling, then calls finish explicitly
	 * as well.
	 */
	@Override
	public void onBackPressed() {

		super.onBackPressed();
		overridePendingTransition(R.anim.anime_in,R.anim.anime_out);
		finish();
	}	

	/**
	 * The service is started before it is bound, so under Android's rules it keeps running after
	 * unbinding until it is stopped; BIND_AUTO_CREATE creates it if needed. The flag is set right
	 * away, before onServiceConnected arrives.
	 */
	public void bindService() {
		Intent intent = new Intent(MenuOnlineActivity.this, MusicService.class);
		startService(intent);

		bindService(intent, MenuOnlineActivity.this, Context.BIND_AUTO_CREATE);
		connectToMusicService = true;

	}

}
