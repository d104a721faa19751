/* Stand-in for the editor framework's fragment set of non-overlapping fragments. */
package torn.editor.syntax;

import java.util.ArrayList;
import java.util.List;

/** Where fragments overlap, the higher type keeps the overlap. */
public class PrioritizedTypedFragmentSet extends AbstractTypedFragmentSet {
    public void putFragment(int start, int end, int type) {
        List<TypedFragment> added = new ArrayList<TypedFragment>();
        add(added, start, end, type);
        List<TypedFragment> kept = new ArrayList<TypedFragment>();
        for (TypedFragment f : fragments) {
            if (f.getType() >= type) {
                kept.add(f);
                added = cut(added, f.getStartOffset(), f.getEndOffset());
            } else {
                kept.addAll(cut(List.of(f), start, end));
            }
        }
        kept.addAll(added);
        fragments = kept;
        sort();
    }
}
