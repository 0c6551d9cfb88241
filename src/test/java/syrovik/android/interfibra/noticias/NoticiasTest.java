/*
 * Checks the news screen. Six pager tabs each load their section page from url_base, and a
 * restored activity keeps the last tab's page. Pulling to refresh reloads the page when online;
 * offline it falls back to the bundled local page and shows a toast. Back key presses walk the web
 * view's history one page at a time. Tab pages are found through the pager's fragment tags.
 */
package syrovik.android.interfibra.noticias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import syrovik.android.interfibra.Pantallas;
import syrovik.android.interfibra.es.R;
import syrovik.android.interfibra.menu.Main;

@RunWith(RobolectricTestRunner.class)
public class NoticiasTest {

    /**
     * The bundled page loaded when a refresh finds no network.
     */
    private static final String LOCAL = "file:///android_asset/index.html";

    /** The tab's page: its fragment in the Noticias pager. */
    private static View pestana(Main main, int i) {
        // FragmentPagerAdapter's tag is "android:switcher:" + pager id + ":" + position. A tab
        // whose fragment hasn't been created yet has no fragment under that tag.
        return Pantallas.pantalla(main).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i).getView();
    }

    @Test
    public void sixTabsLoadTheirSectionsAndPullOfflineShowsTheLocalPage() {
        Main main = Pantallas.abrir(1);
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        String[] titulos = main.getResources().getStringArray(R.array.pestanas_noticias);
        String[] secciones = {"ultimas", "actualidad", "cultura", "deportes", "sociedad", "politica"};
        assertEquals(6, pager.getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            pager.setCurrentItem(i);
            Pantallas.idle();
            assertEquals(titulos[i], pager.getAdapter().getPageTitle(i));
            // For example, tab 2 must show url_base + "noticias/cultura.html".
            assertEquals(main.getString(R.string.url_base) + "noticias/" + secciones[i] + ".html",
                    ((WebView) pestana(main, i).findViewById(R.id.webview)).getUrl());
        }
        main = Pantallas.recrear(); // restored by the system, the tab keeps its section
        assertEquals(main.getString(R.string.url_base) + "noticias/politica.html",
                ((WebView) pestana(main, 5).findViewById(R.id.webview)).getUrl());
        // The tab's root is a SwipeRefreshLayout. Its private mListener field holds the refresh
        // listener, which is called directly instead of simulating a pull gesture.
        SwipeRefreshLayout.OnRefreshListener tirar = ReflectionHelpers.getField(pestana(main, 5), "mListener");
        WebView web = (WebView) pestana(main, 5).findViewById(R.id.webview);
        ConnectivityManager red = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online, a pull reloads the current page exactly once.
        tirar.onRefresh();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // With no active network, the same pull loads LOCAL and shows the connection-error toast
        // instead.
        shadowOf(red).setActiveNetworkInfo(null);
        tirar.onRefresh();
        assertEquals(LOCAL, web.getUrl());
        assertEquals(main.getString(R.string.error_conexion), ShadowToast.getTextOfLatestToast());
    }

    /** One Back press (key down, then up) steps back one page; with no history the activity gets it. */
    @Test
    public void backWalksTheWebViewHistoryOnePagePerPress() {
        Main main = Pantallas.abrir(1);
        WebView web = (WebView) pestana(main, 0).findViewById(R.id.webview);
        // The key listener set on the web view is read from View's private
        // mListenerInfo.mOnKeyListener and fed hand-made key events.
        View.OnKeyListener teclas = ReflectionHelpers.getField(
                ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        shadowOf(web).pushEntryToHistory("a.html");
        shadowOf(web).pushEntryToHistory("b.html");
        shadowOf(web).pushEntryToHistory("c.html");
        // From c.html, the down event steps back to b.html and is consumed. The up event that
        // follows must not step again, since the URL is still b.html afterwards.
        assertTrue(teclas.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        teclas.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("b.html", web.getUrl());
        teclas.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("a.html", web.getUrl());
        // At a.html, the first entry, there is nothing to go back to, so the listener returns
        // false and leaves Back to the activity.
        assertFalse(teclas.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }
}
