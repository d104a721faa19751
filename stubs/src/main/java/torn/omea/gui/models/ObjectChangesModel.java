/* Stand-in for the object framework's change notification model type. */
package torn.omea.gui.models;

public interface ObjectChangesModel {
}
