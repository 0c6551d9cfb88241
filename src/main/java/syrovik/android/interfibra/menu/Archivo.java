/*
 * Shows a placeholder screen by inflating the proximamente layout, left unattached so the fragment
 * manager places it in the container.
 */
package syrovik.android.interfibra.menu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import syrovik.android.interfibra.es.R;

public class Archivo extends Fragment
{
	private Boolean login = false, error = false;

	private String[] canal = new String[5];
    private String nom_cuenta = "syrovik.android.interfibra.es";
    String usuario, pass;

	@SuppressLint("Recycle")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Passing false for attachToRoot matters: attaching here as well would add the same view
		// to the container twice.
		View res_vista= inflater.inflate(R.layout.proximamente, container, false);

		return res_vista;
	}

}
