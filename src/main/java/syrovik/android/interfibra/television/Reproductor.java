/*
 * Plays a stream URL from the launching intent in a MediaPlayer drawn onto a SurfaceView, and
 * lists the channel's schedule for today, which a background task fetches. onCreate sets up the
 * player and its data source, but preparation starts only when surfaceCreated supplies a display;
 * onPrepared then attaches the controller and starts playback. Server-died and unknown errors, and
 * info code 860, go to restart, which resets the same player and prepares it again after a delay,
 * counting attempts in cont_errores up to five. Orientation changes and the controller's
 * fullscreen request both pass through redimension, which hides or shows the window chrome and the
 * schedule list and recomputes the video size.
 */
package syrovik.android.interfibra.television;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.NetworkOnMainThreadException;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import syrovik.android.interfibra.es.R;

@SuppressLint("NewApi")
public class Reproductor extends Activity implements SurfaceHolder.Callback,
		MediaPlayer.OnPreparedListener, VideoControllerView.MediaPlayerControl, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener {

	/**
	 * Single MediaPlayer used for the whole screen; restart resets it instead of creating a new
	 * one, and surfaceDestroyed releases it.
	 */
	MediaPlayer player;
	SurfaceView videoSurface;
	VideoControllerView controller;
	/**
	 * Stream address from the "url" extra, reused by restart to set the data source again.
	 */
	String url;
	/**
	 * Channel number from the "num_canal" extra, sent as the canal parameter of the schedule
	 * request.
	 */
	String canal;
	private ListView lista;
	/**
	 * Parallel arrays filled by the background task, one slot per schedule entry; index i in each
	 * array describes the same program.
	 */
	private String[] titulo, descripcion, inicio, fin; 
	/**
	 * Set by the background task on any failure; when true, onPostExecute shows an error toast
	 * instead of the list.
	 */
	private Boolean error=false;
	/**
	 * Entry count from the response; stays 0 when the array is empty, which onPostExecute reports
	 * as no schedule for the day.
	 */
	private int num_programas = 0;
	/**
	 * Video width and height in pixels from the last setVideoSize call; alto is also the height
	 * used to anchor the controller.
	 */
	Integer alto, ancho;
	private ProgressDialog progressDialog;
    DisplayMetrics metrics;
    Handler handler = new Handler();
    LinearLayout container;
    FrameLayout framelayout;
    /**
     * Set by onConfigurationChanged and toggled by isFullScreen; redimension, setVideoSize and
     * oculta_botones read it.
     */
    Boolean fullscreen=false;
    /**
     * Current connection attempt, shown as "n/5" in the retry dialog; set back to 1 after a
     * successful prepare, after a manual reload and after giving up.
     */
    int cont_errores=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reproductor);
		videoSurface = (SurfaceView) findViewById(R.id.videoSurface);
		lista= (ListView) findViewById(R.id.lista_reproductor);
		container=(LinearLayout) findViewById(R.id.video_container);
		framelayout=(FrameLayout) findViewById(R.id.videoSurfaceContainer);
		Bundle extras= getIntent().getExtras();
		url = extras.getString("url");
		canal=extras.getString("num_canal");
		SurfaceHolder videoHolder;
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		videoHolder = videoSurface.getHolder();
		// setVideoSize fills alto before the player exists, so onPrepared can later anchor the
		// controller with that height.
		setVideoSize();
		videoHolder.addCallback(this);

		// Push-buffer surfaces are required by MediaPlayer on older Android versions; the call is
		// deprecated on newer ones.
		videoHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		player = new MediaPlayer();
		controller = new VideoControllerView(this);
		try {
			// The dialog is kept in progressDialog so that onPrepared or restart can dismiss it
			// later.
			progressDialog = ProgressDialog.show(this, "", "Cargando video...", true);
			progressDialog.setCancelable(true);
			player.setOnErrorListener(this);
			player.setOnInfoListener(this);
			player.setOnPreparedListener(this);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// Only the data source is set here; prepareAsync waits for surfaceCreated so the
			// player already has a display when it prepares.
			player.setDataSource(this, Uri.parse(url));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Fetches the schedule while the video prepares; the list view is only touched in
		// onPostExecute, on the UI thread.
		new cargar_programacion(this).execute();
	}

	@Override
	protected void onStop() {
		// Stopping the activity always finishes it, so it is never resumed from the background.
		finish();
		super.onStop();
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_recargar_reproductor, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if (item.getItemId() == R.id.reload) {
			// A manual reload passes false, so the dialog shows no attempt count and the counter
			// starts again at 1.
			restart( player,false);
		}
		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("DefaultLocale")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch asks the controller to show; returning false leaves the event unconsumed.
		controller.show(1);
		return false;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		player.setDisplay(holder);
		// Preparation starts only once the display is attached, and onPrepared continues the flow
		// asynchronously.
		player.prepareAsync();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		// La superficie se destruye al salir (onStop cierra la actividad): se libera el reproductor
		player.stop();
		controller.hide();
		player.release();
	}

	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	@Override
	public void onPrepared(MediaPlayer mediaplayer) {
		controller.setMediaPlayer(this);
		// Anchored at full width and at the height alto computed by setVideoSize.
		controller.setAnchorView((FrameLayout) findViewById(R.id.videoSurfaceContainer),ViewGroup.LayoutParams.MATCH_PARENT,alto);
		progressDialog.dismiss();
		// A successful prepare ends any retry sequence, so the next failure counts from attempt 1.
		cont_errores=1;
		player.start();
	}

	@Override
	public int getCurrentPosition() {
		return player.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		return player.getDuration();
	}

	@Override
	public boolean isPlaying() {
		return player.isPlaying();
	}

	@Override
	public void pause() {
		player.pause();
	}

	@Override
	public void seekTo(int i) {
		player.seekTo(i);
	}

	@Override
	public void start() {
		player.start();
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getBufferPercentage() {
		// Always reports 0, so the controller receives no buffering progress.
		return 0;
	}

	@Override
	public void transicion_fullscreen() {
		// Only redoes the layout; the fullscreen flag itself is changed by isFullScreen or by an
		// orientation change.
		redimension();
	} 

	@Override
	public boolean isFullScreen(Integer modo) {
		// Toggles the flag only in landscape and returns the new value; in portrait it returns the
		// flag unchanged. Example: in landscape with the flag false, the call sets it and returns
		// true, and a second call returns false.
		if(fullscreen){
			if(modo==Configuration.ORIENTATION_LANDSCAPE)
				fullscreen=false;			
			return(fullscreen);
		}else{
			if(modo==Configuration.ORIENTATION_LANDSCAPE)
				fullscreen=true;
			return(fullscreen);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {	}

	@Override
	public void onBackPressed() {
		this.finish();
	}
	
	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		// Landscape always enters fullscreen and portrait always leaves it, overriding any earlier
		// toggle from isFullScreen.
		if(configuration.orientation==Configuration.ORIENTATION_LANDSCAPE){
			fullscreen=true;
		}else if(configuration.orientation==Configuration.ORIENTATION_PORTRAIT){
			fullscreen=false;
		}
		redimension();
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void redimension() {
		// Fullscreen hides the action bar, the navigation bar and the schedule list; INVISIBLE
		// keeps the list's space in the layout.
		if(fullscreen){
			getActionBar().hide();
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			
			lista.setVisibility(View.INVISIBLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}else{
			getActionBar().show();
			lista.setVisibility(View.VISIBLE);
	    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL); 	
	    	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		// The size is recomputed after the window flags change, then the controller is re-anchored
		// with the new alto.
		setVideoSize();
		controller.setAnchorView((FrameLayout) findViewById(R.id.videoSurfaceContainer),ViewGroup.LayoutParams.MATCH_PARENT,alto);
	}
	
	@SuppressWarnings("deprecation")
	private void setVideoSize() {
		int width=this.getWindowManager().getDefaultDisplay().getWidth();
		int height=this.getWindowManager().getDefaultDisplay().getHeight();
		int padding_top=0;
		LinearLayout.LayoutParams params = null; 
		ViewGroup.LayoutParams videoParams= videoSurface.getLayoutParams();
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE&&!fullscreen){
			// Landscape without fullscreen: the video takes a third of the width and keeps a
			// 448:800 ratio. Example: width 1200 gives ancho 400 and alto (1200*448/800)/3 = 672/3
			// = 224.
			ancho=width/3;			
			alto=(width*448/800)/3;

			videoParams.width=ancho;
			videoParams.height=alto;						
		}else if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE&&fullscreen){
			
			// Landscape fullscreen: the video is full width at a 448:800 height, with a top margin
			// that centres it. Example: 1280x720 gives alto 716 and a margin of (720-716)/2 = 2.
			ancho=width;
			alto=width*448/800;
			videoParams.width=ViewGroup.LayoutParams.MATCH_PARENT;				
			videoParams.height=alto;			
			padding_top=(height-alto)/2;			
		}else{
			// Portrait or any other orientation: the video is full width, and the centring margin
			// applies only while fullscreen is still set.
			ancho=width;
			alto=(width*448/800);
			videoParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
			videoParams.height=alto;
			if(fullscreen)
				padding_top=(height-alto)/2;
		}
		// The top margin goes on the container frame, while the size goes on the surface itself.
		params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); 
		params.setMargins(0, padding_top, 0, 0); 
		this.framelayout.setLayoutParams(params);
		
		videoSurface.setLayoutParams(videoParams);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("InlinedApi")
	@Override
	public void oculta_botones(int tiempo) {
		Handler myHandler = new Handler();
		Runnable hideAction =  new Runnable() {
		    @Override
		    public void run() {
		        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		    }
		};
		// Navigation is hidden again three seconds later, and only if fullscreen is set when this
		// is called, not when the action runs.
		if(fullscreen){
			myHandler.postDelayed(hideAction, 3000);
		}
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Only server-died and unknown errors trigger a retry; returning true marks every error as
		// handled, so MediaPlayer does not also call a completion listener.
		if(what==MediaPlayer.MEDIA_ERROR_SERVER_DIED||what==MediaPlayer.MEDIA_ERROR_UNKNOWN)
			restart(mp,true);
		return true;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// El código de información 860 provoca un reintento de conexión
		if(what==860)
			restart(mp,true);
		return true;
	}

	/**
	 * Example: the first automatic failure shows 1/5 and raises the counter to 2; after the fourth
	 * the counter is 5, so the fifth failure shows 5/5, then gives up with a toast and sets the
	 * counter to 1.
	 */
	public void restart(final MediaPlayer media,final Boolean reintento) {
		// The old dialog is dismissed before a new one replaces it in progressDialog.
		progressDialog.dismiss();
		if(reintento)
			progressDialog = ProgressDialog.show(this, "", "Conectando "+cont_errores+"/5", true);
		else
			progressDialog = ProgressDialog.show(this, "", "Conectando...", true);
		progressDialog.setCancelable(true);

		// reset returns the player to its idle state, which lets setDataSource be called again on
		// the same instance.
		media.reset();
		media.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			media.setDataSource(this, Uri.parse(url));
			media.setOnErrorListener(this);
			media.setOnInfoListener(this);
			media.setOnPreparedListener(this);
			media.setAudioStreamType(AudioManager.STREAM_MUSIC);
	    } catch (IllegalStateException e) {
			e.printStackTrace();			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Below five attempts, the prepare is posted five seconds later; an IllegalStateException
		// thrown at that point is swallowed.
		if(cont_errores<5){
			Handler handler = new Handler(); 
		    handler.postDelayed(new Runnable() { 
		         public void run() { 
		        	try {
						media.prepareAsync();
					} catch (IllegalStateException e) {					
					}
		         } 
		    }, 5000); 
		    // Automatic retries advance the counter; a manual reload starts it again at 1.
		    if(reintento)
		    	cont_errores++;
		    else
		    	cont_errores=1;
		}else{
			cont_errores=1;
			Toast.makeText(this, "No se puede establecer conexión", Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
		}
	}
	
	// Proceso en segundo plano que carga la programación 
	private class cargar_programacion extends AsyncTask<Void, Void, String>{
		/**
		 * Spinner shown for the whole fetch; it cannot be cancelled.
		 */
		ProgressDialog diaglog;
		Context context;
		
		public cargar_programacion(Context context) {
			this.context=context;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			diaglog=new ProgressDialog(context);
			diaglog.setMessage("Cargando");
			diaglog.setCancelable(false);
			diaglog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			diaglog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Builds start and end timestamps for the current local day. Calendar months start at
			// 0, hence the +1; parts are not zero-padded.
			Date date = new Date();
			Calendar c=Calendar.getInstance();
			c.setTime(date);
			Integer[] fecha={c.get(Calendar.YEAR),c.get(Calendar.MONTH)+1,c.get(Calendar.DAY_OF_MONTH)};
			String fechaini=fecha[0]+"-"+fecha[1]+"-"+fecha[2]+" "+"00:00:00";
			String fechafin=fecha[0]+"-"+fecha[1]+"-"+fecha[2]+" "+"23:59:59";	
			HttpsURLConnection connection = null;
			try {
				URL url = new URL(context.getString(R.string.url_base)+context.getString(R.string.url_programacion));
				connection = (HttpsURLConnection)url.openConnection();
				connection.setReadTimeout(10000); 
				connection.setConnectTimeout(15000); 
				connection.setRequestMethod("POST"); 
				connection.setDoInput(true); 
				connection.setDoOutput(true);
				// Form body carrying the day bounds and the channel taken from the enclosing
				// activity.
				String urlParameters = "fechaini=" + fechaini + "&"+"fechafin=" +fechafin+ "&"+"canal=" +Reproductor.this.canal; 
				DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
				wr.writeBytes(urlParameters); 
				wr.flush(); 
				wr.close();
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
				KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
				trustStore.load(null, null);
				SSLSocketFactory sf = new SSLConnection(trustStore);
				connection.setSSLSocketFactory(sf);																
				connection.connect();
				// Reads the whole response as text, adding a newline after each line, then parses
				// it as a JSON array of program objects.
				final StringBuilder sb = new StringBuilder();
				BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));									
				String sCurrentLine = "";
				while ((sCurrentLine = br.readLine()) != null) {
					sb.append(sCurrentLine + "\n");
				}
				br.close();
				String json_ret = sb.toString();
				JSONArray res=new JSONArray(json_ret);
				// An empty array leaves num_programas at 0 and the arrays unset, which
				// onPostExecute reports as an empty schedule.
				if(res.length()>0){
					num_programas=res.length();
					if(num_programas>0){
						titulo=new String[num_programas];
						descripcion=new String[num_programas];
						inicio=new String[num_programas];
						fin=new String[num_programas];
						for(int i=0;i<num_programas;i++){
							JSONObject item=null;
							try {
								item=res.getJSONObject(i);									
								titulo[i]=item.getString("titulo").replace("<br>","\n");
								// Line-break tags become newlines, and bold, underline and italic
								// tags are removed so the text shows plainly in the list.
								descripcion[i]=item.getString("descripcion").replace("<br>","\n").replace("<b>", "").replace("</b>", "").replace("<u>", "").replace("</u>", "").replace("<i>", "").replace("</i>", "");
								inicio[i]=item.getString("inicio");
								fin[i]=item.getString("fin");
							} catch (Exception e) {
								// A bad entry sets the error flag, but the loop goes on to the
								// remaining entries.
								error=true;
							}							
						}
					}
					
				}
			} catch (UnsupportedEncodingException e) {
				error=true;             
	        	e.printStackTrace();
			}catch (IOException e) {
				error=true;             
				e.printStackTrace();
			} catch (JSONException e) {
				error=true;
				e.printStackTrace();
			}catch (NetworkOnMainThreadException e) {
				e.printStackTrace();
				error=true;
			} catch (CertificateException e) {
				error=true;
				e.printStackTrace();
			} catch (UnrecoverableKeyException e) {
				error=true;
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				error=true;
				e.printStackTrace();
			} catch (KeyStoreException e) {
				error=true;
				e.printStackTrace();
			} catch (KeyManagementException e) {
				error=true;
				e.printStackTrace();
			} finally {
				// The connection is closed after both success and failure.
				if (connection != null) {
					connection.disconnect();
				}
			}
			// Results reach onPostExecute through the activity's fields, not through this return
			// value.
			return null;
		}
		
		@Override
		@SuppressLint("SimpleDateFormat")
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			diaglog.dismiss();
			if(error)
				Toast.makeText(Reproductor.this, getString(R.string.error_rest)+" al obtener programacion", Toast.LENGTH_LONG).show();
				else{
					if(num_programas>0){
						diaglog.dismiss();
						Date date=new Date();
						Calendar c=Calendar.getInstance();
						c.setTime(date);
						// Current time of day, not zero-padded; 9:05:07 becomes 9:5:7, which the
						// parser still accepts.
						int[] hora={c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE),c.get(Calendar.SECOND)};	
						List<HashMap<String,String>> aList = new ArrayList<HashMap<String,String>>();
						int indice_actual=0;
						SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
						// Every time gets the same fixed day prefix, so only the time of day
						// matters in the comparisons.
						String hora_sistema="16-01-2015 "+hora[0]+":"+hora[1]+":"+hora[2];
						Date ini_prog = null,fin_prog = null,adelante=null,hora_actual_sis=null;
						// Finds the program on air. If now is after entry i's start and before the
						// next entry's start (or the last entry's end), it picks i, or i+1 when
						// now is past i's own end. Example: with entries 10:00-11:00 and
						// 12:00-13:00, at 11:30 it picks index 1.
						for(int i=0;i<num_programas;i++){
							try {
								String phpFecha = "16-01-2015 "+inicio[i]+":00";
								String programa_terminado="16-01-2015 "+fin[i]+":00";
								hora_actual_sis=sdf.parse(hora_sistema);
								ini_prog = sdf.parse(phpFecha);
								fin_prog=sdf.parse(programa_terminado);
								if(i==num_programas-1)
									adelante=sdf.parse("16-01-2015 "+fin[num_programas-1]+":00");
								else
									adelante=sdf.parse("16-01-2015 "+inicio[i+1]+":00");
								if(hora_actual_sis.after(ini_prog))
									if(hora_actual_sis.before(adelante))
										if(hora_actual_sis.compareTo(fin_prog)>0)
											indice_actual=i+1;
										else
											indice_actual=i;
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
						// Lists the current or next program and every later one; when no entry
						// matches, indice_actual stays 0 and the whole day is listed.
						for(int i=indice_actual;i<num_programas;i++){
							HashMap<String, String> hm = new HashMap<String,String>();
							hm.put("inicio", inicio[i]);
							hm.put("titulo", titulo[i]);
							hm.put("descripcion", descripcion[i]);
							aList.add(hm);						
						}
						
						String[] from = { "inicio","titulo","descripcion" };
						int[] to = { R.id.inicio_programacion_reproductor,R.id.titulo_programacion_reproductor,R.id.descripcion_programacion_reproductor};
						
						// Each map's inicio, titulo and descripcion values fill the matching views
						// of one row.
						SimpleAdapter adaptador = new SimpleAdapter(getBaseContext(), aList, R.layout.programacion_reproductor, from, to);
						lista.setAdapter(adaptador);
					}else{
						Toast.makeText(Reproductor.this, "No hay programación para este día", Toast.LENGTH_LONG).show();
					}
				}
        }
	}
}
