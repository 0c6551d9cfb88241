/*
 * Supplies a ViewPager with eight tabs, each a lista_telefonos fragment built for its tab index,
 * and gives each tab a heading from titulos. The pager asks getCount for the tab total, then calls
 * getItem and getPageTitle with positions from 0 up to that total minus one. This means titulos,
 * pestana and the index constants must stay in step.
 */
package syrovik.android.interfibra.mas;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;

public class Adapter_telefonos extends FragmentPagerAdapter 
{
	
	//Titulos de las pestañas
	private String[] titulos = {"SYROVIK","EXCMO. AYUNTAMIENTO DE YECLA","TURISMO Y CULTURA",
								"SERVICIOS SOCIALES","ESCUELAS INFANTILES","DEPORTES",
								"SANIDAD Y CONSUMO", "OTROS TELÉFONOS DE INTERÉS"}; 
	
	//Num de pestañas
	final int pestana = 8;
	
	public PagerTabStrip titleStrip;
	
	//Establecer la posicion de que fragmento tiene que realizar una determinada funcion.
		private static int SYROVIK = 0;
		private static int EXCMO_AYUNTAMIENTO_YECLA = 1;
		private static int TURISMO_CULTURA = 2;
		private static int SERVICIOS_SOCIALES = 3;
		private static int ESCUELAS_INFANTILES = 4;
		private static int DEPORTES = 5;
		private static int SANIDAD_CONSUMO = 6;
		private static int OTROS_NUMEROS_INTERES = 7;


	public Adapter_telefonos(FragmentManager fm) {
		super(fm);
	}

	

	@Override
	public Fragment getItem(int position) {

		// Each branch passes the position itself as the section, so tab n always shows section n
		// of lista_telefonos; a position outside 0 to 7 falls through to null.
		if (position == SYROVIK)
			return new lista_telefonos(SYROVIK);

		else if (position == EXCMO_AYUNTAMIENTO_YECLA)
			return new lista_telefonos(EXCMO_AYUNTAMIENTO_YECLA);

		else if (position == TURISMO_CULTURA)
			return new lista_telefonos(TURISMO_CULTURA);

		else if (position == SERVICIOS_SOCIALES)
			return new lista_telefonos(SERVICIOS_SOCIALES);

		else if (position == ESCUELAS_INFANTILES)
			return new lista_telefonos(ESCUELAS_INFANTILES);

		else if (position == DEPORTES)
			return new lista_telefonos(DEPORTES);

		else if (position == SANIDAD_CONSUMO)
			return new lista_telefonos(SANIDAD_CONSUMO);

		else if (position == OTROS_NUMEROS_INTERES)
			return new lista_telefonos(OTROS_NUMEROS_INTERES);

		
		
		
		else return null;
		


	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Indexes the title array directly, so a position of 8 or more throws
		// ArrayIndexOutOfBoundsException rather than giving a blank title.
		return titulos[position];
	}

	@Override
	public int getCount() {
		// Fixed at 8, the length of titulos; raising it without adding a title and a section makes
		// getPageTitle fail for the new tab.
		return pestana;
	}
}
