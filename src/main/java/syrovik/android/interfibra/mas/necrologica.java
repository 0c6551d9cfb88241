/*
 * Fetches the death notices feed as XML over HTTPS and shows the text of each description after
 * the first as one list row. onCreateView checks the connection, joins two string resources into
 * url, finds listaNecrologica and only then starts cargar_ocaso, which reads both. The task shows
 * a spinner on the UI thread and downloads and parses on a worker thread, leaving the texts in
 * smsTxt. It then dismisses the spinner, converts a few HTML tags and entities to plain characters
 * and binds one row per text.
 */
package syrovik.android.interfibra.mas;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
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
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import syrovik.android.interfibra.es.R;
import syrovik.android.interfibra.television.SSLConnection;
import syrovik.android.interfibra.television.network;

public class necrologica extends Fragment {

	private URL url;

	private String[] smsTxt;

	private ListView listaNecrologica;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.necrologica, container, false);

		// Comprobamos conexion
		if (!network.isConnected(container.getContext())) {
			// Without a connection only a toast is shown; no request is made and the list stays
			// empty.
			Toast.makeText(getActivity(), getString(R.string.error_conexion),
					Toast.LENGTH_SHORT).show();
		}

		else {
			// Url
			try {
				// The two resources are concatenated as they stand, so a separator between base
				// and path must already be in one of them.
				url = new URL(getString(R.string.url_base)
						.concat(getString(R.string.url_necrologicas)));

			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			// ListView para poder añadir el XML de la necrologica.
			listaNecrologica = (ListView) view
					.findViewById(R.id.listView_necrologicas);

			new cargar_ocaso(getActivity()).execute();

		}

		return view;

	}

	/**
	 * Its String[] parameters are never read; everything it needs comes from the fragment's url
	 * field and the context passed in.
	 */
	private class cargar_ocaso extends
			AsyncTask<String[], String, String[]> {

		ProgressDialog diaglog;
		Context context;

		public cargar_ocaso(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			diaglog = new ProgressDialog(context);
			diaglog.setMessage("Cargando");
			diaglog.setCancelable(true);
			diaglog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Cancelling the dialog does not stop the task; it keeps running and onPostExecute
			// still dismisses the dialog and fills the list.
			diaglog.show();

		}

		@Override
		protected String[] doInBackground(String[]... params) {

			// para controlar descripciones. La primera no lo necesitamos
			boolean verificar = false;
			int contador = 0;
			List<String> lista = new ArrayList<String>();

			HttpsURLConnection conn = null;
			try {
				// Allows every StrictMode-checked operation on the thread running this task, which
				// is where the connection is opened and read.
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
						.permitAll().build();
				StrictMode.setThreadPolicy(policy);

				// Para conexiones HTTPS
				KeyStore keyStore = KeyStore.getInstance(KeyStore
						.getDefaultType());
				// A null stream makes load produce an empty key store, from which SSLConnection
				// builds the socket factory installed on the connection below.
				keyStore.load(null, null);
				SSLConnection socketFactory = new SSLConnection(keyStore);
				conn = (HttpsURLConnection) url
						.openConnection();

				conn.setDoInput(true);
				conn.setSSLSocketFactory(socketFactory);
				conn.connect();

				InputStream instream = conn.getInputStream();

				// Parseador XML
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(instream, "UTF-8");
				int evento = parser.getEventType();

				while (evento != XmlPullParser.END_DOCUMENT) {
					switch (evento) {
					case XmlPullParser.START_TAG:

						if (parser.getName().equals("description")) {

							// With one channel description and two notice descriptions, contador
							// reaches 1, 2 and 3; text is kept only while it is above 1, giving
							// two entries.
							contador += 1;
							if (contador > 1) {
								verificar = true;
							}
						}

						break;
					case XmlPullParser.TEXT:
						if (verificar) {
							// Text is added once per TEXT event, so a description delivered in
							// several text events produces several rows.
							lista.add(parser.getText());
						}
						break;
					case XmlPullParser.END_TAG:
						if (parser.getName().equals("description")) {

							verificar = false;
						}
					}

					evento = parser.next();

				}

				smsTxt = new String[lista.size()];

				for (int i = 0; i < lista.size(); i++) {
					smsTxt[i] = lista.get(i);
				}

				// Controlar si hay o no esquelas (Si esta vacio) y mostrar 1
				// msg.
				if (lista.size() == 0) {
					smsTxt = new String[1];
					smsTxt[0] = "No hay esquelas actualmente";
				}
				
			} catch (XmlPullParserException | IOException | CertificateException
					| NoSuchAlgorithmException | UnrecoverableKeyException
					| KeyStoreException | KeyManagementException e) {
				// Any of the listed failures replaces whatever was parsed with a single notice, so
				// the list always has at least one row.
				smsTxt = new String[1];
				smsTxt[0] = "Servicio No Disponible";

			} finally {
				// Disconnects on both paths; conn stays null if the failure happened before
				// openConnection.
				if (conn != null) conn.disconnect();
			}

			return smsTxt;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			// Dismissed before the rows are built, so the spinner closes even when the result is a
			// single notice.
			diaglog.dismiss();

			String html_formato = "";
			int s = result.length;
			List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> hm;

			for (int i = 0; i < s; i++) {
				html_formato = result[i];

				// Cambiamos las etiquetas HTML y comprobamos
				// si hay caracteres especiales.
				html_formato = html_formato.replace("<br>", "\n");
				// Entities are replaced one by one after <br> becomes a newline. For example
				// "Jos&eacute;<br>Funeral a las 17 h" ends as two lines, "José" and "Funeral a las
				// 17 h"; other entities and tags stay unchanged.
				html_formato = html_formato.replace("&aacute;", "á");
				html_formato = html_formato.replace("&eacute;", "é");
				html_formato = html_formato.replace("&iacute;", "í");
				html_formato = html_formato.replace("&oacute;", "ó");
				html_formato = html_formato.replace("&uacute;", "ú");

				hm = new HashMap<String, String>();
				hm.put("texto", html_formato);

				aList.add(hm);
			}

			String[] from = { "texto" };
			int[] to = { R.id.necrologica };

			// Binds the texto key of each map to the necrologica view inside the lista_necrologica
			// row layout.
			SimpleAdapter adapter = new SimpleAdapter(context, aList, R.layout.lista_necrologica, from,
					to);

			listaNecrologica.setAdapter(adapter);

		}

	}
}
