/*
 * An AWT button built from its label, with no behavior added.
 */
package sat.awt;

import java.awt.Button;

public class ButtonSAT extends Button {

   public ButtonSAT(String label) {

      super(label);
   }
}
