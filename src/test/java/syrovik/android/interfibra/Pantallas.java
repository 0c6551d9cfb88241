package syrovik.android.interfibra;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.StubServer;
import syrovik.android.interfibra.es.R;
import syrovik.android.interfibra.menu.Main;

/** Test helpers: the app from its main menu, against the servers' stand-in in stubs/. */
public final class Pantallas {

    static {
        StubServer.start();
    }

    private static ActivityController<Main> actividad;

    private Pantallas() {
    }

    /** Starts Main and taps the given entries of each menu (Home, then otros), as a user would. */
    public static Main abrir(int... posiciones) {
        actividad = Robolectric.buildActivity(Main.class).setup();
        Main main = actividad.get();
        for (int posicion : posiciones) {
            ListView lista = (ListView) main.findViewById(R.id.lista_menu_principal);
            lista.performItemClick(null, posicion, posicion);
            idle();
        }
        return main;
    }

    /** Points the stub at a new folder holding copies of these data files; the caller clears stubs.datos. */
    public static Path datos(String... copias) throws Exception {
        Path datos = Files.createTempDirectory("datos");
        for (String f : copias) {
            Files.copy(Paths.get("stubs/datos", f), datos.resolve(f));
        }
        System.setProperty("stubs.datos", datos.toString());
        return datos;
    }

    /** Recreates the last Main that abrir started, from its saved state, as the system restores an app. */
    public static Main recrear() {
        actividad.recreate();
        idle();
        return actividad.get();
    }

    /** Holds back the background work of the AsyncTasks started from now on, until the caller runs it. */
    public static List<Runnable> retenerTareas() {
        List<Runnable> tareas = new CopyOnWriteArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(tareas::add);
        return tareas;
    }

    public static Fragment pantalla(Main main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets every started AsyncTask, and what its results start, run to its end. All must look done on two
     * checks in a row: a task that a pool thread has just taken is counted nowhere for a moment.
     */
    public static void esperarTareas() {
        ThreadPoolExecutor tareas = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int[] seguidas = {0};
        esperar(() -> (tareas.getCompletedTaskCount() == tareas.getTaskCount()
                && shadowOf(Looper.getMainLooper()).isIdle() ? ++seguidas[0] : (seguidas[0] = 0)) == 2);
    }

    /** Runs the main looper until the condition holds: background work (AsyncTask) runs on real threads. */
    public static void esperar(BooleanSupplier condicion) {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condicion.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached in 10 s");
    }
}
