/*
 * Lets the system account service add accounts of this app's type by handing back an Intent for
 * the Login screen instead of a finished result. Login then reports the new account through the
 * response object packed into that Intent. The other authenticator operations either throw
 * UnsupportedOperationException or, in the case of confirmCredentials, return null.
 */
package syrovik.android.interfibra.cuenta;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Autenticador de las cuentas de la app: al añadir una cuenta desde los ajustes del sistema abre
 * Login, que devuelve la cuenta creada por la respuesta recibida.
 */
public class AccountAuthenticator extends AbstractAccountAuthenticator
{
    private final Context context;

    public AccountAuthenticator(Context context)
    {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options)
    {
        Intent intent = new Intent(context, Login.class);
        // The account type that the system passes is stored under Login.PARAM_AUTHTOKEN_TYPE, so
        // Login receives the account type here, not a token type.
        intent.putExtra(Login.PARAM_AUTHTOKEN_TYPE, accountType);
        // Login uses this response to send the created account's name and type back to the caller
        // that asked for it.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        Bundle bundle = new Bundle();
        // A bundle holding only KEY_INTENT tells AccountManager to launch that activity rather
        // than treat the request as complete.
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options)
    {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getAuthTokenLabel(String authTokenType)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features)
    {
        throw new UnsupportedOperationException();
    }
}
