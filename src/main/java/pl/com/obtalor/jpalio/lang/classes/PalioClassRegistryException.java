/*
 * Checked exception with a message, thrown when a class name does not resolve.
 */
package pl.com.obtalor.jpalio.lang.classes;

public class PalioClassRegistryException extends Exception {
    public PalioClassRegistryException(String message) {
        super(message);
    }
}
