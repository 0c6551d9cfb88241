/*
 * Robolectric tests of two entries of the "Otros" menu, the pharmacies on duty and the death
 * notices. They read what each list shows once background loading has ended. The cases cover
 * normal data, an empty feed, a missing feed and no network at all.
 */
package syrovik.android.interfibra.mas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import syrovik.android.interfibra.Pantallas;
import syrovik.android.interfibra.es.R;

@RunWith(RobolectricTestRunner.class)
public class FarmaciaTest {
    /**
     * Indexed by entry number, so slot 0 is unused: entry 1 is the pharmacy list and its text
     * view, entry 2 the notices.
     */
    static final int[] LISTAS = {0, R.id.listView_farmacia, R.id.listView_necrologicas};
    static final int[] TEXTOS = {0, R.id.txt_farmacia, R.id.necrologica};

    /** Opens entry n of "Otros" (1 farmacia, 2 necrologica) and returns the rows it shows, one per line. */
    static String filas(int n) {
        // abrir(6, n) taps menu entry 6, then entry n of the menu that opens.
        ListView l = (ListView) Pantallas.pantalla(Pantallas.abrir(6, n)).getView().findViewById(LISTAS[n]);
        Pantallas.esperarTareas();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            // Each row is built through the adapter's getView with no recycled view, and its text
            // ends with '|' so the whole list compares as one string.
            b.append(((TextView) l.getAdapter().getView(i, null, l).findViewById(TEXTOS[n])).getText()).append('|');
        }
        return b.toString();
    }

    @Test
    public void listsThePharmaciesOnDutyDecoded() {
        assertEquals("Farmacia López Inventada\nCalle Ficticia 1\nTeléfono 555 010 101|"
                + "Farmacia Martín Supuesto\nAvenida Imaginaria 22\nTeléfono 555 010 202|"
                + "Farmacia García Ficticia\nPlaza de la Ilusión 3\nTeléfono 555 010 303|", filas(1));
    }

    /** Both screens: an empty feed, an unreachable one, no network. */
    @Test
    public void emptyUnreachableAndOffline() throws Exception {
        Path datos = Pantallas.datos();
        try {
            Files.write(datos.resolve("farmacias.txt"), new byte[0]);
            Files.write(datos.resolve("necrologicas.txt"), new byte[0]);
            assertEquals("No informacion actualmente|", filas(1));
            assertEquals("No hay esquelas actualmente|", filas(2));
            Files.delete(datos.resolve("farmacias.txt"));
            Files.delete(datos.resolve("necrologicas.txt"));
            // A missing file gives a different single row from an empty one, and that row is the
            // same on both screens.
            assertEquals("Servicio No Disponible|", filas(1));
            assertEquals("Servicio No Disponible|", filas(2));
        } finally {
            System.clearProperty("stubs.datos");
        }
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (int n = 1; n <= 2; n++) {
            // Reset so each screen's own toast is checked, not the one left by the previous
            // screen.
            ShadowToast.reset();
            Pantallas.abrir(6, n);
            assertEquals("Sin conexión a internet", ShadowToast.getTextOfLatestToast());
        }
    }
}
