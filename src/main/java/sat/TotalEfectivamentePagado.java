/*
 * Text concept holding the total paid as up to 16 digits, with no separators.
 */
package sat;

/**
 * A whole amount, digits only.
 */
public class TotalEfectivamentePagado extends ConceptSAT {

   public TotalEfectivamentePagado() {

      super(1,"50007","Total efectivamente pagado",null);

      setCharValues("0123456789");
      setMaximumLength(16);
   }
}
