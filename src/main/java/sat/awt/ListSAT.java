package sat.awt;

import java.awt.List;

/**
 * A list with single selection.
 */
public class ListSAT extends List {

   public ListSAT() {

      // Shows four visible rows; false allows only one selected line at a time.
      super(4,false);
   }
}
