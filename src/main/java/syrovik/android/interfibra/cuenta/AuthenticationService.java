/*
 * Bound service that, on each bind, returns the binder of a new AccountAuthenticator built with
 * this service as its context.
 */
package syrovik.android.interfibra.cuenta;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AuthenticationService extends Service
{
    @Override
    public IBinder onBind(Intent intent)
    {
        AccountAuthenticator authenticator = new AccountAuthenticator(this);
        return authenticator.getIBinder();
    }
}
