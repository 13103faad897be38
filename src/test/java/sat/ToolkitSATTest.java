/*
 * Checks the static helpers of ToolkitSAT on fixed inputs. These cover dates written with patterns
 * built from dd, mm and aaaa, period lookups, amount formatting with thousands commas, number
 * parsing and character removal, membership of a string in a character set or item list, and XML
 * escaping. Null, empty or malformed input is expected to give "", null, false or 0.
 */
package sat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class ToolkitSATTest {

   @Test
   public void dates() {

      // 2024 is a leap year and 2025 is not. Separators must match the pattern, and day and month
      // need two digits each.
      assertTrue(ToolkitSAT.isDateAccept("29/02/2024","dd/mm/aaaa"));
      assertFalse(ToolkitSAT.isDateAccept("29/02/2025","dd/mm/aaaa"));
      assertFalse(ToolkitSAT.isDateAccept("15-03-2026","dd/mm/aaaa"));
      assertFalse(ToolkitSAT.isDateAccept("1/3/2026","dd/mm/aaaa"));
      assertFalse(ToolkitSAT.isDateAccept(null,"dd/mm/aaaa"));
      assertTrue(ToolkitSAT.isDateAccept("20261231","aaaammdd"));

      // A month-only pattern sets the day to the 1st.
      Calendar month = ToolkitSAT.getCalendar("03/2026","mm/aaaa");
      assertEquals("01/03/2026",ToolkitSAT.getStringDate(month,"dd/mm/aaaa"));
      assertEquals("20260315",ToolkitSAT.getStringDate(ToolkitSAT.getCalendar("15/03/2026","dd/mm/aaaa"),"aaaammdd"));
      assertEquals("",ToolkitSAT.getStringDate(null,"aaaammdd"));
      assertNull(ToolkitSAT.getCalendar("","dd/mm/aaaa"));

      // Strictly before: an equal date and an empty date both give false.
      assertTrue(ToolkitSAT.isDateBefore("31/12/2025","dd/mm/aaaa","01/01/2026"));
      assertFalse(ToolkitSAT.isDateBefore("01/01/2026","dd/mm/aaaa","01/01/2026"));
      assertFalse(ToolkitSAT.isDateBefore("","dd/mm/aaaa","01/01/2026"));

      // The day loses its leading zero and the month is spelled in Spanish. An impossible date
      // gives "".
      assertEquals("5 de enero de 2026",ToolkitSAT.getDateTextualFormat("05/01/2026","dd/mm/aaaa"));
      assertEquals("31 de diciembre de 2025",ToolkitSAT.getDateTextualFormat("20251231","aaaammdd"));
      assertEquals("",ToolkitSAT.getDateTextualFormat("31/02/2026","dd/mm/aaaa"));
   }

   @Test
   public void periods() {

      String annual = ToolkitSAT.PERIOD_TYPE_KEYS[7], period = ToolkitSAT.YEAR_PERIOD_KEYS[0];
      // The annual type on 1 January 2026 gives its single period key, while another type or a
      // null date gives "". That period's minimum date is January of the year, and an unknown key
      // gives "".
      assertEquals(period,ToolkitSAT.getLastPeriodKey(annual,new GregorianCalendar(2026,0,1)));
      assertEquals("",ToolkitSAT.getLastPeriodKey(ToolkitSAT.PERIOD_TYPE_KEYS[0],new GregorianCalendar(2026,0,1)));
      assertEquals("",ToolkitSAT.getLastPeriodKey(annual,null));
      assertEquals("01/2010",ToolkitSAT.getMinimumStringDate(period,"2010"));
      assertEquals("",ToolkitSAT.getMinimumStringDate("999","2010"));
      assertEquals("Del Ejercicio",ToolkitSAT.getPeriodItem(period));
      assertEquals(annual,ToolkitSAT.getPeriodTypeKey(period));
      assertEquals("",ToolkitSAT.getPeriodTypeKey(null));
   }

   @Test
   public void amountsAndNumbers() {

      // Commas go every three digits and the sign is kept, so -150 gets none. Already formatted
      // text and decimals come back unchanged.
      assertEquals("1,234,567",ToolkitSAT.getAmount("1234567"));
      assertEquals("1,234,567",ToolkitSAT.getAmount("1,234,567"));
      assertEquals("-1,500",ToolkitSAT.getAmount("-1500"));
      assertEquals("-150",ToolkitSAT.getAmount("-150"));
      assertEquals("",ToolkitSAT.getAmount(""));
      assertEquals("1.5",ToolkitSAT.getAmount("1.5"));

      assertEquals(-15,ToolkitSAT.getLongValue("-15"));
      // Text with a comma parses to 0, so the commas must be removed first, as
      // removeSpecifiedCharacters does.
      assertEquals(0,ToolkitSAT.getLongValue("1,000"));
      assertEquals("1000",ToolkitSAT.removeSpecifiedCharacters("1,000",','));
      assertEquals("",ToolkitSAT.removeSpecifiedCharacters(null,','));
   }

   @Test
   public void strings() {

      // The second argument is either a string of allowed characters or an item list.
      // getStringIndex gives the position, or -1 when the item is absent.
      assertTrue(ToolkitSAT.isStringAccept("1A2F",ToolkitSAT.HEXADECIMAL));
      assertFalse(ToolkitSAT.isStringAccept("1A2G",ToolkitSAT.HEXADECIMAL));
      assertFalse(ToolkitSAT.isStringAccept(null,ToolkitSAT.HEXADECIMAL));
      assertTrue(ToolkitSAT.isStringAccept("Complementaria",ToolkitSAT.DECLARATION_TYPE_ITEMS));
      assertEquals(2,ToolkitSAT.getStringIndex("Corrección fiscal",ToolkitSAT.DECLARATION_TYPE_ITEMS));
      assertEquals(-1,ToolkitSAT.getStringIndex("Otro",ToolkitSAT.DECLARATION_TYPE_ITEMS));
      // The five XML special characters become entities, and null gives "".
      assertEquals("A &amp; B &lt;C&gt; &quot;D&quot; &apos;E&apos;",ToolkitSAT.getXMLFormat("A & B <C> \"D\" 'E'"));
      assertEquals("",ToolkitSAT.getXMLFormat(null));
   }
}
