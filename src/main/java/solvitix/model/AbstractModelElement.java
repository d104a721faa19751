package solvitix.model;

import java.util.Collections;
import java.util.List;

/**
 * Each object on model has to extend this class.
 *
 */
public abstract class AbstractModelElement {
    /**
     * No check that start is at most end; bounds are stored as given.
     */
    private int elementStart;
    private int elementEnd;

    /**
     * Set the bounds of text that this element represents.
     *
     * @param elementStart Bound of text represented by this element.
     * @param elementEnd Bound of text represented by this element.
     */
    public void setElementBounds(int elementStart, int elementEnd) {
        this.elementStart = elementStart;
        this.elementEnd = elementEnd;
    }

    public int getElementStart() {
        return elementStart;
    }

    public int getElementEnd() {
        return elementEnd;
    }

    /**
     * Leaf elements keep this empty, immutable default; elements with children override it.
     */
    public List<? extends AbstractModelElement> getChildren() {
        return Collections.emptyList();
    }

    /**
     * Null means this element is a root; setParent does not update the old or new parent's
     * children.
     */
    private AbstractModelElement parent = null;
    public AbstractModelElement getParent() {
        return parent;
    }
    public void setParent(AbstractModelElement parent) {
        this.parent = parent;
    }
}
