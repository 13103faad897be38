package sat.awt;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;

/**
 * A panel laid out by GridBagLayout; anchor and fill are GridBagConstraints' own values.
 */
public class PanelSAT extends Panel {

   public PanelSAT() {

      super(new GridBagLayout());
   }

   public void addComponent(Component component, int gridx, int gridy, int gridwidth, int gridheight,
                            double weightx, double weighty, int ipadx, int ipady, int anchor, int fill) {

      // Every component gets 2 pixels of space above and below and 3 at each side.
      // GridBagConstraints takes anchor and fill before insets and padding.
      add(component,new GridBagConstraints(gridx,gridy,gridwidth,gridheight,weightx,weighty,anchor,fill,new Insets(2,3,2,3),ipadx,ipady));
   }
}
