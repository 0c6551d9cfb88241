/*
 * Walks the four entries of the Otros menu. For each one it checks the row's title and icon, taps
 * the row, checks which screen opens, and checks that Back returns to the otros screen. The three
 * arrays are parallel and indexed by menu position.
 */
package syrovik.android.interfibra.mas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import syrovik.android.interfibra.Pantallas;
import syrovik.android.interfibra.es.R;
import syrovik.android.interfibra.menu.Archivo;
import syrovik.android.interfibra.menu.Main;

@RunWith(RobolectricTestRunner.class)
public class OtrosTest {

    @Test
    public void eachEntryOpensItsScreenAndBackReturns() {
        // Path 6 is Main's seventh entry, Otros (see MenuTest), whose list uses the main menu's
        // ListView id.
        Main main = Pantallas.abrir(6);
        String[] titulos = {"Teléfonos de interés", "Farmacias de guardia", "Necrológicas", "Archivo"};
        int[] iconos = {R.mipmap.otros_telefonos, R.mipmap.otros_farmacia, R.mipmap.otros_necrologica,
                R.mipmap.otros_archivo};
        Class<?>[] pantallas = {telefonos.class, farmacia.class, necrologica.class, Archivo.class};
        for (int i = 0; i < 4; i++) {
            // The list is looked up again on each pass because the screen is left and returned to
            // every time.
            ListView menu = (ListView) main.findViewById(R.id.lista_menu_principal);
            assertEquals(4, menu.getAdapter().getCount());
            View fila = menu.getAdapter().getView(i, null, menu);
            assertEquals(titulos[i], ((TextView) fila.findViewById(R.id.nombre_lista_item_menu)).getText());
            // getCreatedFromResId checks the icon by the resource it was loaded from, not by its
            // pixels.
            assertEquals(iconos[i], shadowOf(((ImageView) fila.findViewById(R.id.img_lista_item_menu))
                    .getDrawable()).getCreatedFromResId());
            menu.performItemClick(null, i, i);
            Pantallas.esperarTareas();
            assertEquals(pantallas[i], Pantallas.pantalla(main).getClass());
            main.onBackPressed();
            Pantallas.idle();
            // Back must land on otros, not on Main's home, so each pass starts from the same list.
            assertEquals(otros.class, Pantallas.pantalla(main).getClass());
        }
    }
}
