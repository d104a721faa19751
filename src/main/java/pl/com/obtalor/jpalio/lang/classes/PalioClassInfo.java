/*
 * Wraps a Java class as a language class; the name and assignability checks delegate to the
 * wrapped Class, which sits in a nested holder that only the outer class can create.
 */
package pl.com.obtalor.jpalio.lang.classes;

/**
 * A class of the language, wrapping a Java class.
 */
public class PalioClassInfo {
    private final InternalData internalData;

    public PalioClassInfo(Class<?> wrappedClass) {
        this.internalData = new InternalData(wrappedClass);
    }

    public String getClassName() {
        return internalData.getWrappedClass().getName();
    }

    /**
     * Java's rule applies to the wrapped classes, so an Object parameter accepts a String argument
     * but a String parameter does not accept an Object one.
     */
    public boolean isAssignableFrom(PalioClassInfo other) {
        return internalData.getWrappedClass().isAssignableFrom(other.getInternalData().getWrappedClass());
    }

    public InternalData getInternalData() {
        return internalData;
    }

    public static final class InternalData {
        private final Class<?> wrappedClass;

        private InternalData(Class<?> wrappedClass) {
            this.wrappedClass = wrappedClass;
        }

        public Class<?> getWrappedClass() {
            return wrappedClass;
        }
    }
}
