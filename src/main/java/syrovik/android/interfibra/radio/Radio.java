/*
 * Shows the radio screen, with one tappable area whose label reads play or stop. A tap checks
 * connectivity and fetches the stream address from the REST endpoint in abrir_canal, which expects
 * a JSON object with a "url" field. If the fetch succeeds, the tap sends ACTION_PLAY with that
 * address to MediaPlayerService, which then starts or stops playback. The static txtRadio label is
 * shared with the service, which rewrites it on play and on stop. onDestroyView clears it, and a
 * rotation re-inflates the layout so the label refers to the view on screen.
 */
package syrovik.android.interfibra.radio;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.NetworkOnMainThreadException;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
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
import syrovik.android.interfibra.television.network;

/**
 * Clase que muestra el contenido de la radio
 */
public class Radio extends Fragment implements View.OnClickListener {

    //---------VARIABLES GLOBALES-----------------//
    RelativeLayout botonradio;
    Button boton;
    /**
     * Static so MediaPlayerService can update it; it is null whenever the fragment has no view.
     */
    static TextView txtRadio;
    private String url_radio = "";
    /**
     * Reset at the start of each abrir_canal call and read by onClick right after the call
     * returns.
     */
    private Boolean error = false;
    //-----------------------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.radio, container, false);
        botonradio = (RelativeLayout) view.findViewById(R.id.radio);
        txtRadio = (TextView) view.findViewById(R.id.txtRadio);
        botonradio.setOnClickListener(this);

        /*Se muestra el texto dependiendo de si la radio esta en reproduccion o no*/
        if (MediaPlayerService.isPlaying) {
            // The label follows the service flag, so reopening the screen during playback shows
            // the stop text.
            txtRadio.setText(getResources().getString(R.string.stopRadio));
        } else {
            txtRadio.setText(getResources().getString(R.string.playRadio));
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static reference so the service does not write to a detached view; stop() in
        // the service checks it for null.
        txtRadio = null;
    }


    @Override
    public void onClick(View v) {

        /*Comprobar si existe conexion a internet*/
        network net = new network();
        // When offline, only a toast is shown and no request is made.
        if (!net.isConnected(getActivity().getApplicationContext())) {
            Toast.makeText(getActivity(), getString(R.string.error_conexion), Toast.LENGTH_SHORT).show();
        } else {
            // abrir_canal runs synchronously on the UI thread, so error and url_radio are already
            // final on the next line.
            abrir_canal(getString(R.string.url_radio));
            if (error == true) {
                Toast.makeText(getActivity(), getString(R.string.error_rest), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(getActivity().getApplicationContext(), MediaPlayerService.class);
                intent.putExtra("url", url_radio);
                intent.setAction(MediaPlayerService.ACTION_PLAY);
                // The same ACTION_PLAY intent toggles playback: the service starts when isPlaying
                // is false and stops itself otherwise. A tap while playing therefore still fetches
                // the address before stopping.
                getActivity().startService(intent);
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This callback runs only when the activity handles the change itself, so the existing
        // view is refilled here instead of being recreated.
        cambio_layout_giroPantalla(LayoutInflater.from(getActivity()), (ViewGroup) getView());
    }

    private void cambio_layout_giroPantalla(LayoutInflater inflater, ViewGroup parent){
        View v;
        // Removes the old children and inflates the layout for the new configuration into the same
        // root. The listener and the static label are then rewired, because the old ones point to
        // removed views.
        parent.removeAllViewsInLayout();
        /*Modificamos la vista (con el parametro "parent")*/
        v = inflater.inflate(R.layout.radio, parent);
        botonradio = (RelativeLayout) v.findViewById(R.id.radio);
        botonradio.setOnClickListener(this);
        txtRadio = (TextView) v.findViewById(R.id.txtRadio);
        txtRadio.setText(getString(MediaPlayerService.isPlaying ? R.string.stopRadio : R.string.playRadio));
    }

    /**
     * Obtiene el enlace de reproduccion de la radio mediante una peticion a la rest
     */
    public void abrir_canal(String url) {
        error = false;
        HttpsURLConnection urlConnection = null;
        try {
            URL apiUrl = new URL(url);
            urlConnection = (HttpsURLConnection) apiUrl.openConnection();
            // Permits network access on the calling thread, which here is the UI thread.
            // NetworkOnMainThreadException is still caught below.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            // Loading with null arguments gives an empty keystore of the default type. It is
            // handed to SSLConnection, which becomes this connection's socket factory.
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            SSLConnection sslco = new SSLConnection(keyStore);
            urlConnection.setSSLSocketFactory(sslco);
            urlConnection.connect();

            InputStream inputStream = urlConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder result = new StringBuilder();
            String line = "";
            // Reads the whole response line by line; the appended newlines do not affect JSON
            // parsing.
            while ((line = bufferedReader.readLine()) != null) {
                result.append(line + "\n");
            }
            bufferedReader.close();
            String jsonTxt = result.toString();
            JSONObject json = new JSONObject(jsonTxt);
            // Expects a top-level object with a string field "url". A missing field or invalid
            // JSON throws JSONException, which sets error.
            url_radio= json.getString("url");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Each catch only logs and raises error. url_radio keeps its previous value, and
            // onClick does not send it because it checks error first.
            error = true;
        } catch (IOException e) {
            e.printStackTrace();
            error = true;
        } catch (JSONException e) {
            e.printStackTrace();
            error = true;
        } catch (CertificateException e) {
            e.printStackTrace();
            error = true;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            error = true;
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
            error = true;
        } catch (KeyStoreException e) {
            e.printStackTrace();
            error = true;
        } catch (KeyManagementException e) {
            e.printStackTrace();
            error = true;
        } catch (NetworkOnMainThreadException e){
            e.printStackTrace();
            error = true;
        } finally {
            if (urlConnection != null) {
                // Runs after success and after any caught failure alike.
                urlConnection.disconnect();
            }
        }
    }


}
