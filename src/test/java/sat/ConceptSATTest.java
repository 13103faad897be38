/*
 * Sets values on ConceptSAT and its subclasses and checks each refusal message. The message is the
 * concept's description, a newline, then the reason. Besides names and RFC, it covers the
 * characters allowed in names, business names and amounts, the length bounds, and inclusive date
 * bounds under a chosen format.
 */
package sat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The rules of the captured values: the RFC, the names, the total and the dates.
 */
public class ConceptSATTest {

   /**
    * Expects setValue to throw SATException and to leave both the plain and the XML value empty,
    * then returns the message. An accepted value fails the test.
    */
   private static String refused(ConceptSAT concept, String value) {

      try {

         concept.setValue(value);
      }
      catch(SATException ex) {

         assertEquals("",concept.getValue());
         assertEquals("",concept.getXMLValue());
         return ex.getMessage();
      }
      fail("Aceptó " + value);
      // Never reached, because fail throws AssertionError; the return only satisfies the compiler.
      return null;
   }

   @Test
   public void rfc() throws SATException {

      RFC rfc = new RFC(0);
      // Thirteen characters give contributor type 0, and the XML wraps the value under key 50001.
      // Twelve characters, which may include Ñ and &, give type 1.
      rfc.setValue("GODE561231GR8");
      assertEquals(ToolkitSAT.CONTRIBUTOR_TYPE_KEYS[0],rfc.getContributorTypeKey());
      assertEquals("<CONCEPTO><CLAVE>50001</CLAVE><DESCRIPCION>RFC</DESCRIPCION><VALOR>GODE561231GR8</VALOR><VALORIMPRESION>GODE561231GR8</VALORIMPRESION></CONCEPTO>",rfc.getXMLValue());
      rfc.setValue("Ñ&A000229AB1");
      assertEquals(ToolkitSAT.CONTRIBUTOR_TYPE_KEYS[1],rfc.getContributorTypeKey());

      assertEquals("RFC\nNo puede ser nulo.",refused(rfc,null));
      // A refusal also clears the contributor type.
      assertEquals("",rfc.getContributorTypeKey());
      assertEquals("RFC\nContiene caracteres no permitidos.",refused(rfc,"gode561231gr8"));
      assertEquals("RFC\nDebe tener al menos 12 caracteres.",refused(rfc,"GOD561231GR"));
      assertEquals("RFC\nDebe tener como máximo 13 caracteres.",refused(rfc,"GODEX561231GR8"));
      assertEquals("RFC\nDebe tener 4 letras, la fecha (aammdd) y 3 caracteres de homoclave.",refused(rfc,"GOD1561231GR8"));
      // In a 12-character RFC, '&' is refused in the last three characters. The date 010229 is
      // refused because 2001 is not a leap year.
      assertEquals("RFC\nDebe tener 3 letras, la fecha (aammdd) y 3 caracteres de homoclave.",refused(rfc,"AAA010101A&A"));
      assertEquals("RFC\nLa fecha 010229 no es válida.",refused(rfc,"AAA010229AAA"));

      RFC card = new RFC(0);
      // Raising the minimum to 13 refuses a 12-character value that the default bound would
      // accept.
      card.setMinimumLength(13);
      assertEquals("RFC\nDebe tener al menos 13 caracteres.",refused(card,"AAA010101AAA"));
   }

   @Test
   public void names() throws SATException {

      Apellido materno = new Apellido(1);
      // Spaces, hyphens and accented capitals are accepted, but digits are refused. Nombre takes
      // at most 40 characters, and the refused value has 41.
      materno.setValue("DE LA O-PÉREZ");
      assertEquals("Apellido materno\nContiene caracteres no permitidos.",refused(materno,"PEREZ2"));
      assertEquals("Nombre(s)\nDebe tener como máximo 40 caracteres.",refused(new Nombre(0),"ABCDEFGHIJABCDEFGHIJABCDEFGHIJABCDEFGHIJA"));
      // Business names accept digits, commas and periods but not semicolons. The total refuses a
      // thousands comma.
      new RazonSocial().setValue("ACME 2000, S.A. DE C.V.");
      assertEquals("Denominación o razón social\nContiene caracteres no permitidos.",refused(new RazonSocial(),"ACME; S.A."));
      assertEquals("Total efectivamente pagado\nContiene caracteres no permitidos.",refused(new TotalEfectivamentePagado(),"1,000"));
   }

   @Test
   public void dates() throws SATException {

      ConceptSAT date = new ConceptSAT(6,"","Fecha.",null);
      date.setDateFormat("dd/mm/aaaa");
      date.setMinimumDate("01/01/2026");
      date.setMaximumDate("15/03/2026");
      // Both bounds are inclusive, so the first and last days pass and the days just outside them
      // are refused. 30 February fails as a format error.
      date.setValue("01/01/2026");
      date.setValue("15/03/2026");
      assertEquals("Fecha.\nDebe ser igual o posterior al 01/01/2026.",refused(date,"31/12/2025"));
      assertEquals("Fecha.\nDebe ser igual o anterior al 15/03/2026.",refused(date,"16/03/2026"));
      assertEquals("Fecha.\nNo es una fecha válida con el formato dd/mm/aaaa.",refused(date,"30/02/2026"));

      ConceptSAT present = new ConceptSAT(5,"","",null);
      // An empty date format disables date checking, so any text is accepted.
      present.setDateFormat("");
      present.setValue("cualquier texto");
      ConceptSAT day = new ConceptSAT(5,"","Día.",null);
      day.setDateFormat("aaaammdd");
      // Seven characters cannot match the eight-character pattern aaaammdd.
      assertEquals("Día.\nNo es una fecha válida con el formato aaaammdd.",refused(day,"2026031"));
   }
}
