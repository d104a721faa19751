/* Stand-in for the editor framework's token list of one line. */
package torn.editor.syntax;

import java.util.ArrayList;
import java.util.List;

public class DefaultTokenSet<C> implements TokenSet<C> {
    private final List<int[]> tokens = new ArrayList<int[]>();
    private C state;

    public void setState(C state) {
        this.state = state;
    }

    /** Appends a token of the given length after the previous one. */
    public void safeAddToken(int length, int type) {
        int start = tokens.isEmpty() ? 0 : tokens.get(tokens.size() - 1)[1];
        tokens.add(new int[] {start, start + length, type});
    }

    public C getState() {
        return state;
    }

    public int getTokenCount() {
        return tokens.size();
    }

    public int getTokenStartOffset(int index) {
        return tokens.get(index)[0];
    }

    public int getTokenEndOffset(int index) {
        return tokens.get(index)[1];
    }

    public int getTokenType(int index) {
        return tokens.get(index)[2];
    }
}
