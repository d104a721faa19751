package pl.com.obtalor.jpalio.lang.classes;

import java.util.HashMap;
import java.util.Map;

/**
 * The classes of the language by Java name; one instance per name, so they may be compared by
 * identity.
 */
public class PalioClassRegistry {
    /**
     * One PalioClassInfo per name, which is what lets callers compare classes by identity.
     */
    private final Map<String, PalioClassInfo> classes = new HashMap<String, PalioClassInfo>();

    public PalioClassInfo getClass(String name) {
        return getClass(name, true);
    }

    /**
     * @param load whether a Java class not yet known is loaded; with false only known classes are
     *            returned
     * @return the class, or null for an unknown name
     */
    public synchronized PalioClassInfo getClass(String name, boolean load) {
        PalioClassInfo classInfo = classes.get(name);
        // A null name, or load set to false, returns only what is already mapped.
        if (classInfo == null && load && name != null) {
            try {
                // The class is loaded without running its static initializers, through this
                // registry's class loader.
                classInfo = new PalioClassInfo(Class.forName(name, false, PalioClassRegistry.class.getClassLoader()));
                classes.put(name, classInfo);
            } catch (ClassNotFoundException | LinkageError e) {
                return null;
            }
        }
        return classInfo;
    }
}
