/*
 * Puts a toolbar panel holding a combo box that shows the session's active patch. When clicked,
 * the combo drops down a popup menu hosting the patches selector pane in place of the usual item
 * list. The combo's updateUI swaps the Metal, Motif and Windows combo UIs for subclasses whose
 * createPopup returns that custom popup; other look-and-feels keep their default UI. A change
 * listener on the session's patches rebuilds the combo model around the current active patch. The
 * renderer draws either a no-active-patch label or the output of the session's global renderer.
 */
package solvitix.modules.object;

import com.sun.java.swing.plaf.motif.MotifComboBoxUI;
import com.sun.java.swing.plaf.windows.WindowsComboBoxUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

import solvitix.editor.BrowseRequestHandler;
import solvitix.project.Session;
import solvitix.util.Language;

import torn.editor.context.EditContext;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.gui.selectors.Selector;
import torn.prefs.Preferences;
import torn.util.Disposables;
import torn.util.ResourceManager;

/**
 * Panel used on the toolbar that contains a patch chooser.
 */
public class PatchesFastAccess extends JPanel {
    private final JComboBox activPatchesCombo;
    private final EditContext context;
    private final Selector patchesSelector;
    /**
     * Static, so it is shared by every instance and overwritten by each constructor call; the
     * change listener and the renderer use the constructor argument instead.
     */
    private static Session session;
    /**
     * Reused by getMaximumSize and the popup's getPreferredSize; each call mutates and returns the
     * same object, so a caller holding an earlier result sees later values.
     */
    private Dimension jcomboBoxDimension;
    private Dimension popupPatchesDimension;

    public PatchesFastAccess(Session session, final EditContext context, BrowseRequestHandler browseRequestHandler) {
        super(new BorderLayout());
        this.context = context;
        this.session = session;
        // The selector must exist before the combo is built, because the combo's constructor calls
        // updateUI, which creates the popup and reads this selector's pane; its control is kept
        // out of keyboard focus.
        patchesSelector = session.palio().patches.createSelector(true);
        patchesSelector.getControl().setFocusable(false);

        jcomboBoxDimension = new Dimension();
        popupPatchesDimension = new Dimension();


        // updateUI runs from the JComboBox constructor and on each look-and-feel change; it
        // replaces the installed UI only for the three known UI classes, so any other
        // look-and-feel keeps the standard popup and list.
        class ActivPatchComboBox extends JComboBox {

            public void updateUI() {
                ComboBoxUI cui = (ComboBoxUI) UIManager.getUI(this);
                if (cui instanceof MetalComboBoxUI) {
                    cui = new MetalPopupComboBoxUI();
                } else if (cui instanceof MotifComboBoxUI) {
                    cui = new MotifPopupComboBoxUI();
                } else if (cui instanceof WindowsComboBoxUI) {
                    cui = new WindowsPopupComboBoxUI();
                }
                setUI(cui);
            }


            class MetalPopupComboBoxUI extends MetalComboBoxUI {
                protected ComboPopup createPopup() {
                    // comboBox is the UI's protected field, already pointing at the combo when
                    // BasicComboBoxUI.installUI calls createPopup.
                    return new ActivPatchComboPopup(comboBox);
                }
            }


            class WindowsPopupComboBoxUI extends WindowsComboBoxUI {
                protected ComboPopup createPopup() {
                    return new ActivPatchComboPopup(comboBox);
                }
            }

            class MotifPopupComboBoxUI extends MotifComboBoxUI {
                protected ComboPopup createPopup() {
                    return new ActivPatchComboPopup(comboBox);
                }
            }

            /**
             * Shows the selector pane inside a JPopupMenu and acts as its own mouse, motion and
             * key listener for the combo; only click and enter/exit events do anything.
             */
            class ActivPatchComboPopup implements ComboPopup, MouseMotionListener, MouseListener, KeyListener, PopupMenuListener {

                private JComboBox activpatchComboBox;
                private JPopupMenu popup;


                public ActivPatchComboPopup(JComboBox myCombo) {
                    activpatchComboBox = myCombo;
                    initializePopup();
                }

                /**
                 * Clamps the pane's preferred width to 200..600 and caps its height at 600: a
                 * 750x900 pane gives 600x600, a 150x100 pane gives 200x100.
                 */
                public Dimension getPreferredSize() {
                    popupPatchesDimension.setSize(
                            ((int) (patchesSelector.getPane_2().getPreferredSize().getWidth()) > 600 ? 600 : (int) (patchesSelector.getPane_2().getPreferredSize().getWidth()) < 200 ? 200 : (int) (patchesSelector.getPane_2().getPreferredSize().getWidth())),
                            ((int) (patchesSelector.getPane_2().getPreferredSize().getHeight()) < 600 ? (int) (patchesSelector.getPane_2().getPreferredSize().getHeight()) : 600));

                    return popupPatchesDimension;
                }

                protected void initializePopup() {
                    popup = new JPopupMenu();
                    popup.setBorder(BorderFactory.createLineBorder(Color.black));
                    popup.setLayout(new BorderLayout());
                    // A Swing component has one parent, so adding the pane here removes it from
                    // any earlier popup, such as one made for a previous UI.
                    popup.add("Center", patchesSelector.getPane_2());
                    popup.pack();
                    // pack sizes the menu to the pane first; the clamped size then overrides it.
                    popup.setPreferredSize(this.getPreferredSize());
                }

                public KeyListener getKeyListener() {
                    return this;
                }

                protected JList list;

                {
                    // This list is never filled or shown; it exists because ComboPopup requires
                    // getList and the combo UI queries it.
                    list = new JList();
                }

                public JList getList() {
                    return list;
                }

                public MouseListener getMouseListener() {
                    return this;
                }

                public MouseMotionListener getMouseMotionListener() {
                    return this;
                }

                public void hide() {
                    popup.setVisible(false);
                }

                public boolean isVisible() {
                    return popup.isVisible();
                }

                public void show() {
                    // The size is recomputed on every show so it follows the pane's current
                    // content; the menu opens just under the combo, at its left edge.
                    popup.setPreferredSize(getPreferredSize());
                    popup.show(activpatchComboBox, 0, activpatchComboBox.getHeight());
                }

                public void uninstallingUI() {
                    // The listener is never added, so hideNext stays false and a click always
                    // toggles the popup.
                    popup.removePopupMenuListener(this);
                }

                public void mouseDragged(MouseEvent e) {
                }

                public void mouseMoved(MouseEvent e) {
                }

                public void mouseClicked(MouseEvent e) {
                    // Ignores non-left clicks and disabled combos; focus goes to the editor
                    // component when the combo is editable, otherwise to the combo itself, before
                    // toggling.
                    if (!SwingUtilities.isLeftMouseButton(e))
                        return;
                    if (!activpatchComboBox.isEnabled())
                        return;
                    if (activpatchComboBox.isEditable()) {
                        activpatchComboBox.getEditor().getEditorComponent().requestFocus();
                    } else {
                        activpatchComboBox.requestFocus();
                    }
                    this.togglePopup();

                }

                // a click that just closed the popup must not reopen it
                protected void togglePopup() {
                    // With the popup hidden and hideNext false the click opens it; any other case
                    // hides it.
                    if (!this.isVisible() && !hideNext) {
                        show();
                    } else {
                        hide();
                    }
                    // Reset after every click so hideNext suppresses at most one reopen.
                    hideNext = false;
                }

                /**
                 * Tracks whether the pointer is over the combo, from the enter and exit events
                 * this listener receives.
                 */
                protected boolean mouseInside = false;

                public void mouseEntered(MouseEvent e) {
                    mouseInside = true;
                }

                public void mouseExited(MouseEvent e) {
                    mouseInside = false;
                }

                public void mousePressed(MouseEvent e) {
                }

                public void mouseReleased(MouseEvent e) {
                }

                public void keyPressed(KeyEvent e) {
                }

                public void keyReleased(KeyEvent e) {
                }

                public void keyTyped(KeyEvent e) {
                }

                public void popupMenuCanceled(PopupMenuEvent e) {
                }

                protected boolean hideNext = false;

                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                    // Records whether the popup closed while the pointer was over the combo, which
                    // togglePopup reads on the next click.
                    hideNext = mouseInside;
                }

                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                }
            }
        }


        activPatchesCombo = new ActivPatchComboBox();

        session.palio().patches.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // The model is rebuilt to hold only the active patch, so the combo never lists
                // other patches and each change of patches refreshes the shown item.
                DefaultComboBoxModel model = new DefaultComboBoxModel(new OmeaObjectId[]{session.palio().patches.getActivePatch()});
                activPatchesCombo.setModel(model);
                activPatchesCombo.repaint();

            }
        });

        activPatchesCombo.setToolTipText(Language.getText("patches.active-patches-fast-access"));
        activPatchesCombo.setRenderer(new ActivPatchesRenderer(session));
        activPatchesCombo.setSelectedItem(session.palio().patches.getActivePatch());
        add(createSelectionButton(session, context, browseRequestHandler), BorderLayout.CENTER);
    }


    private Component createSelectionButton(Session session, EditContext context, BrowseRequestHandler browseRequestHandler) {
        return activPatchesCombo;
    }

    /**
     * Equal to the preferred size so a toolbar layout cannot shrink the panel below it.
     */
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    public Dimension getMaximumSize() {
        System.out.println(getPreferredSize().width);
        // Width keeps the preferred value from 50 to 600, is cut to 600 above that, and becomes
        // 300 below 50 (a 40-wide panel reports 300); the height is always 50.
        jcomboBoxDimension.setSize(getPreferredSize().width > 600 ? 600 : getPreferredSize().width < 50 ? 300 : getPreferredSize().width, 50);
        return jcomboBoxDimension;
    }

    /**
     * The preferences and disposables arguments are not used.
     */
    public static void install(Session session, JToolBar toolbar, EditContext context, BrowseRequestHandler browseRequestHandler, Preferences preferencesNode, Disposables disposables) {
        JToolBar.Separator separator = new JToolBar.Separator();
        PatchesFastAccess pane = new PatchesFastAccess(session, context, browseRequestHandler);
        // The separator goes in before the panel; revalidate and repaint make an already visible
        // toolbar lay out and draw the new components.
        toolbar.add(separator);
        toolbar.add(pane);
        toolbar.revalidate();
        toolbar.repaint();
    }

    class ActivPatchesRenderer extends DefaultListCellRenderer {
        Session session;
        ListCellRenderer listCellRenderer;

        public ActivPatchesRenderer(Session session) {
            this.session = session;
            // The session's cached global renderer is fetched once, when this renderer is built.
            listCellRenderer = session.palio().cachedGlobalListRenderer();
        }

        public Component getListCellRendererComponent(JList list, Object object, int row, boolean isSelected, boolean hasFocus) {
            // The object argument is ignored: every cell is drawn from the session's current
            // active patch, and with none this renderer itself shows a fixed localized text and
            // icon.
            if (session.palio().patches.getActivePatch() == null) {
                setText(Language.getText("patches.active-patches-fast-access-enabled"));
                setIcon(ResourceManager.getIcon("small/green-flag-delete.png"));
                return this;
            } else {


                // Otherwise the cached renderer draws the active patch, with selection and focus
                // forced off so it always appears unselected.
                return listCellRenderer.getListCellRendererComponent(list, session.palio().patches.getActivePatch(), row, false, false);
            }


        }
    }
}
