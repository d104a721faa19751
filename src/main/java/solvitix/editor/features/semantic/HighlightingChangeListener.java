package solvitix.editor.features.semantic;

/**
 * Told when the semantic highlighting of a document was cleared or changed.
 */
public interface HighlightingChangeListener {
    /**
     * Called on the thread that changed the level. It has a single method, so a lambda can
     * implement it.
     */
    void highlightingChanged();
}

/* eof */
