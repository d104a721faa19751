/* Stand-in for the object framework's selector: a control and the pane that shows it. */
package torn.omea.gui.selectors;

import javax.swing.JComponent;

public interface Selector {
    JComponent getControl();

    JComponent getPane_2();
}
