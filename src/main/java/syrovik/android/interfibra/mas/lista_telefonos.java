/*
 * Shows one section of the phone directory as a list of title and number pairs, chosen by an index
 * kept in the fragment arguments. The index-taking constructor stores it under "seccion".
 * onCreateView reads it back, loads the matching pair of string-array resources and binds them row
 * by row through a SimpleAdapter.
 */
package syrovik.android.interfibra.mas;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import syrovik.android.interfibra.es.R;

public class lista_telefonos  extends Fragment{
	
	private String[] telefonos;
	private String[] titulos_telefonos;
	private int seccion;

	/**
	 * Lets the system recreate the fragment with no arguments to the constructor; the section is
	 * then read from the saved arguments rather than a field.
	 */
	public lista_telefonos() {
	}

	// "Constructor" para recibir la posicion de la pestaña y determinar
	// los números que se va a mostrar. Va en los argumentos, que el sistema
	// conserva al recrear el fragment.
	@SuppressLint("ValidFragment")
	public lista_telefonos(Integer position) {
		Bundle args = new Bundle();
		args.putInt("seccion", position);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Layout para poder encajarlo en viewPager
		final View view = inflater.inflate(R.layout.telefonos, container,
				false);

		// Tipo de Seccion de la clase (Choice). 0 a 7
		seccion = getArguments().getInt("seccion");
		// Only 0 to 7 are handled, matching the positions Adapter_telefonos passes in; for example
		// tab 5 loads the deportes titles and numbers.
		switch (seccion) {
		case 0:
			titulos_telefonos = getResources().getStringArray(
					R.array.titulos_numeros_ty);
			telefonos = getResources().getStringArray(R.array.numeros_ty);
			break;

		case 1:
			titulos_telefonos = getResources().getStringArray(
					R.array.titulos_numeros_ayuntamiento);
			telefonos = getResources().getStringArray(
					R.array.numeros_ayuntamiento);
			break;

		case 2:
			titulos_telefonos = getResources().getStringArray(
					R.array.titulos_numeros_turismoYcultura);
			telefonos = getResources().getStringArray(
					R.array.numeros_turismoYcultura);
			break;

		case 3:
			titulos_telefonos = getResources().getStringArray(
					R.array.titulos_numeros_serviciosSociales);
			telefonos = getResources().getStringArray(
					R.array.numeros_serviciosSociales);
			break;

		case 4:
			titulos_telefonos = getResources().getStringArray(
					R.array.titulos_numeros_escuelasInfantiles);
			telefonos = getResources().getStringArray(
					R.array.numeros_escuelasInfantiles);
			break;

		case 5:
			titulos_telefonos = getResources().getStringArray(
					R.array.titulos_numeros_deportes);
			telefonos = getResources()
					.getStringArray(R.array.numeros_deportes);
			break;

		case 6:
			titulos_telefonos = getResources().getStringArray(
					R.array.titulos_numeros_sanidadYconsumo);
			telefonos = getResources().getStringArray(
					R.array.numeros_sanidadYconsumo);
			break;

		case 7:
			titulos_telefonos = getResources().getStringArray(
					R.array.titulos_numeros_interes);
			telefonos = getResources().getStringArray(
					R.array.numeros_interes);
			break;

		}

		// Numero de titulos_telefonos y telefonos. Es igual, luego se coge solo 1.
		int s = titulos_telefonos.length;

		// Listas para asociar.
		List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> hm;

		// Rows are counted from the titles, so each numbers array needs at least as many entries
		// as its titles array or indexing throws; extra numbers are ignored.
		for (int i = 0; i < s; i++) {
			hm = new HashMap<String, String>();

			// These keys must match the from array below, which pairs titulos with titulo_telefono
			// and telefonos with num_telefono.
			hm.put("titulos", titulos_telefonos[i]);
			hm.put("telefonos", telefonos[i]);
			aList.add(hm);

		}

		// Key
		String[] from = { "titulos", "telefonos" };

		int[] to = { R.id.titulo_telefono, R.id.num_telefono };

		// Adaptador, cambiando la clase Context.
		SimpleAdapter adapter = new SimpleAdapter(getActivity()
				.getBaseContext(), aList, R.layout.lista_telefonos, from, to);

		// Enlazamos ambos layout
		ListView telefono = (ListView) view
				.findViewById(R.id.listView_telefonos);

		// The list is filled on each view creation, so recreating the view reloads the arrays from
		// resources.
		telefono.setAdapter(adapter);

		return view;

	}
}
