/* Stand-in for the editor framework's line tokenizer contract. */
package torn.editor.syntax;

public interface Tokenizer<C> {
    TokenSet<C> tokenizeLine(C lineContext, char[] text, int offset, int length, int absoluteOffset, SyntaxDocument doc);

    String getStyleName(int tokenType) throws IndexOutOfBoundsException;

    int getMaxTokenType();
}
