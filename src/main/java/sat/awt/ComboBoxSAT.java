/*
 * An AWT Choice that can be filled from a string array, adding the items in array order.
 */
package sat.awt;

import java.awt.Choice;

public class ComboBoxSAT extends Choice {

   public ComboBoxSAT() {

   }

   public ComboBoxSAT(String[] items) {

      addItems(items);
   }

   public void addItems(String[] items) {

      for(int i = 0; i < items.length; i++)
         add(items[i]);
   }
}
