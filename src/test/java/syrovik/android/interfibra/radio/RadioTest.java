/*
 * Tests the radio screen and its playback service. The button starts MediaPlayerService on the
 * stream URL and toggles its label, the notification stops playback, and rotation keeps the label.
 * Errors and lack of network give toasts, and a sticky restart without an intent stops the
 * service. Robolectric doesn't run started services, so tocar keeps one service controller and
 * delivers each started intent to it by hand, and detenido checks the stop request and then
 * destroys the service. The static isPlaying flag is shared between tests and reset after each
 * one.
 */
package syrovik.android.interfibra.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.widget.TextView;

import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import syrovik.android.interfibra.Pantallas;
import syrovik.android.interfibra.es.R;
import syrovik.android.interfibra.menu.Main;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {
    /**
     * This URL is registered with ShadowMediaPlayer in each playing test; MediaInfo(1000, 0) means
     * 1000 ms long with no preparation delay.
     */
    static final String URL = "https://localhost:18443/directo/radio.mp3"; // stubs/datos/radio.txt

    Main main;
    /**
     * One controller is reused across taps, so a second tap reaches the same service instance, as
     * it would on a device.
     */
    ServiceController<MediaPlayerService> servicio;

    @After
    public void parar() {
        // isPlaying is static, so it is cleared after every test to keep one test's state out of
        // the next.
        MediaPlayerService.isPlaying = false;
    }

    /** Taps the button and delivers the started service's intent as the system would. */
    void tocar() {
        main.findViewById(R.id.radio).performClick();
        // Created only on the first tap; later taps send their intents to the existing service.
        servicio = servicio == null ? Robolectric.buildService(MediaPlayerService.class).create() : servicio;
        // startCommand(0, 0): no flags, start id 0.
        servicio.withIntent(shadowOf(main).getNextStartedService()).startCommand(0, 0);
        Pantallas.idle();
    }

    /** The service asked to stop itself: the system destroys it. */
    void detenido() {
        assertEquals(MediaPlayerService.class.getName(),
                shadowOf(main.getApplication()).getNextStoppedService().getComponent().getClassName());
        // The label is checked only after the destroy, which the system would run after the stop
        // request.
        servicio.destroy();
        assertEquals("Escuchar la radio", etiqueta());
    }

    String etiqueta() {
        return ((TextView) main.findViewById(R.id.txtRadio)).getText().toString();
    }

    @Test
    public void tapPlaysNotificationTapStopsSecondTapStops() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(1000, 0));
        main = Pantallas.abrir(3);
        assertEquals("Escuchar la radio", etiqueta());
        tocar();
        // The service's private mediaPlayer field, read by reflection.
        MediaPlayer mp = ReflectionHelpers.getField(servicio.get(), "mediaPlayer");
        assertEquals(DataSource.toDataSource(URL), shadowOf(mp).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mp).getState());
        assertEquals("Detener la radio", etiqueta());
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sending the notification's content intent starts the service again. That intent is
        // delivered by hand and makes the service stop.
        shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
        servicio.withIntent(shadowOf(main).getNextStartedService()).startCommand(0, 0);
        detenido();
        // No notification remains once the service has stopped.
        assertEquals(0, shadowOf(nm).size());

        // Cleared so that tocar builds a fresh service, since the previous one has been destroyed.
        servicio = null;
        tocar();
        assertEquals("Detener la radio", etiqueta());
        // A second tap while playing stops the radio.
        tocar();
        detenido();
    }

    /** The label follows the player after a rotation (the fragment swaps its layout). */
    @Test
    public void rotationKeepsTheLabel() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(1000, 0));
        main = Pantallas.abrir(3);
        tocar();
        Configuration horizontal = new Configuration(main.getResources().getConfiguration());
        horizontal.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Called directly, without recreating the activity, so the label must be kept by the
        // fragment's own handling of the change.
        main.onConfigurationChanged(horizontal);
        assertEquals("Detener la radio", etiqueta());
        tocar();
        detenido();
    }

    @Test
    public void offlineOrServerDownShowsToastAndPlaysNothing() throws Exception {
        main = Pantallas.abrir(3);
        // Points the stub data at another folder; the tap then gets the server-error toast. The
        // property is cleared in the finally.
        Pantallas.datos();
        try {
            main.findViewById(R.id.radio).performClick();
            assertEquals("Error al conectar con el servidor", ShadowToast.getTextOfLatestToast());
        } finally {
            System.clearProperty("stubs.datos");
        }
        // With no active network the tap only shows the offline toast: no service is started and
        // the label stays the same.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.radio).performClick();
        assertEquals("Sin conexión a internet", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedService());
        assertEquals("Escuchar la radio", etiqueta());
    }

    /** After killing the process the system restarts the sticky service without an intent. */
    @Test
    public void stickyRestartWithoutIntentStopsTheService() {
        servicio = Robolectric.buildService(MediaPlayerService.class).create();
        // A null intent is what Android passes when it restarts a sticky service after its process
        // was killed.
        servicio.get().onStartCommand(null, 0, 1);
        assertEquals(MediaPlayerService.class.getName(),
                shadowOf(servicio.get().getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    /** An unreachable stream: a message, and the service stops with the label back. */
    @Test
    public void unreachableStreamTellsTheUserAndStops() throws Exception {
        // setDataSource on this URL throws the given IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(URL), new IOException("inalcanzable"));
        main = Pantallas.abrir(3);
        tocar();
        assertEquals("Error al conectar con el servidor", ShadowToast.getTextOfLatestToast());
        detenido();
        // The shared flag must be false after the failure, not only the label.
        assertFalse(MediaPlayerService.isPlaying);
    }
}
