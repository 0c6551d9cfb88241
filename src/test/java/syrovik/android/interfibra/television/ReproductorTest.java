/*
 * Tests the video player activity for channel 1. It plays the stream and lists programmes from the
 * one running now, and a touch shows controls that pause, toggle full screen and hide after a few
 * seconds. Landscape hides the list, server-died errors are retried, schedule and media failures
 * give toasts, and leaving releases the player. abrir writes the stub data, gets the channel
 * intent from TelevisionTest, registers the stream with ShadowMediaPlayer and fires the surface
 * callbacks by hand. pasar advances the main looper's clock.
 */
package syrovik.android.interfibra.television;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalTime;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import syrovik.android.interfibra.Pantallas;
import syrovik.android.interfibra.es.R;

@RunWith(RobolectricTestRunner.class)
public class ReproductorTest {

    /** Channel 1 from Television with the given schedule (null: unreadable); its surface created. */
    static ActivityController<Reproductor> abrir(String programacion) throws Exception {
        try {
            // A fresh data folder holding usuarios.txt and canales.txt; programacion.txt is
            // written into it below.
            Path datos = Pantallas.datos("usuarios.txt", "canales.txt").resolve("programacion.txt");
            if (programacion == null) { // unreadable: the server closes without answering
                Files.createDirectory(datos);
            } else {
                Files.write(datos, programacion.getBytes("UTF-8"));
            }
            // The intent TelevisionTest gets by tapping channel row 0 with the demo1234 account;
            // its "url" extra is the stream.
            Intent canal = TelevisionTest.tocar(TelevisionTest.conCuenta("demo1234"), 0);
            // Registered as 3600000 ms, one hour, with no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(canal.getStringExtra("url")),
                    new ShadowMediaPlayer.MediaInfo(3600000, 0));
            ActivityController<Reproductor> c = Robolectric.buildActivity(Reproductor.class, canal).setup();
            ShadowSurfaceView.FakeSurfaceHolder holder =
                    ((ShadowSurfaceView) Shadow.extract(c.get().findViewById(R.id.videoSurface))).getFakeSurfaceHolder();
            // Robolectric's fake holder doesn't call its callbacks by itself, so surfaceCreated is
            // sent to each one by hand.
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
            }
            // Ready once the schedule list is filled or a toast, such as the schedule error, has
            // appeared.
            Pantallas.esperar(() -> ((ListView) c.get().findViewById(R.id.lista_reproductor)).getAdapter() != null
                    || ShadowToast.shownToastCount() > 0);
            return c;
        } finally {
            // Cleared even when setup fails, so later tests don't use this folder.
            System.clearProperty("stubs.datos");
        }
    }

    static void pasar(int segundos) {
        // Runs every main-looper task due within the given seconds, so delayed retries and hides
        // fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(segundos));
    }

    @Test
    public void playsTheStreamListsFromTheCurrentProgrammeAndControlsWork() throws Exception {
        // Times are HH:mm, the first five characters of LocalTime's text. Antes runs until a
        // minute ago, Ahora from then until two minutes ahead, and Despues after that.
        String ini = LocalTime.now().minusMinutes(1).toString().substring(0, 5);
        String fin = LocalTime.now().plusMinutes(2).toString().substring(0, 5);
        assumeTrue(ini.compareTo(fin) < 0); // the app's schedule can't straddle midnight
        Reproductor r = abrir("1|L-D|00:00|" + ini + "|Antes|a|a.png\n1|L-D|" + ini + "|" + fin + "|Ahora|b|b.png\n"
                + "1|L-D|" + fin + "|23:59|Despues|c|c.png\n").get();
        assertTrue(r.player.isPlaying());
        ListView lista = (ListView) r.findViewById(R.id.lista_reproductor);
        // Only the current programme and the later ones are listed: 2 rows, with Antes left out.
        assertEquals(2, lista.getAdapter().getCount());
        assertEquals("Ahora", ((HashMap<?, ?>) lista.getAdapter().getItem(0)).get("titulo"));
        assertEquals("Despues", ((HashMap<?, ?>) lista.getAdapter().getItem(1)).get("titulo"));

        ViewGroup video = (ViewGroup) r.findViewById(R.id.videoSurfaceContainer);
        // A touch adds VideoControllerView as the video container's second child.
        r.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(video.getChildAt(1) instanceof VideoControllerView);
        r.findViewById(R.id.pausa).performClick();
        assertEquals(false, r.player.isPlaying());
        r.findViewById(R.id.pausa).performClick();
        assertTrue(r.player.isPlaying());
        r.findViewById(R.id.pantalla_completa).performClick();
        // Full screen hides the list and a second tap shows it again.
        assertEquals(View.INVISIBLE, lista.getVisibility());
        r.findViewById(R.id.pantalla_completa).performClick();
        assertEquals(View.VISIBLE, lista.getVisibility());
        // After 4 s without input the controls are removed, leaving the video as the only child.
        pasar(4);
        assertEquals(1, video.getChildCount());
    }

    @Test
    public void landscapeReloadMediaErrorsAndScheduleServerError() throws Exception {
        // null makes the schedule unreadable, so the schedule-error toast is the first toast.
        ActivityController<Reproductor> c = abrir(null);
        Reproductor r = c.get();
        assertEquals(r.getString(R.string.error_rest) + " al obtener programacion", ShadowToast.getTextOfLatestToast());
        ListView lista = (ListView) r.findViewById(R.id.lista_reproductor);
        Configuration giro = new Configuration(r.getResources().getConfiguration());
        giro.orientation = Configuration.ORIENTATION_LANDSCAPE;
        c.configurationChange(giro);
        // In landscape the list is hidden; back in portrait it is shown.
        assertEquals(View.INVISIBLE, lista.getVisibility());
        giro.orientation = Configuration.ORIENTATION_PORTRAIT;
        c.configurationChange(giro);
        assertEquals(View.VISIBLE, lista.getVisibility());

        ShadowMediaPlayer sombra = shadowOf(r.player);
        for (int i = 1; i < 5; i++) { // recovered errors don't count towards the next outage
            // Each server-died error pauses playback, and 5 s later it is playing again.
            sombra.invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
            assertEquals(false, r.player.isPlaying());
            pasar(5);
            assertTrue(r.player.isPlaying());
        }
        for (int i = 1; i < 5; i++) {
            sombra.invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        }
        // Four server-died errors in a row add no toast; the one counted is still the schedule
        // error.
        assertEquals(1, ShadowToast.shownToastCount());
        sombra.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(2, ShadowToast.shownToastCount());
        // An unknown error shows the connection toast at once, as the second toast.
        assertEquals("No se puede establecer conexión", ShadowToast.getTextOfLatestToast());

        // Reload from the menu; 5 s later the stream plays again.
        shadowOf(r).clickMenuItem(R.id.reload);
        pasar(5);
        assertTrue(r.player.isPlaying());
        sombra.invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0); // a later error is retried too
        pasar(5);
        assertTrue(r.player.isPlaying());
        // The retried error added no toast.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    /** Leaving: the activity finishes, its surface goes and the player is released. */
    @Test
    public void leavingReleasesThePlayer() throws Exception {
        ActivityController<Reproductor> c = abrir("");
        MediaPlayer mp = c.get().player;
        ShadowSurfaceView.FakeSurfaceHolder holder =
                ((ShadowSurfaceView) Shadow.extract(c.get().findViewById(R.id.videoSurface))).getFakeSurfaceHolder();
        // Pause and stop come before the surface is destroyed, and destroy comes last, in the
        // order of a real exit.
        c.pause().stop();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        c.destroy();
        // END is the state ShadowMediaPlayer reports after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
    }
}
