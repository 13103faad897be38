/*
 * Text concept for the business name: name characters plus digits and &,/(), at most 150.
 */
package sat;

public class RazonSocial extends ConceptSAT {

   public RazonSocial() {

      super(1,"50006","Denominación o razón social",null);

      setCharValues(Nombre.NAME_CHAR_VALUES + "0123456789&,/()");
      setMaximumLength(150);
   }
}
