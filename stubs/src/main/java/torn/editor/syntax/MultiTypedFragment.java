/* Stand-in for the editor framework's fragment set. */
package torn.editor.syntax;

import java.util.List;

public class MultiTypedFragment implements TypedFragmentSet {
    public void putFragment(int start, int end, int type) {
        throw new UnsupportedOperationException("TODO");
    }

    public List<TypedFragment> getFragments(int start, int end) {
        throw new UnsupportedOperationException("TODO");
    }

    public void deleteFragments(int start, int end) {
        throw new UnsupportedOperationException("TODO");
    }

    public void updateAfterInsert(int offset, int length) {
        throw new UnsupportedOperationException("TODO");
    }

    public void updateAfterRemove(int offset, int length) {
        throw new UnsupportedOperationException("TODO");
    }
    public void deleteTypedToken(int start, int end, int type) {
        throw new UnsupportedOperationException("TODO");
    }
}
