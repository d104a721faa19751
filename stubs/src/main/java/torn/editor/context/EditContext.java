/* Stand-in for the editor framework's edit context type. */
package torn.editor.context;

public interface EditContext {
}
