package syrovik.android.interfibra.menu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import syrovik.android.interfibra.es.R;

/**
 * Actividad principal: muestra el menu (Home) en frame_container, donde cada pantalla se
 * sustituye despues.
 */
public class Main extends FragmentActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		if (savedInstanceState == null)
		{
			getSupportFragmentManager().beginTransaction().add(R.id.frame_container, new Home()).commit();
		}
	}
}
