/*
 * Static helpers that fill the choice lists of a yearly tax declaration form from a single table
 * of tax concepts. getInformaticTaxKeys picks one row of INFORMATIC_TAXES_KEYS by concept name,
 * tax type and contributor type, and that exact array reference is then passed back into the other
 * methods, which accept it only if it is the same object as a table row. Column positions in a
 * chosen row line up with the labels in row 0: columns 7 to 9 feed the additional charges, 11 to
 * 21 the applications, 26 the first partial payment, 29 the amount paid, 31 the concept number and
 * 33 the comma-separated exclusions. Year and period ranges come from min/max helpers that
 * getYearItems and getPeriodItems expand into lists, and only the PERIOD_TYPE_KEYS[7] period type
 * yields values there. The two getVerificationNumber overloads reduce their inputs modulo 10000
 * and return the result as a decimal string.
 */
package ejercicio;

import java.math.BigInteger;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.Vector;

import sat.ConceptSAT;
import sat.RFC;
import sat.SATException;
import sat.ToolkitSAT;

/**
 * All members are static, and the tables are public mutable arrays shared by every caller;
 * identity checks depend on the rows of INFORMATIC_TAXES_KEYS never being replaced, because a
 * replaced row would no longer accept references handed out before.
 */
public class ToolkitEjercicio extends ToolkitSAT {

	//----------
	//ATRIBUTOS
	//----------

	//[Llaves]
	
	
	
	/**
	 * <b>atributo</b> donde guardo los tipos de impuesto.<br>
	 * <b>Descripci&oacute;n de datos.</b><br>
	 * TAX_TYPE_KEYS[0] = Impuesto sobre la renta; TAX_TYPE_KEYS[1] = Impuesto al activo; TAX_TYPE_KEYS[2] = Impuesto al valor agregado; TAX_TYPE_KEYS[3] = Impuesto sustitutivo del crédito al salario; TAX_TYPE_KEYS[4] = Impuesto a la venta de bienes y servicios suntuarios; TAX_TYPE_KEYS[5] = Impuesto sobre la tenencia o uso de vehículos.
	 */
	 public static String[] TAX_TYPE_KEYS = { "100", "200", "300", "500", "600", "700" };
	/**
	 * <b>atributo</b> donde guardo la descripcion del tipo de impuesto.<br>
	 * <b>Descripci&oacute;n de datos.</b><br>
	 * TAX_TYPE_ITEMS[0] = Impuesto sobre la renta; TAX_TYPE_ITEMS[1] = Impuesto al activo; TAX_TYPE_ITEMS[2] = Impuesto al valor agregado; TAX_TYPE_ITEMS[3] = Impuesto sustitutivo del crédito al salario; TAX_TYPE_ITEMS[4] = Impuesto a la venta de bienes y servicios suntuarios; TAX_TYPE_ITEMS[5] = Impuesto sobre la tenencia o uso de vehículos.
	 */
	 public static String[] TAX_TYPE_ITEMS = { "Impuesto sobre la renta", "Impuesto al activo", "Impuesto al valor agregado", "Impuesto sustitutivo del crédito al salario", "Impuesto a la venta de bienes y servicios suntuarios", "Impuesto sobre la tenencia o uso de vehículos" };
	/**
	 * <b>atributo</b> donde guardo los impuestos por llaves.<br>
	 * <b>Descripci&oacute;n de datos.</b><br>
	 * INFORMATIC_TAXES_KEYS[i][0] = Nombre del Concepto; INFORMATIC_TAXES_KEYS[i][1] = Clave del Concepto; INFORMATIC_TAXES_KEYS[i][2] = Periodo; INFORMATIC_TAXES_KEYS[i][3] = Ejercicio; INFORMATIC_TAXES_KEYS[i][4] = Tipo de Pago; INFORMATIC_TAXES_KEYS[i][5] = A Favor; INFORMATIC_TAXES_KEYS[i][6] = A Cargo; INFORMATIC_TAXES_KEYS[i][7] = Parte Actualizada; INFORMATIC_TAXES_KEYS[i][8] = Recargos; INFORMATIC_TAXES_KEYS[i][9] = Multa por Corrección; INFORMATIC_TAXES_KEYS[i][10] = Total de Contribuciones; INFORMATIC_TAXES_KEYS[i][11] = Crédito al Salario; INFORMATIC_TAXES_KEYS[i][12] = Compensaciones;INFORMATIC_TAXES_KEYS[i][13] = Crédito IEPS Diesel sector primario y minero; INFORMATIC_TAXES_KEYS[i][14] = Diesel automotriz para transporte; INFORMATIC_TAXES_KEYS[i][15] = Uso de infraestructura carretera de cuota; INFORMATIC_TAXES_KEYS[i][16] = Producción de agave; INFORMATIC_TAXES_KEYS[i][17] = Otros Estímulos; INFORMATIC_TAXES_KEYS[i][18] = Certificados TESOFE; INFORMATIC_TAXES_KEYS[i][19] = Diesel marino; INFORMATIC_TAXES_KEYS[i][20] = Subsidio para el empleo; INFORMATIC_TAXES_KEYS[i][21] = Subsidio para la nivelación del ingreso; INFORMATIC_TAXES_KEYS[i][22] = Total de aplicaciones; INFORMATIC_TAXES_KEYS[i][23] = Fecha del pago realizado con anterioridad; INFORMATIC_TAXES_KEYS[i][24] = Monto pagado con anterioridad; INFORMATIC_TAXES_KEYS[i][25] = Cantidad a Cargo; INFORMATIC_TAXES_KEYS[i][26] = Importe de la 1ra. Parcialidad; INFORMATIC_TAXES_KEYS[i][27] = Importe sin la 1ra. Parcialidad; INFORMATIC_TAXES_KEYS[i][28] = Cantidad a Favor; INFORMATIC_TAXES_KEYS[i][29] = Cantidad Pagada; INFORMATIC_TAXES_KEYS[i][30] = Tipo de Contribuyente; INFORMATIC_TAXES_KEYS[i][31] = Numero de Concepto; INFORMATIC_TAXES_KEYS[i][32] = Tipo de Impuesto; INFORMATIC_TAXES_KEYS[i][33] = Exclusiones; INFORMATIC_TAXES_KEYS[i][34] = Tipos de Periodo; INFORMATIC_TAXES_KEYS[i][35] = Participación de los trabajadores en las utilidades de la empresa; INFORMATIC_TAXES_KEYS[i][36] = Fecha de declaración del ejercicio; INFORMATIC_TAXES_KEYS[i][37] = Número de operación de recibido en el SAT.
	 */
	 public static String[][] INFORMATIC_TAXES_KEYS = { { "Nombre del Concepto", "Clave del Concepto", "Período", "Ejercicio", "Tipo de Pago", "A Favor", "A Cargo", "Parte Actualizada", "Recargos", "Multa por Corrección", "Total de Contribuciones", "Crédito al Salario", "Compensaciones", "Crédito IEPS Diesel sector primario y minero", "Diesel automotriz para transporte", "Uso de infraestructura carretera de cuota", "Producción de agave", "Otros Estímulos", "Certificados TESOFE", "Diesel marino", "Subsidio para el empleo", "Subsidio para la nivelación del ingreso", "Total de aplicaciones", "Fecha del pago realizado con anterioridad", "Monto pagado con anterioridad", "Cantidad a Cargo", "Importe de la 1ra. Parcialidad", "Importe sin la 1ra. Parcialidad", "Cantidad a Favor", "Cantidad Pagada", "Tipo de Contribuyente", "Número de Concepto", "Tipo de Impuesto", "Exclusiones", "Tipos de período", "Participación de los Trabajadores en las Utilidades de la Empresa", "Fecha de Declaración del Ejercicio", "Número de Operación de recibido en el SAT"}, 
							/**ISR**/

						   {"ISR personas morales","10101", "10102", "10127", "10122", null, "10104", "10105", "10106", "10107", "10108", "10109", "10114", "10110", "10124", "10125", null, "10112", "10113", "10135", "10136", "10137", "10116", "10123", "10115", "10117", "10118", "10119", "10121", "10120", "", "1", "100", "2,3", null, "10128", "10129", "10130"}, 
						   {"ISR personas morales, régimen simplificado. Impuesto propio", "12601", "12602", "12627", "12622", null, "12604", "12605", "12606", "12607", "12608", "12609", "12614", "12610", "12624", "12625", null, "12612", "12613", "12635", "12636", "12637", "12616", "12623", "12615", "12617", "12618", "12619", "12621", "12620", "", "2", "100", "1,4", null, "12628", "12629", "12630"}, 
						   {"ISR personas morales, régimen simplificado. Impuesto de sus integrantes", "12701", "12702", "12727", "12722", null, "12704", "12705", "12706", "12707", "12708", "12709", "12714", "12710", "12724", "12725", null, "12712", "12713", "12735", "12736", "12737", "12716", "12723", "12715", "12717", "12718", "12719", "12721", "12720", "", "3", "100", "1,4", null, "12728", "12729", "12730"}, 
						   {"ISR por consolidación", "10201", "10202", "10227", "10222", null, "10204", "10205", "10206", "10207", "10208", "10209", "10214", "10210", null, null, null, "10212", "10213", "10235", "10236", "10237", "10216", "10223", "10215", "10217", "10218", "10219", "10221", "10220", "", "4", "100", "2,3", null, "10228", "10229", "10230"}, 
						   {"ISR retenciones por salarios", "11001", "11002", "11027", "11022", null, "11004", "11005", "11006", "11007", "11008", "11009", "11014", "11010", "11024", null, null, "11012", "11013", "11035", "11036", "11037", "11016", "11023", "11015", "11017", "11018", "11019", "11021", "11020", "", "12", "100", null, null, null, null, null}, 
						   {"ISR retenciones por asimilados a salarios", "11101", "11102", "11127", "11122", null, "11104", "11105", "11106", "11107", "11108", "11109", "11114", "11110", "11124", null, null, "11112", "11113", "11135", "11136", "11137", "11116", "11123", "11115", "11117", "11118", "11119", "11121", "11120", "", "13", "100", null, null, null, null, null}, 
						   {"ISR personas físicas", "13501", "13502", "13527", "13522", null, "13504", "13505", "13506", "13507", "13508", "13509", "13514", "13510", "13524", "13525", null, "13512", "13513", "13535", "13536", "13537", "13516", "13523", "13515", "13517", "13518", "13519", "13521", "13520", "", "35", "100", null, null, null, "13529", "13530"}, 
						   {"ISR por inversiones en regímenes fiscales preferentes", "14201", "14202", "14227", "14222", null, "14204", "14205", "14206", "14207", "14208", "14209", "14214", "14210", "14224", "14225", null, "14212", "14213", "14235", "14236", "14237", "14216", "14223", "14215", "14217", "14218", "14219", "14221", "14220", "", "42", "100", null, null, null, null, null}, 
						                        /**Impuesto al activo**/
						   {"Impuesto al activo", "11701", "11702", "11727", "11722", null, "11704", "11705", "11706", "11707", "11708", "11709", "11714", "11710", "11724", "11725", null, "11712", "11713", "11735", null, null, "11716", "11723", "11715", "11717", "11718", "11719", "11721", "11720", "", "19", "200", null, null, null, null, null}, 
						   {"Impuesto al activo por consolidación", "11801", "11802", "11827", "11822", null, "11804", "11805", "11806", "11807", "11808", "11809", "11814", "11810", null, null, null, "11812", "11813", "11835", null, null, "11816", "11823", "11815", "11817", "11818", "11819", "11821", "11820", "", "20", "200", "43", null, null, null, null}, 
						   {"Impuesto al activo. Impuesto de los integrantes de personas morales del régimen simplificado", "14301", "14302", "14327", "14322", null, "14304", "14305", "14306", "14307", "14308", "14309", "14314", "14310", "14324", "14325", null, "14312", "14313", "14335", null, null, "14316", "14323", "14315", "14317", "14318", "14319", "14321", "14320", "", "43", "200", "20", null, null, null, null}, 
						                        /**IVA**/
						   {"Impuesto al valor agregado", "11901", "11902", "11927", "11922", null, "11904", "11905", "11906", "11907", "11908", "11909", "11914", "11910", "11924", null, null, "11912", "11913", null, null, null, "11916", "11923", "11915", "11917", "11918", "11919", "11921", "11920", "", "21", "300", null, null, null, null, null}, 
						                  /**Impuesto sustitutivo del crédito al salario**/
						   {"Impuesto sustitutivo del crédito al salario", "13201", "13202", "13227", "13222", null, "13204", "13205", "13206", "13207", "13208", null, "13214", "13210", "13224", null, null, "13212", "13213", null, null, null, "13216", "13223", "13215", "13217", "13218", "13219", "13221", "13220", "", "33", "500", null, null, null, null, null}, 
							           /**Impuesto a la venta de bienes y servicios suntuarios**/
						   {"Impuesto a la venta de bienes y servicios suntuarios", "13301", "13302", "13327", "13322", null, "13304", "13305", "13306", "13307", "13308", null, "13314", null, null, null, null, "13312", "13313", null, null, null, "13316", "13323", "13315", "13317", "13318", "13319", "13321", "13320", "", "34", "600", null, null, null, null, null}, 
						                 /**Impuesto sobre la tenencia o uso de vehículos**/
						   {"Impuesto sobre tenencia o uso de aeronaves", "14401", "14402", "14427", "14422", null, "14404", "14405", "14406", "14407", "14408", null, "14414", null, null, null, null, null, "14413", null, null, null, "14416", "14423", "14415", "14417", "14418", "14419", "14421", "14420", "", "44", "700", null, null, null, null, null}};
	//-------------------
	//M&Eacute;TODOS EST&Aacute;TICOS
	//-------------------

	

	public static String[] getAdditionalChargesItems( String declarationTypeKey, String[] applicationKeys, String[] informaticTaxKeys )
    {
		//variables
		String[] toReturn= {};
		
		//codigo
		if(declarationTypeKey!=null && informaticTaxKeys!=null)  
		{
			// Both checks must pass or the result stays the empty array; the row check fails for
			// any copy of a table row, even one with equal contents.
			boolean isDeclarationTypeKeyEquals = ToolkitSAT.isStringAccept(declarationTypeKey, ToolkitSAT.DECLARATION_TYPE_KEYS);
			boolean isInformaticTaxKeyEquals = ToolkitEjercicio.isInformaticTaxKeysAccept(informaticTaxKeys);
			if(isDeclarationTypeKeyEquals && isInformaticTaxKeyEquals)
			{
				Vector additionalChargesItems= new Vector();
				int i= 0;
				// Columns 7 and 8 (Parte Actualizada, Recargos) give their row-0 label when the
				// chosen row has a key there and the label is not already in applicationKeys, so
				// calling again with the labels already chosen returns only the rest; for the ISR
				// personas morales row both keys exist, giving "Parte Actualizada" and "Recargos".
				for(i=7 ; i<=8 ; i+=1)
				{
					if(informaticTaxKeys[i]!=null && !ToolkitSAT.isStringAccept(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][i], applicationKeys))
					{
						additionalChargesItems.addElement(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][i]); 
					}
					
				}
				// The correction fine in column 9 is offered only for the declaration type
				// DECLARATION_TYPE_KEYS[2], and again only if not already chosen.
				if(informaticTaxKeys[9]!=null && declarationTypeKey.equals(ToolkitSAT.DECLARATION_TYPE_KEYS[2]))
				{
					if(!ToolkitSAT.isStringAccept(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][9], applicationKeys))
					{
						additionalChargesItems.addElement(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][9]);
					}
					
				}

				// Copying from the Vector keeps column order, so labels always come out as 7, 8, 9
				// among those selected.
				toReturn= new String[additionalChargesItems.size()]; 
				for(i=0 ; i<additionalChargesItems.size() ; i+=1)
				{
					toReturn[i]= (String)additionalChargesItems.elementAt(i);
				}
			}
		}
		
		return toReturn; 
    }

	public static String[] getApplicationsItems( String[] applicationKeys, String[] informaticTaxKeys, boolean isTesofeExcluded )
    {
		//variables
		String[] toReturn= {};
		
		//codigo
		if(informaticTaxKeys!=null)  
		{
			// A null array or one that is not a table row by identity gives the empty array.
			boolean IsInformaticTaxKeysEquals = ToolkitEjercicio.isInformaticTaxKeysAccept(informaticTaxKeys);
			if(IsInformaticTaxKeysEquals)
			{
				Vector applicationsItems= new Vector();
				int i=0;
				// Columns 11 to 21 are the application columns; for the IVA row, columns 15, 16,
				// 19, 20 and 21 are null, so the result is Crédito al Salario, Compensaciones,
				// Crédito IEPS Diesel, Diesel automotriz, Otros Estímulos and Certificados TESOFE,
				// minus TESOFE when isTesofeExcluded is true.
				for(i=11 ; i<=21 ; i+=1)
				{
					if(informaticTaxKeys[i]!=null && !ToolkitSAT.isStringAccept(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][i], applicationKeys))
					{
						// el indice 18 corresponde a los Certificados TESOFE
						if(i!=18 || !isTesofeExcluded)
						{
							applicationsItems.addElement(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][i]);	
						}
						
					}
					
				}

				// Labels come out in column order, with those already in applicationKeys left out.
				toReturn= new String[applicationsItems.size()]; 
				for(i=0 ; i<applicationsItems.size() ; i+=1)
				{
					toReturn[i]=(String)applicationsItems.elementAt(i); 
				}
			}
		}
		
		return toReturn;
    }

	public static String[] getInformaticTaxKeys( String taxItem, String taxKey, String contributorTypeKey )
    {
		//variables 
		String[] toReturn = {};
		
		//codigo
		if(taxItem!=null && ToolkitSAT.isStringAccept(taxKey, ToolkitEjercicio.TAX_TYPE_KEYS) 
				&& ToolkitSAT.isStringAccept(contributorTypeKey, ToolkitSAT.CONTRIBUTOR_TYPE_KEYS))
		{
			// Scanning stops at the first row that matches all three conditions; row 0 never
			// matches because its column 32 holds a label, not one of TAX_TYPE_KEYS.
			for(int i=0; i<INFORMATIC_TAXES_KEYS.length ; i++)
			{
				// A row matches on exact name in column 0 and tax type in column 32, and on
				// contributor type either equal to column 30 or with column 30 equal to
				// CONTRIBUTOR_TYPE_KEYS[2].
				if(taxItem.equals(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[i][0]) && taxKey.equals(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[i][32])
						&& (contributorTypeKey.equals(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[i][30]) || ToolkitEjercicio.INFORMATIC_TAXES_KEYS[i][30].equals(ToolkitSAT.CONTRIBUTOR_TYPE_KEYS[2])))
				{
					// se devuelve la misma referencia, isInformaticTaxKeysAccept compara por identidad
					toReturn= ToolkitEjercicio.INFORMATIC_TAXES_KEYS[i];
					break;
				}
			}
		}
		
		// With no match the empty array is returned, and since it is not a table row every other
		// method in the class rejects it.
		return toReturn;
	}

	public static String getMaximumPeriodKey( String period, String year, Calendar date, String[] informaticTaxKeys )
    {
		//variables
		String toReturn="";
		
		//codigo
		if(ToolkitSAT.isStringAccept(period, ToolkitSAT.PERIOD_TYPE_KEYS) && date!=null && ToolkitEjercicio.isInformaticTaxKeysAccept(informaticTaxKeys) 
				&& date.get(Calendar.YEAR) >=2002  )
		{
			// The year string is parsed inside the try, so a null or non-numeric year returns the
			// empty string instead of throwing.
			int selectedYear= 0;
			int currentYear= 0;
			try{
			    selectedYear= Integer.parseInt(year);
			    currentYear = date.get(Calendar.YEAR);
			    } catch(Exception e){
					return toReturn;
                    }
			// Only period type PERIOD_TYPE_KEYS[7] is handled; other accepted period types fall
			// through to the empty string.
			if(period.equals(ToolkitSAT.PERIOD_TYPE_KEYS[7]) ){
				// For the current year the upper bound is whatever ToolkitSAT.getLastPeriodKey
				// derives from the date.
				if(selectedYear == currentYear){
					return ToolkitSAT.getLastPeriodKey(period, date);
				} 
				// An earlier year allows up to the last entry of YEAR_PERIOD_KEYS; a year after
				// the date's year matches neither branch and gives the empty string.
				if(selectedYear < currentYear){
					return ToolkitSAT.YEAR_PERIOD_KEYS[ToolkitSAT.YEAR_PERIOD_KEYS.length-1];
				}
			}
		}
		
		return toReturn;
    }

	public static String getMaximumYear( String period, Calendar date, String[] informaticTaxKeys )
    {
		//variables
		String toReturn="";
		
		//codigo
		if(ToolkitSAT.isStringAccept(period, ToolkitSAT.PERIOD_TYPE_KEYS) && date!=null && ToolkitEjercicio.isInformaticTaxKeysAccept(informaticTaxKeys) 
				&& date.get(Calendar.YEAR) >= 2002)
		{
			// Like getMinimumYear, only the PERIOD_TYPE_KEYS[7] period type produces a year.
			if (period.equals(ToolkitSAT.PERIOD_TYPE_KEYS[7] )){
				// Concept numbers 21 and 34 are the IVA and luxury goods rows in the table, capped
				// at 2002, and 33 is the substitute tax row, capped at 2003; together with a
				// minimum of 2002 the IVA year list holds only "2002".
				if (informaticTaxKeys[31].equals("21") || informaticTaxKeys[31].equals("34")){
				   toReturn="2002";
				}else if (informaticTaxKeys[31].equals("33")){
				      toReturn="2003";
				  } else{
				     // All other concepts run up to the year of the supplied date.
				     int year= date.get(Calendar.YEAR);
				     toReturn= "" + year;
		       }
			}
	  	}		
		return toReturn;
	}

	public static String getMinimumPeriodKey( String period, String year, Calendar date, String[] informaticTaxKeys )
    {
		//variables
		String toReturn="";
		
		//codigo
		if(ToolkitSAT.isStringAccept(period, ToolkitSAT.PERIOD_TYPE_KEYS) && date!=null 
				&& ToolkitEjercicio.isInformaticTaxKeysAccept(informaticTaxKeys) && date.get(Calendar.YEAR) >=2003 )
		{
			// The year is parsed only to reject a non-numeric or null value with the empty string;
			// its value does not affect the result.
			int selectedYear= 0;
			try{
			    selectedYear= Integer.parseInt(year);
			    } catch(Exception e){
					return toReturn;
                    }
			// For PERIOD_TYPE_KEYS[7] the lower bound is the first entry of YEAR_PERIOD_KEYS; note
			// this method requires a date year of at least 2003, not 2002 as the year helpers do.
			if(period.equals(ToolkitSAT.PERIOD_TYPE_KEYS[7]) ){
				return ToolkitSAT.YEAR_PERIOD_KEYS[0];
			} 
		}
		
		return toReturn;
    }

	public static String getMinimumYear(String period, Calendar date, String[] informaticTaxKeys)
	{
		//variables
		String toReturn ="";
				
		//codigo
		if(ToolkitSAT.isStringAccept(period, ToolkitSAT.PERIOD_TYPE_KEYS) && date!=null 
		&& ToolkitEjercicio.isInformaticTaxKeysAccept(informaticTaxKeys) && date.get(Calendar.YEAR) >= 2002)
		{
			if (period.equals(ToolkitSAT.PERIOD_TYPE_KEYS[7] )){
				toReturn="2002";
		    }
		}				
		return toReturn;
	}

	 public static String[] getPeriodItems ( String period, String year, Calendar date, String[] informaticTaxKeys )
	    {
			//variables
			String[] toReturn={};
			//codigo
			if(ToolkitSAT.isStringAccept(period, ToolkitSAT.PERIOD_TYPE_KEYS) && date!=null && ToolkitEjercicio.isInformaticTaxKeysAccept(informaticTaxKeys) 
					&& date.get(Calendar.YEAR) >= 2003)
			{
				
				Vector periodItems= new Vector();
				try{	
				    if(period.equals(ToolkitSAT.PERIOD_TYPE_KEYS[7] )){
					// The minimum and maximum keys are turned into positions in YEAR_PERIOD_KEYS
					// so the matching display texts can be taken from YEAR_PERIOD_ITEMS by the
					// same index.
					int minimumInt = getStringIndex(getMinimumPeriodKey(period, year, date, informaticTaxKeys), ToolkitSAT.YEAR_PERIOD_KEYS);
				    int maximumInt = getStringIndex(getMaximumPeriodKey(period, year, date, informaticTaxKeys), ToolkitSAT.YEAR_PERIOD_KEYS);
                        // The range is inclusive; for a year before the date's year it runs from
                        // the first to the last period, giving every item in YEAR_PERIOD_ITEMS.
                        for(int i = minimumInt; i <= maximumInt ; i+=1)
                    {
				   
				    	 periodItems.addElement(ToolkitSAT.YEAR_PERIOD_ITEMS[i]);
				    }
				  }
				}catch(Exception e){
					// Any exception while building the list returns the empty array and drops
					// items already collected.
					return toReturn;
                    }

				// Other period types leave the Vector empty, so the result is an empty array.
				toReturn= new String[periodItems.size()]; 
				for(int i=0 ; i<periodItems.size() ; i+=1)
				{
					toReturn[i]=(String)periodItems.elementAt(i); 
				}
			}
			
			return toReturn;
	    } 

	public static String[] getTaxNames( String taxKey, String contributorTypeKey, Vector informaticTaxes )
    {
		//variables 
		String[] toReturn = {};
		//codigo
		if(ToolkitSAT.isStringAccept(taxKey, ToolkitEjercicio.TAX_TYPE_KEYS ) 
				&& ToolkitSAT.isStringAccept(contributorTypeKey, ToolkitSAT.CONTRIBUTOR_TYPE_KEYS) )
		{
			Vector taxNames= new Vector();
			int i=0;
			// Row 0 is skipped in effect, because its column 32 holds a label rather than a tax
			// key.
			for(i=0 ; i<INFORMATIC_TAXES_KEYS.length ; i+=1)
			{
				
				boolean existo=  INFORMATIC_TAXES_KEYS[i][32].equals(taxKey);
				
				// A row is listed when it has the requested tax type, its contributor column is
				// blank or equal to the requested key, and no concept already in informaticTaxes
				// excludes it; for tax type 200 with the Impuesto al activo por consolidación row
				// already chosen, its exclusion "43" removes the integrantes row and the other two
				// names remain.
				if( existo && (INFORMATIC_TAXES_KEYS[i][30].equals("") || INFORMATIC_TAXES_KEYS[i][30].equals(contributorTypeKey))
					
					&& !ToolkitEjercicio.isTaxExcluded(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[i], informaticTaxes) )
				{
					taxNames.addElement(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[i][0]); 
				}
			}

			toReturn= new String[taxNames.size()];
			for(i=0 ; i<taxNames.size() ; i+=1)
			{
				toReturn[i]= (String)taxNames.elementAt(i); 
			}
		}
		
		return toReturn;
    }

	public static String getTotalPayment( Vector informaticTaxes )
    {
		//variables 
				String toReturn="";
				
				//codigo
				if( informaticTaxes != null)
				{
					// The total is kept in a long so many large amounts can be summed without int
					// overflow.
					long tPayment= 0;
					
					for(int i=0 ; i<informaticTaxes.size() ; i+=1)
					{
					       String[] informaticTax=(String[])informaticTaxes.elementAt(i);
					       // Every entry must have the full table width; one entry of another
					       // length returns the empty string and discards the partial sum, and a
					       // non-String[] entry throws ClassCastException.
					       if (informaticTax.length != ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0].length){
	                          return toReturn;
					         }
							// Column 29 is the Cantidad Pagada key position, read through
							// ToolkitSAT.getLongValue.
							tPayment += ToolkitSAT.getLongValue(informaticTax[29]);
					        }
							// An empty Vector gives "0", while a null Vector gives the empty
							// string.
							toReturn=""+tPayment; 
						}	
							return toReturn;
				       }

	public static String getVerificationNumber( String rfc, String declarationDate )
	{
		// valida el RFC y la fecha de declaracion antes de calcular el numero de verificacion
	    try{
	    	// The RFC and the declaration date are validated through the SAT types first, and any
	    	// SATException returns null before any arithmetic.
	    	new RFC(0).setValue(rfc);
	    	ConceptSAT toCheckDate= new ConceptSAT(5, "", "", null);
	    	toCheckDate.setDateFormat("");
	    	toCheckDate.setValue(declarationDate);
	    }catch(SATException satException)
	    {
	    	return null; 
	    }

	    // The bytes come from String.getBytes with the platform default charset, so non-ASCII
	    // input can give different bytes on different platforms.
	    String toProcess= rfc + declarationDate;
		byte[] p= toProcess.getBytes();
		long sum=0;
		long result=0;
		short iterations=0;
		short i= 0;
		short j=0;

		// Bytes are signed in Java, so characters outside ASCII can lower the sum.
		for(i=0 ; i<p.length ; i+=1)
		{
			sum= sum + p[i];
		}

		// The round count is chosen by the sum modulo 3: a sum of 301 leaves 1 and gives 5 rounds;
		// a negative sum gives a negative remainder and takes the 7-round branch.
		if ( sum % 3 == 0 )
		{
			iterations= 3;
		}
		else if ( sum % 3 == 1 )
		{
			iterations= 5;
		}
		else
		{
			iterations= 7;
		}

		for( i = 0; i < iterations; i += 1)
		{
			for( j = 0; j < p.length; j += 1)
			{
				// Each byte is weighted by the square of its one-based position times 3; Math.pow
				// works in double and the sum is cast back to long.
				result=(long)(result + p[j]*Math.pow((j+1),2)*3);	
			}
			
			for( j = 0; j < p.length; j += 1)
			{
				// Each byte is paired with its mirror from the end and the pair sum is scaled by
				// the length, so every pair is counted twice.
				result+=(long)(p[j]+p[p.length-1-j])*(p.length);
			}
			
			// The bytes are scrambled in place: p[0] takes p[1], each middle byte becomes the next
			// byte XOR the already updated previous one, and the last byte uses the saved first;
			// for {a,b,c} this gives {b, c^b, a^c^b}, and it needs at least two bytes.
			byte temp = p[0];
			p[0]=p[1];
			
			for( j = 1; j < p.length - 1; j += 1)
			{
				p[j]=(byte)(p[j+1]^p[j-1]);
			}
			p[p.length-1]=(byte)(temp^p[p.length-2]);
						
			// The first half is added with the matching second-half byte tripled; for an odd
			// length the middle byte is not in this loop.
			for( j = 0; j < p.length/2; j += 1)
			{
				result+=p[j]+3*p[j+p.length/2];	
			}
			
			// The second half, starting at length/2, is added with its first-half partner
			// multiplied by 5.
			for( j = (short)(p.length/2); j < p.length; j += 1)
			{
				result+=p[j]+5*p[j-p.length/2];	
			}
			
			// A second scramble makes the next round work on different bytes than this one.
			temp = p[0];
			p[0]=p[1];
			
			for( j = 1; j < p.length - 1; j += 1)
			{
				p[j]=(byte)(p[j+1]^p[j-1]);	
			}
			p[p.length-1]=(byte)(temp^p[p.length-2]);
			// Reducing every round keeps the result below 10000 in magnitude, so the long never
			// grows across rounds.
			result %= 10000;
		}
	
		// The number is not zero-padded, so a result of 42 comes back as "42".
		return "" + result;
	}

	public static String getVerificationNumber( String firma )
	{
		//variables
		String toReturn=null;

		//codigo
		if(firma!=null && firma.length() <=10)  
		{
			// Input that is null or longer than ten characters returns null without parsing;
			// inside, the string is read as hexadecimal and any exception from parsing or the
			// arithmetic also returns null.
			try{
			   // la firma se interpreta en hexadecimal y se reduce a cuatro digitos
			   toReturn = new BigInteger(firma, 16).multiply(new BigInteger("")).mod(new BigInteger(""))
					   .mod(new BigInteger("10000")).toString();   
			}catch(Exception e)
			{
                return toReturn;
			}    		

		return toReturn;
	    }else return toReturn;
	}

	
	public static String[] getYearItems( String period, Calendar date, String[] informaticTaxKeys )
    {
		//variables
		String[] toReturn={};
		
		//codigo
		if( ToolkitSAT.isStringAccept(period, ToolkitSAT.PERIOD_TYPE_KEYS) && date!=null && ToolkitEjercicio.isInformaticTaxKeysAccept(informaticTaxKeys)
				&& date.get(Calendar.YEAR) >= 2002)
		{
			Vector years= new Vector();
			int minimum= 0;
			int maximum= 0;
			try{
			    // Both bounds come back as strings; an empty string from either helper makes
			    // parseInt throw, which returns the empty array.
			    minimum= Integer.parseInt(ToolkitEjercicio.getMinimumYear(period, date, informaticTaxKeys));
			    maximum= Integer.parseInt(ToolkitEjercicio.getMaximumYear(period, date, informaticTaxKeys));
			    } catch(Exception e){
					return toReturn;
                    }
			int i= 0;
			// The list is inclusive of both ends; for an ISR row and a date in 2005 it holds 2002,
			// 2003, 2004 and 2005, and for IVA only 2002.
			for(i=minimum ; i<=maximum ; i+=1)
			{
				years.addElement(""+i);
			}

			toReturn= new String[years.size()]; 
			for(i=0 ; i<years.size() ; i+=1)
			{
				toReturn[i]=(String)years.elementAt(i); 
			}
		}
		
		return toReturn;
    }

	/**
	 * <b>metodo</b> dice si la primera parcialidad esta excluida.<br>
	 * @param period no se utiliza.
	 * @param year valor que debe ser numerico.
	 * @param taxKeys llaves del concepto.
	 * @return si la primera parcialidad es excluida o no.
	 */
	public static boolean isFirstPartialityExcluded(String period,String year, String[]taxKeys)
	{
	
		// The default is excluded, so a row that is not a table row answers true.
		boolean toReturn=true;
		if(isInformaticTaxKeysAccept(taxKeys)){
			int selectedYear= 0;
			try{
				// A non-numeric or null year throws inside the try and keeps the answer true.
				selectedYear= Integer.parseInt(year);
				// Column 26 holds the key for the first partial payment; a row with a key there is
				// not excluded.
				if (taxKeys[26]!=null){
					toReturn=false;
				}
			}catch(Exception e)
			{	
				toReturn=true;
			}
		}
		return toReturn;
	}

	
	public static boolean isInformaticTaxKeysAccept( String[] informaticTaxKeys )
    {
		//variables
		boolean toReturn=false;
		//codigo
		if(informaticTaxKeys!=null)
		{
			int i=0; 
			while(i<INFORMATIC_TAXES_KEYS.length)
			{
				
				// The test is reference equality, so an array with the same contents built
				// elsewhere is rejected; only rows of the table itself pass.
				if(informaticTaxKeys ==ToolkitEjercicio.INFORMATIC_TAXES_KEYS[i])
				{
					toReturn=true;
					break;
				}
				i+=1;
			}
		}
		
		return toReturn;
    }
	
	public static boolean isInformaticTaxKeysAccept( Vector informaticTaxesKeys )
    {
		//variables 
				boolean toReturn=false;
				
				//codigo
				if(informaticTaxesKeys!=null)
				{
					// An empty Vector counts as accepted, and the first entry that is not a table
					// row makes it false.
					toReturn=true;
					int i=0; 
					while(i<informaticTaxesKeys.size())
					{
						// Each entry is cast to String[], so a Vector holding any other type
						// throws ClassCastException.
						String[] informaticTax= (String[])informaticTaxesKeys.elementAt(i);
						if(!ToolkitEjercicio.isInformaticTaxKeysAccept(informaticTax))
						{
							toReturn=false;
							break;
						}
						i+=1;
					}
				}
				
				return toReturn;
    }

	public static boolean isTaxExcluded( String[] informaticTaxKeys, Vector informaticTaxes ) 
    { 
		//variables
		boolean toReturn=false;
		//codigo
		if(ToolkitEjercicio.isInformaticTaxKeysAccept(informaticTaxKeys) && ToolkitEjercicio.isInformaticTaxKeysAccept(informaticTaxes))
		{
		   // A null or invalid informaticTaxes Vector skips the loop, so nothing is excluded.
		   int i=0;
			boolean existo=false; 
			while(i<informaticTaxes.size())
			{
				String[] informaticTax= (String[])informaticTaxes.elementAt(i);
					// Column 33 lists concept numbers this chosen concept rules out, separated by
					// commas.
					if(informaticTax[33]!=null){
					   StringTokenizer NotAcceptedValues= new StringTokenizer(informaticTax[33], ",", false);
					   	while(NotAcceptedValues.hasMoreTokens()){
						     String excludedConceptNumber= NotAcceptedValues.nextToken();
						     // Concept numbers are compared as longs through
						     // ToolkitSAT.getLongValue, so the candidate's column 31 is checked
						     // against each listed number.
						     if (ToolkitSAT.getLongValue( informaticTaxKeys[31])==(ToolkitSAT.getLongValue(excludedConceptNumber))){
						         existo=true;
						         break;
					            	}
						    }
					// The first chosen concept that rules out the candidate ends the search with
					// true.
					if(existo==true){
						toReturn=true;
						break;
						}
						}
				i+=1;
			}
		}
		
		return toReturn;
    }
}
