package evdavik.MathGames;

import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.LeaderboardsClient;

import com.google.android.gms.games.leaderboard.LeaderboardVariant;

import app.games.BaseGameActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.qualavik.ConnectivityChecker;
import app.qualavik.AppSettings;
import app.qualavik.ScoreDatabaseHelper;
import app.qualavik.PlayerData;
import app.qualavik.ScoreStore;

/**
 * Settings screen: language, theme, sound, vibration and sign-in toggles, purchases, and restoring
 * best scores from the online rankings into the local 'Puntuaciones' database.
 */
public class AjustesActivity extends BaseGameActivity{
	
	private TextView textoPuntuacion, textoMonedas, textoIdioma;
	//contador de ránkings recibidos
	private int cnt;
	private SharedPreferences preferencia;
	private ScoreStore storePunt;
	private ImageView iconoVolver, iconoAvanzar;
	//metodo para pasar de dp a pixeles, para poder tratarlos programaticamente
	private int dp2px(int valor){
		DisplayMetrics metrics=getApplicationContext().getResources().getDisplayMetrics();
		return Math.round(valor*(metrics.xdpi/DisplayMetrics.DENSITY_DEFAULT));

	}
	
	private int getAltoPantalla(){
		  DisplayMetrics metrics = new DisplayMetrics();
		  getWindowManager().getDefaultDisplay().getMetrics(metrics);
		  return metrics.heightPixels;
		}
		
		private int getAnchoPantalla(){
		  DisplayMetrics metrics = new DisplayMetrics();
		  getWindowManager().getDefaultDisplay().getMetrics(metrics);
		  return metrics.widthPixels;
		}
		
		/**
		 * Physical screen diagonal in inches. For example, 1080x1920 px at 440 dpi gives about
		 * 2.45 by 4.36 inches, so about 5.0 inches.
		 */
		private double dimensionDiagonal(){

			   //Calculate physical diagonal of screen in inches
			   DisplayMetrics dm = getResources().getDisplayMetrics();
			   double x = dm.widthPixels/(dm.xdpi);
			   double y = dm.heightPixels/(dm.ydpi);
			   double diagonalReal = Math.sqrt(x*x + y*y);


				 int ancho= dm.widthPixels;
				 // The densityDpi recalculation is used only for screens narrower than 800 px
				 // whose first estimate exceeds 6 inches.
				 if(ancho<800 && diagonalReal>6.0){//se recalcula usando densityDpi en lugar de xdpi/ydpi
				  	double densidad = dm.densityDpi;
				  	double x2 = ancho/densidad;
				  	double y2 = dm.heightPixels/densidad;
				  	return Math.sqrt(x2*x2 + y2*y2);
				  }
				return diagonalReal;
		}
	
	private void guardarPuntuaciones(HashMap<String,String> mapaPuntuaciones){	
		//abrimos la base de datos 'Puntuaciones' en modo escritura
		ScoreDatabaseHelper usdbh = new ScoreDatabaseHelper(this, "Puntuaciones", null, ScoreDatabaseHelper.getDatabaseVersion());
		SQLiteDatabase bd = usdbh.getWritableDatabase();
		
		for (Map.Entry<String, String> entry : mapaPuntuaciones.entrySet()) {
			
			if(!entry.getKey().toString().equals("multiplayer_ranking")){
				 // A "0" value is skipped, and onRankingLoaded maps the -1 "no score" value to 0,
				 // so games never played online leave the local rows untouched.
				 if(!entry.getValue().toString().equals("0")){
					 //Consultamos el máximo anterior de este juego en la base de datos,
					 //lo comparamos con la nueva puntuación y si es superior se actualiza
					 Cursor c1 = bd.rawQuery(
					    "SELECT max_punt FROM puntuaciones WHERE nom_juego='"+storePunt.encode(entry.getKey().toString())+"'", null);
					 if (c1.moveToFirst()) {
						    String maximo = c1.getString(0);
						    maximo=storePunt.decode(maximo);
						    int puntMaxi=Integer.parseInt(maximo);
						    int puntAlc=Integer.parseInt(entry.getValue().toString());
						    // The key names must match the ones assigned in onRankingLoaded, or a
						    // time (pyramid, triangle, puzzle, Kakurasu) would be kept by the "higher is better" branch.
						    if(entry.getKey().toString().equals("piramide_facil") 
						    		|| entry.getKey().toString().equals("piramide_medio") 
						    		|| entry.getKey().toString().equals("piramide_dificil")
						    		|| entry.getKey().toString().startsWith("magic_triangulo_")
						    		|| entry.getKey().toString().startsWith("calcuPuzle_")
						    		|| entry.getKey().toString().startsWith("kakurasu_")){
						    	//esto hay que tratarlo a mano ya que son puntuaciones que cuanto más pequeñas son superiores
						    	//por lo que siempre será superior la menor que se obtenga
						    	if(puntMaxi>puntAlc){
						    		String nombre_juego=entry.getKey().toString();
						    		String punt=entry.getValue().toString();
						    		bd.execSQL("UPDATE puntuaciones SET max_punt='"+storePunt.encode(punt)+"' WHERE nom_juego='"+storePunt.encode(nombre_juego)+"'");
						    	}
						    }
						    else{	
						    	if(puntMaxi<puntAlc){
						    		String nombre_juego=entry.getKey().toString();
						    		String punt=entry.getValue().toString();
						    		bd.execSQL("UPDATE puntuaciones SET max_punt='"+storePunt.encode(punt)+"' WHERE nom_juego='"+storePunt.encode(nombre_juego)+"'");
						    	}
						    }		    
					 }
					 //si no consigue nada entonces la inserta
					 //esto lo usará para los casos en los que no se hay nada, es decir la primera vez
					 else {
						 // New rows start with punt_subida 'true'.
						 bd.execSQL("INSERT INTO puntuaciones (nom_juego,max_punt,punt_subida)VALUES ('"+storePunt.encode(entry.getKey().toString())+"','"+storePunt.encode(entry.getValue().toString())+"','true')");
					 }
			 }
			}
			else{
				if(!entry.getValue().toString().equals("0")){
					int puntuacionMulti=Integer.parseInt(entry.getValue().toString());
					// A multiplayer ranking score is read as 300 per win plus 100 per tie. For
					// example, 750 gives 2 wins, remainder 150, and 1 tie; a remainder below 100
					// gives 0 ties.
					int ganados=puntuacionMulti/300;
					int empatados=0;
					if((puntuacionMulti%300)!=0){
						puntuacionMulti=puntuacionMulti-ganados*300;
						empatados=puntuacionMulti/100;
					}
					//se inserta un nuevo registro
					String nombre_juego="calcuCalculadora";
					// Each restore replaces the row it wrote before, and losses are always
					// stored as "0".
					bd.execSQL("DELETE FROM puntMultij WHERE nom_juego=? AND nom_jugador=?", new Object[]{storePunt.encode(nombre_juego), storePunt.encode(PlayerData.getDefaultName())});
					bd.execSQL("INSERT INTO puntMultij (nom_juego,ganados,empatados,perdidos,nom_jugador)VALUES ('"+storePunt.encode(nombre_juego)+"','"+storePunt.encode(String.valueOf(ganados))+"','"+storePunt.encode(String.valueOf(empatados))+"','"+storePunt.encode("0")+"','"+storePunt.encode(PlayerData.getDefaultName())+"')");
					
				}
			}
		
		}
		
		textoPuntuacion.setText(storePunt.getScoreText(this));
		bd.close();

		SharedPreferences.Editor edit=preferencia.edit();
		// Set only after a full restore has been written. A failed or incomplete download leaves
		// the flag unchanged.
		edit.putBoolean("primeraVezGPG", false);
		edit.commit();
	}
	
	/**
	 * Requests every ranking at once. The local save runs once, in the callback that brings cnt up
	 * to idRanking.size(), using the map filled by all the callbacks.
	 */
	private void guardarPuntuacionesParaSubirlas (HashMap<String, String> mapaPuntuaciones,List<String> idRanking){
		try 
		{
			cnt=0;
			final ProgressDialog barraProgreso=ProgressDialog.show( this, getString(2131820642)
					, getString(2131820995), true );
			
			final Handler puntuacionesHandler = new Handler();
			Runnable runnable=new Runnable(){
				   public void run() {
				     
					   barraProgreso.cancel();							
				     
				   }};
			// After 45 s the progress dialog is closed whether or not every ranking has arrived.
			// Callbacks that come later still fill the map and may still trigger the save.
			puntuacionesHandler.postDelayed(runnable,45000);
			//se piden todos los ránkings a la vez y cuando se han recibido todos se guardan las puntuaciones
			  for (String string : idRanking){
				  	// Callbacks can arrive in any order, so nothing here may rely on ranking
				  	// order.
				  	loadPlayerScores(string, new BaseGameActivity.RankingCallback() {
						@Override
						public void onSuccess(AnnotatedData resultado) {
							try
							{
								// Counted before the score is read, so an entry that fails or has
								// no score still counts toward completion.
								cnt++;
								//puntuación del jugador en este ranking
								LeaderboardVariant punt_jugador= ((LeaderboardsClient.LeaderboardScores) resultado.get()).getLeaderboard().getVariants().isEmpty() ? null : (LeaderboardVariant) ((LeaderboardsClient.LeaderboardScores) resultado.get()).getLeaderboard().getVariants().get(0);
								if(punt_jugador!=null){
									
										String nombre_juego=((LeaderboardsClient.LeaderboardScores) resultado.get()).getLeaderboard().getDisplayName();
										long punt=punt_jugador.getRawPlayerScore();
										if(punt==(-1)){
											punt=0;
										}
										// Each ranking name on the server is mapped to its local
										// nom_juego key. A new ranking needs its own branch here,
										// otherwise its score is put under the initial empty
										// value.
										String nombreJuego="";
										if(nombre_juego.equals("Calculator")){
    										nombreJuego="calculadora";
    									}
    									else if(nombre_juego.equals("Quick Calculation")){
    										nombreJuego="rapid_math";
    									}
    									else if(nombre_juego.equals("Mathematical pairs")){
    										nombreJuego="calcuParejas";
    									}
    									else if(nombre_juego.equals("Math machine")){
    										nombreJuego="calcuMachine";
    									}
    									else if(nombre_juego.equals("Mental arithmetic")){
    										nombreJuego="calcuMental";
    									}
    									else if(nombre_juego.equals("Magic triangle 3x3")){
    										nombreJuego="magic_triangulo_3";
    									}
    									else if(nombre_juego.equals("Magic triangle 4x4")){
    										nombreJuego="magic_triangulo_4";
    									}
    									else if(nombre_juego.equals("Numerical pyramid Easy")){
    										nombreJuego="piramide_facil";
    									}
    									else if(nombre_juego.equals("Numerical pyramid Medium")){
    										nombreJuego="piramide_medio";
    									}
    									else if(nombre_juego.equals("Numerical pyramid Hard")){
    										nombreJuego="piramide_dificil";
    									}
    									else if(nombre_juego.equals("What's the sign?")){
    										nombreJuego="elegir_signo";
    									}
    									else if(nombre_juego.equals("Correct answer")){
    										nombreJuego="elegir_respuesta";
    									}
    									else if(nombre_juego.equals("Square root")){
    										nombreJuego="raiz_cuadrada";
    									}
    									else if(nombre_juego.equals("Exponents")){
    										nombreJuego="potenciacion";
    									}
    									else if(nombre_juego.equals("Multiplayer Ranking")){
    										nombreJuego="multiplayer_ranking";
    									}
    									else if(nombre_juego.equals("Global ranking")){
    										// This key is the same localized resource string that
    										// grabarPuntuacionGlobal queries, so the two must stay
    										// in step.
    										nombreJuego=getString(2131820949);
    									}
    									else if(nombre_juego.equals("2048")){
    										nombreJuego="calcuDosmil";
    									}
    									else if(nombre_juego.equals("Math puzzle Easy")){
    										nombreJuego="calcuPuzle_facil";
    									}
    									else if(nombre_juego.equals("Math puzzle Medium")){
    										nombreJuego="calcuPuzle_medio";
    									}
    									else if(nombre_juego.equals("Math puzzle Hard")){
    										nombreJuego="calcuPuzle_dificil";
    									}
    									else if(nombre_juego.equals("Kakurasu Easy")){
    										nombreJuego="kakurasu_facil";
    									}
    									else if(nombre_juego.equals("Kakurasu Medium")){
    										nombreJuego="kakurasu_medio";
    									}
    									else if(nombre_juego.equals("Kakurasu Hard")){
    										nombreJuego="kakurasu_dificil";
    									}
										nombre_juego=nombreJuego;
										mapaPuntuaciones.put(nombre_juego, String.valueOf(punt));
								}
								if(cnt==idRanking.size()){
									guardarPuntuaciones(mapaPuntuaciones);
									barraProgreso.dismiss();
								}
							}
							catch (Exception exc)
							{
								// Any failure closes the dialog and stops waiting, even though
								// other callbacks may still be pending.
								Toast.makeText(AjustesActivity.this, getString(2131820699), Toast.LENGTH_SHORT).show();
								barraProgreso.dismiss();
							}
						}
						@Override
						public void onFailure(Exception e) {
							Toast.makeText(AjustesActivity.this, getString(2131820699), Toast.LENGTH_SHORT).show();
							barraProgreso.dismiss();
						}
					});
				  	
			} 
			
		}catch(Exception err)
		{
			//do nothing
		}
		
	}
	
	/**
	 * The 23 ids listed here decide how many callbacks must arrive before anything is saved.
	 */
	private void cargarPuntuaciones(){
		//guardamos los ids de todos los ránkings para luego sacar de cada uno la mejor puntuación
		ArrayList<String> arrayListaIdranking= new  ArrayList<String>();
		arrayListaIdranking.add(getString(2131820760));
		arrayListaIdranking.add(getString(2131820780));
		arrayListaIdranking.add(getString(2131820771));
		arrayListaIdranking.add(getString(2131820770));
		arrayListaIdranking.add(getString(2131820774));
		arrayListaIdranking.add(getString(2131820776));
		arrayListaIdranking.add(getString(2131820775));
		arrayListaIdranking.add(getString(2131820782));
		arrayListaIdranking.add(getString(2131820761));
		arrayListaIdranking.add(getString(2131820763));
		arrayListaIdranking.add(getString(2131820772));
		arrayListaIdranking.add(getString(2131820768));
		arrayListaIdranking.add(getString(2131820769));
		arrayListaIdranking.add(getString(2131820781));
		arrayListaIdranking.add(getString(2131820773));
		arrayListaIdranking.add(getString(2131820764));
		arrayListaIdranking.add(getString(2131820762));
		arrayListaIdranking.add(getString(2131820777));
		arrayListaIdranking.add(getString(2131820779));
		arrayListaIdranking.add(getString(2131820778));
		arrayListaIdranking.add(getString(2131820765));
		arrayListaIdranking.add(getString(2131820767));
		arrayListaIdranking.add(getString(2131820766));
		HashMap<String,String> mapaPuntuaciones = new HashMap<String,String>();
		guardarPuntuacionesParaSubirlas(mapaPuntuaciones,arrayListaIdranking);
	}
	
	
	
	/**
	 * Reads the locally stored global score and, when signed in, submits it and opens that
	 * leaderboard. The loop keeps the last matching row, and total falls back to 0 when no row
	 * exists.
	 */
	private void grabarPuntuacionGlobal(){
		// Abrimos la base de datos 'Puntuaciones' en modo escritura
		ScoreDatabaseHelper usdbh =	new ScoreDatabaseHelper(this, "Puntuaciones", null, ScoreDatabaseHelper.getDatabaseVersion());
		SQLiteDatabase bd = usdbh.getWritableDatabase();
		//Consultamos la puntuación global guardada en la base de datos y si no hay ninguna se toma 0
		String maximo="";
		 int total;

		 Cursor c1 = bd.rawQuery(
		    "SELECT nom_juego,max_punt FROM puntuaciones WHERE nom_juego='"+storePunt.encode(getString(2131820949))+"'", null);
		 if (c1.moveToFirst()) {
			    do {
			       maximo = c1.getString(1);
			       maximo=storePunt.decode(maximo);
			       total=Integer.valueOf(maximo);
			      } while(c1.moveToNext());
		    }
		 else{total=0;}
		 
		 c1.close();
		 bd.close();
		// SUBIMOS LA PUNTUACIÓN AL RANKING
			    if(isSignedIn()==true){       
			    	// Same ranking id as one of the entries in cargarPuntuaciones, so restore and
			    	// upload point at the same board.
			    	String idranking=getString(2131820764);
			    	try
			    	{
			    		submitScore(idranking,total);
			    		showLeaderboard(idranking);
			    	}
			    	catch (Exception e){
			    		AlertDialog.Builder builder = new AlertDialog.Builder(AjustesActivity.this);
			        	builder.setTitle(2131820740);
			        	builder.setMessage(2131820547);
			        	builder.setPositiveButton(2131820576,new DialogInterface.OnClickListener() {
			        		public void onClick(DialogInterface dialog, int which) { 
			        		}
			        		});
			    		builder.show();
			    	}
			    }
			    else{
					   AlertDialog.Builder builder = new AlertDialog.Builder(this);
			    	   builder.setTitle(2131820740);
			    	   builder.setMessage(2131820547);
			    	   builder.setPositiveButton(2131820576,new DialogInterface.OnClickListener() {
			    		   public void onClick(DialogInterface dialog, int which) { 
			    		   }
			    		});
			    	   builder.show();
			      }
			      
	}
	
	//metodo para comprar monedas
	public void comprar (View v){
		//pasamos a dialogo de compra
		ConnectivityChecker cc= new ConnectivityChecker();
		// The purchase dialog is opened only when a connection is reported; otherwise only a toast
		// is shown.
		if(cc.isOnline(this)){
			Intent in=new Intent(getApplicationContext(),DialogCompraActivity.class);
			// Request code 1 must match the check in onActivityResult.
			startActivityForResult(in, 1);
			overridePendingTransition(2130771999, 2130772000);     
		}
		else{
			Toast.makeText(this, getString(2131820672), Toast.LENGTH_SHORT).show();
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled dialog that returns no Intent shows nothing. A returned Intent must carry
		// the "monedas" extra: "10", "<amount>mon" or "<amount>ads".
		if(requestCode==1)
		{
			if(data!=null){
				Bundle bundle=data.getExtras();
				String cant=bundle.getString("monedas");
				String mensaje="";
				if(cant.equals("10")){
					mensaje=getString(2131820956);
				}
				else if(cant.contains("mon")){
					cant=cant.replace("mon","");
					if(cant.equals("200")){
						mensaje=getString(2131820958);
					}
					else{
						mensaje=getString(2131820959);
					}
				}
				else if(cant.contains("ads")){
					cant=cant.replace("ads","");
					String mensajeaux="";
					if(cant.equals("200")){
						mensajeaux= getString(2131820673);
						mensaje=mensajeaux+"\n"+getString(2131820958);
					}
					else if(cant.equals("500")){
						mensajeaux= getString(2131820673);
						mensaje=mensajeaux+"\n"+getString(2131820959);
					}
					else {
						mensajeaux= getString(2131820673);
						mensaje=mensajeaux+"\n"+getString(2131820957);
					}
					
					//abrimos la base de datos 'Puntuaciones' en modo escritura
					ScoreDatabaseHelper usdbh =	new ScoreDatabaseHelper(this, "Puntuaciones", null, ScoreDatabaseHelper.getDatabaseVersion());
					SQLiteDatabase bd = usdbh.getWritableDatabase();
					//Consultamos si ya existe el registro de 'pruebaJuego'
					 Cursor c = bd.rawQuery(
					    "SELECT max_punt FROM puntuaciones WHERE nom_juego='"+storePunt.encode("pruebaJuego")+"'", null);
					 if (c.moveToFirst()) {
						 //si existe se actualiza el valor
						 bd.execSQL("UPDATE puntuaciones SET max_punt='"+storePunt.encode("1")+"' WHERE nom_juego='"+storePunt.encode("pruebaJuego")+"'");

					 }
					 //si no consigue nada entonces la inserta
					 else {
						 bd.execSQL("INSERT INTO puntuaciones (nom_juego,max_punt,punt_subida)VALUES ('"+storePunt.encode("pruebaJuego")+"','"+storePunt.encode("1")+"','true')");
						}
					 bd.close();
					AppSettings ajustes=new AppSettings();
					ajustes.setSoundOn(true);
					
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    	   builder.setTitle(getString(2131820694));
		    	   builder.setMessage(mensaje);
		    	   builder.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
		    		   public void onClick(DialogInterface dialog, int which) { 
		    		   }
		    		});
		    	   builder.show();
			}
		}
	} 
	
	//fin compra
	
	/*
	* (non-Javadoc)
	* @see android.app.Activity#onBackPressed()
	* método replicado que lleva la animación de vuelta insertada
	*/
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(2130771999,2130772000);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 * método replicado que lleva la animación de inicio y varios métodos propios para inicializar los componentes
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(2131427357);
		preferencia=PreferenceManager.getDefaultSharedPreferences(this);
		storePunt=new ScoreStore();
		int anchoPantalla = getAnchoPantalla();
		int altoPantalla = getAltoPantalla();
		final CardView cardview=(CardView) findViewById(2131230978);
		// The card takes 90% of the screen width. For example, 1080 px gives 972 px.
		cardview.getLayoutParams().width = (int)(anchoPantalla*0.9);
		RelativeLayout.LayoutParams marginCardview =(RelativeLayout.LayoutParams) cardview.getLayoutParams();
		marginCardview.setMargins(0, dp2px(20), 0, 0);
		cardview.setLayoutParams(marginCardview);
		textoIdioma=(TextView) findViewById(2131231548);
		textoIdioma.setText(getString(2131820999));
		textoIdioma.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				
				PopupMenu popup = new PopupMenu(AjustesActivity.this, textoIdioma);
				MenuInflater inflater = popup.getMenuInflater();
				inflater.inflate(2131558401, popup.getMenu());
				 popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					 public boolean onMenuItemClick(MenuItem item) { 
						 String Idioma= null;
					if (item.getTitle().equals("Español")){
					 
					Idioma="es";
					    	    	 
					}
					else if (item.getTitle().equals("English")){
					 
					Idioma="en";	   	    	 
					}
					else if (item.getTitle().equals("Français")){
					 
					Idioma="fr";	     	    	 
					}
					else if (item.getTitle().equals("Italiano")){
						 
					Idioma="it";	     	    	 
					}
					else if (item.getTitle().equals("Português")){
					 
					Idioma="pt";	     	    	 
					}
					else if (item.getTitle().equals("日本語")){
					 
					Idioma="ja";	     	    	 
					}
					else if (item.getTitle().equals("中文（繁體中文）")){
						 
					Idioma="zh";	     	    	 
					}
					else if (item.getTitle().equals("한국어")){
						 
					Idioma="ko";	     	    	 
					}
					// The chosen language code is stored under "Idioma". MainActivity is then
					// restarted with CLEAR_TOP so the screens in between are dropped and rebuilt
					// in the new language.
					SharedPreferences.Editor edit=preferencia.edit();
					edit.putString("Idioma",Idioma);
					edit.commit();
    	   					
					Intent intent =new Intent(getApplicationContext(),MainActivity.class);
				    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    startActivity(intent);			
					return true; 
					 } 
					}); 
				 popup.show();
				
			}
			
		});
		iconoVolver=(ImageView) findViewById(2131231079);
		iconoVolver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeSong(false);

			}
		});
		iconoAvanzar =(ImageView) findViewById(2131231122);
		iconoAvanzar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeSong(true);

			}
		});
		SwitchCompat tematica;
		tematica=(SwitchCompat) findViewById(2131231458);
	    //asignamos donde se quedó el Switch usando las SharedPreferences
		if(isMusicEnabled()==true)
	    	tematica.setChecked(true);
		else{
			iconoVolver.setImageResource(2131165308);
			iconoAvanzar.setImageResource(2131165578);
		}
 	    // Theme state is saved through setThemeEnabled, and the icons are changed to match each
 	    // time the switch moves.
 	    tematica.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean activado) {		
				SharedPreferences.Editor edit=preferencia.edit();
				if(activado==true){
					iconoVolver.setImageResource(2131165307);
					iconoAvanzar.setImageResource(2131165577);
					setMusicEnabled(true);	
				}
				else{
					iconoVolver.setImageResource(2131165308);
					iconoAvanzar.setImageResource(2131165578);
					setMusicEnabled(false);
				}
				edit.commit();
			}
		});
 	    SwitchCompat sonido;
 	   sonido=(SwitchCompat) findViewById(2131231459);
 	    //asignamos donde se quedó el Switch usando las SharedPreferences
 	    if(isSoundEnabled()==true)
 	    	sonido.setChecked(true);
 	    sonido.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean activado) {
				SharedPreferences.Editor edit=preferencia.edit();
				if(activado==true){
					edit.putBoolean("Sonido", true);
				}
				else{
					edit.putBoolean("Sonido", false);
				}
				edit.commit();
			}
		});
 	   SwitchCompat vibracion;
       vibracion=(SwitchCompat) findViewById(2131231460);
        //asignamos donde se quedó el Switch usando las SharedPreferences
       if(preferencia.getBoolean("Vibracion", true)==true)
       	vibracion.setChecked(true);
       vibracion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      	
      	@Override
      	public void onCheckedChanged(CompoundButton arg0, boolean activado) {
      		SharedPreferences.Editor edit=preferencia.edit();
      		if(activado==true){
      			edit.putBoolean("Vibracion", true);
      		}
      		else{
      			edit.putBoolean("Vibracion", false);
      		}
      		edit.commit();
      	}
       });
       TextView textoPriv= (TextView) findViewById(2131231581);
       textoPriv.setClickable(true);
       textoPriv.setPaintFlags(textoPriv.getPaintFlags() |   Paint.UNDERLINE_TEXT_FLAG);
       textoPriv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(AjustesActivity.this, PoliticaPrivacidadActivity.class);
				startActivity(i);
			}
		});
       final CheckBox gopleplay= (CheckBox) findViewById(2131230944);
       // Sign-in defaults to off when no value has been saved.
       if(preferencia.getBoolean("Google_play", false)==true){
    	   	gopleplay.setChecked(true);
       }
       gopleplay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences.Editor edit=preferencia.edit();
				// The preference is stored together with the sign-in or sign-out call, so the
				// checkbox reflects the request, not the outcome of signing in.
				if(isChecked){
					edit.putBoolean("Google_play", true);
					signIn();
				}
				else{
					signOutSafely();
					edit.putBoolean("Google_play", false);
				}
				edit.commit();
			}
	   });
       final ImageView puntuacion=(ImageView) findViewById(2131231097);
       puntuacion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				grabarPuntuacionGlobal();
			}
       });
      final ImageView tienda=(ImageView) findViewById(2131231108);
      tienda.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			comprar(v);
		}
      });
      textoPuntuacion=(TextView) findViewById(2131231592);
      textoPuntuacion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				grabarPuntuacionGlobal();
				
			}
		});
       textoMonedas=(TextView) findViewById(2131231560);
       textoMonedas.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			comprar(v);
			
		}
	   });
       final Button botonRanking=(Button) findViewById(2131230910);
       botonRanking.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Restoring scores from the rankings requires a signed-in player; otherwise only
				// an alert is shown.
				if(isSignedIn()==true){
					cargarPuntuaciones();
				}
				else
				{
					   AlertDialog.Builder builder = new AlertDialog.Builder(AjustesActivity.this);
			        	   builder.setTitle(2131820740);
			        	   builder.setMessage(2131820545);
			        	   builder.setPositiveButton(2131820576,new DialogInterface.OnClickListener() {
			        	   public void onClick(DialogInterface dialog, int which) { 
			        	   }
			        	   });
			        	   builder.show();
				}//cierre else
				
			}
		});
       final RelativeLayout relpuntuaciones=(RelativeLayout) findViewById(2131231337);
       double diagonal=dimensionDiagonal();
    	// Screens above 6.5 inches get larger icons, margins and text. For example, a 1920 px tall
    	// screen gives a 112 px score bar (1920/17) and 64 px icons (1920/30). Smaller screens get
    	// a 137 px bar (1920/14).
    	if (diagonal>6.5){
    	relpuntuaciones.getLayoutParams().height=altoPantalla/17;
    	puntuacion.getLayoutParams().width=altoPantalla/30;
    	puntuacion.getLayoutParams().height=altoPantalla/30;
       	tienda.getLayoutParams().width=altoPantalla/30;
    	tienda.getLayoutParams().height=altoPantalla/30;
    	RelativeLayout.LayoutParams margin=(RelativeLayout.LayoutParams) puntuacion.getLayoutParams();
		margin.setMargins(dp2px(15),dp2px(8), 0, 0);
		puntuacion.setLayoutParams(margin);
		RelativeLayout.LayoutParams margin2=(RelativeLayout.LayoutParams) tienda.getLayoutParams();
		margin2.setMargins(0,dp2px(8), dp2px(15), 0);
		tienda.setLayoutParams(margin2);
		RelativeLayout.LayoutParams margin3=(RelativeLayout.LayoutParams) textoPuntuacion.getLayoutParams();
		margin3.setMargins(dp2px(15),dp2px(8), 0, 0);
		textoPuntuacion.setLayoutParams(margin3);
		RelativeLayout.LayoutParams margin4=(RelativeLayout.LayoutParams) textoMonedas.getLayoutParams();
		margin4.setMargins(0,dp2px(8), dp2px(15), 0);
		textoMonedas.setLayoutParams(margin4);
		textoPuntuacion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27);
		textoMonedas.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27);
		iconoVolver.getLayoutParams().width=altoPantalla/35;
		iconoAvanzar.getLayoutParams().height=altoPantalla/35;
		final TextView tituloTemas=(TextView) findViewById(2131231595);
		tituloTemas.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		botonRanking.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		botonRanking.getLayoutParams().width=dp2px(375);
		botonRanking.getLayoutParams().height=dp2px(45);
    	}
    	else{
    	relpuntuaciones.getLayoutParams().height=altoPantalla/14;
    	}
	}
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 * todo lo que sea refrescar datos de los textos que lo necesiten se cambia aqui
	 * con un try catch para capturar los fallos de lectura de puntuaciones
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The score and coin texts are refreshed on every resume so values changed elsewhere show
		// up. If reading them fails, the app restarts from SplashActivity with CLEAR_TOP.
		try{
			textoPuntuacion.setText(storePunt.getScoreText(this));
			textoMonedas.setText(storePunt.getCoinsText(this));
		}
		catch (Exception e){
			//por cualquier error que tenga lo reinicio
			Intent intent = new Intent(getApplicationContext(), 
				    SplashActivity.class);
		     intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		     startActivity(intent);
		}	
	}
	
}//fin activity ajustes
