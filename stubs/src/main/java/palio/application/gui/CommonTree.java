/* Stand-in for the server application's tree component over an object tree model. */
package palio.application.gui;

import javax.swing.JTree;

import torn.omea.gui.models.ObjectChangesModel;
import torn.omea.gui.models.trees.AbstractObjectTreeModel;

public class CommonTree extends JTree {
    public CommonTree(AbstractObjectTreeModel model, ObjectChangesModel[] changesModels) {
        super(model);
    }
}
