/*
 * Shows a list of channel icons and, when a row is tapped, either opens a schedule fragment or
 * signs in with the device account to get a stream address and start a player activity.
 * onCreateView builds the list from a typed resource array and sets a click listener. Rows 0 and 2
 * start the AbrirReproductor task, and rows 1 and 3 call cargar_programacion. The task stores its
 * outcome in the fragment fields error, login and canal, and onPostExecute reads them to start the
 * player, show an error toast or send the user to Login. The click handler must set contexto
 * before the task runs, because doInBackground reads it.
 */
package syrovik.android.interfibra.television;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import syrovik.android.interfibra.cuenta.Cuenta;
import syrovik.android.interfibra.cuenta.Login;
import syrovik.android.interfibra.es.R;
import syrovik.android.interfibra.programacion.programacion;

public class Television extends Fragment {

    private TypedArray icono_canales;
    /**
     * Set by the background task when any request step throws; reset to false at the start of each
     * run.
     */
    private Boolean error = false;
    /**
     * Filled by the task: index 0 holds the returned code, 1 the stream address, 2 and 3 the
     * returned username and password; index 4 is not written in this class.
     */
    private String[] canal = new String[5];
    Context contexto;
    /**
     * True only when the response code was 0; reset to false at the start of each run.
     */
    private Boolean login = false;

    //Variables Usuario
    String usuario,pass;

    /**
     * Inflates the layout and builds one list row per entry in the icon array; each row holds only
     * that icon's resource id.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.television, container, false);

        //Soporte de Iconos
        icono_canales= getResources().obtainTypedArray(R.array.icono_canales);

        //Lista de Canales Disponibles
        int total_canales = icono_canales.length();
        List<HashMap<String,String>> myCanales=new ArrayList<HashMap<String, String>>();
        for(int i=0;i<total_canales;i++){
            HashMap<String,String> miCanal=new HashMap<String, String>();
            // The id is stored as a string because SimpleAdapter binds string map values;
            // getResourceId gives -1 for an entry that is not a resource.
            miCanal.put("Iconos",Integer.toString(icono_canales.getResourceId(i, -1)));
            myCanales.add(miCanal);
        }
        // Recycled once the loop has copied every id into the maps, so icono_canales must not be
        // read after this line.
        icono_canales.recycle();
        String[] from={"Iconos"};
        int[] to = {R.id.foto};

        SimpleAdapter adapter=new SimpleAdapter(getActivity().getBaseContext(),myCanales,R.layout.lista_canales,from,to);
        ListView mi_lista=(ListView)rootView.findViewById(R.id.listview_listaCanales);
        mi_lista.setAdapter(adapter);

        //Reproducir Canal Seleccionado
        mi_lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                network NetworkObject = new network();
                // Reassigned on every tap so the background task, which cannot reach the click
                // arguments, has a Context to use.
                contexto=container.getContext();
                if(NetworkObject.isConnected(parent.getContext())) {
                    // Rows alternate between playing and scheduling: 0 and 2 play channels "1" and
                    // "2" from their URLs, 1 and 3 show the schedules for those same ids, and any
                    // other position does nothing.
                    switch (position) {
                        case 0:
                            new AbrirReproductor().execute(getString(R.string.url_base_tyonline) + getString(R.string.url_canal1),"1");
                            break;
                        case 1:
                            //Programación
                            cargar_programacion("1");
                            break;
                        case 2:
                            new AbrirReproductor().execute(getString(R.string.url_base_tyonline) + getString(R.string.url_canal2),"2");
                            break;
                        case 3:
                            cargar_programacion("2");
                            break;
                    }
                }
                else {
                        Toast.makeText(getActivity(), getString(R.string.error_conexion), Toast.LENGTH_SHORT).show();
                    }
                }
            });


        return rootView;
    }

    //Mostrar programacion
    public void cargar_programacion(String id){

        // Replaces the content of frame_container and adds the change to the back stack, so Back
        // returns to the channel list.
        programacion myFragment= new programacion(id,0);
        FragmentTransaction fr = getFragmentManager().beginTransaction();
        fr.addToBackStack(null);
        fr.replace(R.id.frame_container, myFragment).commit();
    }


        //Reproducir
    private class AbrirReproductor extends AsyncTask<String, Void, Boolean> {
        /**
         * Kept as fields so onPostExecute can pass idCanal on as the num_canal extra.
         */
        private String url="";
        private String idCanal="";

        /**
         * args[0] is the full request URL and args[1] the channel id. The return value only says
         * whether an account exists; whether the request worked is reported through error and
         * login.
         */
        protected Boolean doInBackground(String... args) {
            HttpsURLConnection conn = null;
            String response;
            url = args[0];
            idCanal=args[1];
            error=false;
            login=false;

            //Verifica si hay cuenta en el dispositivo
            Cuenta cuenta = new Cuenta();
            Boolean haycuenta=cuenta.haycuenta(contexto);
            if (haycuenta){
                    // Credentials come from the first account whose type is the nombre_paquete
                    // string.
                    AccountManager manager = AccountManager.get(contexto);
                    Account[] accounts = manager.getAccountsByType(contexto.getString(R.string.nombre_paquete));
                    usuario=accounts[0].name;
                    pass=manager.getPassword(accounts[0]);

                try{
                    URL urll=new URL(url);
                    conn = (HttpsURLConnection)  urll.openConnection();
                    conn.setReadTimeout(10000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    // Sent as a form-encoded POST body, with each value URL-encoded as UTF-8.
                    String parametros =
                            "username=" + URLEncoder.encode(usuario, "UTF-8") + "&" +
                                    "password=" + URLEncoder.encode(pass, "UTF-8");
                    DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                    wr.writeBytes(parametros);
                    wr.flush();
                    wr.close();
                    //Conexión SSL
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                            .permitAll().build();
                    StrictMode.setThreadPolicy(policy);

                    KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                    trustStore.load(null, null);
                    conn.setSSLSocketFactory(new SSLConnection(trustStore));

                    conn.connect();

                    //Lee Datos Respuesta API
                    BufferedReader reader =new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line = null;

                    // Lines are joined with "\n" so the whole body is parsed as one JSON object.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    reader.close();
                    response = sb.toString();

                    //EXTRAE DATOS RESPUESTA
                    JSONObject jsonObject = new JSONObject(response);
                    // For example, {"code":0,"url":…,"username":…,"passwd":…} sets login and fills
                    // canal[1] to canal[3]. Any other code stores only the code in canal[0] and
                    // leaves the older slots as they were. A missing key throws JSONException,
                    // which is caught below.
                    int codeUrl = jsonObject.getInt("code");

                    if (codeUrl==0){
                        login=true;
                    }
                    canal[0] =String.valueOf(codeUrl);
                    if(codeUrl==0){
                        canal[1]=jsonObject.getString("url");
                        canal[2]=jsonObject.getString("username");
                        canal[3]=jsonObject.getString("passwd");
                    }

                } catch (UnsupportedEncodingException e) {
                    error=true;
                    e.printStackTrace();
                } catch (IOException e) {
                    error=true;
                    e.printStackTrace();
                } catch (JSONException e) {
                    error=true;
                    e.printStackTrace();
                } catch (CertificateException e) {
                    error=true;
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    error=true;
                    e.printStackTrace();
                } catch (UnrecoverableKeyException e) {
                    error=true;
                    e.printStackTrace();
                } catch (KeyStoreException e) {
                    error=true;
                    e.printStackTrace();
                } catch (KeyManagementException e) {
                    error=true;
                    e.printStackTrace();
                } finally {
                    // Runs on success and on failure, so the connection is always released.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
            return haycuenta;
        }

        protected void onPostExecute(Boolean result) {
            // The task can finish after the fragment has left its activity, and the toast and
            // intent calls below need one.
            if (getActivity() == null) {
                return; //Se dejo la pantalla antes de la respuesta
            }

            // A false result means no account, so the user is sent to login with error_cuenta.
            // Otherwise: no error and code 0 starts Reproductor with canal[1] and idCanal; an
            // exception shows error_rest; no exception but a nonzero code shows the authentication
            // message.
            if(result!=false){
                if (error==false && login) {
                    if(login){
                        Intent myIntent = new Intent(getActivity().getApplication(), Reproductor.class);
                        myIntent.putExtra("url",canal[1]);
                        myIntent.putExtra("num_canal",idCanal);
                        startActivity(myIntent);
                    }
                } else if(error){
                    Toast.makeText(getActivity(), getString(R.string.error_rest), Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getActivity(),  "Error de autenticación", Toast.LENGTH_SHORT).show();
                }

            }else{
                String mensaje= getString(R.string.error_cuenta);
                cargar_login(mensaje);
            }
        }
    }

    /**
     * Pops the top back-stack entry of this fragment manager, starts the Login activity and shows
     * m as a long toast.
     */
    public void cargar_login(String m){
        FragmentManager fragmentManager = getFragmentManager();
        Intent myIntent = new Intent(getActivity().getApplication(), Login.class);
        fragmentManager.popBackStack();
        startActivity(myIntent);
        Toast.makeText(getActivity(),   m, Toast.LENGTH_LONG).show();
    }
}
