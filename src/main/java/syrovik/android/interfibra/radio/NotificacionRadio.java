/*
 * Builds and posts the notification shown while the radio plays. Tapping it sends ACTION_STOP to
 * MediaPlayerService, which stops the service. createNotification is called each time playback
 * starts, and on Android O and later it also registers the channel that the notification needs.
 */
package syrovik.android.interfibra.radio;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import syrovik.android.interfibra.es.R;

/**
 * Crea la notificacion de radio en la barra del sistema
 */
public class NotificacionRadio {

    private Context mContext;
    private NotificationCompat.Builder mBuilder;
    private NotificationManager notificationManager;
    /**
     * The same id creates the channel and tags the builder. The two must match for the
     * notification to appear on O and later.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "10001";
    //-------------------------------------------------------------------------------//

    public NotificacionRadio(Context mContext) {
        this.mContext = mContext;
    }

    public void createNotification() {
        Intent intent = new Intent(mContext, MediaPlayerService.class);
        intent.setAction(MediaPlayerService.ACTION_STOP);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so only the
        // latest one stays valid.
        PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // The builder is created without a channel id; one is attached below on O and later.
        mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder.setSmallIcon(R.drawable.tyr);
        // Auto-cancel removes the notification when it is tapped, at the same moment the stop
        // intent is sent.
        mBuilder.setContentTitle("Radio Syrovik")
                .setContentText(mContext.getResources().getString(R.string.stopRadio))
                .setAutoCancel(true)
                .setColor(Color.RED)
                .setVibrate(new long[]{0})
                .setContentIntent(pendingIntent);

        // Context.getDrawable(int) exists only from Lollipop on, hence the version check. The cast
        // requires the mipmap to be a bitmap drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Bitmap iconoNotificacion = ((BitmapDrawable) mContext.getDrawable(R.mipmap.stop)).getBitmap();
            mBuilder.setLargeIcon(iconoNotificacion);
        }
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // Creating a channel whose id already exists does not duplicate it, so this runs on every
        // play.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importancia = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Radio Syrovik", importancia);
            notificationChannel.enableLights(false);
            notificationChannel.setLightColor(Color.RED);
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // With the fixed id 0, a new play replaces the previous notification instead of stacking
        // another one.
        notificationManager.notify(0, mBuilder.build());
        //------------------------------------------------------------------------//


    }
}
