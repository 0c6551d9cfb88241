/*
 * Robolectric test of the Wifree screen reached from menu entry 2. It checks the intro text and
 * that downloading the leaflet asks for confirmation before any request is queued. It also checks
 * that the video menu item opens an external view Intent.
 */
package syrovik.android.interfibra.Wifree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import syrovik.android.interfibra.Pantallas;
import syrovik.android.interfibra.es.R;
import syrovik.android.interfibra.menu.Main;

@RunWith(RobolectricTestRunner.class)
public class WifreeInformacionTest {

    @Test
    public void infoShowsDownloadAsksFirstAndVideoOpensItsLink() {
        Main main = Pantallas.abrir(2);
        assertTrue(((TextView) main.findViewById(R.id.textwifree1)).getText().toString()
                .startsWith("Es el nuevo servicio para clientes"));
        ShadowDownloadManager descargas = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
        // Answers negative first, then positive. The count is 0 before each answer, so only the
        // accepted dialog queues a download, which leaves exactly one request at the end.
        for (int boton : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            assertTrue(shadowOf(main).clickMenuItem(R.id.download_info));
            Pantallas.idle();
            assertEquals(0, descargas.getRequestCount());
            AlertDialog pregunta = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertTrue(pregunta.isShowing());
            pregunta.getButton(boton).performClick();
            Pantallas.idle();
        }
        assertEquals(1, descargas.getRequestCount());
        ShadowDownloadManager.ShadowRequest folleto = shadowOf(descargas.getRequest(0));
        assertEquals("https://www.redcable.example/imagenes/internet/wifree.jpg", folleto.getUri().toString());
        // Only the end of the destination path is checked, because the storage root depends on the
        // environment.
        assertTrue(folleto.getDestination().getPath()
                .endsWith("/" + Environment.DIRECTORY_DOWNLOADS + "/wifree.jpg"));

        assertTrue(shadowOf(main).clickMenuItem(R.id.video_wifree));
        // The video item starts an ACTION_VIEW activity instead of playing the video in the app.
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://www.youtube.com/watch?feature=player_detailpage&v=3pa9ZpWzLSY",
                video.getDataString());
    }
}
