/*
 * DisplayImage records which url each ImageView last asked for and shows a bitmap already held in
 * memory at once. Otherwise it queues the work on a single background thread. That thread reads
 * the picture from a cache file named after the url's hash, downloading it first when the file is
 * missing. It then keeps the decoded bitmap in memory and posts it to the main thread, where it is
 * set only if the view still wants that url. Failed downloads and undecodable files are deleted,
 * so the next request tries again.
 */
package syrovik.android.interfibra.programacion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//Descarga en segundo plano las imágenes de la programación, las guarda en la caché de la app y
//las muestra en su ImageView.
public class ImageLoader
{
    /**
     * Decoded bitmaps keyed by url. Nothing in this class removes entries, so the map grows with
     * every distinct image shown.
     */
    private final Map<String, Bitmap> memoria = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    // Última url pedida para cada ImageView: una fila reciclada no muestra la imagen de otra.
    private final Map<ImageView, String> vistas = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * One worker thread, so downloads run one at a time, in the order they were requested.
     */
    private final ExecutorService hilos = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final File cache;

    public ImageLoader(Context context)
    {
        cache = context.getCacheDir();
    }

    public void DisplayImage(final String url, final ImageView imageView)
    {
        vistas.put(imageView, url);
        Bitmap bitmap = memoria.get(url);
        if (bitmap != null)
        {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // Clears the previous picture so a reused view does not keep showing another row's image
        // while this one loads.
        imageView.setImageDrawable(null);
        hilos.submit(new Runnable()
        {
            @Override
            public void run()
            {
                final Bitmap descargada = getBitmap(url);
                if (descargada == null)
                    return;
                memoria.put(url, descargada);
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (url.equals(vistas.get(imageView)))
                            imageView.setImageBitmap(descargada);
                    }
                });
            }
        });
    }

    private Bitmap getBitmap(String url)
    {
        File fichero = new File(cache, String.valueOf(url.hashCode()));
        if (!fichero.exists())
        {
            try
            {
                InputStream input = new URL(url).openStream();
                OutputStream output = new FileOutputStream(fichero);
                Utils.CopyStream(input, output);
                output.close();
                input.close();
            }
            catch (IOException e)
            {
                // Removes the partial file so that exists() does not treat it as cached on the
                // next request.
                fichero.delete();
                return null;
            }
        }
        Bitmap bitmap = BitmapFactory.decodeFile(fichero.getPath());
        // A file that does not decode is deleted too, so the next call downloads it again.
        if (bitmap == null)
            fichero.delete();
        return bitmap;
    }
}
