/*
 * Fragment that shows the phone-number sections as swipeable pages: it inflates the shared tab
 * layout and fills its ViewPager from Adapter_telefonos.
 */
package syrovik.android.interfibra.mas;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import syrovik.android.interfibra.es.R;

// Pestañas con los teléfonos de interés, una por sección.
public class telefonos extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.estilos_pestanas, container, false);
		ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		// The child fragment manager is needed because the pages are fragments nested inside this
		// one.
		viewPager.setAdapter(new Adapter_telefonos(getChildFragmentManager()));
		return view;
	}
}
