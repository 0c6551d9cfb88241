/*
 * Reports whether the device holds at least one account of this app's type, whose name comes from
 * the nombre_paquete string resource.
 */
package syrovik.android.interfibra.cuenta;

import android.accounts.AccountManager;
import android.content.Context;

import syrovik.android.interfibra.es.R;

public class Cuenta
{
    public boolean haycuenta(Context context)
    {
        if(AccountManager.get(context).getAccountsByType(context.getString(R.string.nombre_paquete)).length > 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
