/*
 * Builds the main menu and routes taps from it. Titles from the menu string array and icons from
 * the menu_iconos typed array are paired by index into maps, which a SimpleAdapter binds to each
 * row of lista_menu. A tap on a row swaps the matching section fragment into frame_container. The
 * step is added to the back stack, so Back returns to the menu.
 */
package syrovik.android.interfibra.menu;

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
import java.util.Map;

import syrovik.android.interfibra.Wifree.WifreeInformacion;
import syrovik.android.interfibra.es.R;
import syrovik.android.interfibra.mas.otros;
import syrovik.android.interfibra.noticias.Noticias;
import syrovik.android.interfibra.radio.Radio;
import syrovik.android.interfibra.teletexto.Teletexto;
import syrovik.android.interfibra.television.Television;
import syrovik.android.interfibra.tiempo.Tiempo;

@SuppressLint("Recycle")
public class Home extends Fragment 
{
	// Variables de la lista del menu
	private String[] titulo_menu;
	private TypedArray iconos_menu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View res_vista= inflater.inflate(R.layout.home, container, false);

		// Títulos de las opciones del menu
		titulo_menu = getResources().getStringArray(R.array.menu);
		int longitud = titulo_menu.length;

		// Icons are matched to titles by index, so both arrays must list their entries in the same
		// order.
		iconos_menu = getResources().obtainTypedArray(R.array.menu_iconos);
		final List<Map<String, String>> lista_menu = new ArrayList<>();
		
		for(int e=0; e<longitud; e++)
		{
			HashMap<String,String> tabla_menu = new HashMap<>();
			tabla_menu.put("Canal", titulo_menu[e]);
			// The resource id is stored as a decimal string because SimpleAdapter binds an
			// ImageView from a String by parsing a numeric value and using it as a resource id.
			tabla_menu.put("Iconos", Integer.toString(iconos_menu.getResourceId(e, -1)));
			lista_menu.add(tabla_menu);
		}
		
		// Keys and view ids are matched by position: Iconos fills the row image and Canal fills
		// the name text.
		String[] atributos = {"Iconos","Canal"};
		SimpleAdapter adapter = new SimpleAdapter(getActivity().getBaseContext(),lista_menu,R.layout.lista_menu,atributos ,new int[] { R.id.img_lista_item_menu, R.id.nombre_lista_item_menu });
		
		ListView lista = (ListView) res_vista.findViewById(R.id.lista_menu_principal);
		lista.setAdapter(adapter);

        lista.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View vista, int posicion, long id)
			{
				Fragment fragment;

				// Positions follow the order of the menu array. For example, tapping the third row
				// gives posicion 2 and opens WifreeInformacion.
				switch (posicion)
				{
					case 0:
						fragment = new Television();
						break;

					case 1:
						fragment = new Noticias();
						break;

					case 2:
						fragment = new WifreeInformacion();
						break;

					case 3:
						fragment = new Radio();
						break;

					case 4:
						fragment = new Tiempo();
						break;

					case 5:
						fragment = new Teletexto();
						break;

					case 6:
						fragment = new otros();
						break;
					default:
						fragment = null;
						break;
				}

				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction ft = fragmentManager.beginTransaction();
				// Recording the transaction lets the Back key undo the replacement and show the
				// menu again.
				ft.addToBackStack(null);
				ft.replace(R.id.frame_container, fragment).commit();
				
			}
		});
		
		return res_vista;
	}

}
