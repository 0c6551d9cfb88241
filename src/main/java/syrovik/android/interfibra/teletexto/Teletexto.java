/*
 * Hosts the teletext screen: a ViewPager with a tab strip whose pages come from
 * ViewPagerAdapterTeletexto, one message list per section. It also adds an options menu. Its
 * information item opens a dialog with the teletext help text centred, which can only be closed
 * with its button.
 */
package syrovik.android.interfibra.teletexto;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import syrovik.android.interfibra.es.R;

/**
 * fragment que muestra las diferentes paginas del teletexto
 */
public class Teletexto extends Fragment {

    @SuppressLint("ResourceAsColor")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.estilos_pestanas, container, false);
        // Needed so the host activity calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);

        PagerTabStrip pagerTabStrip = (PagerTabStrip) view.findViewById(R.id.pagerTabStrip);
        pagerTabStrip.setTextColor(getResources().getColor(R.color.pestana_laboral));
        pagerTabStrip.setTabIndicatorColor(getResources().getColor(R.color.pestana_laboral));

        // The child fragment manager ties the page fragments to this fragment's lifecycle instead
        // of the activity's.
        viewPager.setAdapter(new ViewPagerAdapterTeletexto(getChildFragmentManager(), getActivity()));
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_teletexto, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.informacion) {

            AlertDialog alerta = new AlertDialog.Builder(getActivity()).create();
            // Because the dialog is not cancelable, it closes only through its Aceptar button.
            alerta.setCancelable(false);
            alerta.setTitle("Teletexto");
            alerta.setMessage(getString(R.string.info_teletexto));
            alerta.setButton("Aceptar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alerta.show();
            // The message view exists only after show(), so the centring is applied afterwards.
            TextView mensaje = (TextView) alerta.findViewById(android.R.id.message);
            mensaje.setGravity(Gravity.CENTER);

        }
        // The superclass call is made for every item, including informacion.
        return super.onOptionsItemSelected(item);
    }
}
