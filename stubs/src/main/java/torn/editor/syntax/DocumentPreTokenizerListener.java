/* Stand-in for the editor framework's listener called after each edit, before re-tokenizing. */
package torn.editor.syntax;

import javax.swing.event.DocumentEvent;

public interface DocumentPreTokenizerListener {
    void insertUpdate(DocumentEvent e);

    void removeUpdate(DocumentEvent e);
}
