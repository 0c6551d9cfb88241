/*
 * Builds a menu of titles with icons from two array resources matched by index and, on a tap,
 * swaps the main container for the chosen screen. Titles come from menu_otros and icon ids from
 * iconos_menu_otros. The tapped row position picks one of four fragments, which replaces the
 * content of frame_container.
 */
package syrovik.android.interfibra.mas;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import syrovik.android.interfibra.es.R;
import syrovik.android.interfibra.menu.Archivo;

@SuppressLint("Recycle")
public class otros extends Fragment {

	private String[] titulo_menu;

	private TypedArray iconos_menu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Layout para poder insertar el menu.
		View view = inflater.inflate(R.layout.home, container, false);

		titulo_menu = getResources().getStringArray(R.array.menu_otros);

		// Punto de partida. Numero de titulos
		int s = titulo_menu.length;

		// Imagen del icono de cada opcion
		iconos_menu = getResources().obtainTypedArray(R.array.iconos_menu_otros);

		// Añadir el nombre del titulo y su icono
		List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> hm;

		for (int i = 0; i < s; i++) {
			hm = new HashMap<String, String>();

			// Gives -1 when the entry is not a resource. The id is stored as a string because
			// SimpleAdapter binds an image view from a string by reading it as a resource id.
			int idIcono = iconos_menu.getResourceId(i, -1);
					
			hm.put("Canal", titulo_menu[i]);
			hm.put("Iconos", Integer.toString(idIcono));
			aList.add(hm);

		}

		// The order of from must match to: Iconos goes to the image view and Canal to the name
		// text.
		String[] from = { "Iconos", "Canal" };

		int[] to = { R.id.img_lista_item_menu, R.id.nombre_lista_item_menu };

		SimpleAdapter adapter = new SimpleAdapter(getActivity()
				.getBaseContext(), aList, R.layout.lista_menu, from, to);

		// Enlazamos
		ListView menuList = (ListView) view
				.findViewById(R.id.lista_menu_principal);

		menuList.setAdapter(adapter);
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Fragment fragment = null;

				// Row order must follow menu_otros, since position alone picks the screen;
				// positions past 3 leave fragment null.
				switch (position) {
				case 0:
					fragment = new telefonos();
					break;

				case 1:
					fragment = new farmacia();
					break;

				case 2:
					fragment = new necrologica();
					break;

				case 3:
					fragment = new Archivo();
					break;

				default:
					break;
				}
				// Obtener el manejador del fragmento principal
				final FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();

				// Remplazar fragmento principal
				
				fragmentTransaction.addToBackStack(null);
				// The back stack entry records this replacement so Back returns to this menu; both
				// calls take effect together at commit.
				fragmentTransaction.replace(R.id.frame_container, fragment)
						.commit();
				
			}

		});

		return view;
	}

}
