/*
 * Inflates the same tab layout as the phones screen and gives its ViewPager an adapter built from
 * this fragment's child manager and the host activity.
 */
package syrovik.android.interfibra.noticias;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import syrovik.android.interfibra.es.R;

/**
 * Fragment con una pestaña por sección de noticias
 */
public class Noticias extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.estilos_pestanas, container, false);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // The pages are nested fragments, so they belong to the child manager, not to the
        // activity's.
        viewPager.setAdapter(new ViewPagerAdapterNoticias(getChildFragmentManager(), getActivity()));
        return view;
    }
}
