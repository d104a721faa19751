/* Stand-in for the object framework's presentation of an object: title, icon and info. */
package torn.omea.gui.models.presentation;

import javax.swing.Icon;

import torn.omea.gui.models.ResultUnavailableException;

public abstract class AbstractPresentation<T> {
    public abstract String getTitle(T object) throws ResultUnavailableException;

    public abstract Icon getIcon(T object) throws ResultUnavailableException;

    public String getInfo(T object) throws ResultUnavailableException {
        return null;
    }
}
