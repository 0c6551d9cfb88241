/*
 * A FrameLayout of playback controls that is attached to and detached from an anchor ViewGroup. It
 * drives a MediaPlayerControl supplied by its owner. show does nothing until both setMediaPlayer
 * and setAnchorView have been called. While attached, a refresh repeats every second to update the
 * bar, the times and the labels. A pending hide removes the controls three seconds after the last
 * show called with a non-zero argument.
 */
package syrovik.android.interfibra.television;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import syrovik.android.interfibra.es.R;

/**
 * Controles del reproductor (pausa, saltos, barra de progreso y pantalla completa) que se
 * superponen al video al tocar la pantalla.
 */
public class VideoControllerView extends FrameLayout {

    /**
     * Positions and durations are taken as milliseconds, and the buffer percentage as 0–100, which
     * the ×10 seek-bar scaling assumes.
     */
    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        // Con ORIENTATION_LANDSCAPE alterna la pantalla completa; con otro modo solo la consulta.
        boolean isFullScreen(Integer modo);

        void transicion_fullscreen();

        /**
         * Called with the same argument that show received; within this class that is 0 while the
         * bar is being dragged and 1 otherwise.
         */
        void oculta_botones(int tiempo);
    }

    private static final int TIEMPO_VISIBLE = 3000;
    private static final int SALTO = 15000;

    private MediaPlayerControl player;
    private ViewGroup anchor;
    private int ancho, alto;
    private boolean visible = false;
    private final Button pausa, retroceder, avanzar, pantallaCompleta;
    private final SeekBar progreso;
    private final TextView actual, total;

    private final Runnable ocultar = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Reschedules itself only while visible, so after hide its next run stops the loop; show posts
     * it again when the controls are re-attached.
     */
    private final Runnable actualizar = new Runnable() {
        @Override
        public void run() {
            if (visible) {
                actualizarProgreso();
                postDelayed(this, 1000);
            }
        }
    };

    public VideoControllerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.media_controller, this);
        pausa = (Button) findViewById(R.id.pausa);
        retroceder = (Button) findViewById(R.id.retroceder);
        avanzar = (Button) findViewById(R.id.avanzar);
        pantallaCompleta = (Button) findViewById(R.id.pantalla_completa);
        progreso = (SeekBar) findViewById(R.id.progreso);
        actual = (TextView) findViewById(R.id.tiempo_actual);
        total = (TextView) findViewById(R.id.tiempo_total);

        pausa.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                show(1);
            }
        });
        retroceder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clamped at 0, so a rewind at 9000 ms seeks to 0 rather than -6000. The forward
                // button is not clamped.
                player.seekTo(Math.max(0, player.getCurrentPosition() - SALTO));
                show(1);
            }
        });
        avanzar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                player.seekTo(player.getCurrentPosition() + SALTO);
                show(1);
            }
        });
        pantallaCompleta.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With ORIENTATION_LANDSCAPE this call toggles full screen, following the
                // interface's contract, before the transition runs.
                player.isFullScreen(Configuration.ORIENTATION_LANDSCAPE);
                player.transicion_fullscreen();
                show(1);
            }
        });
        progreso.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int valor, boolean fromUser) {
                if (fromUser && player.getDuration() > 0) {
                    // The bar runs from 0 to 1000, so a duration of 3,600,000 ms at 500 seeks to
                    // 1,800,000. The long cast keeps the product from overflowing an int. Only
                    // user drags seek, so setProgress from the refresh does not feed back into
                    // seekTo.
                    player.seekTo((int) ((long) player.getDuration() * valor / 1000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // show(0) keeps the controls up for the whole drag; releasing the bar calls
                // show(1), which restarts the hide timer.
                show(0);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                show(1);
            }
        });
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
    }

    /**
     * Hides the controls from the old anchor first, then shows them in the new one at the new size
     * only if they were visible before.
     */
    public void setAnchorView(ViewGroup view, int ancho, int alto) {
        this.ancho = ancho;
        this.alto = alto;
        boolean mostrar = visible;
        hide();
        anchor = view;
        if (mostrar) {
            show(1);
        }
    }

    /**
     * Muestra los controles; con tiempo distinto de 0 se ocultan solos a los 3 segundos.
     */
    public void show(int tiempo) {
        if (anchor == null || player == null) {
            return;
        }
        if (!visible) {
            anchor.addView(this, new FrameLayout.LayoutParams(ancho, alto));
            visible = true;
            post(actualizar);
        }
        actualizarProgreso();
        // Cancels any pending hide, so repeated calls extend the visible time instead of cutting
        // it short.
        removeCallbacks(ocultar);
        if (tiempo != 0) {
            postDelayed(ocultar, TIEMPO_VISIBLE);
        }
        player.oculta_botones(tiempo);
    }

    public void hide() {
        if (visible) {
            anchor.removeView(this);
            visible = false;
        }
    }

    private void actualizarProgreso() {
        int posicion = player.getCurrentPosition();
        int duracion = player.getDuration();
        progreso.setEnabled(duracion > 0);
        if (duracion > 0) {
            // 30,000 ms into 120,000 ms gives 250. A duration of 0 or less disables the bar and
            // leaves its value unchanged.
            progreso.setProgress((int) (1000L * posicion / duracion));
        }
        progreso.setSecondaryProgress(player.getBufferPercentage() * 10);
        actual.setText(formato(posicion));
        total.setText(duracion > 0 ? formato(duracion) : "En directo");
        pausa.setText(player.isPlaying() ? "Pausa" : "Reproducir");
        pausa.setEnabled(player.canPause());
        retroceder.setEnabled(player.canSeekBackward());
        avanzar.setEnabled(player.canSeekForward());
        pantallaCompleta.setText(player.isFullScreen(Configuration.ORIENTATION_UNDEFINED)
                ? "Salir de pantalla completa" : "Pantalla completa");
    }

    private static String formato(int ms) {
        // Negative times print as 00:00. Minutes are not wrapped into hours, so 3,725,000 ms
        // prints 62:05.
        int segundos = Math.max(ms, 0) / 1000;
        return String.format("%02d:%02d", segundos / 60, segundos % 60);
    }
}
