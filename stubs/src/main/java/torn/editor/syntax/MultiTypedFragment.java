/* Stand-in for the editor framework's fragment set where fragments of different types may overlap. */
package torn.editor.syntax;

public class MultiTypedFragment extends AbstractTypedFragmentSet {
    public void putFragment(int start, int end, int type) {
        deleteTypedToken(start, end, type);
        add(fragments, start, end, type);
        sort();
    }

    public void deleteTypedToken(int start, int end, int type) {
        fragments.removeIf(f -> f.getStartOffset() == start && f.getEndOffset() == end && f.getType() == type);
    }
}
