/*
 * Builds a modal AWT dialog in its constructor and shows it there, so each static call blocks
 * until the user closes it. The message is split on newlines into one label per line, the buttons
 * are laid out below, and the first button is remembered as the yes button. actionPerformed
 * records whether the yes button was pressed, then disposes. The window listener disposes without
 * touching answer, which stays false.
 */
package sat.awt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

/**
 * Modal dialogs: a message with "Aceptar", and questions answered "Sí"/"No" (type 1) or
 * "Aceptar"/"Cancelar" (type 2). The first button answers yes; closing the dialog answers no.
 */
public class OptionPaneSAT extends Dialog implements ActionListener {

   private Button yesButton;
   private boolean answer;

   private OptionPaneSAT(Frame frame, String message, String title, String[] options) {

      // The dialog is modal, so setVisible below returns only after dispose, and showConfirmDialog
      // can read answer right after construction.
      super(frame,title,true);

      Panel lines = new Panel(new GridLayout(0,1));
      // StringTokenizer skips empty tokens, so "a\n\nb" gives two labels, not a blank line between
      // them.
      StringTokenizer tokenizer = new StringTokenizer(message,"\n");
      while(tokenizer.hasMoreTokens())
         lines.add(new Label(tokenizer.nextToken()));

      Panel buttons = new Panel(new FlowLayout());
      for(int i = 0; i < options.length; i++) {

         Button button = new Button(options[i]);
         button.addActionListener(this);
         buttons.add(button);
         if(i == 0)
            yesButton = button;
      }

      add(lines,BorderLayout.CENTER);
      add(buttons,BorderLayout.SOUTH);
      addWindowListener(new WindowAdapter() {

         public void windowClosing(WindowEvent windowEvent) {

            dispose();
         }
      });
      pack();
      setLocationRelativeTo(frame);
      setVisible(true);
   }

   public Insets getInsets() {

      Insets insets = super.getInsets();

      // Adds 10 pixels above and below and 15 at the sides around the content.
      return new Insets(insets.top + 10,insets.left + 15,insets.bottom + 10,insets.right + 15);
   }

   public void actionPerformed(ActionEvent actionEvent) {

      answer = actionEvent.getSource() == yesButton;
      dispose();
   }

   public static Frame getFrameForComponent(Component component) {

      while(component != null && !(component instanceof Frame))
         component = component.getParent();

      // With no Frame among the parents, a new Frame, not yet visible, becomes the owner.
      return component == null ? new Frame() : (Frame)component;
   }

   public static void showMessageDialog(Frame frame, String message, String title) {

      new OptionPaneSAT(frame,message,title,new String[] { "Aceptar" });
   }

   public static boolean showConfirmDialog(Frame frame, String message, String title, int type) {

      // Type 1 gives Sí/No; any other type, not only 2, gives Aceptar/Cancelar.
      return new OptionPaneSAT(frame,message,title,type == 1 ? new String[] { "Sí", "No" } : new String[] { "Aceptar", "Cancelar" }).answer;
   }
}
