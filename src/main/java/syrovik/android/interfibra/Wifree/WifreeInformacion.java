/*
 * Builds an information screen about a free Wi-Fi service. onCreateView inflates the layout and
 * fills each info TextView with fixed Spanish text parsed from inline HTML, so <strong> runs show
 * in bold. It also underlines two column headings whose text comes from the layout. Because it
 * calls setHasOptionsMenu(true), the host asks it for a menu, and onOptionsItemSelected handles
 * two entries: one asks for confirmation and then queues a system download of an informative
 * image, the other passes a video link to enlace_video, which opens it with an ACTION_VIEW intent.
 */
package syrovik.android.interfibra.Wifree;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.TextView;

import java.net.URLConnection;

import syrovik.android.interfibra.es.R;

public class WifreeInformacion extends Fragment
{
    /**
     * Each view is looked up once in onCreateView and kept as a field; after that method returns,
     * no code here reads these fields again.
     */
    private TextView textoinfo1;
    private TextView textoinfo2_1;
    private TextView textoinfo2_2;
    private TextView textoinfo3_1;
    private TextView textoinfo3_2;
    private TextView textoinfo4_1;
    private TextView textoinfo4_2;
    private TextView textoinfo4_3;
    private TextView textoinfo4_4;
    private TextView textoCol1;
    private TextView textoCol2;


    /**
     * The framework calls this constructor by reflection when it restores the fragment, so all
     * setup belongs in the lifecycle methods below.
     */
    public WifreeInformacion()
    {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; passing true would attach it twice.
        View rootView = inflater.inflate(R.layout.informacionwifree, container, false);
        // Without this flag, onCreateOptionsMenu and onOptionsItemSelected are never called for
        // this fragment.
        setHasOptionsMenu(true);

        textoinfo1 = (TextView) rootView.findViewById(R.id.textwifree1);
        // Html.fromHtml turns each <strong> run into a bold span, and BufferType.SPANNABLE keeps
        // the text as a spannable buffer so those spans stay in the view.
        textoinfo1.setText(Html.fromHtml("Es el nuevo servicio para clientes de Redcable que tengan contratado <strong>Televisión, Internet o Telefonía Fija</strong>, con el que podrán conectarse a internet a través de <strong>WIFI</strong> de manera <strong><strong>totalmente gratuita</strong></strong> en más de <strong>20 puntos</strong> repartidos por toda la ciudad y habilitados para ello."), TextView.BufferType.SPANNABLE);

        textoinfo2_1 = (TextView) rootView.findViewById(R.id.textwifree2_1);
        textoinfo2_1.setText(Html.fromHtml("Si tienes algún servicio contratado con nosotros y te conectas a un punto <strong>Wi-Free</strong>, podrás disfrutar de hasta <strong>12GB</strong> de conexión al mes totalmente gratis para que puedas navegar, jugar, ver películas o lo que tú quieras sin que tengas que gastar tarifa de datos."),TextView.BufferType.SPANNABLE);

        textoinfo2_2 = (TextView) rootView.findViewById(R.id.textwifree2_2);
        textoinfo2_2.setText(Html.fromHtml("Además, cuando estás conectado a cualquier punto <strong>Wi-Free</strong> podrás ver en directo nuestros canales localnes <strong>TY1</strong> y <strong>TY2</strong> a través de nuestra aplicación para Android o accediento a <strong>www.redcable-online.example</strong>"), TextView.BufferType.SPANNABLE);

        textoinfo3_1 = (TextView) rootView.findViewById(R.id.textwifree3_1);
        textoinfo3_1.setText(Html.fromHtml("Accede a tu área de cliente en <strong>www.redcable.example</strong>, allí verás una pestaña en la que pone \"Más servicios\" y al seleccionarla podrás comprobar si tienes disponible el sercicio Wi-Free y la cantidad de datos que tienes disponible, que irá en función de lo que tengas contratado. A continuación sigue las instrucciones que allí aparecen para activar el servicio y validar tu cuenta. Cuando te conectes a un punto Wi-Free te aparecerá una ventana en la que deberás introducir tu nombre de usuario y la contraseña que acabas de crear para poder utilizar tu conexión."), TextView.BufferType.SPANNABLE);

        textoinfo3_2 = (TextView) rootView.findViewById(R.id.textwifree3_2);
        textoinfo3_2.setText(Html.fromHtml("Si no recuerdas tus datos de acceso al área cliente, tendrás que pasar por nuestras oficinas para que te los proporcionemos"), TextView.BufferType.SPANNABLE);

        textoinfo4_1 = (TextView) rootView.findViewById(R.id.textwifree4_1);
        textoinfo4_1.setText(Html.fromHtml("La cantidad de datos de que dispondrás para navegar dependerá de los servicios que tengas contratados, siendo acumulables si tienes más de un servicio cotnratado con nosotros, p.ej.: un cliente que tenga contratada una conexión de 18Mb. tendría 4Gb. de datos disponibles para navegar al mes, si tuviese también el sercicio de Televisión con Redcable se le sumaría 1Gb. y si también tuviese el servicio de Telefonía se le añadiría otro giga más con lo que dispondría de 6Gb./mes. en total."),TextView.BufferType.SPANNABLE);

        textoinfo4_2 = (TextView) rootView.findViewById(R.id.textwifree4_2);
        textoinfo4_2.setText(Html.fromHtml("Si un cliente agota los datos que le corresponden ya no tendrá acceso al servicio hasta el día 1 del siguiente mes, momento en el que se renovará el bono y volverá a disponer de su saldo de datos al completo"),TextView.BufferType.SPANNABLE);

        textoinfo4_3 = (TextView) rootView.findViewById(R.id.textwifree4_3);
        textoinfo4_3.setText(Html.fromHtml("Los bonos de datos se renovarán automáticamente el día uno de cada mes."),TextView.BufferType.SPANNABLE);

        textoinfo4_4 = (TextView) rootView.findViewById(R.id.textwifree4_4);
        textoinfo4_4.setText(Html.fromHtml("Un cliente no podrá realizar más de una conexión simultánea a uno o más puntos Wi-Free, es decir, si esta conectado con tu usuario nadie más podrá conectarse utilizando el mismo nombre de usuario al mismo tiempo."),TextView.BufferType.SPANNABLE);

        // The two column headings keep the text set in the layout. It is copied into
        // SpannableStrings, underlined over its whole length and set back.
        textoCol1 = (TextView)rootView.findViewById(R.id.col1wifree);
        textoCol2 = (TextView)rootView.findViewById(R.id.col2wifree);
        // The cast expects the layout to give these views plain String text.
        String text_col1 = (String)textoCol1.getText();
        String text_col2 = (String)textoCol2.getText();
        SpannableString spanned_col1 = new SpannableString(text_col1);
        SpannableString spanned_col2 = new SpannableString(text_col2);
        // The span runs from index 0 to length with flags 0, so a 7-character heading is
        // underlined over indexes 0 to 7.
        spanned_col1.setSpan(new UnderlineSpan(),0,spanned_col1.length(),0);
        spanned_col2.setSpan(new UnderlineSpan(),0,spanned_col2.length(),0);
        textoCol1.setText(spanned_col1);
        textoCol2.setText(spanned_col2);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater)
    {
        // Adds the menu entries; the download_info and video_wifree ids are the ones
        // onOptionsItemSelected acts on.
        inflater.inflate(R.menu.menu_wifree, menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handled items fall through to return true after the switch. Any other id goes to the
        // superclass so that other handlers can still process it.
        switch (item.getItemId())
        {
            case R.id.download_info:
                // Nothing is downloaded until the user confirms. The dialog uses the host activity
                // as its context, so the fragment must be attached.
                AlertDialog.Builder descargarinformacion = new AlertDialog.Builder(getActivity());
                descargarinformacion.setIcon(R.mipmap.ic_launcher);
                descargarinformacion.setTitle("Wifree Redcable");
                descargarinformacion.setMessage("¿Desea descargar el documento informativo de wifree?\nSupone una descarga de 1,6 MG");
                descargarinformacion.setPositiveButton("Si", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The request shows progress in the notification area and a notification
                        // when it finishes, and the media scanner indexes the saved image.
                        DownloadManager fichero;
                        Uri url = Uri.parse("https://www.redcable.example/imagenes/internet/wifree.jpg");
                        DownloadManager.Request peticion = new DownloadManager.Request(url);
                        peticion.setTitle("Informacion Wifree");
                        peticion.setDescription("Descargando...");
                        peticion.allowScanningByMediaScanner();
                        peticion.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        String urlfichero = "https://www.redcable.example/imagenes/internet/wifree.jpg";
                        // guessFileName takes the saved name from the last path segment of the
                        // URL, with the extension as a hint; the null content disposition leaves
                        // the URL as the only source.
                        String filename = URLUtil.guessFileName(urlfichero, null, MimeTypeMap.getFileExtensionFromUrl(urlfichero));
                        // The file is saved in the shared public Downloads directory. enqueue
                        // returns an id that is not kept, so this screen never tracks the
                        // download's progress or result.
                        peticion.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,filename);
                        fichero = (DownloadManager)getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                        fichero.enqueue(peticion);
                    }
                });
                // A null listener just dismisses the dialog.
                descargarinformacion.setNegativeButton("No", null);
                descargarinformacion.show();
                break;
            case R.id.video_wifree:
                this.enlace_video("https://www.youtube.com/watch?feature=player_detailpage&v=3pa9ZpWzLSY");
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Opens url in whichever app handles ACTION_VIEW for it. The MIME type is guessed from the URL
     * text and may be null when the name has no known extension; intent matching then relies on
     * the URI alone.
     */
    public void enlace_video(String url)
    {
        Uri url_path = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        String type_file = URLConnection.guessContentTypeFromName(url_path.toString());
        intent.setDataAndType(url_path, type_file);
        // If no installed app can handle the intent, startActivity throws
        // ActivityNotFoundException.
        this.startActivity(intent);
    }
}
