/*
 * Hosts the online multiplayer screen by inflating activity_contenedor_online; MenuOnlineActivity
 * starts it with an "opcion" extra naming the chosen menu action.
 */
package evdavik.MathGames.multijugador;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import evdavik.MathGames.R;

public class ContenedorOnlineActivity extends FragmentActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contenedor_online);
	}
	
}
