package sat;

import java.awt.Component;

/**
 * A refused value: the message tells the concept and the reason, the source is the component
 * that takes the focus.
 */
public class SATException extends Exception {

   private Component source;

   public SATException(String message, Component source) {

      super(message);
      // May be null: the concepts here start without a source until setSource is called.
      this.source = source;
   }

   public Component getSource() {

      return source;
   }
}
