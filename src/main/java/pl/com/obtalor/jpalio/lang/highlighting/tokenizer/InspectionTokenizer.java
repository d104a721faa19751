/*
 * Maps negative inspection token types to style names for syntax highlighting. The constructor
 * fills a lookup from each Style priority to its name, and getStyleName reads that lookup, falling
 * back to the default name for unknown types.
 */
package pl.com.obtalor.jpalio.lang.highlighting.tokenizer;

import java.util.HashMap;

import pl.com.obtalor.jpalio.lang.highlighting.ParagraphContext;

import torn.editor.syntax.SyntaxDocument;
import torn.editor.syntax.TokenSet;
import torn.editor.syntax.Tokenizer;

public class InspectionTokenizer implements Tokenizer<ParagraphContext> {
    /**
     * Keyed by Style priority and holding the five entries added in the constructor.
     */
    protected final HashMap<Integer, String> styleNames = new HashMap<Integer, String>(20);

    public static final String Default = "Default";
    public static final String Deprecated = "Deprecated";
    public static final String Error = "Error";
    public static final String Invalid = "Invalid";
    public static final String NotExist = "NotExist";

    /**
     * Each priority is a distinct negative number that doubles as the token type looked up in
     * styleNames.
     */
    public enum Style {
        ERROR_IN_CODE(-1),
        NOT_EXISTS(-2),
        INVALID(-3),
        DEPRECATED(-4),
        DEFAULT(-5);

        private int priority;

        Style(int priority) {
            this.priority = priority;
        }

        public int getPriority() {
            return priority;
        }
    }

    public InspectionTokenizer() {
        styleNames.put(Style.DEFAULT.getPriority(), Default);
        styleNames.put(Style.DEPRECATED.getPriority(), Deprecated);
        styleNames.put(Style.ERROR_IN_CODE.getPriority(), Error);
        styleNames.put(Style.INVALID.getPriority(), Invalid);
        styleNames.put(Style.NOT_EXISTS.getPriority(), NotExist);
    }

    @Override
    public TokenSet<ParagraphContext> tokenizeLine(ParagraphContext lineContext, char[] text, int offset, int length, int absoluteOffset, SyntaxDocument syntaxDocument) {
        return null;
    }

    @Override
    public String getStyleName(int tokenType) throws IndexOutOfBoundsException {
        // Only positive values are rejected; zero passes and, having no entry, resolves to
        // Default.
        if (tokenType > 0) {
            throw new IllegalArgumentException("Bad token type. Must be negative value");
        }
        String styleName = styleNames.get(tokenType);
        // Any negative type outside -1 to -5, such as -9, has no entry and falls back to Default.
        if (styleName == null) {
            styleName = Default;
        }
        return styleName;
    }

    @Override
    public int getMaxTokenType() {
        return Integer.MAX_VALUE;
    }
}
