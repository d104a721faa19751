/*
 * Collects one inspection's entries keyed by model element in a concurrent map, which callers read
 * through a live entry-set view. A second entry for an element that already has one is merged only
 * when the new entry has no source inspection and both entries are InformativeInspectionResult.
 * Any other duplicate trips the assertion in put.
 */
package solvitix.model;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import solvitix.model.palio.inspection.PalioInspection;

public class DefaultInspectionResult implements InspectionResult {
    /**
     * ConcurrentHashMap rejects nulls, so a null element or a null entry throws
     * NullPointerException.
     */
    private final Map<AbstractModelElement, InspectionResultEntry> inspections = new ConcurrentHashMap<AbstractModelElement, InspectionResultEntry>();
    private final PalioInspection inspectionClass;

    @Override
    public PalioInspection getInspection() {
        return inspectionClass;
    }

    public DefaultInspectionResult(PalioInspection inspectionClass) {
        this.inspectionClass = inspectionClass;
    }

    public Set<Map.Entry<AbstractModelElement,InspectionResultEntry>> getInspections() {
        return inspections.entrySet();
    }

    public void put(AbstractModelElement key, InspectionResultEntry value) {
        if ((value.getInspection() == null) && inspections.containsKey(key)) {
            InspectionResultEntry prevInspection = inspections.get(key);
            if (!(value instanceof InformativeInspectionResult) || !(prevInspection instanceof InformativeInspectionResult)) {
                throw new UnsupportedOperationException("Not implemented concatention of InspectionResultEntry when they are not type InformativeInspectionResult");
            }
            // The merged text is the old message, a newline, then the new message. For underline
            // and for style the strictly higher priority wins, so equal priorities keep the new
            // entry's value. The merged entry has a null inspection and no parameters.
            inspections.put(key, new InformativeInspectionResult(prevInspection.getMessage() + "\n"
                    + value.getMessage(), prevInspection.getUnderline().getPriority() > value
                    .getUnderline().getPriority()
                    ? prevInspection.getUnderline()
                    : value.getUnderline(), prevInspection.getStyle()
                    .getPriority() > value.getStyle().getPriority()
                    ? prevInspection.getStyle()
                    : value.getStyle(), null));
        } else {
            // With assertions disabled, the put below replaces the existing entry.
            assert !inspections.containsKey(key) : "Can't add multiple inspection of the same type to one model element";
            inspections.put(key, value);
        }
    }

    public boolean containsKey(AbstractModelElement key) {
        return inspections.containsKey(key);
    }
}
