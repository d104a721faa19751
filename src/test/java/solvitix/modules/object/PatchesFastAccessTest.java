/*
 * Checks that PatchesFastAccess, installed on a toolbar for a session loaded from the
 * sample-instance folder, adds a separator and then itself, holding a combo box of the active
 * patch. The combo is expected to start with no active patch and to use a subclass of the Metal
 * combo UI. It is also expected to show its patch list in a popup menu. Picking the second list
 * entry is expected to make the patch with key 2 active both in the session and in the combo.
 */
package solvitix.modules.object;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.plaf.metal.MetalComboBoxUI;

import org.junit.jupiter.api.Test;

import solvitix.editor.DocumentSharingContext;
import solvitix.project.Session;

import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.gui.selectors.Selector;
import torn.util.Disposables;

class PatchesFastAccessTest {
    @Test
    void comboShowsAndPicksTheActivePatch() throws Exception {
        // A relative path, so the folder is looked up from the working directory the test runs in.
        Session session = new Session(new OmeaContext(new File("sample-instance")));
        JToolBar toolbar = new JToolBar();
        PatchesFastAccess.install(session, toolbar, new ObjectEditContext(session, new DocumentSharingContext()), null, null, new Disposables());

        assertTrue(toolbar.getComponent(0) instanceof JToolBar.Separator);
        JComboBox combo = (JComboBox) ((PatchesFastAccess) toolbar.getComponent(1)).getComponent(0);
        assertEquals("Active patch", combo.getToolTipText());
        JLabel shown = render(combo);
        assertEquals("No active patch", shown.getText());
        assertNotNull(shown.getIcon());

        assertTrue(combo.getUI() instanceof MetalComboBoxUI && combo.getUI().getClass() != MetalComboBoxUI.class);
        // patchesSelector is private, so it is read by reflection, and this name must follow any
        // rename of that field.
        Field field = PatchesFastAccess.class.getDeclaredField("patchesSelector");
        field.setAccessible(true);
        Selector selector = (Selector) field.get(toolbar.getComponent(1));
        assertTrue(SwingUtilities.getAncestorOfClass(JPopupMenu.class, selector.getPane_2()) != null);

        ((JList) selector.getControl()).setSelectedIndex(1);
        // The second entry is expected to be this patch, which rests on the order of the sample
        // instance's data.
        OmeaObjectId patch = new OmeaObjectId("patches", 2L);
        assertEquals(patch, session.palio().patches.getActivePatch());
        assertEquals(patch, combo.getSelectedItem());
        assertEquals("Contact page", render(combo).getText());
    }

    /**
     * Renders the selected item as the closed combo shows it: index -1 is the Swing convention for
     * the combo's display area rather than a list row, and a throwaway JList fills the list
     * argument.
     */
    private static JLabel render(JComboBox combo) {
        return (JLabel) combo.getRenderer().getListCellRendererComponent(new JList(), combo.getSelectedItem(), -1, false, false);
    }
}
