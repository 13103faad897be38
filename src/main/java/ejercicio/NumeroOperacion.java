/*
 * Accepts an operation number only when it matches the verification number derived from a
 * previously stored RFC and declaration date. setRFC and setDeclarationDate must run before
 * setValue, because an empty stored RFC or date makes setValue throw. Each setter validates its
 * input through a temporary concept and stores an empty string when validation fails. On success
 * setValue fills the value, print value and XML fragment.
 */
package ejercicio;

import sat.ConceptSAT;
import sat.RFC;
import sat.SATException;
import sat.ToolkitSAT;

public class NumeroOperacion extends ConceptSAT { 

   private String rfcValue;
   private String declarationDateValue;

   public NumeroOperacion() {

      super(1,"","Número de Operación de recibido en el SAT",null);

      // An empty string marks an unset or rejected value, which setValue later checks by length.
      this.rfcValue = "";
      this.declarationDateValue = "";
      
      // setValue rejects the value outright unless the allowed character set is still hexadecimal.
      setCharValues(ToolkitSAT.HEXADECIMAL);
      setMaximumLength(10);
      setMinimumLength(1);
   }

   public String getDeclarationDate() {

      return declarationDateValue;
   }

   public String getRFC() {

      return rfcValue;
   }

   public void setDeclarationDate(String declarationDate) {

      try {

         // Only the temporary concept's validation with the "aaaammdd" format matters; the concept
         // itself is discarded.
         ConceptSAT dateConcept = new ConceptSAT(5,"","",null);
         dateConcept.setDateFormat("aaaammdd");
         dateConcept.setValue(declarationDate);
         // This line runs only if setValue did not throw, so only a date that passed validation is
         // kept.
         this.declarationDateValue = declarationDate;
      }
      catch(SATException ex) {

         // A rejected date also clears any earlier accepted one.
         this.declarationDateValue = "";
      }
   }

   public void setRFC(String rfcValue) {

      try {

         RFC rfc = new RFC(0);
         rfc.setValue(rfcValue);
         // As with the date, only an RFC that passed RFC validation is stored.
         this.rfcValue = rfcValue;
      }
      catch(SATException ex) {

         this.rfcValue = "";
      }
   }

   public void setValue(String arg) throws SATException {

      try {

         super.setValue(arg);
      }
      catch(SATException ex) {

         // The base error is rethrown with this concept's source.
         throw new SATException(ex.getMessage(),getSource());
      }

      reset();

      // Validación del arreglo de caracteres.
      if(getCharValues() != ToolkitSAT.HEXADECIMAL)
         throw new SATException(getDescription() + "\nEl arreglo de caracteres permitidos debe ser de tipo hexadecimal.",getSource());

      // Validación de los caracteres.
      if(!ToolkitSAT.isStringAccept(arg,getCharValues()))
         throw new SATException(getDescription() + "\nContiene caracteres no permitidos.",getSource());

      // Validación del RFC de la declaración.
      if(rfcValue.length() == 0)
         throw new SATException(getDescription() + "\nEl RFC del contribuyente es nulo o es incorrecto.",getSource());

      // Validación de la fecha de la declaración.
      if(declarationDateValue.length() == 0)
         throw new SATException(getDescription() + "\nLa fecha de declaración del ejercicio es nula o es incorrecta.",getSource());

      // Obtiene el número de verificación a partir del RFC y la fecha de declaración.
      String numberOp = ToolkitEjercicio.getVerificationNumber(rfcValue,declarationDateValue);

      // Obtiene el número de verificación a partir del argumento.
      String numberVerification = ToolkitEjercicio.getVerificationNumber(arg);

      // Compara los números de verificación.
      if(numberOp != null && numberVerification != null && numberOp.equals(numberVerification)) {

         // The value is stored only when both verification numbers are non-null and equal.
         value = arg;
         printValue = value;
         // Each field goes through getXMLFormat before it is embedded in the fragment.
         xmlValue = "<CONCEPTO>" + 
                    "<CLAVE>" + ToolkitSAT.getXMLFormat(getKey()) + "</CLAVE>" +
                    "<DESCRIPCION>" + ToolkitSAT.getXMLFormat(getDescription()) + "</DESCRIPCION>" + 
                    "<VALOR>" + ToolkitSAT.getXMLFormat(value) + "</VALOR>" +
                    "<VALORIMPRESION>" + ToolkitSAT.getXMLFormat(printValue) + "</VALORIMPRESION>" +
                    "</CONCEPTO>";
      }
      else 
         throw new SATException(getDescription() + "\nEl número de operación es incorrecto.",getSource());
   }
}
