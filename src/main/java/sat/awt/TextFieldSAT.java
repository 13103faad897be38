package sat.awt;

import java.awt.AWTEvent;
import java.awt.TextField;
import java.awt.event.KeyEvent;

import sat.ToolkitSAT;

/**
 * A text field that filters what is typed. Modes: 0 text; 1 capital letters; 2 amount, digits
 * only shown grouped with commas; 3 date, digits and "/" no longer than the date format; 4 tax-card
 * reader, which takes the track "%RFC^NOMBRE?" and then shows the RFC alone. Typed characters
 * outside the char values or past the maximum length are refused; setText is not filtered.
 */
public class TextFieldSAT extends TextField {

   private int mode;
   private String charValues;
   private int maximumLength;
   private String dateFormat;
   private String rfc;
   private String nombre;

   public TextFieldSAT(int mode) {

      this.mode = mode;
      this.charValues = null;
      this.maximumLength = Integer.MAX_VALUE;
      this.dateFormat = "";
      this.rfc = "";
      this.nombre = "";

      // Needed so processKeyEvent runs even when no key listener is added.
      enableEvents(AWTEvent.KEY_EVENT_MASK);
   }

   public void setMode(int mode) {

      this.mode = mode;
   }

   public void setCharValues(String charValues) {

      this.charValues = charValues;
   }

   public void setMaximumLength(int maximumLength) {

      this.maximumLength = maximumLength;
   }

   public void setDateFormat(String dateFormat) {

      this.dateFormat = dateFormat;
   }

   /**
    * The RFC of the track just read in mode 4, "" until a whole track is typed.
    */
   public String getRFC() {

      return rfc;
   }

   /**
    * The holder's name of the track just read in mode 4, "" until a whole track is typed.
    */
   public String getNombre() {

      return nombre;
   }

   protected void processKeyEvent(KeyEvent keyEvent) {

      char character = keyEvent.getKeyChar();

      // Control keys such as backspace pass unfiltered. Mode 4 accepts every typed character.
      if(keyEvent.getID() == KeyEvent.KEY_TYPED && !Character.isISOControl(character) && mode != 4) {

         // Length is judged on the text left once the selection is replaced, so typing over a
         // selection at the limit is allowed.
         String text = getText(), kept = text.substring(0,getSelectionStart()) + text.substring(getSelectionEnd());

         boolean refused;

         // Changing the key char makes the field insert the capital letter.
         if(mode == 1)
            keyEvent.setKeyChar(character = Character.toUpperCase(character));

         if(mode == 2)
            refused = "0123456789".indexOf(character) < 0 || ToolkitSAT.removeSpecifiedCharacters(kept,',').length() >= maximumLength;
         else
         if(mode == 3)
            refused = "0123456789/".indexOf(character) < 0 || kept.length() >= dateFormat.length();
         else
            refused = (charValues != null && charValues.indexOf(character) < 0) || kept.length() >= maximumLength;

         if(refused)
            keyEvent.consume();
      }
      else
      if(keyEvent.getID() == KeyEvent.KEY_RELEASED && mode == 2) {

         // Regrouped on release, once the typed digit is in the text. The caret then moves to the
         // end.
         String amount = ToolkitSAT.getAmount(ToolkitSAT.removeSpecifiedCharacters(getText(),','));
         if(!amount.equals(getText())) {

            setText(amount);
            setCaretPosition(amount.length());
         }
      }
      else
      if(keyEvent.getID() == KeyEvent.KEY_RELEASED && mode == 4) {

         String text = getText();
         int separator = text.indexOf('^');
         rfc = "";
         nombre = "";
         // A partial track leaves both values "". "%GODE561231GR8^EDUARDO?" gives RFC
         // GODE561231GR8 and name EDUARDO.
         if(text.startsWith("%") && text.endsWith("?") && separator > 0) {

            rfc = text.substring(1,separator);
            nombre = text.substring(separator + 1,text.length() - 1).trim();
            setText(rfc);
         }
      }

      // Always passed on, so a key that was not consumed still reaches the field.
      super.processKeyEvent(keyEvent);
   }
}
