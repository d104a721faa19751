/* Stand-in for the object framework's Swing adapters. */
package torn.omea.gui.swing;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

import torn.omea.gui.models.ResultUnavailableException;
import torn.omea.gui.models.presentation.AbstractPresentation;

public final class SwingModels {
    private SwingModels() {
    }

    /** A renderer showing each node's title and icon, followed by its info where it has one. */
    public static TreeCellRenderer createTreeRenderer(final AbstractPresentation<Object> presentation) {
        return new DefaultTreeCellRenderer() {
            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                    boolean leaf, int row, boolean hasFocus) {
                super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
                try {
                    String info = presentation.getInfo(value);
                    setText(presentation.getTitle(value) + (info == null ? "" : "  [" + info + "]"));
                    setIcon(presentation.getIcon(value));
                } catch (ResultUnavailableException e) {
                    setText("?");
                }
                return this;
            }
        };
    }
}
