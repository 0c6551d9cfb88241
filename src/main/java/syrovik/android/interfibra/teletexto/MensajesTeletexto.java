/*
 * Shows one teletext section as a list of messages read from an RSS feed. The section name and
 * feed address travel in the fragment arguments. onCreateView reads them, checks connectivity and
 * starts CargarListView. Its background step downloads the feed and collects the text of every
 * description element after the first, and its post step fills the ListView through an
 * ArrayAdapter. A download or parse failure shows a single "not available" line instead, and the
 * list colour depends on whether the section is "Laboral".
 */
package syrovik.android.interfibra.teletexto;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import syrovik.android.interfibra.es.R;
import syrovik.android.interfibra.television.SSLConnection;
import syrovik.android.interfibra.television.network;

/**
 * Muestra el mensaje del teletexto seleccionado
 */
@SuppressLint("ValidFragment")
public class MensajesTeletexto extends Fragment {

    //---------------VARIABLES GLOBALES---------------//
    private String url;
    private String seccion;
    private ListView listaSms;
    private ArrayAdapter<String> listAdapter;
    /**
     * Built from the url argument in onCreateView and read by CargarListView's background step.
     */
    private URL urlRss;
    //-----------------------------------------------------------------------------------------------//


    public MensajesTeletexto() {
    }

    /**
     * Se le pasa la seccion ("Laboral" o "Rastro") y el url dependiendo de la seleccion,
     * en los argumentos, que el sistema conserva al recrear el fragment
     */
    public MensajesTeletexto(String url, String seccion) {
        // Stored under "url" and "seccion", the keys onCreateView reads back. The empty
        // constructor above is the one the system uses when it recreates the fragment.
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("seccion", seccion);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        url = getArguments().getString("url");
        seccion = getArguments().getString("seccion");
        View view = inflater.inflate(R.layout.teletexto, container, false);

        //------------------COMPROBRAR SI HAY CONEXION A INTERNET------------------//
        network net = new network();
        // When offline, only a toast is shown, and the view is returned without loading or
        // colouring the list.
        if (!net.isConnected(container.getContext())) {
            Toast.makeText(getActivity(), getString(R.string.error_conexion), Toast.LENGTH_SHORT).show();
        } else {
            listaSms = (ListView) view.findViewById(R.id.listview);
            try {
                // A malformed address is only logged. The task is not started, but the list is
                // still coloured below.
                urlRss = new URL(url);
                // The activity serves as the context for both the progress dialog and the adapter.
                CargarListView cargarLista = new CargarListView(getActivity());
                cargarLista.execute();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            // Any section other than "Laboral" gets the rastro colour.
            if (seccion.equals("Laboral")) {
                listaSms.setBackgroundResource(R.color.laboral);
            } else {
                listaSms.setBackgroundResource(R.color.rastro);
            }
        }


        return view;
    }

    /**
     * Clase Asyntask que controla el parse del rss
     */
    private class CargarListView extends AsyncTask<String[], String, String[]> {

        ProgressDialog pDialog;
        Context context;
        /**
         * Filled by doInBackground and also returned as its result.
         */
        private String[] smsTxt;

        public CargarListView(Context context) {
            this.context = context;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A cancelable spinner is shown on the UI thread before the download starts;
            // onPostExecute dismisses it.
            pDialog = new ProgressDialog(this.context);
            pDialog.setMessage("Cargando Lista");
            pDialog.setCancelable(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }

        @Override
        protected String[] doInBackground(String[]... params) {
            ArrayList<String> lista = new ArrayList<String>();
            HttpsURLConnection connection = null;
            try {
                // Sets the policy of the worker thread that runs doInBackground, not of the UI
                // thread.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                // Loading with null arguments gives an empty keystore, which is wrapped by
                // SSLConnection as this connection's socket factory.
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                keyStore.load(null, null);
                SSLConnection sslFactory = new SSLConnection(keyStore);
                connection = (HttpsURLConnection) urlRss.openConnection();
                connection.setDoInput(true);
                connection.setSSLSocketFactory(sslFactory);
                connection.connect();

                InputStream stream = connection.getInputStream();
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser xmlPullParser = factory.newPullParser();
                // Decodes the feed as UTF-8.
                xmlPullParser.setInput(stream, "UTF-8");

                // descripciones counts opening description tags, and start marks when TEXT events
                // belong to a collected description.
                int descripciones = 0, evento = xmlPullParser.getEventType();
                boolean start = false;

                // se recoge el texto de cada "description" salvo la primera (la del canal)
                while (evento != XmlPullParser.END_DOCUMENT) {
                    switch (evento) {
                        case XmlPullParser.START_TAG:
                            if (xmlPullParser.getName().equals("description")) {
                                descripciones++;
                                // Example: the channel's description is count 1 and is skipped.
                                // The first item's description is count 2 and is collected, as is
                                // every later one.
                                if (descripciones > 1) {
                                    start = true;
                                }
                            }
                            break;

                        case XmlPullParser.TEXT:
                            if (start) {
                                // Text outside a collected description is ignored, because start
                                // is false there.
                                lista.add(xmlPullParser.getText());

                            }
                            break;

                        case XmlPullParser.END_TAG:
                            if (xmlPullParser.getName().equals("description")) {
                                // Closing the description stops collection until the next
                                // description opens.
                                start = false;
                            }
                            break;
                    }
                    evento = xmlPullParser.next();
                }
                // Copies the texts in feed order. A feed with no item descriptions yields an empty
                // array and an empty list.
                smsTxt = new String[lista.size()];
                for (int i = 0; i < lista.size(); i++) {
                    smsTxt[i] = lista.get(i);
                }

            } catch (XmlPullParserException e) {
                // Each failure replaces the result with a single placeholder line, so the list
                // still shows something.
                smsTxt = new String[1];
                e.printStackTrace();
                smsTxt[0] = "No disponible en este momento";
            } catch (IOException e) {
                smsTxt = new String[1];
                smsTxt[0] = "No disponible en este momento";
            } catch (CertificateException e) {
                smsTxt = new String[1];
                e.printStackTrace();
                smsTxt[0] = "No disponible en este momento";
            } catch (NoSuchAlgorithmException e) {
                smsTxt = new String[1];
                e.printStackTrace();
                smsTxt[0] = "No disponible en este momento";
            } catch (UnrecoverableKeyException e) {
                smsTxt = new String[1];
                e.printStackTrace();
                smsTxt[0] = "No disponible en este momento";
            } catch (KeyStoreException e) {
                smsTxt = new String[1];
                e.printStackTrace();
                smsTxt[0] = "No disponible en este momento";
            } catch (KeyManagementException e) {
                smsTxt = new String[1];
                e.printStackTrace();
                smsTxt[0] = "No disponible en este momento";
            } finally {
                // Disconnects after parsing or after a caught failure.
                if (connection != null) connection.disconnect();
            }

            return smsTxt;
        }

        @Override
        protected void onPostExecute(String[] strings) {
            super.onPostExecute(strings);
            // Runs on the UI thread: hides the spinner, then shows the result using the
            // lista_mensajes_txt row layout.
            pDialog.dismiss();
            listaSms.setAdapter(listAdapter);
            ArrayAdapter<String> aa = new ArrayAdapter<String>(context, R.layout.lista_mensajes_txt, strings);
            listaSms.setAdapter(aa);
        }
    }
}
