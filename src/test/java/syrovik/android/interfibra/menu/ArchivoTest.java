/*
 * Opening Otros and then its fourth entry shows the Archivo screen, whose whole view is a single
 * text reading "Próximamente".
 */
package syrovik.android.interfibra.menu;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import syrovik.android.interfibra.Pantallas;

@RunWith(RobolectricTestRunner.class)
public class ArchivoTest {

    @Test
    public void otrosArchivoShowsComingSoon() {
        // Path 6, 3: Otros, then Archivo, its fourth entry.
        Main main = Pantallas.abrir(6, 3);
        Archivo archivo = (Archivo) Pantallas.pantalla(main);
        assertEquals("Próximamente", ((TextView) archivo.getView()).getText().toString());
    }
}
