package sat;

/**
 * Registro Federal de Contribuyentes: a persona física's has 13 characters (4 letters, a yymmdd
 * date and 3 of homoclave), a persona moral's 12 (3 letters, the date and 3 of homoclave).
 */
public class RFC extends ConceptSAT {

   private static final String LETTERS = "ABCDEFGHIJKLMNÑOPQRSTUVWXYZ&";
   private static final String HOMOCLAVE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

   /**
    * The form uses type 0, the contributor's RFC.
    */
   public RFC(int type) {

      super(1,"50001","RFC",null);

      setCharValues(LETTERS + "0123456789");
      setMaximumLength(13);
      setMinimumLength(12);
   }

   /**
    * F for 13 characters, M for 12, and "" while no value has been accepted.
    */
   public String getContributorTypeKey() {

      if(value.length() == 13)
         return ToolkitSAT.CONTRIBUTOR_TYPE_KEYS[0];

      if(value.length() == 12)
         return ToolkitSAT.CONTRIBUTOR_TYPE_KEYS[1];

      return "";
   }

   public void setValue(String arg) throws SATException {

      // The base check runs first and ensures 12 or 13 characters, so the substrings below stay in
      // range.
      super.setValue(arg);

      // 13 characters give 4 letters and 12 give 3. The date takes the next 6 and the homoclave
      // the last 3.
      int letters = arg.length() - 9;

      if(!ToolkitSAT.isStringAccept(arg.substring(0,letters),LETTERS) || !ToolkitSAT.isStringAccept(arg.substring(letters + 6),HOMOCLAVE)) {

         // Reset is needed because super.setValue has already stored the value.
         reset();
         throw new SATException(getDescription() + "\nDebe tener " + letters + " letras, la fecha (aammdd) y 3 caracteres de homoclave.",getSource());
      }

      // The yymmdd date is read with 20 in front, so 561231 is checked as 20561231.
      if(!ToolkitSAT.isDateAccept("20" + arg.substring(letters,letters + 6),"aaaammdd")) {

         reset();
         throw new SATException(getDescription() + "\nLa fecha " + arg.substring(letters,letters + 6) + " no es válida.",getSource());
      }
   }
}
