package solvitix.model.inspection;

import solvitix.model.InspectionResult;

/**
 * If someone wants to be informed when PalioInspection occurred.
 *
 */
public interface InspectionEngineListener<K, IM, PM, I> {

    /**
     * If model changed inspection change.
     * @param engine This engine
     * @param model Model that has changed
     * @param palioInspectionClass Palio inspection class (inspection that made this)
     * @param previousInspection previous inspection (before change)
     * @param inspectionResult new inspection result
     */
    void modelChanged(AbstractInspectionEngine<K, IM, PM, I> engine, K model, I palioInspectionClass,
            InspectionResult previousInspection, InspectionResult inspectionResult);

    /**
     * Called when model finished the last inspection (all changes made to model occurred)
     * @param model Model that this listener listens to
     */
    void lastInspectionMade(K model);
}
