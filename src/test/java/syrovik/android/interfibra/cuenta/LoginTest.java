/*
 * Robolectric tests of the Login screen against the server started in the static block. A
 * successful login adds the device account with its password, or replaces an existing one. An
 * empty field, a wrong pair or a server that closes without answering leave the screen open with
 * no account. The helpers type credentials, press a form button by its index and wait for all
 * background work before reading the latest toast.
 */
package syrovik.android.interfibra.cuenta;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.ViewGroup;
import android.widget.EditText;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;
import syrovik.android.interfibra.Pantallas;
import syrovik.android.interfibra.es.R;
import syrovik.android.interfibra.television.TelevisionTest;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    static {
        StubServer.start();
    }

    /** Types the pair, taps the layout's button 3 (Guardar) or 4 (Registrarse), waits for the server; gives the last toast. */
    static String pulsar(Login login, String usuario, String clave, int boton) {
        EditText nombre = (EditText) login.findViewById(R.id.txt_usuario);
        nombre.setText(usuario);
        ((EditText) login.findViewById(R.id.txt_pass)).setText(clave);
        ((ViewGroup) nombre.getParent()).getChildAt(boton).performClick();
        // Waits for background tasks and main-looper work, so the toast is read only after the
        // reply has been handled.
        Pantallas.esperarTareas();
        return ShadowToast.getTextOfLatestToast();
    }

    static Account[] cuentas(Login login) {
        return AccountManager.get(login).getAccountsByType(login.getString(R.string.nombre_paquete));
    }

    /**
     * Requires exactly one account of the app's type on the device, with this name and password.
     */
    static void cuenta(Login login, String nombre, String clave) {
        assertArrayEquals(new Account[] {new Account(nombre, login.getString(R.string.nombre_paquete))}, cuentas(login));
        assertEquals(clave, AccountManager.get(login).getPassword(cuentas(login)[0]));
    }

    @Test
    public void loginFromTheTvRowAddsTheAccountWithItsPassword() {
        // Tapping the first row of the TV screen (menu entry 0) gives the Intent that opens Login.
        Intent intent = TelevisionTest.tocar(Pantallas.abrir(0), 0);
        Login login = Robolectric.buildActivity(Login.class, intent).setup().get();
        EditText pass = (EditText) login.findViewById(R.id.txt_pass);
        assertTrue(pass.getTransformationMethod() instanceof PasswordTransformationMethod);
        // The ver_pass toggle removes the password masking from the field.
        login.findViewById(R.id.ver_pass).performClick();
        assertFalse(pass.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals("Cuenta añadida", pulsar(login, "demo", "demo1234", 3));
        assertTrue(login.isFinishing());
        cuenta(login, "demo", "demo1234");
    }

    @Test
    public void emptyFieldWrongPairAndServerDownKeepTheScreenRegisterOpensTheBrowser() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals("Rellena todos campos correctamente", pulsar(login, "demo", "", 3));
        assertEquals("Usuario o contraseña inválida", pulsar(login, "demo", "demo1235", 3));
        try {
            Files.createDirectory(Pantallas.datos().resolve("usuarios.txt")); // the server closes without answering
            assertEquals("Error al establecer conexión con servidor", pulsar(login, "demo", "demo1234", 3));
        } finally {
            // Cleared in finally so later tests read the default data folder again.
            System.clearProperty("stubs.datos");
        }
        assertFalse(login.isFinishing());
        assertEquals(0, cuentas(login).length);
        // Button 4 accepts empty fields and opens the registration page in a browser.
        pulsar(login, "", "", 4);
        Intent web = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(login.getString(R.string.url_base_tyonline) + "registro", web.getDataString());
    }

    @Test
    public void anotherLoginReplacesTheAccountOnTheDevice() {
        // The first login saves "demo", and the new Login screen starts with that name filled in.
        pulsar(Robolectric.buildActivity(Login.class).setup().get(), "demo", "demo1234", 3);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals("demo", ((EditText) login.findViewById(R.id.txt_usuario)).getText().toString());
        // Logging in as a different user while an account exists gives "Login correcto" instead of
        // "Cuenta añadida".
        assertEquals("Login correcto", pulsar(login, "prueba", "clave2026", 3));
        // Runs main-looper work scheduled within the next second before the account is checked.
        shadowOf(login.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        cuenta(login, "prueba", "clave2026");
    }
}
