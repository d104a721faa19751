/* Stand-in for the editor framework: what its fragment sets share. */
package torn.editor.syntax;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Fragments sorted by start; empty ones are dropped. */
abstract class AbstractTypedFragmentSet implements TypedFragmentSet {
    protected List<TypedFragment> fragments = new ArrayList<TypedFragment>();

    public List<TypedFragment> getFragments(int start, int end) {
        List<TypedFragment> result = new ArrayList<TypedFragment>();
        for (TypedFragment fragment : fragments) {
            if (fragment.getEndOffset() >= start && fragment.getStartOffset() <= end) {
                result.add(fragment);
            }
        }
        return result;
    }

    public void deleteFragments(int start, int end) {
        fragments = cut(fragments, start, end);
    }

    /** Like Swing positions: a position at the insert offset moves with the inserted text. */
    public void updateAfterInsert(int offset, int length) {
        List<TypedFragment> moved = new ArrayList<TypedFragment>();
        for (TypedFragment f : fragments) {
            int start = f.getStartOffset() >= offset ? f.getStartOffset() + length : f.getStartOffset();
            int end = f.getEndOffset() >= offset ? f.getEndOffset() + length : f.getEndOffset();
            moved.add(new TypedFragment(start, end, f.getType()));
        }
        fragments = moved;
    }

    /** Like Swing positions: a position inside the removed range moves to its start. */
    public void updateAfterRemove(int offset, int length) {
        List<TypedFragment> moved = new ArrayList<TypedFragment>();
        for (TypedFragment f : fragments) {
            add(moved, shrink(f.getStartOffset(), offset, length), shrink(f.getEndOffset(), offset, length), f.getType());
        }
        fragments = moved;
    }

    private static int shrink(int position, int offset, int length) {
        return position <= offset ? position : Math.max(offset, position - length);
    }

    /** The fragments with the range cut out of each. */
    static List<TypedFragment> cut(List<TypedFragment> list, int start, int end) {
        if (start >= end) {
            return list;
        }
        List<TypedFragment> result = new ArrayList<TypedFragment>();
        for (TypedFragment f : list) {
            add(result, f.getStartOffset(), Math.min(f.getEndOffset(), start), f.getType());
            add(result, Math.max(f.getStartOffset(), end), f.getEndOffset(), f.getType());
        }
        return result;
    }

    static void add(List<TypedFragment> list, int start, int end, int type) {
        if (start < end) {
            list.add(new TypedFragment(start, end, type));
        }
    }

    void sort() {
        fragments.sort(Comparator.comparingInt(TypedFragment::getStartOffset));
    }
}
