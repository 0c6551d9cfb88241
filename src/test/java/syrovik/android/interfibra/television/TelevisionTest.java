package syrovik.android.interfibra.television;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import syrovik.android.interfibra.Pantallas;
import syrovik.android.interfibra.cuenta.Login;
import syrovik.android.interfibra.es.R;
import syrovik.android.interfibra.menu.Home;
import syrovik.android.interfibra.menu.Main;

@RunWith(RobolectricTestRunner.class)
public class TelevisionTest {

    static Main conCuenta(String pass) {
        Main main = Pantallas.abrir(0);
        AccountManager.get(main).addAccountExplicitly(new Account("demo", main.getString(R.string.nombre_paquete)), pass, null);
        return main;
    }

    public static Intent tocar(Main main, int fila) {
        ((ListView) main.findViewById(R.id.listview_listaCanales)).performItemClick(null, fila, fila);
        Pantallas.esperar(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    static String toast(Main main, int fila) {
        int antes = ShadowToast.shownToastCount();
        ((ListView) main.findViewById(R.id.listview_listaCanales)).performItemClick(null, fila, fila);
        Pantallas.esperar(() -> ShadowToast.shownToastCount() > antes);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void withAccountEachChannelRowOpensThePlayerOnItsStream() {
        Main main = conCuenta("demo1234");
        Intent canal1 = tocar(main, 0);
        assertEquals(Reproductor.class.getName(), canal1.getComponent().getClassName());
        assertEquals("https://localhost:18443/directo/canal1.m3u8", canal1.getStringExtra("url"));
        assertEquals("1", canal1.getStringExtra("num_canal"));
        Intent canal2 = tocar(main, 2);
        assertEquals("https://localhost:18443/directo/canal2.m3u8", canal2.getStringExtra("url"));
        assertEquals("2", canal2.getStringExtra("num_canal"));
    }

    @Test
    public void noAccountWrongPasswordServerDownAndOfflineGiveTheirAnswers() throws Exception {
        Main main = Pantallas.abrir(0);
        assertEquals(Login.class.getName(), tocar(main, 0).getComponent().getClassName());
        assertEquals(main.getString(R.string.error_cuenta), ShadowToast.getTextOfLatestToast());
        Pantallas.idle();
        assertEquals(Home.class, Pantallas.pantalla(main).getClass());

        main = conCuenta("mala");
        assertEquals("Error de autenticación", toast(main, 0));
        try {
            Files.createDirectory(Pantallas.datos().resolve("usuarios.txt")); // unreadable: the server closes without answering
            assertEquals(main.getString(R.string.error_rest), toast(main, 2));
        } finally {
            System.clearProperty("stubs.datos");
        }
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(main.getString(R.string.error_conexion), toast(main, 0));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aPasswordWithSymbolsAndAccentsLogsIn() throws Exception {
        try {
            Files.write(Pantallas.datos("canales.txt").resolve("usuarios.txt"), "demo:a&b+c=%\u00f1".getBytes("UTF-8"));
            assertEquals("https://localhost:18443/directo/canal1.m3u8",
                    tocar(conCuenta("a&b+c=%\u00f1"), 0).getStringExtra("url"));
        } finally {
            System.clearProperty("stubs.datos");
        }
    }

    @Test
    public void leavingBeforeTheAnswerOpensNothingAndDoesNotCrash() {
        Main main = conCuenta("demo1234");
        ((ListView) main.findViewById(R.id.listview_listaCanales)).performItemClick(null, 0, 0);
        main.onBackPressed();
        Pantallas.esperarTareas();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
