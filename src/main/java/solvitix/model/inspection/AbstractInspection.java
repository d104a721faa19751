package solvitix.model.inspection;

import solvitix.model.InspectionResult;
import solvitix.model.engine.ModelGenerationEngine;

/**
 * K is the model type; IM and PM are passed through to the generation engine unchanged.
 */
public interface AbstractInspection<K, IM, PM> {
    /**
     * This is general method used to make inspection. It should create inspection result and return it.
     * @param model Model for this inspection to work.
     * @param engine Engine that made all model elements.
     * @return Result of inspection.
     */
    public InspectionResult generateInspections(K model, ModelGenerationEngine<K, IM, PM> engine);
}
