/*
 * Runs the radio stream in a started service. The Radio fragment sends ACTION_PLAY with the stream
 * address in the "url" extra, and onStartCommand prepares and starts a MediaPlayer, rewrites the
 * fragment's static label and posts the stop notification. A second ACTION_PLAY while playing, any
 * other action, or a null intent makes the service stop itself. onDestroy then calls stop(), which
 * releases the player, restores the play label and cancels the notifications. The static isPlaying
 * flag is the state this service shares with the Radio fragment, which reads it to choose the
 * label text.
 */
package syrovik.android.interfibra.radio;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;

import syrovik.android.interfibra.es.R;

/**
 * Servicio que controla la reproduccion del audio de la radio
 */
public class MediaPlayerService extends Service {

    //----------Variables globales-----------//
    private MediaPlayer mediaPlayer;
    private String url_canal;
    /**
     * Static so the Radio fragment can read it without binding. It is raised before the player is
     * prepared and lowered only in stop().
     */
    public static boolean isPlaying;
    public static final String ACTION_PLAY = "syrovik.android.interfibra.radio.ACTION_PLAY";
    public static final String ACTION_PAUSE = "syrovik.android.interfibra.radio.ACTION_PAUSE";
    /**
     * Sent by the notification tap. Because it is not ACTION_PLAY, onStartCommand takes the branch
     * that stops the service.
     */
    public static final String ACTION_STOP = "syrovik.android.interfibra.radio.ACTION_STOP";
    //----------------------------------------------------------------------------------------------

    @Override
    public void onCreate() {
        // Created once per service instance; onStartCommand sets its stream type and data source
        // on the first play.
        mediaPlayer = new MediaPlayer();
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Read on every start command. An intent without the extra, such as the ACTION_STOP one
        // from the notification, leaves it null.
        url_canal = intent == null ? null : intent.getStringExtra("url");
        if (intent != null && intent.getAction().equals(ACTION_PLAY)) {
            /*
            se reproduce la radio
             */
            if (!isPlaying) {
                // The flag goes up before preparing. If any step below fails, errorReproduccion
                // stops the service and stop() in onDestroy lowers it again.
                isPlaying = true;
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                try {
                    mediaPlayer.setDataSource(url_canal);
                    // prepare() is synchronous, so this start command blocks the main thread until
                    // the stream is buffered or an IOException is thrown.
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    Radio.txtRadio.setText(getResources().getString(R.string.stopRadio));
                    // Posts the notification whose tap sends ACTION_STOP back to this service.
                    new NotificacionRadio(getApplicationContext()).createNotification();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    // Each catch logs the exception and calls errorReproduccion, which shows a
                    // toast and stops the service.
                    errorReproduccion();
                } catch (SecurityException e) {
                    e.printStackTrace();
                    errorReproduccion();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    errorReproduccion();
                } catch (IOException e) {
                    e.printStackTrace();
                    errorReproduccion();
                }
            } else {
                /*
                se detiene la reproduccion y se para el servicio
                 */
                stopService(new Intent(this, MediaPlayerService.class));
            }
        } else {
            /*
            si la accion no es reproducir (o el sistema reinicia el servicio sin intent), se para el servicio
             */
            stopService(new Intent(this, MediaPlayerService.class));
        }

        // START_STICKY asks the system to recreate the service after it is killed. Such restarts
        // arrive with a null intent and end in the stop branch above.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // stop() releases the player only when isPlaying is set. For example, an ACTION_STOP with
        // nothing playing skips it, and the null check below releases the still-held player.
        stop();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * Detiene la reproduccion de la radio
     */
    private void stop() {
        // Nulling the player after release keeps onDestroy from releasing it a second time.
        if (isPlaying) {
            isPlaying = false;
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // stopForeground(true) drops any foreground notification. The one NotificacionRadio
            // posted with notify() is removed by cancelAll below.
            stopForeground(true);
            try {
                // The label is null while the fragment has no view, because onDestroyView clears
                // it.
                if (Radio.txtRadio != null) {
                    Radio.txtRadio.setText(getResources().getString(R.string.playRadio));
                }
                // cancelAll removes every notification this app posted, not only the radio one.
                NotificationManager mNmgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // Y lo cancelamos
                mNmgr.cancelAll();
            } catch (Exception e) {
                // Failures while updating the label or the notifications are only logged, so
                // stop() still completes.
                Log.d("errorRadio", e.toString());
            }
        }
    }

    /**
     * Avisa de que no se ha podido reproducir la radio y para el servicio
     */
    private void errorReproduccion() {
        // Shows the generic error string. stopService then leads to onDestroy, which lowers
        // isPlaying and releases the player.
        Toast.makeText(getApplicationContext(), getString(R.string.error_rest), Toast.LENGTH_SHORT).show();
        stopService(new Intent(this, MediaPlayerService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service works only through start commands.
        return null;
    }
}
