/* Stand-in for the object framework's object: attributes and references to other objects. */
package torn.omea.framework.core;

import java.util.HashMap;
import java.util.Map;

public class OmeaObject {
    private final OmeaObjectId id;
    private final Map<String, Object> attributes = new HashMap<String, Object>();
    private final Map<String, OmeaObjectId> references = new HashMap<String, OmeaObjectId>();

    public OmeaObject(OmeaObjectId id) {
        this.id = id;
    }

    public OmeaObjectId getId() {
        return id;
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    public OmeaObjectId getReference(String name) {
        return references.get(name);
    }

    public void setReference(String name, OmeaObjectId target) {
        references.put(name, target);
    }
}
