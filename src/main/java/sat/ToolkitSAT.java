package sat;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Catalogues and static helpers shared by the capture forms: strings, amounts, XML text, periods
 * and dates written in formats made of "dd", "mm" and "aaaa" ("dd/mm/aaaa", "aaaammdd", "mm/aaaa").
 */
public class ToolkitSAT {

   public static final String HEXADECIMAL = "0123456789ABCDEF";

   /**
    * Tipos de pago: [0] Normal, [1] Complementaria, [2] Corrección fiscal.
    */
   public static String[] DECLARATION_TYPE_KEYS = { "1", "2", "3" };
   public static String[] DECLARATION_TYPE_ITEMS = { "Normal", "Complementaria", "Corrección fiscal" };

   /**
    * [0] persona física, [1] persona moral, [2] cualquiera de las dos.
    */
   public static String[] CONTRIBUTOR_TYPE_KEYS = { "F", "M", "" };

   /**
    * Tipos de período: [0] mensual, [1] bimestral, [2] trimestral, [3] cuatrimestral,
    * [4] semestral, [5] liquidación, [6] ajuste, [7] del ejercicio.
    */
   public static String[] PERIOD_TYPE_KEYS = { "1", "2", "3", "4", "5", "6", "7", "8" };

   /**
    * Períodos del tipo del ejercicio, PERIOD_TYPE_KEYS[7].
    */
   public static String[] YEAR_PERIOD_KEYS = { "801" };
   public static String[] YEAR_PERIOD_ITEMS = { "Del Ejercicio" };

   private static final String DIGITS = "0123456789";

   private static final String[] MONTHS = { "enero", "febrero", "marzo", "abril", "mayo", "junio", "julio",
                                            "agosto", "septiembre", "octubre", "noviembre", "diciembre" };

   public static boolean isStringAccept(String string, String[] strings) {

      return getStringIndex(string,strings) >= 0;
   }

   public static boolean isStringAccept(String string, String charValues) {

      // A null string or null char values refuse. "" is accepted with any non-null char values.
      if(string == null || charValues == null)
         return false;

      for(int i = 0; i < string.length(); i++)
         if(charValues.indexOf(string.charAt(i)) < 0)
            return false;

      return true;
   }

   public static int getStringIndex(String string, String[] strings) {

      if(string != null && strings != null)
         for(int i = 0; i < strings.length; i++)
            if(string.equals(strings[i]))
               return i;

      return -1;
   }

   /**
    * Any text that is not a long, including null and "1,000", gives 0.
    */
   public static long getLongValue(String string) {

      try {

         return Long.parseLong(string);
      }
      catch(NumberFormatException ex) {

         return 0;
      }
   }

   public static String removeSpecifiedCharacters(String string, char character) {

      if(string == null)
         return "";

      StringBuffer buffer = new StringBuffer();
      for(int i = 0; i < string.length(); i++)
         if(string.charAt(i) != character)
            buffer.append(string.charAt(i));

      return buffer.toString();
   }

   public static String getTrimString(String string) {

      return string == null ? "" : string.trim();
   }

   /**
    * Groups a whole amount with commas: "-1234567" gives "-1,234,567". Text that is not a whole
    * amount is returned as it is.
    */
   public static String getAmount(String amount) {

      // Commas are dropped first so grouped text is regrouped: "1,0000" gives "10,000".
      String digits = removeSpecifiedCharacters(amount,',');
      String sign = digits.startsWith("-") ? "-" : "";
      digits = digits.substring(sign.length());

      // A bare sign or a text with no digits comes back unchanged; null gives "".
      if(digits.length() == 0 || !isStringAccept(digits,DIGITS))
         return amount == null ? "" : amount;

      StringBuffer buffer = new StringBuffer(digits);
      // Commas are inserted from the right so earlier positions stay valid: 1234567 gets commas at
      // 4, then at 1.
      for(int i = digits.length() - 3; i > 0; i -= 3)
         buffer.insert(i,',');

      return sign + buffer;
   }

   public static String getXMLFormat(String string) {

      if(string == null)
         return "";

      // & is replaced first so the entities added after it are not escaped again.
      return string.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;")
                   .replace("\"","&quot;").replace("'","&apos;");
   }

   /**
    * The date as a calendar, or null when it is not a real calendar date written in the format.
    * A format without "dd" takes the first day of the month.
    */
   public static Calendar getCalendar(String date, String format) {

      // Lengths must match, so a one-digit day or month is refused. A format without aaaa never
      // gives a date.
      if(date == null || format == null || date.length() != format.length() || format.indexOf("aaaa") < 0)
         return null;

      // Positions under d, m or a must be digits. Every other character must equal the format's.
      for(int i = 0; i < format.length(); i++)
         if("dma".indexOf(format.charAt(i)) < 0 ? date.charAt(i) != format.charAt(i) : DIGITS.indexOf(date.charAt(i)) < 0)
            return null;

      Calendar calendar = new GregorianCalendar();
      // Clearing drops the current time, so dates compare by day alone.
      calendar.clear();
      // Non-lenient: day 31 of April makes getTimeInMillis throw instead of rolling over to May.
      calendar.setLenient(false);
      calendar.set(getDateField(date,format,"aaaa"),getDateField(date,format,"mm") - 1,getDateField(date,format,"dd"));

      try {

         calendar.getTimeInMillis();
      }
      catch(IllegalArgumentException ex) {

         return null;
      }

      return calendar;
   }

   private static int getDateField(String date, String format, String field) {

      int index = format.indexOf(field);

      // A field the format lacks counts as 1, so "mm/aaaa" reads as day 1.
      return index < 0 ? 1 : Integer.parseInt(date.substring(index,index + field.length()));
   }

   public static boolean isDateAccept(String date, String format) {

      return getCalendar(date,format) != null;
   }

   public static boolean isDateBefore(String date, String format, String otherDate) {

      Calendar calendar = getCalendar(date,format), otherCalendar = getCalendar(otherDate,format);

      // An unreadable date on either side gives false, so a bound check never refuses because of
      // it.
      return calendar != null && otherCalendar != null && calendar.before(otherCalendar);
   }

   public static String getStringDate(String format) {

      return getStringDate(Calendar.getInstance(),format);
   }

   public static String getStringDate(Calendar calendar, String format) {

      if(calendar == null || format == null)
         return "";

      // Adding 100 and dropping the first digit pads to two digits: day 5 becomes 105, then 05.
      // MONTH counts from 0, hence 101.
      String day = "" + (100 + calendar.get(Calendar.DAY_OF_MONTH)), month = "" + (101 + calendar.get(Calendar.MONTH));

      // The year is padded to four digits the same way, using 10000.
      return format.replace("aaaa",("" + (10000 + calendar.get(Calendar.YEAR))).substring(1))
                   .replace("mm",month.substring(1)).replace("dd",day.substring(1));
   }

   /**
    * A date such as "15 de enero de 2026", or "" when the date is not accepted.
    */
   public static String getDateTextualFormat(String date, String format) {

      Calendar calendar = getCalendar(date,format);

      if(calendar == null)
         return "";

      // MONTH counts from 0, matching the index into MONTHS.
      return calendar.get(Calendar.DAY_OF_MONTH) + " de " + MONTHS[calendar.get(Calendar.MONTH)] + " de " + calendar.get(Calendar.YEAR);
   }

   public static String getPeriodItem(String periodKey) {

      int index = getStringIndex(periodKey,YEAR_PERIOD_KEYS);

      return index < 0 ? "" : YEAR_PERIOD_ITEMS[index];
   }

   public static String getPeriodTypeKey(String periodKey) {

      // Only the ejercicio keys are known; any other key gives "".
      return isStringAccept(periodKey,YEAR_PERIOD_KEYS) ? PERIOD_TYPE_KEYS[7] : "";
   }

   /**
    * The first month of the period in the year, as "mm/aaaa": the ejercicio begins in January.
    */
   public static String getMinimumStringDate(String periodKey, String year) {

      // Gives "" for an unknown period or for a year that is not four digits.
      if(!getPeriodTypeKey(periodKey).equals(PERIOD_TYPE_KEYS[7]) || !isDateAccept(year,"aaaa"))
         return "";

      return "01/" + year;
   }

   /**
    * The last period of the type that has begun by the date, in the date's year; "" when none has.
    */
   public static String getLastPeriodKey(String periodTypeKey, Calendar date) {

      String periodKey = "";

      if(date != null && PERIOD_TYPE_KEYS[7].equals(periodTypeKey))
         for(int i = 0; i < YEAR_PERIOD_KEYS.length; i++)
            if(!getCalendar(getMinimumStringDate(YEAR_PERIOD_KEYS[i],"" + date.get(Calendar.YEAR)),"mm/aaaa").after(date))
               periodKey = YEAR_PERIOD_KEYS[i];

      return periodKey;
   }
}
