/*
 * Tests the teletext screen. Its two tabs, Laboral and Rastro, list the descriptions from the stub
 * feed files line by line, and the info menu item opens a dialog showing info_teletexto. A
 * restored activity lists Rastro again. Unreachable feeds show fallback text and no network gives
 * a toast. lista and descripciones turn the shown list and the feed file into the same
 * newline-joined form so the two compare directly.
 */
package syrovik.android.interfibra.teletexto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import syrovik.android.interfibra.Pantallas;
import syrovik.android.interfibra.es.R;
import syrovik.android.interfibra.menu.Main;

@RunWith(RobolectricTestRunner.class)
public class TeletextoTest {

    /** The items listed in tab i, one a line. */
    static String lista(Fragment teletexto, int i) {
        // Tab i's page is found by FragmentPagerAdapter's "android:switcher:<pager id>:<position>"
        // tag, and its root view is the list.
        ListView l = (ListView) teletexto.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i).getView();
        StringBuilder b = new StringBuilder();
        for (int j = 0; j < l.getAdapter().getCount(); j++) {
            // Each item is appended as its string form, one per line, so items must print as their
            // text.
            b.append(l.getAdapter().getItem(j)).append('\n');
        }
        return b.toString();
    }

    /** The item descriptions of a feed of stubs/datos (one "title|description" a line). */
    static String descripciones(String feed) throws Exception {
        StringBuilder b = new StringBuilder();
        // Read relative to the working directory, so the test must run from where stubs/datos
        // lives.
        for (String l : Files.readAllLines(Paths.get("stubs/datos", feed + ".txt"))) {
            // Field 1 after splitting on '|': "Title|Desc" appends "Desc". A line without '|'
            // gives a one-element array and makes [1] throw.
            b.append(l.split("\\|")[1]).append('\n');
        }
        return b.toString();
    }

    @Test
    public void tabsListTheItemDescriptionsAndInfoShowsItsDialog() throws Exception {
        Main main = Pantallas.abrir(5);
        // Waits for the feed tasks before the lists are read.
        Pantallas.esperarTareas();
        Fragment t = Pantallas.pantalla(main);
        ViewPager paginas = (ViewPager) t.getView().findViewById(R.id.viewPager);
        assertEquals("Laboral", paginas.getAdapter().getPageTitle(0));
        assertEquals("Rastro", paginas.getAdapter().getPageTitle(1));
        assertEquals(descripciones("laboral"), lista(t, 0));
        assertEquals(descripciones("rastro"), lista(t, 1));

        // Runs the options menu's informacion item as if it had been tapped.
        shadowOf(main).getOptionsMenu().performIdentifierAction(R.id.informacion, 0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.info_teletexto),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        t = Pantallas.pantalla(Pantallas.recrear()); // restored by the system
        Pantallas.esperarTareas();
        assertEquals(descripciones("rastro"), lista(t, 1));
    }

    @Test
    public void unreachableFeedsAndOffline() throws Exception {
        // Points stubs.datos at another folder so the feeds can't be fetched; the property is
        // cleared in the finally.
        Pantallas.datos();
        try {
            Main main = Pantallas.abrir(5);
            Pantallas.esperarTareas();
            // Each tab then holds a single row with the fallback text.
            assertEquals("No disponible en este momento\n", lista(Pantallas.pantalla(main), 0));
            assertEquals("No disponible en este momento\n", lista(Pantallas.pantalla(main), 1));
        } finally {
            System.clearProperty("stubs.datos");
        }
        // With no active network, opening the screen shows the offline toast instead.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Pantallas.abrir(5);
        assertEquals("Sin conexión a internet", ShadowToast.getTextOfLatestToast());
    }
}
