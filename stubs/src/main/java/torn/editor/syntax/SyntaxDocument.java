/* Stand-in for the editor framework's styled document built on a line tokenizer. */
package torn.editor.syntax;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/** Calls its pre-tokenizer listeners after each edit, then colours every line anew. */
public class SyntaxDocument extends DefaultStyledDocument {
    private static final Map<String, Color> COLORS = Map.of(
            "Construct", new Color(0x0000C0),
            "Variable", new Color(0x800080),
            "String", new Color(0x008000),
            "Number", new Color(0x008080),
            "Deprecated", Color.GRAY,
            "Error", Color.RED,
            "Invalid", new Color(0xC06000),
            "NotExist", new Color(0xA00000));

    private final Tokenizer<Object> tokenizer;
    private final List<DocumentPreTokenizerListener> listeners = new ArrayList<DocumentPreTokenizerListener>();
    private DocumentEvent lastEvent;

    @SuppressWarnings("unchecked")
    public SyntaxDocument(Tokenizer<?> tokenizer) {
        this.tokenizer = (Tokenizer<Object>) tokenizer;
    }

    public void addPreTokenizerLister(DocumentPreTokenizerListener listener) {
        listeners.add(listener);
    }

    public void removePreTokenizerLister(DocumentPreTokenizerListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
        lastEvent = null;
        super.insertString(offset, text, attributes);
        if (lastEvent != null) {
            for (DocumentPreTokenizerListener listener : listeners) {
                listener.insertUpdate(lastEvent);
            }
            updateTokens();
        }
    }

    @Override
    public void remove(int offset, int length) throws BadLocationException {
        lastEvent = null;
        super.remove(offset, length);
        if (lastEvent != null) {
            for (DocumentPreTokenizerListener listener : listeners) {
                listener.removeUpdate(lastEvent);
            }
            updateTokens();
        }
    }

    @Override
    protected void fireInsertUpdate(DocumentEvent e) {
        lastEvent = e;
        super.fireInsertUpdate(e);
    }

    @Override
    protected void fireRemoveUpdate(DocumentEvent e) {
        lastEvent = e;
        super.fireRemoveUpdate(e);
    }

    public void setRootAttributes(AttributeSet attributes, boolean replace) {
        writeLock();
        try {
            MutableAttributeSet root = (MutableAttributeSet) getDefaultRootElement().getAttributes();
            if (replace) {
                root.removeAttributes(root.getAttributeNames());
            }
            root.addAttributes(attributes);
        } finally {
            writeUnlock();
        }
    }

    /**
     * Tokenizes every line, handing each line's state on to the next (null for the first), and
     * colours the tokens; then underlines the fragments kept under the root attribute
     * "SemanticAnalyzer", the highest priority last.
     */
    public void updateTokens() {
        writeLock();
        try {
            char[] text = getText(0, getLength()).toCharArray();
            Element root = getDefaultRootElement();
            Object context = null;
            for (int i = 0; i < root.getElementCount(); i++) {
                int start = root.getElement(i).getStartOffset();
                int length = root.getElement(i).getEndOffset() - 1 - start;
                setCharacterAttributes(start, length, SimpleAttributeSet.EMPTY, true);
                TokenSet<Object> tokens = tokenizer.tokenizeLine(context, text, start, length, start, this);
                for (int t = 0; t < tokens.getTokenCount(); t++) {
                    MutableAttributeSet style = new SimpleAttributeSet();
                    StyleConstants.setForeground(style,
                            COLORS.getOrDefault(tokenizer.getStyleName(tokens.getTokenType(t)), Color.BLACK));
                    setCharacterAttributes(start + tokens.getTokenStartOffset(t),
                            tokens.getTokenEndOffset(t) - tokens.getTokenStartOffset(t), style, false);
                }
                context = tokens.getState();
            }
            TypedFragmentSet fragments = (TypedFragmentSet) root.getAttributes().getAttribute("SemanticAnalyzer");
            if (fragments != null) {
                List<TypedFragment> underlined = fragments.getFragments(0, getLength());
                underlined.sort(Comparator.comparingInt(TypedFragment::getType));
                for (TypedFragment fragment : underlined) {
                    UnderlineColor underline = UnderlineColor.forPriority(fragment.getType());
                    if (underline != null) {
                        MutableAttributeSet style = new SimpleAttributeSet();
                        StyleConstants.setUnderline(style, true);
                        StyleConstants.setForeground(style, underline.getColor());
                        int start = Math.max(0, fragment.getStartOffset());
                        setCharacterAttributes(start, Math.min(getLength(), fragment.getEndOffset()) - start, style, false);
                    }
                }
            }
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        } finally {
            writeUnlock();
        }
    }
}
