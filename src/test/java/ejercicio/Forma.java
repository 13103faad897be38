/*
 * Drives EjercicioAWT inside a real AWT Frame so tests can act on it as a user would. The
 * constructor turns name/value pairs into applet parameters, shows the frame, then runs init and
 * start on the event thread. Each helper reaches a private field of the applet by reflection
 * through get, sets its state and dispatches a synthetic event with invokeAndWait, so the
 * listeners have finished before the helper returns. answer runs a polling thread next to press to
 * click a button in the dialog that press opens. The frame stays shown until close disposes it.
 */
package ejercicio;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import sat.awt.ButtonSAT;
import sat.awt.CheckBoxSAT;
import sat.awt.ComboBoxSAT;
import sat.awt.ListSAT;

/**
 * Opens the applet in a frame as its host does, with parameters through an AppletStub, and works
 * its components as a user would, on the event thread; modal dialogs are answered by another thread.
 */
class Forma {

   final EjercicioAWT applet = new EjercicioAWT();
   private final Frame frame = new Frame();

   Forma(String... parameters) throws Exception {

      // Parameters arrive as alternating names and values. For example, ("a","1","b","2") maps a
      // to 1 and b to 2. An odd count makes parameters[i + 1] throw
      // ArrayIndexOutOfBoundsException. If a name repeats, its later value wins.
      final Map<String,String> map = new HashMap<String,String>();
      for(int i = 0; i < parameters.length; i += 2)
         map.put(parameters[i],parameters[i + 1]);
      // Only getParameter carries data, and it returns null for a name that was not given. The
      // document base, code base and context are all null, and isActive is always true.
      applet.setStub(new AppletStub() {
         public boolean isActive() { return true; }
         public URL getDocumentBase() { return null; }
         public URL getCodeBase() { return null; }
         public String getParameter(String name) { return map.get(name); }
         public AppletContext getAppletContext() { return null; }
         public void appletResize(int width, int height) { }
      });
      frame.add(applet);
      frame.setSize(1000,800);
      frame.setVisible(true);
      // validate runs after init so that whatever components init added are laid out before the
      // first helper touches them.
      EventQueue.invokeAndWait(() -> { applet.init(); applet.start(); frame.validate(); });
   }

   void close() {

      frame.dispose();
   }

   /**
    * T is fixed by the caller's assignment, so a field of the wrong type throws ClassCastException
    * there. An unknown name throws NoSuchFieldException. getDeclaredField finds only fields
    * declared in EjercicioAWT itself, not inherited ones.
    */
   @SuppressWarnings("unchecked")
   <T> T get(String name) throws Exception {

      Field field = EjercicioAWT.class.getDeclaredField(name);
      field.setAccessible(true);
      return (T)field.get(applet);
   }

   /** Clears the field named and types the text into it, key by key. */
   void type(String name, String text) throws Exception {

      java.awt.TextField field = get(name);
      // The field is cleared first. Each character is then sent as a KEY_TYPED carrying the char,
      // followed by a KEY_RELEASED with no char, so listeners for both kinds see every keystroke.
      EventQueue.invokeAndWait(() -> field.setText(""));
      for(char character : text.toCharArray()) {
         dispatch(field,new KeyEvent(field,KeyEvent.KEY_TYPED,0,0,KeyEvent.VK_UNDEFINED,character));
         dispatch(field,new KeyEvent(field,KeyEvent.KEY_RELEASED,0,0,KeyEvent.VK_A,KeyEvent.CHAR_UNDEFINED));
      }
   }

   void press(String name) throws Exception {

      ButtonSAT button = get(name);
      // The action command is the button's own label, matching what a real click would carry.
      dispatch(button,new ActionEvent(button,ActionEvent.ACTION_PERFORMED,button.getLabel()));
   }

   void choose(String name, String item) throws Exception {

      ComboBoxSAT combo = get(name);
      // select only changes the shown item. The ItemEvent is dispatched separately so that item
      // listeners run.
      EventQueue.invokeAndWait(() -> combo.select(item));
      dispatch(combo,new ItemEvent(combo,ItemEvent.ITEM_STATE_CHANGED,item,ItemEvent.SELECTED));
   }

   void tick(String name) throws Exception {

      CheckBoxSAT checkbox = get(name);
      // Always ticks, never unticks. The event's item is the checkbox itself, not its label.
      EventQueue.invokeAndWait(() -> checkbox.setState(true));
      dispatch(checkbox,new ItemEvent(checkbox,ItemEvent.ITEM_STATE_CHANGED,checkbox,ItemEvent.SELECTED));
   }

   /**
    * Selects every line whose text equals line, and nothing when none match. This runs on the
    * calling thread and dispatches no event, so listeners are not told of the change.
    */
   void selectLine(String name, String line) throws Exception {

      ListSAT list = get(name);
      for(int i = 0; i < list.getItemCount(); i++)
         if(list.getItem(i).equals(line))
            list.select(i);
   }

   String text(String name) throws Exception {

      // The field must be a TextComponent, such as a TextField or TextArea; otherwise the cast
      // throws ClassCastException.
      return ((java.awt.TextComponent)get(name)).getText();
   }

   boolean enabled(String name) throws Exception {

      return ((Component)get(name)).isEnabled();
   }

   /** Presses the button named; answers the dialog it opens and returns its lines, "" when none opens. */
   String answer(String name, String answer) throws Exception {

      // The one-element array lets the lambda hand the dialog text back. The thread polls every
      // window until a showing Dialog holds a button labelled answer. A modal dialog keeps press
      // blocked inside invokeAndWait, so the click has to come from this other thread. If press
      // returns without opening a dialog, done stops the loop and "" is returned.
      final String[] message = { "" };
      final AtomicBoolean done = new AtomicBoolean();
      Thread thread = new Thread(() -> {
         while(!done.get())
            for(Window window : Window.getWindows())
               if(window instanceof Dialog && window.isShowing()) {
                  // A fresh builder on each pass discards the text of any dialog that lacks the
                  // wanted button.
                  StringBuilder text = new StringBuilder();
                  Button button = find((Dialog)window,answer,text);
                  if(button != null) {
                     message[0] = text.toString().trim();
                     // The click is queued on the event thread rather than run here. The dialog's
                     // modal loop keeps pumping events, so it gets processed.
                     EventQueue.invokeLater(() -> button.dispatchEvent(new ActionEvent(button,ActionEvent.ACTION_PERFORMED,answer)));
                     return;
                  }
               }
      });
      thread.start();
      press(name);
      done.set(true);
      thread.join();
      return message[0];
   }

   /**
    * Searches depth first, appending each Label's text plus a newline in component order. Nested
    * containers are skipped once a button is found. For example, Label "A" followed by a Panel
    * holding Label "B" and Button "Sí" gives text "A\nB\n" and returns that button.
    */
   private static Button find(Container container, String answer, StringBuilder text) {

      Button found = null;
      for(Component component : container.getComponents())
         if(component instanceof Label)
            text.append(((Label)component).getText()).append('\n');
         else
         if(component instanceof Button && ((Button)component).getLabel().equals(answer))
            found = (Button)component;
         else
         if(component instanceof Container && found == null)
            found = find((Container)component,answer,text);
      return found;
   }

   private static void dispatch(Component component, java.awt.AWTEvent event) throws Exception {

      // Blocks until the component's listeners return. An exception thrown in a listener reaches
      // the caller wrapped in InvocationTargetException.
      EventQueue.invokeAndWait(() -> component.dispatchEvent(event));
   }
}
