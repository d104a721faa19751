package solvitix.editor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.text.Document;

import torn.omea.framework.core.OmeaObjectId;

/**
 * The open documents of objects, shared by every editor that shows them, and the highlighting
 * level of each object.
 */
public class DocumentSharingContext {

    /**
     * Declaration order is the ranking SYNTAX < SEMANTIC < INSPECTIONS. isHigherOrEqual compares
     * ordinals, so reordering changes its results.
     */
    public enum Level {
        SYNTAX,
        SEMANTIC,
        INSPECTIONS;

        public boolean isHigherOrEqual(Level level) {
            return compareTo(level) >= 0;
        }
    }

    /**
     * ConcurrentHashMap rejects null keys and values, so a null id throws here.
     */
    private final Map<OmeaObjectId, Document> sharedDocuments = new ConcurrentHashMap<OmeaObjectId, Document>();

    private final Map<OmeaObjectId, Level> highlightingLevels = new ConcurrentHashMap<OmeaObjectId, Level>();

    /**
     * An object whose level was never set is highlighted at the INSPECTIONS level.
     */
    public Level getHighlightingLevel(OmeaObjectId id) {
        Level level = highlightingLevels.get(id);
        return level == null ? Level.INSPECTIONS : level;
    }

    public void setHighlightingLevel(OmeaObjectId id, Level level) {
        highlightingLevels.put(id, level);
    }

    /**
     * @return the open document of the object, or null
     */
    public Document getSharedDocument(OmeaObjectId id) {
        return sharedDocuments.get(id);
    }

    /**
     * Replaces any document shared earlier for the same id.
     */
    public void shareDocument(OmeaObjectId id, Document document) {
        sharedDocuments.put(id, document);
    }

}

/* eof */
