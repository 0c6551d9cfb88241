/*
 * Shows one channel's TV schedule for the day that lies sumDias days from today. onCreateView
 * reads the channel and offset from the arguments, writes that date in Spanish above the list and
 * starts cargar_programacion. That task posts the day's start and end times and the channel to the
 * schedule service and parses the returned JSON array into four parallel arrays. Back on the UI
 * thread, it hands those arrays to a LazyAdapter. The forward and back buttons replace this
 * fragment with a new instance whose offset is one higher or lower.
 */
package syrovik.android.interfibra.programacion;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import syrovik.android.interfibra.es.R;

//fragment que se mostrara con la programación de cada canal.
@SuppressLint({ "SimpleDateFormat", "ValidFragment" }) 
public class programacion extends Fragment
{

	// Channel sent with the request; it is set from the arguments in onCreateView.
	private String canal = null;
	// Parallel arrays filled by doInBackground, one slot per program, in the order the service
	// returns them.
	private String[] descripcion, url_img, titulo, inicio;
	ListView list;
	Button adelante, atras;
	
	// Day offset from today: 0 is today, -1 is yesterday and 2 is the day after tomorrow.
	int sumDias = 0;
	
	LazyAdapter adapter;
	TextView fecha_hoy;
	// Number of programs parsed. It stays 0 when the service returns an empty array, which makes
	// onPostExecute show the no-schedule message.
	int num_programas = 0;
	// Set by doInBackground when the request or parsing fails; onPostExecute reads it to choose
	// the error toast.
	private Boolean error = false;
	// Indexed by Calendar.DAY_OF_WEEK minus one, since that field runs from 1 for Sunday to 7 for
	// Saturday.
	String[] dias = {"Domingo", "Lunes","Martes","Miércoles","Jueves","Viernes","Sábado"};
	// Indexed directly by Calendar.MONTH, which starts at 0 for January.
	String[] meses = {"Enero","Febrero","Marzo","Abril","Mayo","Junio","Julio","Agosto","Septiembre","Octubre","Noviembre","Diciembre"};
	
	public programacion()
	{
	}

	//se pasa el canal con el que se trabajara y el numero de días para ir hacia atras y hacia adelante,
	//en los argumentos, que el sistema conserva al recrear el fragment
	public programacion(String canal, int sumDias)
	{
		// Keeping channel and offset in the arguments lets a recreated fragment, built with the
		// empty constructor, read them back in onCreateView.
		Bundle args = new Bundle();
		args.putString("canal", canal);
		args.putInt("sumDias", sumDias);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		canal = getArguments().getString("canal");
		sumDias = getArguments().getInt("sumDias");
		View res_vista= inflater.inflate(R.layout.programacion, container, false);
		//se añade una cabecera a la lista de programas
		list = (ListView)res_vista.findViewById(R.id.lista_programacion);

		ViewGroup viewMain = (ViewGroup) inflater.inflate(R.layout.header,list,false);
        // Passing false makes the header row unselectable.
        list.addHeaderView(viewMain,null,false);
        

		Date date = new Date();	//se obtiene la fecha actual
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		// Calendar.add rolls over month and year: on 31 January an offset of 1 gives 1 February.
		cal.add(Calendar.DATE, sumDias);

		int dia_semana = cal.get(Calendar.DAY_OF_WEEK);
		int dia = cal.get(Calendar.DAY_OF_MONTH);
		int mes = cal.get(Calendar.MONTH);

		// For a Tuesday the 5th of March, DAY_OF_WEEK 3 picks Martes and MONTH 2 picks Marzo,
		// giving "Martes 5 de Marzo".
		String fechaDiferente = dias[dia_semana-1]+" "+Integer.toString(dia) + " de "+ meses[mes];

		list = (ListView)res_vista.findViewById(R.id.lista_programacion);

		adelante = (Button) res_vista.findViewById(R.id.programacion_diaMas);

		atras = (Button) res_vista.findViewById(R.id.programacion_diaMenos);

		fecha_hoy = (TextView)res_vista.findViewById(R.id.dia_programacion);
		
		fecha_hoy.setText(fechaDiferente);
		
		adelante.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The new instance captures sumDias+1, so pressing forward twice from today loads
				// offset 2.
				programacion val = new programacion(canal, sumDias+1);
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				// The pending pop removes the top back-stack entry before this transaction adds
				// one, so moving between days replaces that entry instead of stacking one per day.
				fragmentManager.popBackStack();
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.replace(R.id.frame_container, val).commit();
			}
			
		});

		atras.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same as forward but with the offset one lower, which may go negative to show
				// past days.
				programacion val = new programacion(canal, sumDias - 1);
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentManager.popBackStack();
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.replace(R.id.frame_container, val).commit();
			}

		});

		// The download runs off the UI thread, and its results reach onPostExecute through this
		// fragment's fields.
		new cargar_programacion(getActivity()).execute(); //cargamos la programacion del dia
		return res_vista;
	}

	@Override
    public void onDestroy()
    {
		list.setAdapter(null);
		super.onDestroy();
    }

	//clase asícrona encargada de obtener el progrmaa 
	private class cargar_programacion extends AsyncTask<Void, Void, String>
	{
		/**
		 * Spinner shown from onPreExecute until onPostExecute; it is not cancelable, so the user
		 * waits for the load to finish.
		 */
		ProgressDialog diaglog;
		Context context;
		public cargar_programacion(Context mContex)
		{
			context = mContex;
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			diaglog = new ProgressDialog(context);
			diaglog.setMessage("Cargando");
			diaglog.setCancelable(false);
	        diaglog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

	        diaglog.show();
			
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// The dialog is dismissed before either branch, so it closes on success, on an empty
			// result and on error alike.
			diaglog.dismiss();
			
			if(error)
			{
				 Toast.makeText(getActivity(), getString(R.string.error_rest), Toast.LENGTH_LONG).show();
			}
			else
			{
				if(num_programas>0)
				{
					// The adapter receives image addresses first, then titles, descriptions and
					// start times, matching the order of its constructor.
					adapter = new LazyAdapter(getActivity(),url_img,titulo,descripcion, inicio);
				    list.setAdapter(adapter);
				}
				else
				{
					Toast.makeText(getActivity(), "No hay programación para este día" , Toast.LENGTH_LONG).show();
				}
			}
		}//end postExec
		
	@Override
	protected String doInBackground(Void... params)
	{
		Date date = new Date();	//se obtiene la fecha actual
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		// Uses the same offset as the header, so the requested day matches the date shown.
		cal.add(Calendar.DATE, sumDias);

		int dia = cal.get(Calendar.DAY_OF_MONTH);
		int mes = cal.get(Calendar.MONTH);
		int anyo = cal.get(Calendar.YEAR);
		
		// The month is shifted by one because Calendar.MONTH starts at 0. Fields are not
		// zero-padded, so month index 2 and day 5 give anyo-3-5 00:00:00.
		String fechaini = anyo+"-"+(mes+1)+"-"+dia+" 00:00:00"; //fecha inicio programacion
		String fechafin = anyo+"-"+(mes+1)+"-"+dia+" 23:59:59"; //fecha final	
		
		HttpsURLConnection con = null;
		try
		{
			URL obj = new URL(context.getString(R.string.url_base)+context.getString(R.string.url_programacion));
			con = (HttpsURLConnection) obj.openConnection();
			
			// Read and connect timeouts are 10 and 15 seconds; exceeding either throws an
			// IOException, which sets error.
			con.setReadTimeout(10000);
            con.setConnectTimeout(15000);
            con.setRequestMethod("POST");
            con.setDoInput(true);
            con.setDoOutput(true);

            // The body joins start time, end time and channel as name=value pairs separated by &.
            String urlParameters = "fechaini="+fechaini+"&fechafin="+fechafin+"&canal="+canal;
            // The body is written and its stream closed before the response is read;
            // DataOutputStream.writeBytes keeps only the low byte of each char.
            DataOutputStream wr = new DataOutputStream(con.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();		
            
            con.connect();
            // Se crea un BufferedReader para leer el json devuelto.
            BufferedReader rd = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String line;

            //extrae las lineas con texto del String line y se las pasa al json
            StringBuilder jsonResult = new StringBuilder();
            // A newline is appended to each line; the JSON parser treats it as whitespace.
            while ((line = rd.readLine()) != null)
            {
            	jsonResult.append(line + "\n");
            }
            rd.close();
            
            //toma el jsonResult
             String result = new String(jsonResult);
             
             //Convierte el resultado en un array JSON
             JSONArray json = new JSONArray(result);
             
             //cuantos registros hay
	    	 
             if(json.length()>0)
	    	 {
	    		 // All four arrays are sized to the record count and filled at the same index,
	    		 // which keeps them parallel for LazyAdapter.
	    		 num_programas = json.length();
	    		 titulo = new String[num_programas];
		    	 descripcion = new String[num_programas];
		    	 inicio = new String[num_programas];
		    	 url_img = new String[num_programas];
		    	 for(int i=0; i<num_programas; i++)
		    	 {
		    		//Se coge el ítem completo
		    		 JSONObject dato = json.getJSONObject(i);
		    		 // HTML line breaks become newlines so the TextView shows them; getString
		    		 // throws JSONException when a key is missing, and that sets error.
		    		 titulo[i] = dato.getString("titulo").replace("<br>", "\n");
		    		 //se cambia los saltos de linea
		    		 descripcion[i] = dato.getString("descripcion").replace("<br>", "\n").replace("<b>", "").replace("</b>", "").replace("<u>", "").replace("</u>", "").replace("<i>", "").replace("</i>", "");
		        	
			    	 inicio[i] = dato.getString("inicio");
			    	 // Image addresses are switched from http to https before the adapter gets
			    	 // them.
			    	 url_img[i] = dato.getString("ruta").replace("http://", "https://");
		    	 }
	    	 }
		}
		catch (final UnsupportedEncodingException ex)
		{
			// Each failure case only sets the flag; onPostExecute reads it and shows error_rest
			// instead of the list.
			error = true;
		}
		catch (IOException e)
		{
			error = true;
		} 
		catch (JSONException e)
		{
			error = true;
		}
		finally
		{
			//cierra la conexion
			if (con != null) con.disconnect();
		}

		// onPostExecute takes its data from the fragment's fields, not from this return value.
		return null;
		}//end doinback
	}
}
