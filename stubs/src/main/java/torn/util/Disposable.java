/* Stand-in for the framework's disposable resource. */
package torn.util;

public interface Disposable {
    void dispose();
}
