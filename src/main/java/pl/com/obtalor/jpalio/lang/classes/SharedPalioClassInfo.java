/*
 * Gives static access to a few basic language classes, each looked up by Java name in a registry
 * that can be replaced. Every getter reads whichever registry is current, so a class got before
 * setSharedRegistry need not be identical to one got after it.
 */
package pl.com.obtalor.jpalio.lang.classes;

/**
 * The basic classes of the language, from the registry shared by the analysis.
 */
public final class SharedPalioClassInfo {
    /**
     * Volatile, so a registry set on one thread is seen by getters on any other.
     */
    private static volatile PalioClassRegistry sharedRegistry = new PalioClassRegistry();

    private SharedPalioClassInfo() {
    }

    public static void setSharedRegistry(PalioClassRegistry registry) {
        sharedRegistry = registry;
    }

    public static PalioClassInfo getClassObject() {
        return sharedRegistry.getClass("java.lang.Object");
    }

    public static PalioClassInfo getClassBoolean() {
        return sharedRegistry.getClass("java.lang.Boolean");
    }

    public static PalioClassInfo getClassString() {
        return sharedRegistry.getClass("java.lang.String");
    }
}
