/*
 * Exercises the app's entry point and main menu. The splash activity hands over to Main after a
 * delay, and each of Main's seven entries opens its screen with Back returning to Home. Leaving a
 * screen while its data are still pending must not throw. The screen shown is the fragment held in
 * Main's frame_container.
 */
package syrovik.android.interfibra.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;
import syrovik.android.interfibra.Pantallas;
import syrovik.android.interfibra.Wifree.WifreeInformacion;
import syrovik.android.interfibra.es.R;
import syrovik.android.interfibra.mas.otros;
import syrovik.android.interfibra.noticias.Noticias;
import syrovik.android.interfibra.radio.Radio;
import syrovik.android.interfibra.teletexto.Teletexto;
import syrovik.android.interfibra.television.Television;
import syrovik.android.interfibra.tiempo.Tiempo;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /** The README's start command: inicio hands over to Main, whose menu is printed. */
    @Test
    public void inicioOpensMainAfterThreeSeconds() throws Exception {
        StubServer.start();
        inicio splash = Robolectric.buildActivity(inicio.class).create().get();
        // The two sleeps bracket the handover. After 2 s nothing has been started; after 4 s the
        // splash has finished and started Main, so the delay lies between the two.
        Thread.sleep(2000);
        assertTrue(shadowOf(splash).getNextStartedActivity() == null);
        Thread.sleep(2000);
        assertTrue(splash.isFinishing());
        Intent siguiente = shadowOf(splash).getNextStartedActivity();
        assertEquals(Main.class.getName(), siguiente.getComponent().getClassName());

        // Main is built from the very intent the splash sent, so it gets whatever that intent
        // carries.
        Main main = Robolectric.buildActivity(Main.class, siguiente).setup().get();
        ListView menu = (ListView) main.findViewById(R.id.lista_menu_principal);
        System.out.println("Pantalla de Main: " + main.getTitle());
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            System.out.println("  " + (i + 1) + ". " + ((TextView) menu.getAdapter().getView(i, null, menu)
                    .findViewById(R.id.nombre_lista_item_menu)).getText());
        }
    }

    /** Back just before a screen's data arrives: weather, teletext, pharmacies, death notices. */
    @Test
    public void backBeforeTheDataArrives() {
        // Each entry is a menu path. 4 and 5 are in Main; 6, 1 and 6, 2 are inside Otros, farmacia
        // and necrologica in OtrosTest's order.
        int[][] entradas = {{4}, {5}, {6, 1}, {6, 2}};
        for (int[] entrada : entradas) {
            // The held-back tasks are run by hand once the screen is open, then Back is pressed
            // straight away. There is no assertion: the test passes as long as nothing throws.
            List<Runnable> tareas = Pantallas.retenerTareas();
            Main main = Pantallas.abrir(entrada);
            tareas.forEach(Runnable::run);
            main.onBackPressed();
            Pantallas.idle();
        }
    }

    @Test
    public void eachMenuEntryOpensItsScreenAndBackReturns() {
        Main main = Pantallas.abrir();
        ListView menu = (ListView) main.findViewById(R.id.lista_menu_principal);
        String[] titulos = {"Televisión", "Noticias", "Wi-Free", "Radio", "El tiempo", "Teletexto", "Otros"};
        Class<?>[] pantallas = {Television.class, Noticias.class, WifreeInformacion.class, Radio.class,
                Tiempo.class, Teletexto.class, otros.class};
        assertEquals(7, menu.getAdapter().getCount());
        for (int i = 0; i < 7; i++) {
            // Fetched again on each pass because Back shows Home anew before the next entry is
            // tapped.
            menu = (ListView) main.findViewById(R.id.lista_menu_principal);
            assertEquals(titulos[i], ((TextView) menu.getAdapter().getView(i, null, menu)
                    .findViewById(R.id.nombre_lista_item_menu)).getText().toString());
            menu.performItemClick(null, i, i);
            Pantallas.esperarTareas();
            assertEquals(pantallas[i], pantalla(main).getClass());
            main.onBackPressed();
            // Idling the main looper lets the back-stack pop finish before Home is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Home.class, pantalla(main).getClass());
        }
    }

    /**
     * The fragment currently in Main's frame_container, that is, the screen on show.
     */
    private static Fragment pantalla(Main main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }
}
