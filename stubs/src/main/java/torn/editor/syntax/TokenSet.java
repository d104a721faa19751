/* Stand-in for the editor framework's tokens of one line; offsets are relative to the line start. */
package torn.editor.syntax;

public interface TokenSet<C> {
    C getState();

    int getTokenCount();

    int getTokenStartOffset(int index);

    int getTokenEndOffset(int index);

    int getTokenType(int index);
}
