/*
 * Shows current weather in a fragment by fetching a JSON document, filling labels and icons from
 * it, and then downloading a live camera image. onCreateView binds the views and starts the
 * cargar_datos task; its background step calls obtener_datos, which stores the parsed values in
 * the shared datos array and sets the error flag on failure. onPostExecute then reads those two
 * fields on the UI thread, picks the weather and wind-vane icons, computes a wind-chill figure and
 * starts DownloadImageTask for the camera view. The two tasks run one after the other, because the
 * image download is only started after the weather data has been shown.
 */
package syrovik.android.interfibra.tiempo;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.NetworkOnMainThreadException;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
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

public class Tiempo extends Fragment{

    /**
     * Filled by obtener_datos on the background thread and read by cargar_datos.onPostExecute;
     * slots 0 to 10 hold, in order, icon code, temperature, wind direction, forecast max and min,
     * wind, rain, pressure, rain today, and recorded max and min.
     */
    String [] datos;
    TextView temperatura,maxima,minima,viento,presion,lluvia,sensacionT,lluviahoy, maximaRegistrada, minimaRegistrada,txtRegistradas,txtPrevistas;
    ImageView icono, camara, veleta;
    SpannableString content;
    Bitmap algo;
    /**
     * Set to true by any exception caught in obtener_datos and read in onPostExecute to choose
     * between showing data and showing a toast; nothing here sets it back to false.
     */
    private Boolean error=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstaceState) {

        View v = inflater.inflate(R.layout.tiempo, container, false);


        temperatura=(TextView) v.findViewById(R.id.grados);
        maxima=(TextView) v.findViewById(R.id.maxima);
        minima=(TextView) v.findViewById(R.id.minima);
        viento=(TextView) v.findViewById(R.id.velocidad);
        lluvia=(TextView) v.findViewById(R.id.lluvia);
        veleta=(ImageView) v.findViewById(R.id.veleta);
        presion=(TextView) v.findViewById(R.id.presion);
        sensacionT=(TextView) v.findViewById(R.id.sencacion_termica);
        camara=(ImageView) v.findViewById(R.id.camara_directo);
        icono=(ImageView) v.findViewById(R.id.icono_tiempo);
        lluviahoy = (TextView) v.findViewById(R.id.lluviaHoy);
        maximaRegistrada = (TextView) v.findViewById(R.id.maximaRegistrada);
        minimaRegistrada = (TextView) v.findViewById(R.id.minimaRegistrada);
        txtRegistradas = (TextView) v.findViewById(R.id.txtRegistradas);
        txtPrevistas = (TextView) v.findViewById(R.id.txtPrevistas);

        // The activity is passed as the context so the task's ProgressDialog can be shown over it;
        // the task runs again each time the view is recreated.
        new cargar_datos(getActivity()).execute();


        return v;
    }



    /**
     * Runs on the AsyncTask worker thread, reads the whole response body line by line into one
     * string, then parses it as a single JSON object; it returns nothing and reports only through
     * datos and error.
     */
    public void obtener_datos(){
        HttpURLConnection connection = null;
        try {

            URL url = new URL(getString(R.string.url_meteo));
            connection =  (HttpURLConnection) url.openConnection();
            BufferedReader reader=new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder stringBuilder = new StringBuilder();

            String line = null;
            while ((line = reader.readLine()) != null){
                stringBuilder.append(line + "\n");
            }

            reader.close();

            connection.connect();
            String timeline= stringBuilder.toString();
            if (timeline!=null){
                JSONObject emisora= new JSONObject(timeline);
                // The array is sized by the number of keys in the response, while the following
                // lines write fixed indexes 0 to 10.
                datos=new String[emisora.length()];

                datos[0]= emisora.getString("imagen1"); //codigo del tiempo
                datos[1]= emisora.getString("temperatura");//temperatura
                // Lower-cased because onPostExecute uses this text directly as a mipmap resource
                // name for the wind-vane image.
                datos[2]= emisora.getString("direccion").toLowerCase();
                datos[3]= emisora.getString("temperaturas_maxima1");//maxima
                datos[4]= emisora.getString("temperaturas_minima1");//minima
                datos[5]= emisora.getString("viento"); //viento
                datos[6]= emisora.getString("lluvia_mm1"); //lluvia
                datos[7]= emisora.getString("presion"); //presion
                datos[8]= emisora.getString("precipitacion"); //LLUVIA HOY
                datos[9]= emisora.getString("maxima"); //MÁXIMA REGISTRADA
                datos[10]= emisora.getString("minima"); //MÍNIMA REGISTRADA
            }
        } catch (UnsupportedEncodingException e) {
            error=true;
        } catch (MalformedURLException e) {
            error=true;
        } catch (IOException e) {
            error=true;
        } catch (JSONException e) {
            error=true;
        }catch (NetworkOnMainThreadException a){
            error=true;
        }finally {
            // Disconnecting in finally releases the connection whether parsing succeeded or not.
            if (connection != null) connection.disconnect();
        }
    }


    /**
     * Loads the weather data in the background and applies it to the views on the UI thread; the
     * String result is always null, so all data travels through the fragment's fields.
     */
    private class cargar_datos extends AsyncTask<Void, Void, String>{
        ProgressDialog diaglog;
        Context context;
        public cargar_datos(Context context){
            this.context=context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            diaglog= new ProgressDialog(context);
            diaglog.setMessage("Cargando");
            // Cancelable means the user can close the spinner with back, but the task itself keeps
            // running and onPostExecute still runs.
            diaglog.setCancelable(true);
            diaglog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            diaglog.show();

        }



        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            int ruta_icono= R.mipmap.sol;
            // Dismissed before the isAdded check so the spinner is closed even when the fragment
            // has already been detached.
            diaglog.dismiss();
            // Leaving early here avoids calling getResources, getString and getActivity on a
            // fragment that is no longer attached.
            if (!isAdded()){ //el usuario ha salido de la pantalla
                return;
            }

            // Any code that matches none of the branches below keeps the default sun icon set
            // above; for example, a code of "25n" chooses the rain icon.
            if (!error){
                if(datos[0].equals("11") || datos[0].equals("11n")){
                    ruta_icono=R.mipmap.sol; //si es sol
                }else if (datos[0].equals("12") || datos[0].equals("12n") || datos[0].equals("13") || datos[0].equals("13n") || datos[0].equals("14") || datos[0].equals("14n") || datos[0].equals("17") ){
                    ruta_icono=R.mipmap.poco_nuboso; //poco nuboso
                }else if(datos[0].equals("15") || datos[0].equals("15n")){
                    ruta_icono=R.mipmap.nuboso;
                }else if(datos[0].equals("23") || datos[0].equals("23n") || datos[0].equals("43")){
                    ruta_icono=R.mipmap.llovizna;
                }else if(datos[0].equals("24") || datos[0].equals("24n") || datos[0].equals("26") || datos[0].equals("26n") || datos[0].equals("44") || datos[0].equals("46")){
                    ruta_icono= R.mipmap.tormenta;
                }else if (datos[0].equals("25") || datos[0].equals("25n") || datos[0].equals("45") ){
                    ruta_icono=R.mipmap.lluvia;
                }else if (datos[0].equals("26")||datos[0].equals("26n")||datos[0].equals("33")||datos[0].equals("33n")||datos[0].equals("34")||datos[0].equals("34n")||datos[0].equals("35")||datos[0].equals("35n")||datos[0].equals("36")||datos[0].equals("36n")){
                    ruta_icono=R.mipmap.nieve; //cubierto nieve y similares
                }

                temperatura.setText(datos[1]+"°");
                maxima.setText(datos[3]+"°");
                minima.setText(datos[4]+"°");
                viento.setText(datos[5]);
                lluvia.setText(datos[6]);
                presion.setText(datos[7]);
                lluviahoy.setText(datos[8]);
                maximaRegistrada.setText(datos[9]+"°");
                minimaRegistrada.setText(datos[10]+"°");

                // Wrapping the label's current text in a SpannableString with one UnderlineSpan
                // from 0 to its length underlines the whole label.
                SpannableString content1 = new SpannableString(txtRegistradas.getText());
                content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
                txtRegistradas.setText(content1);

                SpannableString content2 = new SpannableString(txtPrevistas.getText());
                content2.setSpan(new UnderlineSpan(), 0, content2.length(), 0);
                txtPrevistas.setText(content2);

                // getIdentifier looks up a mipmap whose name equals the wind direction text in
                // this app's package; the result is the drawable for the vane.
                int resID = getResources().getIdentifier(datos[2] , "mipmap", getActivity().getPackageName());//grados de la veleta, identificador de la imagen a partir de un string

                Drawable veletaf=getActivity().getResources().getDrawable(resID);
                Drawable tiempo=getActivity().getResources().getDrawable(ruta_icono);
                veleta.setImageDrawable(veletaf);
                icono.setImageDrawable(tiempo);

                try{
                    // Wind readings below 3 are raised to 4 before the formula, so light winds
                    // give the same result as a wind of 4.
                    if (Float.parseFloat(datos[5])<3){
                        datos[5]="4";
                    }

                    // Worked example with temperature 10 and wind 20: 20 times 0.6214 times 0.447
                    // is about 5.555, its square root 2.357, times 0.454 plus 0.474 gives 1.544,
                    // minus 5.555 times 0.0454 (0.252) gives 1.292; then (10 minus 33) times 1.292
                    // plus 33 is about 3.287, shown as 3.3.
                    double sensacionTermica = Float.parseFloat(datos[1]) - 33F;
                    double velocidadViento = (Float.parseFloat(datos[5]));
                    velocidadViento = velocidadViento*0.6214*0.447;
                    velocidadViento = Math.sqrt(velocidadViento);
                    velocidadViento = velocidadViento *0.454;
                    velocidadViento = velocidadViento+0.474;
                    double correccionViento = Float.parseFloat(datos[5]);
                    correccionViento = correccionViento*0.6214*0.447;
                    correccionViento = correccionViento * 0.0454;
                    velocidadViento = velocidadViento - correccionViento;
                    sensacionTermica = sensacionTermica * velocidadViento;
                    sensacionTermica = sensacionTermica+33;
                    // Multiplying by ten, rounding with rint and dividing by ten keeps one decimal
                    // place.
                    sensacionTermica = sensacionTermica*10;
                    sensacionTermica = Math.rint(sensacionTermica);
                    sensacionTermica = sensacionTermica/10;


                    sensacionT.setText("Sensación térmica "+ Double.toString(sensacionTermica)+"°");
                }catch (NumberFormatException p){
                    sensacionT.setText("Sensación térmica N/A");

                }

                // The camera URL is built by joining the base URL and the camera path string
                // resources.
                String urls[]={getString(R.string.url_base)+getString(R.string.camaras_directo)};

                new DownloadImageTask(camara).execute(urls[0]);

            }else{
                Toast.makeText(getActivity(),getString(R.string.error_rest), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            obtener_datos();
            return null;
        }

    }

    /**
     * Downloads one image over HTTPS in the background and places it in the view it was given, or
     * a delete icon if the download fails.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap>{
        ImageView imageView = null;
        ProgressDialog dialog;

        public DownloadImageTask(ImageView imageview) {
            this.imageView = imageview;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses getActivity at this point because the task is only started from onPostExecute
            // after the isAdded check.
            dialog= new ProgressDialog(getActivity());
            dialog.setMessage("Cargando Imagen");
            dialog.setCancelable(true);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.show();
        }


        /**
         * Returns the decoded bitmap, or null if any of the caught exceptions occurs or the stream
         * cannot be decoded as an image.
         */
        private Bitmap downloadImage(String url){
                    Bitmap bitmap = null;
            HttpsURLConnection cliente = null;

            try {

                // The permit-all thread policy is applied to the thread that runs this method,
                // which here is the task's worker thread.
                StrictMode.ThreadPolicy policy = new                       StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                // Empty KeyStore handed to the SSL socket factory
                String keyStoreType = KeyStore.getDefaultType();
                KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                keyStore.load(null, null);

                SSLConnection sslConnection = new SSLConnection(keyStore);

                cliente = (HttpsURLConnection) new URL(url).openConnection();
                cliente.setDoInput(true);
                // The SSLConnection built from the key store is set as the socket factory before
                // connect, so it is used for this connection.
                cliente.setSSLSocketFactory(sslConnection);
                cliente.connect();

                InputStream is = cliente.getInputStream();

                // The stream is decoded before the finally block runs, since disconnecting closes
                // the input.
                bitmap = BitmapFactory.decodeStream(is);

            } catch (MalformedURLException e1) {
                e1.printStackTrace();

            } catch(IOException e2){
                e2.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnrecoverableKeyException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            } finally {
                if (cliente != null) cliente.disconnect();
            }

                    return bitmap;

                }

        @Override
        protected Bitmap doInBackground(String... urls) {
            // Only the first URL is used; calling execute with no arguments gives a null result
            // and so the fallback icon.
            if (urls.length > 0){
                String url_display = urls[0];
                return downloadImage(url_display);
            }
            return null;
        }


        @Override
        protected void onPostExecute(Bitmap bitmap) {

            // On success the image is set on camara, which is the same view the task was built
            // with in this fragment; on failure the view given to the constructor shows the system
            // delete icon.
            if (bitmap != null) {
                camara.setImageBitmap(bitmap);//imagen
            }else{
                imageView.setImageResource(android.R.drawable.ic_delete);

            }
            dialog.dismiss();
        }

    }
}
