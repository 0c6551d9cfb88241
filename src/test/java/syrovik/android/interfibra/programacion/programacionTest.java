/*
 * Tests the TV schedule screen reached from Television's channel list. It covers the date header,
 * the first programme row with its image, and the next- and previous-day buttons. It also covers
 * restoring after recreation, and the toasts for an empty day and for a server that closes without
 * answering. The helpers open the screen, read the date header and the loaded row, and build the
 * expected Spanish date for an offset from today.
 */
package syrovik.android.interfibra.programacion;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import syrovik.android.interfibra.Pantallas;
import syrovik.android.interfibra.es.R;
import syrovik.android.interfibra.menu.Main;

@RunWith(RobolectricTestRunner.class)
public class programacionTest {

    /** Television's row 1: channel 1's schedule. */
    static Main abrir() {
        // Menu entry 0 is Television. Tapping row 1 of its channel list opens channel 1's
        // schedule.
        Main main = Pantallas.abrir(0);
        ((ListView) main.findViewById(R.id.listview_listaCanales)).performItemClick(null, 1, 1);
        Pantallas.idle();
        return main;
    }

    static String fecha(Main main) {
        // Callers lower-case this header, so its capitalisation isn't checked.
        return ((TextView) main.findViewById(R.id.dia_programacion)).getText().toString();
    }

    static String dia(int mas) {
        // Weekday name, day number, "de" and month name, all in Spanish, for today plus mas days;
        // mas may be negative.
        return LocalDate.now().plusDays(mas).format(DateTimeFormatter.ofPattern("EEEE d 'de' MMMM", new Locale("es")));
    }

    /** Row 1 of the schedule once loaded (row 0 is the header). */
    static View fila(Main main) {
        // The rows arrive later, so this waits until the schedule list has an adapter before
        // reading row 1.
        Pantallas.esperar(() -> ((ListView) main.findViewById(R.id.lista_programacion)).getAdapter() != null);
        ListView lista = (ListView) main.findViewById(R.id.lista_programacion);
        return lista.getAdapter().getView(1, null, lista);
    }

    static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void scheduleRowShowsTodaysProgrammesAndButtonsMoveTheDay() {
        Main main = abrir();
        assertEquals(dia(0), fecha(main).toLowerCase());
        View fila = fila(main);
        assertEquals("00:00", texto(fila, R.id.hora_programacion));
        assertEquals("Madrugada musical", texto(fila, R.id.titulo_programacion));
        assertEquals("Videoclips y música para la noche.", texto(fila, R.id.descripcion_programacion));
        ImageView foto = (ImageView) fila.findViewById(R.id.imagen_programacion);
        // Waits until the image view holds a BitmapDrawable, that is, until the row's image has
        // been set.
        Pantallas.esperar(() -> foto.getDrawable() instanceof BitmapDrawable);

        // Forward, back, back: the expected offset dia(1 - i) goes +1, 0, -1 from today.
        int[] botones = {R.id.programacion_diaMas, R.id.programacion_diaMenos, R.id.programacion_diaMenos};
        for (int i = 0; i < 3; i++) {
            main.findViewById(botones[i]).performClick();
            Pantallas.idle();
            assertEquals(dia(1 - i), fecha(main).toLowerCase());
            assertEquals("Madrugada musical", texto(fila(main), R.id.titulo_programacion));
        }
        Main restaurada = Pantallas.recrear(); // by the system: same channel, same day
        // The -1 offset reached with the buttons survives the recreation.
        assertEquals(dia(-1), fecha(restaurada).toLowerCase());
        assertEquals("Madrugada musical", texto(fila(restaurada), R.id.titulo_programacion));
    }

    @Test
    public void eachDayAsksForItsOwnProgrammesEmptyDayAndServerErrorToast() throws Exception {
        // Today's letter in the schedule's day codes. getDayOfWeek runs from 1 for Monday to 7 for
        // Sunday, so Wednesday (3) gives index 2, 'X'.
        char hoy = "LMXJVSD".charAt(LocalDate.now().getDayOfWeek().getValue() - 1);
        try {
            // The schedule file inside the data folder Pantallas.datos() returns. The finally
            // clears stubs.datos afterwards so that later tests don't read this folder.
            Path datos = Pantallas.datos().resolve("programacion.txt");
            // One line with '|'-separated fields: channel 1, today's letter, start and end times,
            // title, description and image. Only today has a programme.
            Files.write(datos, ("1|" + hoy + "|10:00|11:00|Hoy|Solo hoy|x.png\n").getBytes());
            Main main = abrir();
            assertEquals("Hoy", texto(fila(main), R.id.titulo_programacion));
            main.findViewById(R.id.programacion_diaMas).performClick();
            // Tomorrow has no programme, so the first toast is the empty-day message.
            Pantallas.esperar(() -> ShadowToast.shownToastCount() == 1);
            assertEquals("No hay programación para este día", ShadowToast.getTextOfLatestToast());
            main.findViewById(R.id.programacion_diaMenos).performClick();
            Pantallas.idle();
            // Stepping back to today shows the programme again, and no new toast is expected.
            assertEquals("Hoy", texto(fila(main), R.id.titulo_programacion));
            Files.delete(datos);
            Files.createDirectory(datos); // unreadable: the server closes without answering
            main.findViewById(R.id.programacion_diaMas).performClick();
            // A second toast, this time the REST error from the unreadable file.
            Pantallas.esperar(() -> ShadowToast.shownToastCount() == 2);
            assertEquals(main.getString(R.string.error_rest), ShadowToast.getTextOfLatestToast());
        } finally {
            System.clearProperty("stubs.datos");
        }
    }
}
