/*
 * Sign-in screen that stores its credentials as a device account of the app's type. onCreate fills
 * the fields from an existing account. onSaveClick checks that both fields are filled, then runs
 * login on a background thread; login posts the form to a login endpoint and sets the login and
 * rest_error flags from the JSON reply. onPostExecute reads those flags on the main thread. On
 * success it adds the account with add_cuenta, first calling remove_cuenta when an account
 * existed, and finishes with the account as result. Failures only show a toast and leave the
 * screen open.
 */
package syrovik.android.interfibra.cuenta;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import syrovik.android.interfibra.es.R;
import syrovik.android.interfibra.television.SSLConnection;

public class Login extends AccountAuthenticatorActivity
{
    /**
     * Key of the intent extra that add_cuenta reads as the account type; when the extra is absent,
     * the package-name string resource is used.
     */
    public static final String PARAM_AUTHTOKEN_TYPE = "auth.token";
    /**
     * Snapshot taken in onCreate. onPostExecute uses its length to choose between replacing and
     * adding the account, so it does not see accounts added or removed after onCreate.
     */
    Account[] accounts;
    private EditText username;
    private EditText password;
    /**
     * Credentials copied from the fields in onSaveClick. The background request and add_cuenta
     * both use these copies, not the live views.
     */
    private String user;
    private String pass;
    private boolean hasErrors = false;
    /**
     * login() sets login and rest_error on the worker thread, and onPostExecute reads them.
     * AsyncTask runs doInBackground before onPostExecute, so the values read come from this
     * request.
     */
    private boolean login = false;
    /**
     * Holds the numeric code from the latest server reply; login() writes it, and nothing else in
     * this class reads it.
     */
    private int[] datos_login = new int[1];
    private boolean rest_error = false;

    CheckBox showpass;
    ProgressDialog diaglog;
    /**
     * Shown for the whole sign-in attempt and dismissed on every outcome of onSaveClick.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login);

        //Recuperamos las cuentas disponibles
        final String accountType = getString(R.string.nombre_paquete);
        AccountManager mAccountManager = AccountManager.get(this);
        accounts = mAccountManager.getAccountsByType(accountType);

        //Creamos las referencias
        username = (EditText) findViewById(R.id.txt_usuario);
        password = (EditText) findViewById(R.id.txt_pass);
        showpass = (CheckBox) findViewById(R.id.ver_pass);

        user = username.getText().toString();
        pass = password.getText().toString();

        // When an account exists, the fields show its name and stored password, and the
        // show-password box is disabled and gets no listener. With no account, the box switches
        // the password field between masked and plain display.
        if(accounts.length > 0)
        {
            user = accounts[0].name;
            username.setText(user);
            pass = mAccountManager.getPassword(accounts[0]);
            password.setText(pass);

            showpass.setEnabled(false);
        }
        else
        {
            showpass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // Unchecked masks the text; checked uses HideReturnsTransformationMethod,
                    // which shows the characters as typed.
                    if(!isChecked)
                    {
                        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    else
                    {
                        password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    }
                }
            });
        }
    }

    public void onRegistro(View v)
    {
        // The registration address joins two string resources, a base URL and a path, and is
        // opened in a viewer app.
        String registro = getString(R.string.url_base_tyonline) + getString(R.string.url_registro);
        Uri uri = Uri.parse(registro);
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        startActivity(intent);
    }

    public void onSaveClick(View v)
    {
        // The dialog is cancelable, so back can dismiss the spinner while the request keeps
        // running; onPostExecute dismisses it again in any case.
        progressDialog = ProgressDialog.show(this, "", "Cargando", true);
        progressDialog.setCancelable(true);

        user = username.getText().toString();
        pass = password.getText().toString();

        hasErrors = false;

        // An empty username or password skips the request. For example, a blank password sets
        // hasErrors, shows a toast and dismisses the dialog at once. Input made only of spaces
        // passes this check.
        if(username.length() == 0)
        {
            hasErrors = true;
        }

        if(password.length() == 0)
        {
            hasErrors = true;
        }

        if(!hasErrors)
        {
            final String ruta_login = getString(R.string.url_base_tyonline) + getString(R.string.url_login);

            // Both flags are reset here so that a failure from an earlier attempt does not carry
            // into this one.
            rest_error = false;
            login = false;
            // The request runs off the UI thread; its answer is handled in onPostExecute.
            new AsyncTask<Void, Void, Void>()
            {
                @Override
                protected Void doInBackground(Void... params)
                {
                    Login.this.login(ruta_login, user, pass);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result)
                {
                    // Three outcomes: a transport or parse failure (rest_error), rejected
                    // credentials (login still false), or success.
                    if(!rest_error)
                    {
                        if(login)
                        {
                            // When onCreate found an account, it is removed and the new
                            // credentials are added in its place, so this path keeps at most one
                            // account of the type.
                            if(accounts.length > 0)
                            {
                                Login.this.remove_cuenta();
                                Toast.makeText(Login.this, "Login correcto", Toast.LENGTH_SHORT).show();
                                Runnable run = new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        Login.this.add_cuenta();
                                        finish();
                                    }
                                };
                                /* Re-add the account after a short delay, then close with its result */
                                Handler handler = new Handler();
                                // Runs 1000 ms later on the main thread. removeAccount was called
                                // without a callback, so nothing here waits for the removal to
                                // finish.
                                handler.postDelayed(run, 1000);
                            }
                            else
                            {
                                Login.this.add_cuenta();
                                Toast.makeText(Login.this, "Cuenta añadida", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                        else
                        {
                            Toast.makeText(Login.this, "Usuario o contraseña inválida", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(Login.this, "Error al establecer conexión con servidor", Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.dismiss();
                }
            }.execute();
        }
        else
        {
            Toast.makeText(this, "Rellena todos campos correctamente", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }
    }

    /**
     * Runs on the worker thread. Sends the credentials as a username=...&password=... POST body to
     * ruta, and treats a JSON reply with code 0 as success. Every checked exception caught below
     * sets rest_error. So a network failure, a reply that is not JSON, or one without an integer
     * code all count as a connection error, not a rejected login.
     */
    public void login(String ruta, String usuario, String clave)
    {
        HttpsURLConnection conn = null;
        try {
            URL url = new URL(ruta);
            conn = (HttpsURLConnection) url.openConnection();
            // The read times out after 10 s and the connect after 15 s; either timeout raises an
            // IOException and so sets rest_error.
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("POST");
            conn.setDoInput(true); // Allow Inputs
            conn.setDoOutput(true); //Allow Output

            // An empty keystore of the default type, loaded with no stream and no password, is
            // passed to SSLConnection. This connection then uses that object as its SSL socket
            // factory.
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null,null);

            SSLConnection ssl_con = new SSLConnection(trusted);

            conn.setSSLSocketFactory(ssl_con);

            // Both values are URL-encoded as UTF-8, so an & or = inside a value cannot split the
            // body; for example, the user a&b is sent as a%26b.
            String body = "username=" + URLEncoder.encode(usuario, "UTF-8") + "&password=" + URLEncoder.encode(clave, "UTF-8");

            DataOutputStream dataout = new DataOutputStream(conn.getOutputStream());
            // writeBytes keeps only the low byte of each char. That loses nothing here because the
            // URL-encoded body is plain ASCII.
            dataout.writeBytes(body);

            dataout.flush();
            dataout.close();

            conn.connect();

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            StringBuilder stringBuilder = new StringBuilder();
            String line = null;

            // Lines are joined with \n because readLine drops the original line endings; this does
            // not affect JSON parsing.
            while ((line = bufferedReader.readLine()) != null)
            {
                stringBuilder.append(line + "\n");
            }
            bufferedReader.close();
            String respuesta = stringBuilder.toString();

            JSONObject json = new JSONObject(respuesta);

            // Only code 0 sets login. Any other integer, such as {"code":2}, leaves it false, and
            // the user sees the invalid-credentials toast. A missing or non-integer code throws
            // JSONException instead.
            if(json.getInt("code") == 0)
            {
                login = true;
            }

            datos_login[0] = json.getInt("code");
        }catch (UnsupportedEncodingException e) {
            rest_error = true;
            e.printStackTrace();
        }catch (IOException error){
            error.printStackTrace();
            rest_error = true;
        } catch (JSONException e) {
            e.printStackTrace();
            rest_error = true;
        } catch (CertificateException e) {
            e.printStackTrace();
            rest_error = true;
        } catch (NoSuchAlgorithmException e) {
            rest_error = true;
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            rest_error = true;
            e.printStackTrace();
        } catch (KeyStoreException e) {
            rest_error = true;
            e.printStackTrace();
        } catch (KeyManagementException e) {
            rest_error = true;
            e.printStackTrace();
        } finally {
            // Runs after success and after every caught failure, so the connection is released
            // either way.
            if (conn != null) conn.disconnect();
        }
    }

    public void add_cuenta()
    {
        // The caller can set the account type with the PARAM_AUTHTOKEN_TYPE extra. Otherwise the
        // package-name resource is used, the same type that onCreate and remove_cuenta look up.
        String accountType = getIntent().getStringExtra(Login.PARAM_AUTHTOKEN_TYPE);
        if(accountType == null){
            accountType = getApplicationContext().getString(R.string.nombre_paquete);
        }

        AccountManager accountManager = AccountManager.get(this);
        Bundle user_data = new Bundle();
        // The password is stored with the account, and the user data holds a fixed city value
        // under the key ciudad.
        user_data.putString("ciudad", "Yecla");

        Account account = new Account(user,accountType);
        // addAccountExplicitly returns false if an account with this name and type already exists.
        // That result is ignored, and the result intent below is set either way.
        accountManager.addAccountExplicitly(account, this.pass, user_data);

        final Intent intent = new Intent();
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, user);
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, accountType);
        intent.putExtra(AccountManager.KEY_AUTHTOKEN, accountType);
        // The bundle is returned to whoever started the add-account flow through
        // AccountAuthenticatorActivity. The same intent becomes the activity result for callers
        // that used startActivityForResult.
        this.setAccountAuthenticatorResult(intent.getExtras());
        this.setResult(RESULT_OK, intent);
    }

    /**
     * Removes the first account of the package-name type and assumes one exists; an empty array
     * makes accounts[0] throw. onPostExecute calls it only when the onCreate snapshot was not
     * empty.
     */
    public void remove_cuenta()
    {
        final String accountType = getString(R.string.nombre_paquete);
        AccountManager mAccountManager = AccountManager.get(this);
        Account[] accounts = mAccountManager.getAccountsByType(accountType);
        // With a null callback and handler, the removal runs asynchronously and nothing is
        // notified when it completes.
        mAccountManager.removeAccount(accounts[0],null,null);
    }

}
