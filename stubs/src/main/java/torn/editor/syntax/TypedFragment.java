/* Stand-in for the editor framework's typed text fragment. */
package torn.editor.syntax;

public final class TypedFragment {
    private final int startOffset;
    private final int endOffset;
    private final int type;

    public TypedFragment(int startOffset, int endOffset, int type) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.type = type;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public int getType() {
        return type;
    }
}
