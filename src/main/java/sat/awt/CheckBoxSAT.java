/*
 * An AWT checkbox built from its label, with no behavior added.
 */
package sat.awt;

import java.awt.Checkbox;

public class CheckBoxSAT extends Checkbox {

   public CheckBoxSAT(String label) {

      super(label);
   }
}
