/* Stand-in for the editor framework's set of typed fragments over document offsets. */
package torn.editor.syntax;

import java.util.List;

public interface TypedFragmentSet {
    void putFragment(int start, int end, int type);

    /** The fragments that touch the range, sorted by start. */
    List<TypedFragment> getFragments(int start, int end);

    /** Cuts the range out of every fragment. */
    void deleteFragments(int start, int end);

    void updateAfterInsert(int offset, int length);

    void updateAfterRemove(int offset, int length);
}
