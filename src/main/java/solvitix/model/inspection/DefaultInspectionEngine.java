/*
 * Runs the installed inspections of a key one after another on a single daemon thread through the
 * subclass's makeInspection, then fires that the last inspection was made. Before scheduling, it
 * clears the analyzer's last-modified object if that object is this key. If the key becomes the
 * last-modified object again during the run, the run stops without the final notification. Pending
 * runs are kept per key so that cancelInspection can drop one that has not started.
 */
package solvitix.model.inspection;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import solvitix.editor.features.semantic.SemanticAnalyzer;
import solvitix.model.engine.ModelGenerationEngine;

/**
 * Runs every installed inspection of a key's model on one worker thread. A run stops early once
 * the analyzer reports the key's object modified again, since a newer model will follow.
 */
public abstract class DefaultInspectionEngine<K, IM, PM, I> extends AbstractInspectionEngine<K, IM, PM, I> {
    private final SemanticAnalyzer semanticAnalyzer;
    /**
     * Copy-on-write, so an inspection installed during a run is not seen by that run.
     */
    private final List<AbstractInspection<K, IM, PM>> inspections = new CopyOnWriteArrayList<AbstractInspection<K, IM, PM>>();
    private final Map<K, Future<?>> pendingInspections = new ConcurrentHashMap<K, Future<?>>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "inspection");
        thread.setDaemon(true);
        return thread;
    });

    public DefaultInspectionEngine(SemanticAnalyzer semanticAnalyzer) {
        this.semanticAnalyzer = semanticAnalyzer;
    }

    public void installLocalInspection(AbstractInspection<K, IM, PM> inspection) {
        inspections.add(inspection);
    }

    public synchronized void scheduleInspection(final K key, final ModelGenerationEngine<K, IM, PM> modelGenerationEngine) {
        // Clearing the mark here means the check inside the run stops it only for an edit made
        // after this call.
        if (key.equals(semanticAnalyzer.getLastModifiedObject())) {
            semanticAnalyzer.setLastModifiedObject(null);
        }
        // Each submission replaces the key's earlier entry without cancelling it, so
        // cancelInspection can reach only the newest run.
        pendingInspections.put(key, worker.submit(new Runnable() {
            public void run() {
                for (AbstractInspection<K, IM, PM> inspection : inspections) {
                    // Checked before each inspection, so a stale run stops between inspections,
                    // never in the middle of one.
                    if (key.equals(semanticAnalyzer.getLastModifiedObject())) {
                        return;
                    }
                    try {
                        makeInspection(inspection, key, modelGenerationEngine);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
                fireLastInspectionMade(key);
            }
        }));
    }

    public synchronized void cancelInspection(K key) {
        Future<?> pending = pendingInspections.remove(key);
        if (pending != null) {
            // cancel(false) lets a run that has already started finish; only a queued run is
            // dropped, and no event is fired.
            pending.cancel(false);
        }
    }

    protected abstract void makeInspection(AbstractInspection<K, IM, PM> inspection, K key, ModelGenerationEngine<K, IM, PM> modelGenerationEngine);
}
