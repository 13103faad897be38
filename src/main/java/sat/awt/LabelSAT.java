/*
 * An AWT label built from its text and alignment, with nothing added.
 */
package sat.awt;

import java.awt.Label;

public class LabelSAT extends Label {

   public LabelSAT(String text, int alignment) {

      super(text,alignment);
   }
}
