package solvitix.model;

import java.util.Map;
import java.util.Set;

import solvitix.model.inspection.AbstractInspection;

/**
 * Set of findings one inspection produced for a model, keyed by element.
 */
public interface InspectionResult {
    /**
     * Each element maps to a single entry.
     */
    public Set<Map.Entry<AbstractModelElement, InspectionResultEntry>> getInspections();

    public boolean containsKey(AbstractModelElement key);

    /**
     * @return The inspection this result comes from or null if it is anonymous.
     */
    public AbstractInspection<?, ?, ?> getInspection();
}
