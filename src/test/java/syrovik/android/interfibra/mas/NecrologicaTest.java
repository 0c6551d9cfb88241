/*
 * Checks that the death-notice screen's rows, read through FarmaciaTest.filas, hold exactly two
 * notices.
 */
package syrovik.android.interfibra.mas;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NecrologicaTest {

    @Test
    public void listsTheDeathNoticesDecoded() {
        // The two notices are joined into one string: inside a notice '\n' separates its lines,
        // and each notice ends in '|'.
        assertEquals("Falleció a los 88 años.\nCapilla ardiente en el Tanatorio Ficticio, sala 1.\n"
                + "Funeral: mañana a las 12:00 en la iglesia de San Ejemplo.|"
                + "Falleció a los 91 años.\nCapilla ardiente en el Tanatorio Ficticio, sala 2.\n"
                + "Entierro: hoy a las 17:00 en el cementerio de Villaejemplo.|",
                FarmaciaTest.filas(2));
    }
}
