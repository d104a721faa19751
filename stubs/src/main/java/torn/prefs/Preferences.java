/* Stand-in for the framework's preferences node type. */
package torn.prefs;

public interface Preferences {
}
