/*
 * Supplies the teletext pages to the ViewPager. The titles come from the pestanas_teletexto string
 * array, and the page count equals its length. getItem builds a MensajesTeletexto for positions 0
 * and 1 from the base address plus each section's path.
 */
package syrovik.android.interfibra.teletexto;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import syrovik.android.interfibra.es.R;

/**
 * Adaptador de las páginas del teletexto (laboral y rastro)
 */


public class ViewPagerAdapterTeletexto extends FragmentPagerAdapter {

    //--------VARIABLES GLOBALES-------------//
    private int paginas_teletexto;
    private String[] titulos;
    Context mcontext;
    //--------------------------------------------------------------------------------------------------------------//

    public ViewPagerAdapterTeletexto(FragmentManager fm, Context mcontext) {
        super(fm);
        this.mcontext = mcontext;
        this.titulos=this.mcontext.getResources().getStringArray(R.array.pestanas_teletexto);
        // The page count follows the titles array, while getItem builds pages only for positions 0
        // and 1, so the array is expected to hold two titles.
        this.paginas_teletexto=this.titulos.length;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for pages without an existing fragment. Example:
        // position 0 gives url_base plus url_telexto_laboral, with the section "Laboral".
        String url_base = mcontext.getString(R.string.url_base);
        switch (position){
            case 0:
                String url_laboral = url_base + mcontext.getString(R.string.url_telexto_laboral);
                return new MensajesTeletexto(url_laboral, "Laboral");
            case 1:
                String url_rastro = url_base + mcontext.getString(R.string.url_telexto_rastro);
                return new MensajesTeletexto(url_rastro, "Rastro");
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titulos[position];
    }

    @Override
    public int getCount() {
        return paginas_teletexto;
    }
}
