/* Stand-in for the object framework's object id: equal for the same class and key. */
package torn.omea.framework.core;

import java.util.Objects;

public final class OmeaObjectId {
    private final String className;
    private final Object key;

    public OmeaObjectId(String className, Object key) {
        this.className = className;
        this.key = key;
    }

    public String getClassName() {
        return className;
    }

    public Object getKey() {
        return key;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof OmeaObjectId && className.equals(((OmeaObjectId) other).className)
                && Objects.equals(key, ((OmeaObjectId) other).key);
    }

    @Override
    public int hashCode() {
        return className.hashCode() * 31 + Objects.hashCode(key);
    }

    @Override
    public String toString() {
        return className + ":" + key;
    }
}
