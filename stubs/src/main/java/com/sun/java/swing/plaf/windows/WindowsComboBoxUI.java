/* Stand-in for the Windows JDK's combo box UI, which the Linux JDK lacks. */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * Empty body: this draws as BasicComboBoxUI does, unlike the JDK's Windows class, which paints the
 * Windows look.
 */
public class WindowsComboBoxUI extends BasicComboBoxUI {
}
