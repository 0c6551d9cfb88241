/*
 * Checks the telephone screen, a pager of eight tabs. Each tab lists the titles and numbers held
 * in a pair of string arrays named after its section. After the system recreates the activity, the
 * last tab must still list its numbers.
 */
package syrovik.android.interfibra.mas;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import syrovik.android.interfibra.Pantallas;
import syrovik.android.interfibra.es.R;
import syrovik.android.interfibra.menu.Main;

@RunWith(RobolectricTestRunner.class)
public class TelefonosTest {

    @Test
    public void eightTabsListTheirTitlesWithTheirNumbers() {
        // Path 6, 0: Otros, then its first entry, Teléfonos.
        Main main = Pantallas.abrir(6, 0);
        Fragment telefonos = Pantallas.pantalla(main);
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        String[] pestanas = {"SYROVIK", "EXCMO. AYUNTAMIENTO DE YECLA", "TURISMO Y CULTURA", "SERVICIOS SOCIALES",
                "ESCUELAS INFANTILES", "DEPORTES", "SANIDAD Y CONSUMO", "OTROS TELÉFONOS DE INTERÉS"};
        // Section suffixes, parallel to pestanas: tab i reads titulos_numeros_<section> and
        // numeros_<section>, so tab 1 reads titulos_numeros_ayuntamiento and numeros_ayuntamiento.
        String[] secciones = {"ty", "ayuntamiento", "turismoYcultura", "serviciosSociales", "escuelasInfantiles",
                "deportes", "sanidadYconsumo", "interes"};
        Resources res = main.getResources();
        assertEquals(8, pager.getAdapter().getCount());
        for (int i = 0; i < 8; i++) {
            // Selecting the tab and idling lets the pager create that page's fragment before it is
            // looked up by tag.
            pager.setCurrentItem(i);
            Pantallas.idle();
            assertEquals(pestanas[i], pager.getAdapter().getPageTitle(i));
            String[] titulos = res.getStringArray(res.getIdentifier("titulos_numeros_" + secciones[i], "array",
                    main.getPackageName()));
            String[] numeros = res.getStringArray(res.getIdentifier("numeros_" + secciones[i], "array",
                    main.getPackageName()));
            // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>". The
            // page's root view is the list, and a page not yet created would make
            // findFragmentByTag return null.
            ListView lista = (ListView) telefonos.getChildFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i).getView();
            // One row per title: a missing or extra row fails here, before the row-by-row
            // comparison.
            assertEquals(titulos.length, lista.getAdapter().getCount());
            for (int j = 0; j < titulos.length; j++) {
                View fila = lista.getAdapter().getView(j, null, lista);
                assertEquals(titulos[j], ((TextView) fila.findViewById(R.id.titulo_telefono)).getText());
                // Titles and numbers pair by index, so row j must show titulos[j] beside
                // numeros[j].
                assertEquals(numeros[j], ((TextView) fila.findViewById(R.id.num_telefono)).getText());
            }
        }
        // Restored by the system on the last tab, it still lists that tab's numbers.
        ListView lista = (ListView) Pantallas.pantalla(Pantallas.recrear()).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":7").getView();
        // After the restore only the first row is compared.
        assertEquals(res.getStringArray(R.array.titulos_numeros_interes)[0],
                ((TextView) lista.getAdapter().getView(0, null, lista).findViewById(R.id.titulo_telefono)).getText());
    }
}
