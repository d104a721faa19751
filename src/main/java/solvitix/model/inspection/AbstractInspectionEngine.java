/*
 * Base for inspection engines that keeps a listener list and delivers its two events to each
 * registered listener on the Swing event dispatch thread. Subclasses may call the protected fire
 * methods from any thread. Delivery happens later, after the call returns, in the order the events
 * were queued.
 */
package solvitix.model.inspection;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import solvitix.model.InspectionResult;

public abstract class AbstractInspectionEngine<K, IM, PM, I> implements InspectionEngine<K, IM, PM, I> {
    /**
     * The list is copy-on-write, so registering or removing a listener while events are being
     * delivered does not disturb a loop already in progress.
     */
    private final List<InspectionEngineListener<K, IM, PM, I>> listeners = new CopyOnWriteArrayList<InspectionEngineListener<K, IM, PM, I>>();

    public void addInspectionEngineListener(InspectionEngineListener<K, IM, PM, I> listener) {
        listeners.add(listener);
    }

    public void removeInspectionEngineListener(InspectionEngineListener<K, IM, PM, I> listener) {
        listeners.remove(listener);
    }

    protected void fireModelChanged(final K object, final I palioInspectionClass, final InspectionResult previousInspection, final InspectionResult inspectionResult) {
        // The listener list is read when the queued task runs, not when fire is called.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (InspectionEngineListener<K, IM, PM, I> listener : listeners) {
                    listener.modelChanged(AbstractInspectionEngine.this, object, palioInspectionClass, previousInspection, inspectionResult);
                }
            }
        });
    }

    protected void fireLastInspectionMade(final K object) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (InspectionEngineListener<K, IM, PM, I> listener : listeners) {
                    listener.lastInspectionMade(object);
                }
            }
        });
    }
}
