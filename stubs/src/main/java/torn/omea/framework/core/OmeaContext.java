/*
 * Stand-in for the object framework's connection to the server, which can't be had: it holds one
 * instance of the server's data in memory, loaded from a folder.
 */
package torn.omea.framework.core;

import java.io.File;
import java.util.List;

import torn.omea.framework.errors.OmeaException;

public class OmeaContext {
    public OmeaContext(File instanceFolder) throws OmeaException {
        throw new UnsupportedOperationException("TODO");
    }

    public OmeaObject get(OmeaObjectId id, boolean refresh) throws OmeaException {
        throw new UnsupportedOperationException("TODO");
    }

    public OmeaObject get(OmeaObjectId id) throws OmeaException {
        return get(id, false);
    }

    /** The ids of every object of the class, in the order of the instance's data. */
    public List<OmeaObjectId> getAll(String className) {
        throw new UnsupportedOperationException("TODO");
    }
}
