package syrovik.android.interfibra.noticias;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;

import syrovik.android.interfibra.es.R;

/*
 el viewer adapter se utiliza para relacionar las pestañas con los fragment.
*/
public class ViewPagerAdapterNoticias extends FragmentPagerAdapter
{
    private String[] titulos;
    private int pestana;  //numero de pestañas que tendremos
    Context mcontext;
    public PagerTabStrip titleStrip; //se utiliza el PagerTabStrip para mostrar el titulo

    public ViewPagerAdapterNoticias(FragmentManager fm, Context context)
    {
        super(fm);
        mcontext = context;

        //cargamos los titulos que tendra cada pestaña
        titulos = mcontext.getResources().getStringArray(R.array.pestanas_noticias);
        // The tab count is the length of pestanas_noticias, while getItem only covers positions 0
        // to 5, so the two must stay in step.
        pestana = titulos.length;

    }

    @Override
    public CharSequence getPageTitle(int position) //devuelve el string que se debe mostrar en la pestaña con posicion position
    {
        // position comes from the pager and stays below getCount, so it always indexes titulos.
        return (titulos[position]);
    }

    @Override
    public int getCount() //obtiene el numero total de fragment o pestanas que habra
    {
        return (pestana);
    }

    @Override
    public Fragment getItem(int position) //funcion que devuelve el fragment que se cargara en cada posicion
    {

        // Each tab URL is url_base followed by a section path; the case order must match the order
        // of the titles in pestanas_noticias.
        String urlBase = mcontext.getString(R.string.url_base);

        switch (position)
        {
            case 0:
                return new ListarNoticias(urlBase + mcontext.getString(R.string.url_noticas_ultimasNoticas));

            case 1:

                return new ListarNoticias(urlBase + mcontext.getString(R.string.url_noticas_actualidad));

            case 2:

                return new ListarNoticias(urlBase + mcontext.getString(R.string.url_noticas_cultura));

            case 3:

                return new ListarNoticias(urlBase + mcontext.getString(R.string.url_noticas_deportes));

            case 4:

                return new ListarNoticias(urlBase + mcontext.getString(R.string.url_noticas_sociedad));

            case 5:

                return new ListarNoticias(urlBase + mcontext.getString(R.string.url_noticas_politica));

        }

        return null;
    }

}
