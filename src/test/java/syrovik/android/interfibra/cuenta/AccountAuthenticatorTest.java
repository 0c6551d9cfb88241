/*
 * Follows adding an account from the system settings: it finds the authenticator service through
 * its manifest entry and binds to it through the platform's IAccountAuthenticator binder. It then
 * calls addAccount as the account service would and runs Login from the returned Intent until
 * Login reports the account.
 */
package syrovik.android.interfibra.cuenta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;
import syrovik.android.interfibra.es.R;

@RunWith(RobolectricTestRunner.class)
public class AccountAuthenticatorTest {

    /** What the system's account service receives back from the app. */
    static class Respuesta extends IAccountAuthenticatorResponse.Stub {
        /**
         * Holds the last onResult bundle; the test clears it before Login runs, so the later
         * checks read only what Login reports.
         */
        Bundle resultado;

        public void onResult(Bundle value) {
            resultado = value;
        }

        public void onRequestContinued() {
        }

        /**
         * Any error reported through the response fails the test at once, with its message.
         */
        public void onError(int errorCode, String errorMessage) {
            throw new AssertionError(errorMessage);
        }
    }

    @Test
    public void addAccountFromSettingsOpensLoginWhichHandsTheAccountBack() throws Exception {
        StubServer.start();
        Intent accion = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT);
        List<ResolveInfo> servicios = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentServices(accion, android.content.pm.PackageManager.GET_META_DATA);
        // The first matching service must be AuthenticationService, and its metadata must point at
        // the authenticator XML through which AccountManager finds the authenticator.
        assertEquals(AuthenticationService.class.getName(), servicios.get(0).serviceInfo.name);
        assertEquals(R.xml.authenticator, servicios.get(0).serviceInfo.metaData.getInt(AccountManager.AUTHENTICATOR_META_DATA_NAME));

        // The caller is the system's account service, which holds ACCOUNT_MANAGER.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCOUNT_MANAGER);
        // Wrapping onBind's binder puts the call through the same interface the system uses, which
        // checks the permission granted just above.
        IAccountAuthenticator autenticador = IAccountAuthenticator.Stub.asInterface(
                Robolectric.setupService(AuthenticationService.class).onBind(accion));
        String tipo = RuntimeEnvironment.getApplication().getString(R.string.nombre_paquete);
        Respuesta ajustes = new Respuesta();
        autenticador.addAccount(ajustes, tipo, null, null, new Bundle());
        Intent intent = ajustes.resultado.getParcelable(AccountManager.KEY_INTENT);
        assertEquals(Login.class.getName(), intent.getComponent().getClassName());
        assertEquals(tipo, intent.getStringExtra(Login.PARAM_AUTHTOKEN_TYPE));
        assertTrue(intent.getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE) instanceof AccountAuthenticatorResponse);

        // Cleared so the assertions below can pass only if Login itself sends a result through the
        // response carried in the Intent.
        ajustes.resultado = null;
        Login login = Robolectric.buildActivity(Login.class, intent).setup().get();
        // Button 3 saves the pair, which the server accepts, so Login finishes by returning the
        // account name and type.
        LoginTest.pulsar(login, "demo", "demo1234", 3);
        assertEquals("demo", ajustes.resultado.getString(AccountManager.KEY_ACCOUNT_NAME));
        assertEquals(tipo, ajustes.resultado.getString(AccountManager.KEY_ACCOUNT_TYPE));
    }
}
