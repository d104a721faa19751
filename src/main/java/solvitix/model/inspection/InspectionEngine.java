package solvitix.model.inspection;

import solvitix.model.engine.ModelGenerationEngine;

/**
 * Runs inspections over the models of a generation engine.
 */
public interface InspectionEngine<K, IM, PM, I> {
    /**
     * The generation engine is passed along to makeInspection for each inspection.
     */
    void scheduleInspection(K key, ModelGenerationEngine<K, IM, PM> modelGenerationEngine);

    void cancelInspection(K key);
}
