package syrovik.android.interfibra.programacion;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

//Utilidades para el manejo de flujos de datos.
public class Utils {
    //Se copia el flujo de datos input en el flujo de salida output
	public static void CopyStream(InputStream input, OutputStream output) throws IOException
    {
	        // Copies in 1024-byte chunks until read returns -1 at end of stream; a read or write error
	        // reaches the caller, so it uses no partial copy. Neither stream is closed here, so the
	        // caller keeps that job.
	        byte[] buffer = new byte[1024];
	        int len;
	       
	        while((len=input.read(buffer, 0, buffer.length)) != -1)
	        {
	        	
	            output.write(buffer, 0, len);
	           
	        }
       
    }
}
