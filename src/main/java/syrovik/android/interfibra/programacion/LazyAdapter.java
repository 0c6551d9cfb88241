/*
 * Binds a program schedule to list rows from four parallel arrays indexed by row position: image
 * address, title, description and start time. Each row's texts are set directly, and its image is
 * handed to an ImageLoader built from the application context. The row count comes from the image
 * array, so the other three arrays must be at least as long.
 */
package syrovik.android.interfibra.programacion;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import syrovik.android.interfibra.es.R;

public class LazyAdapter extends BaseAdapter
{

    private Activity activity;
    private String[] data, descripcion, titulos, inicio;
    /**
     * This field is static, so every instance shares it, and each new adapter overwrites it with
     * the inflater of its own activity.
     */
    private static LayoutInflater inflater=null;
    public ImageLoader imageLoader;

    public LazyAdapter(Activity actividad, String[] datos, String[] tituloPrograma, String[] descripcionPrograma, String[] programaInicio)
    {
        activity = actividad;
        data=datos;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
        inicio = programaInicio;
        descripcion = descripcionPrograma;
        titulos = tituloPrograma;
    }

    @Override
    public int getCount() {
        // The image-address array sets the count, so a shorter title, description or start array
        // fails in getView at the first index it lacks.
        return (data.length);
    }

    @Override
    public Object getItem(int position) {
        return (position);
    }

    @Override
    public long getItemId(int position) {
        return (position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // A recycled row is kept and only its contents are replaced; a new row is inflated with no
        // parent.
        if(convertView==null)
            vi = inflater.inflate(R.layout.lista_programacion, null);

        TextView titulo_programa = (TextView)vi.findViewById(R.id.titulo_programacion); // captura el titulo
        TextView descripcion_programa = (TextView)vi.findViewById(R.id.descripcion_programacion); // captura la descripcion
        TextView inicio_programa = (TextView)vi.findViewById(R.id.hora_programacion); // captura la hora de inicio
        ImageView thumb_image=(ImageView)vi.findViewById(R.id.imagen_programacion); // captura la imagen


        SpannableString content = new SpannableString(titulos[position]); // subrayar el texto de un TextView
        // The underline spans the whole title; for a 10-character title it covers offsets 0 to 10.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);


        titulo_programa.setText(content);
        descripcion_programa.setText(descripcion[position]);
        inicio_programa.setText(inicio[position]);

        // The image address is taken from the same position as the texts, so each picture stays
        // with its program.
        imageLoader.DisplayImage(data[position], thumb_image);
        return vi;
    }
}
