/* Stand-in for the editor framework's styled document built on a line tokenizer. */
package torn.editor.syntax;

import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;

public class SyntaxDocument extends DefaultStyledDocument {
    public SyntaxDocument(Tokenizer<?> tokenizer) {
        throw new UnsupportedOperationException("TODO");
    }

    public void addPreTokenizerLister(DocumentPreTokenizerListener listener) {
        throw new UnsupportedOperationException("TODO");
    }

    public void removePreTokenizerLister(DocumentPreTokenizerListener listener) {
        throw new UnsupportedOperationException("TODO");
    }

    public void setRootAttributes(AttributeSet attributes, boolean replace) {
        throw new UnsupportedOperationException("TODO");
    }

    public void updateTokens() {
        throw new UnsupportedOperationException("TODO");
    }
}
