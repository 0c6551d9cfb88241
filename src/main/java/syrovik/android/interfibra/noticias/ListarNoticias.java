package syrovik.android.interfibra.noticias;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import syrovik.android.interfibra.es.R;
import syrovik.android.interfibra.television.network;

/**
 * The lint check is suppressed because the page to show arrives as a constructor argument; the
 * constructor keeps it in the arguments Bundle, which the system restores with the fragment.
 */
@SuppressLint("ValidFragment")
public class ListarNoticias extends Fragment
{

    private String url;
    private WebView navegadorTY;
    private SwipeRefreshLayout circuloRefrescar;

    //Constructor
    public ListarNoticias()
    {

    }

    //Constructor directo con la url
    public ListarNoticias(String url)
    {
        Bundle args = new Bundle();
        args.putString("url", url);
        setArguments(args);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View res_vista;
        url = getArguments().getString("url");

        //Si es una versión antigua de android usamos otro layout donde pedimos que se lance el navegador web predeterminado.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        {
            res_vista= inflater.inflate(R.layout.noticiasvantiguas, container, false);
            Button bt = (Button) res_vista.findViewById(R.id.botonnoticias);

            bt.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    // ACTION_VIEW passes url to whichever app handles it, normally the default
                    // browser.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            });

        }
        else
        {

            res_vista= inflater.inflate(R.layout.noticias, container, false);
            //localizamos el web view
            navegadorTY = (WebView) res_vista.findViewById(R.id.webview);
            // The spinner of this SwipeRefreshLayout is driven by the webviewclient callbacks as
            // well as by the user's swipe.
            circuloRefrescar = (SwipeRefreshLayout) res_vista.findViewById(R.id.swipeRefreshLayout);

            //esquema de colores del circulo de recarga
            circuloRefrescar.setColorSchemeResources(R.color.cirulo_recargar_1, R.color.cirulo_recargar_2, R.color.cirulo_recargar_3);

            navegadorTY.getSettings().setJavaScriptEnabled(true);

            //evitar que se abra otros navegadores
            navegadorTY.setWebViewClient(new webviewclient());

            //Para cuando navege por la aplicacion y pulsemos el boton fisico volver atras no se cierre la aplicacion y vaya atras el Web View
            navegadorTY.setOnKeyListener(new volver());

            //aqui podemos activar y desactivar JavaScript
            navegadorTY.getSettings().setJavaScriptEnabled(true);

            //cargamos la pagina de noticias
            navegadorTY.loadUrl(url);

            circuloRefrescar.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
            {

                @Override
                public void onRefresh()
                {
                    refrescar();

                }

            });


        }

        return res_vista;


    }


    /**
     * Keeps every page inside this WebView and ties the refresh spinner to page loads: on when a
     * page starts, off when it finishes.
     */
    private class webviewclient extends WebViewClient
    {
        @Override
        public void onPageStarted(WebView vista, String url, Bitmap favicon) {
            circuloRefrescar.setRefreshing(true);
        }

        /**
         * Loading url here and returning true keeps links from opening in another browser.
         */
        public boolean shouldOverrideUrlLoading(WebView vista, String url)
        {

            vista.loadUrl(url);

            return true;
        }

        public void onPageFinished(WebView vista, String url)
        {
            super.onPageFinished(vista, url);
            circuloRefrescar.setRefreshing(false);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView vista, int errorCode,
                                    String description, String failingUrl)
        {
            Toast.makeText(getActivity(), getString(R.string.error_conexion), Toast.LENGTH_SHORT).show();
            navegadorTY.loadUrl("file:///android_asset/index.html");

        }

    }

    /**
     * Swipe handler. Offline, it shows the bundled page. Online, it reloads the current page,
     * unless that is the bundled page, in which case the section url is loaded again.
     */
    public void refrescar()
    {

        network red = new network();
        boolean conexion = red.isConnected(getActivity().getApplicationContext());  //comprobamos que haya una conexion disponible.

        if (!conexion) //en caso de no tener conexion a internet cargamos una carpeta local
        {
            navegadorTY.loadUrl("file:///android_asset/index.html");
            Toast.makeText(getActivity(), getString(R.string.error_conexion), Toast.LENGTH_SHORT).show();
        }

        else
        {
            String urlTeletexto = navegadorTY.getUrl();

            if (urlTeletexto.equals("file:///android_asset/index.html"))
            {
                navegadorTY.loadUrl(url);
            }
            else
            {
                navegadorTY.reload();
            }
        }

    }

    //clase interna que controla los eventos del boton atras
    public class volver implements View.OnKeyListener
    {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event)
        {
            // Back is consumed only while the WebView has history; returning false lets the
            // activity handle it otherwise.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && navegadorTY.canGoBack())
            {
                navegadorTY.goBack();
                return true;
            }

            return false;
        }

    }
}
