package syrovik.android.interfibra.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.Timer;
import java.util.TimerTask;

import syrovik.android.interfibra.es.R;

public class inicio extends Activity
{
/**
 * Delay in milliseconds before the splash screen hands over to Main.
 */
int timeout = 3000;          //3 segundos
Timer timer;


	private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.animacion_inicio);


		  
		    // The task runs on the Timer's own thread; the splash finishes itself before starting
		    // Main, so Back from Main does not return to it. onDestroy cancels it.
		    timer = new Timer();
		    timer.schedule(new TimerTask()
		    {
		      public void run()
		      {
		        //Llamada despues de 3 segundos
		  	  inicio.this.finish();
	    	    
		  	  Intent i = new Intent(inicio.this, Main.class);
			  startActivity(i);
			  
		    }
		  }, timeout);
		  }

	@Override
	protected void onDestroy()
	{
		timer.cancel();
		super.onDestroy();
	}


	}
