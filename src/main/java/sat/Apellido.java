/*
 * Surname text concept: paterno for type 0, materno for any other, name characters, at most 40.
 */
package sat;

/**
 * Type 0: apellido paterno; type 1: apellido materno.
 */
public class Apellido extends ConceptSAT {

   public Apellido(int type) {

      super(1,type == 0 ? "50002" : "50003",type == 0 ? "Apellido paterno" : "Apellido materno",null);

      setCharValues(Nombre.NAME_CHAR_VALUES);
      setMaximumLength(40);
   }
}
