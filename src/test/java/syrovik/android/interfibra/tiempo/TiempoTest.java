package syrovik.android.interfibra.tiempo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import syrovik.android.interfibra.Pantallas;
import syrovik.android.interfibra.es.R;

@RunWith(RobolectricTestRunner.class)
public class TiempoTest {

    static View abrir() {
        View v = Pantallas.pantalla(Pantallas.abrir(4)).getView();
        Pantallas.esperarTareas();
        return v;
    }

    static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static int imagen(View v, int id) {
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** stubs/datos/meteo.properties: code 12, 8.5 degrees, wind NE 12. */
    @Test
    public void showsTheReportIconsWindChillAndCamera() {
        View v = abrir();
        int[] ids = {R.id.grados, R.id.maxima, R.id.minima, R.id.velocidad, R.id.lluvia, R.id.presion,
                R.id.lluviaHoy, R.id.maximaRegistrada, R.id.minimaRegistrada, R.id.sencacion_termica};
        String[] textos = {"8.5°", "14°", "3°", "12", "0.2", "1018", "0.0", "13.1°", "2.4°", "Sensación térmica 4.8°"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(textos[i], texto(v, ids[i]));
        }
        assertEquals(R.mipmap.poco_nuboso, imagen(v, R.id.icono_tiempo));
        assertEquals(R.mipmap.ne, imagen(v, R.id.veleta));
        assertEquals(160, ((BitmapDrawable) ((ImageView) v.findViewById(R.id.camara_directo)).getDrawable())
                .getBitmap().getWidth());
    }

    /** A failing server gives the toast; values that are no numbers give N/A; a missing camera picture the cross. */
    @Test
    public void serverFailureNonNumbersAndMissingCamera() throws Exception {
        Path datos = Pantallas.datos();
        try {
            abrir(); // no report: the stub answers 404
            assertEquals("Error al conectar con el servidor", ShadowToast.getTextOfLatestToast());

            Files.write(datos.resolve("meteo.properties"), ("imagen1=25\ntemperatura=--\ndireccion=SO\nviento=0\n"
                    + "temperaturas_maxima1=9\ntemperaturas_minima1=1\nmaxima=7\nminima=0").getBytes());
            View v = abrir();
            assertEquals("Sensación térmica N/A", texto(v, R.id.sencacion_termica));
            assertEquals(R.mipmap.lluvia, imagen(v, R.id.icono_tiempo));
            assertEquals(R.mipmap.so, imagen(v, R.id.veleta));
            assertEquals(android.R.drawable.ic_delete, imagen(v, R.id.camara_directo));
        } finally {
            System.clearProperty("stubs.datos");
        }
    }
}
