/*
 * Checks the static rules of ToolkitEjercicio against fixed inputs. These cover which tax names
 * and keys a form code, contributor type and set of captured taxes allow, and which years and
 * periods the annual period type offers for a date. They also cover the extra charges per
 * declaration type, the application list, the payment total and the verification number built from
 * an RFC and a date. Table rows are picked by position, so the tests depend on the order of the
 * key tables.
 */
package ejercicio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

import sat.ToolkitSAT;

/**
 * The rules of the tax table that the form's jobs rest on.
 */
public class ToolkitEjercicioTest {

   private static final String[] PERSONAS_MORALES = ToolkitEjercicio.INFORMATIC_TAXES_KEYS[1],
                                 SALARIOS = ToolkitEjercicio.INFORMATIC_TAXES_KEYS[5],
                                 IVA = ToolkitEjercicio.INFORMATIC_TAXES_KEYS[12],
                                 SUSTITUTIVO = ToolkitEjercicio.INFORMATIC_TAXES_KEYS[13];

   /**
    * The eighth period type, whose only period item is "Del Ejercicio".
    */
   private static final String ANNUAL = ToolkitSAT.PERIOD_TYPE_KEYS[7];

   @Test
   public void exclusions() {

      // Each captured entry is a row of tax keys; here one tax has already been captured.
      Vector<String[]> captured = new Vector<String[]>();
      captured.add(PERSONAS_MORALES);
      List<String> names = Arrays.asList(ToolkitEjercicio.getTaxNames("100",ToolkitSAT.CONTRIBUTOR_TYPE_KEYS[1],captured));
      // With that tax captured, form "100" for contributor type 1 is expected to offer six names.
      // The captured row's own name still appears, but its simplified own-tax variant does not.
      assertEquals(6,names.size());
      assertTrue(names.contains("ISR personas morales"));
      assertFalse(names.contains("ISR personas morales, régimen simplificado. Impuesto propio"));
      assertTrue(ToolkitEjercicio.isTaxExcluded(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[3],captured));
      assertFalse(ToolkitEjercicio.isTaxExcluded(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[4],captured));
      // An unknown form gives no names, and form "300" gives no keys. The keys returned for a
      // known name must be the very table row, compared with ==.
      assertEquals(0,ToolkitEjercicio.getTaxNames("999",ToolkitSAT.CONTRIBUTOR_TYPE_KEYS[1],captured).length);
      assertEquals(0,ToolkitEjercicio.getInformaticTaxKeys("ISR personas morales","300",ToolkitSAT.CONTRIBUTOR_TYPE_KEYS[0]).length);
      assertTrue(PERSONAS_MORALES == ToolkitEjercicio.getInformaticTaxKeys("ISR personas morales","100",ToolkitSAT.CONTRIBUTOR_TYPE_KEYS[0]));
   }

   @Test
   public void years() {

      // GregorianCalendar months start at 0, so this date is 15 March 2026.
      GregorianCalendar date = new GregorianCalendar(2026,2,15);
      String[] years = ToolkitEjercicio.getYearItems(ANNUAL,date,PERSONAS_MORALES);
      // Years run from 2002 to the date's year inclusive: 2026 − 2002 + 1 = 25.
      assertEquals(25,years.length);
      assertEquals("2002",years[0]);
      assertEquals("2026",years[24]);
      // Some taxes limit the years, to just 2002 or to 2002 and 2003.
      assertEquals("[2002]",Arrays.toString(ToolkitEjercicio.getYearItems(ANNUAL,date,IVA)));
      assertEquals("[2002, 2003]",Arrays.toString(ToolkitEjercicio.getYearItems(ANNUAL,date,SUSTITUTIVO)));
      // A date before 2002 gives no years.
      assertEquals(0,ToolkitEjercicio.getYearItems(ANNUAL,new GregorianCalendar(2001,11,31),PERSONAS_MORALES).length);
      // A clone has equal content but is a different array, and it yields nothing. So the tax row
      // is looked up by identity.
      assertEquals(0,ToolkitEjercicio.getYearItems(ANNUAL,date,PERSONAS_MORALES.clone()).length);
      assertEquals(0,ToolkitEjercicio.getYearItems(ToolkitSAT.PERIOD_TYPE_KEYS[0],date,PERSONAS_MORALES).length);
      // Both the current year and a past one give only the one annual period.
      assertEquals("[Del Ejercicio]",Arrays.toString(ToolkitEjercicio.getPeriodItems(ANNUAL,"2026",date,PERSONAS_MORALES)));
      assertEquals("[Del Ejercicio]",Arrays.toString(ToolkitEjercicio.getPeriodItems(ANNUAL,"2010",date,PERSONAS_MORALES)));
   }

   @Test
   public void additionalCharges() {

      // Declaration type 1 adds the updated part and surcharges, and type 2 adds a correction fine
      // as well. A charge already captured ("Recargos", with a space-padded amount) is left out.
      // The unknown type "9" gives nothing.
      assertEquals("[Parte Actualizada, Recargos]",Arrays.toString(ToolkitEjercicio.getAdditionalChargesItems(ToolkitSAT.DECLARATION_TYPE_KEYS[1],new String[0],SALARIOS)));
      assertEquals("[Parte Actualizada, Recargos, Multa por Corrección]",Arrays.toString(ToolkitEjercicio.getAdditionalChargesItems(ToolkitSAT.DECLARATION_TYPE_KEYS[2],new String[0],SALARIOS)));
      assertEquals("[Parte Actualizada, Multa por Corrección]",Arrays.toString(ToolkitEjercicio.getAdditionalChargesItems(ToolkitSAT.DECLARATION_TYPE_KEYS[2],new String[] { "Recargos", "      100" },SALARIOS)));
      assertEquals(0,ToolkitEjercicio.getAdditionalChargesItems("9",new String[0],SALARIOS).length);
   }

   @Test
   public void applications() {

      // The boolean switches between the two lists. The true list drops exactly the two items
      // checked, so it is two shorter than the false list.
      List<String> internet = Arrays.asList(ToolkitEjercicio.getApplicationsItems(new String[0],PERSONAS_MORALES,false));
      List<String> ventanilla = Arrays.asList(ToolkitEjercicio.getApplicationsItems(new String[] { "Compensaciones" },PERSONAS_MORALES,true));
      assertTrue(internet.contains("Certificados TESOFE") && internet.contains("Compensaciones"));
      assertFalse(ventanilla.contains("Certificados TESOFE") || ventanilla.contains("Compensaciones"));
      assertEquals(internet.size() - 2,ventanilla.size());
      assertFalse(Arrays.asList(ToolkitEjercicio.getApplicationsItems(new String[0],IVA,false)).contains("Diesel marino"));
   }

   @Test
   public void totalAndFirstPartiality() {

      // Each payment row has 38 slots, with the amount at index 29: 1500 + 250 = 1750. A row too
      // short to have index 29 makes the total "".
      String[] first = new String[38], second = new String[38];
      first[29] = "1500";
      second[29] = "250";
      assertEquals("1750",ToolkitEjercicio.getTotalPayment(new Vector<String[]>(Arrays.asList(first,second))));
      assertEquals("",ToolkitEjercicio.getTotalPayment(new Vector<String[]>(Arrays.asList(first,new String[3]))));
      assertFalse(ToolkitEjercicio.isFirstPartialityExcluded("801","2026",SALARIOS));
      // An empty year excludes the first partiality.
      assertTrue(ToolkitEjercicio.isFirstPartialityExcluded("801","",SALARIOS));
      // A null result is expected for a single argument, for an RFC whose date has month 13, and
      // for an empty date. A valid pair gives one to four digits.
      assertNull(ToolkitEjercicio.getVerificationNumber("1A2B"));
      assertNull(ToolkitEjercicio.getVerificationNumber("GODE561331GR8","20260310"));
      assertNull(ToolkitEjercicio.getVerificationNumber("GODE561231GR8",""));
      assertTrue(ToolkitEjercicio.getVerificationNumber("GODE561231GR8","20260310").matches("[0-9]{1,4}"));
   }
}
