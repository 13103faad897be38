package sat;

/**
 * Type 0: the nombre(s) of a persona física; type 2: the holder's name read from the tax card.
 */
public class Nombre extends ConceptSAT {

   /**
    * Capitals only. Apellido uses the same set, and RazonSocial uses it with digits and more
    * signs.
    */
   static final String NAME_CHAR_VALUES = "ABCDEFGHIJKLMNÑOPQRSTUVWXYZÁÉÍÓÚÜ .'-";

   public Nombre(int type) {

      super(1,type == 2 ? "50005" : "50004",type == 2 ? "Nombre del titular de la tarjeta tributaria" : "Nombre(s)",null);

      setCharValues(NAME_CHAR_VALUES);
      // The card holder's full name may take 120 characters; a single name part takes 40.
      setMaximumLength(type == 2 ? 120 : 40);
   }
}
