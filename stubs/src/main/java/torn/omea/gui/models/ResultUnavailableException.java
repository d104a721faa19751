/* Stand-in for the object framework's error of a value that can't be computed. */
package torn.omea.gui.models;

public class ResultUnavailableException extends Exception {
}
