/*
 * Holds one captured value and its rule. setValue resets, checks the argument against the rule for
 * the type, and fills the raw value, the print value and an XML CONCEPTO element only when the
 * check passes. Subclasses fix the key, description and limits in their constructors through the
 * setters. Callers read the three renderings after a successful setValue.
 */
package sat;

import java.awt.Component;

/**
 * One captured value with its rule. Type 1 is a text with a length between the minimum and the
 * maximum and only the allowed characters; type 5 a date in the date format (with an empty format
 * the value need only be present); type 6 a date in the format between the minimum and the maximum
 * date, inclusive. A refused value throws SATException with the description, "\n" and the reason.
 */
public class ConceptSAT {

   /**
    * Any type other than 1 takes the date checks, and only type 6 adds the range.
    */
   private int type;
   private String key;
   private String description;
   private Component source;
   private String charValues;
   private int maximumLength;
   private int minimumLength;
   private String dateFormat;
   private String minimumDate;
   private String maximumDate;

   protected String value;
   protected String printValue;
   protected String xmlValue;

   public ConceptSAT(int type, String key, String description, Component source) {

      this.type = type;
      this.key = key;
      this.description = description;
      this.source = source;
      this.charValues = null;
      // There is no upper bound by default, and a minimum of 1 matches the empty check in
      // setValue.
      this.maximumLength = Integer.MAX_VALUE;
      this.minimumLength = 1;
      this.dateFormat = "";
      this.minimumDate = "";
      this.maximumDate = "";

      // Starts every rendering at "" rather than null.
      reset();
   }

   public String getKey() {

      return key;
   }

   public String getDescription() {

      return description;
   }

   public Component getSource() {

      return source;
   }

   public void setSource(Component source) {

      this.source = source;
   }

   public String getValue() {

      return value;
   }

   public String getPrintValue() {

      return printValue;
   }

   public String getXMLValue() {

      return xmlValue;
   }

   public String getCharValues() {

      return charValues;
   }

   public void setCharValues(String charValues) {

      this.charValues = charValues;
   }

   public int getMaximumLength() {

      return maximumLength;
   }

   public void setMaximumLength(int maximumLength) {

      this.maximumLength = maximumLength;
   }

   public void setMinimumLength(int minimumLength) {

      this.minimumLength = minimumLength;
   }

   public void setDateFormat(String dateFormat) {

      this.dateFormat = dateFormat;
   }

   public void setMinimumDate(String minimumDate) {

      this.minimumDate = minimumDate;
   }

   public void setMaximumDate(String maximumDate) {

      this.maximumDate = maximumDate;
   }

   public void reset() {

      value = "";
      printValue = "";
      xmlValue = "";
   }

   public void setValue(String arg) throws SATException {

      // Resetting first means a refused value leaves "" in all three renderings instead of the
      // previous value.
      reset();

      if(arg == null || arg.length() == 0)
         throw new SATException(description + "\nNo puede ser nulo.",source);

      if(type == 1) {

         if(arg.length() < minimumLength)
            throw new SATException(description + "\nDebe tener al menos " + minimumLength + " caracteres.",source);

         if(arg.length() > maximumLength)
            throw new SATException(description + "\nDebe tener como máximo " + maximumLength + " caracteres.",source);

         // A null charValues lets any character pass.
         if(charValues != null && !ToolkitSAT.isStringAccept(arg,charValues))
            throw new SATException(description + "\nContiene caracteres no permitidos.",source);
      }
      else {

         // An empty format skips this check and also makes getCalendar return null in the range
         // checks, so type 6 then accepts any non-empty value.
         if(dateFormat.length() > 0 && !ToolkitSAT.isDateAccept(arg,dateFormat))
            throw new SATException(description + "\nNo es una fecha válida con el formato " + dateFormat + ".",source);

         // The bounds are inclusive because only a strictly earlier date fails: with minimum
         // 01/01/2026, 31/12/2025 is refused and 01/01/2026 passes. An empty bound parses to null
         // and never fails.
         if(type == 6 && ToolkitSAT.isDateBefore(arg,dateFormat,minimumDate))
            throw new SATException(description + "\nDebe ser igual o posterior al " + minimumDate + ".",source);

         if(type == 6 && ToolkitSAT.isDateBefore(maximumDate,dateFormat,arg))
            throw new SATException(description + "\nDebe ser igual o anterior al " + maximumDate + ".",source);
      }

      value = arg;
      // The base class keeps printValue equal to value; the protected fields are open to
      // subclasses.
      printValue = value;
      // Each part is escaped, so a value A&B is written as A&amp;B inside VALOR.
      xmlValue = "<CONCEPTO>" +
                 "<CLAVE>" + ToolkitSAT.getXMLFormat(key) + "</CLAVE>" +
                 "<DESCRIPCION>" + ToolkitSAT.getXMLFormat(description) + "</DESCRIPCION>" +
                 "<VALOR>" + ToolkitSAT.getXMLFormat(value) + "</VALOR>" +
                 "<VALORIMPRESION>" + ToolkitSAT.getXMLFormat(printValue) + "</VALORIMPRESION>" +
                 "</CONCEPTO>";
   }
}
