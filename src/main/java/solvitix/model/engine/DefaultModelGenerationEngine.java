/*
 * Runs model generations one at a time on a single daemon thread, each after delayMillis. When a
 * run starts it asks the subclass for the key's generator, passes it the key's previous model,
 * stores the result and fires a completion. cancelGeneration removes and cancels a run that has
 * not started yet. Models are kept per key in a concurrent map, which getInternalModel reads from
 * any thread.
 */
package solvitix.model.engine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs each scheduled generation on one worker thread after the delay, keeps the model it made and
 * fires generationCompleted.
 */
public abstract class DefaultModelGenerationEngine<K, IM, PM> extends AbstractModelGenerationEngine<K, IM, PM> {
    private final int delayMillis;
    private final Map<K, IM> internalModels = new ConcurrentHashMap<K, IM>();
    private final Map<K, ScheduledFuture<?>> pendingGenerations = new ConcurrentHashMap<K, ScheduledFuture<?>>();
    /**
     * With one thread runs never overlap, so a run for a key reads the model left by the key's run
     * before it; the daemon flag keeps the thread from holding the JVM open.
     */
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "model-generation");
        thread.setDaemon(true);
        return thread;
    });

    public DefaultModelGenerationEngine(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    /**
     * Called on the worker thread when a generation of the key starts.
     */
    public abstract ModelGenerator<IM, PM> getModelGenerator(K key);

    public IM getInternalModel(K key) {
        return key == null ? null : internalModels.get(key);
    }

    public synchronized void scheduleGeneration(K key) {
        Generation generation = new Generation(key);
        // A second call for the same key before the first run starts replaces the map entry
        // without cancelling the first run, so both run and only the newer one can still be
        // cancelled.
        generation.future = worker.schedule(generation, delayMillis, TimeUnit.MILLISECONDS);
        pendingGenerations.put(key, generation.future);
    }

    /**
     * Drops the pending generation of the key, if there is one, and fires generationCancelled.
     */
    public synchronized void cancelGeneration(K key) {
        ScheduledFuture<?> future = pendingGenerations.remove(key);
        // cancel(false) fails for a run that has already started or finished, and then no
        // cancellation is fired.
        if (future != null && future.cancel(false)) {
            fireGenerationCancelled(key);
        }
    }

    private final class Generation implements Runnable {
        private final K key;
        private ScheduledFuture<?> future;

        private Generation(K key) {
            this.key = key;
        }

        public void run() {
            // Taking the engine's lock waits until scheduleGeneration has stored the future, so
            // only this run's entry is removed and a newer pending run of the key stays in the
            // map.
            synchronized (DefaultModelGenerationEngine.this) {
                pendingGenerations.remove(key, future);
            }
            try {
                // ConcurrentHashMap rejects a null model with a NullPointerException, so a null
                // result is handled like a failed generation.
                internalModels.put(key, getModelGenerator(key).generateModel(internalModels.get(key)));
            } catch (RuntimeException e) {
                // A failed run keeps the old model and is reported as cancelled, not completed.
                e.printStackTrace();
                fireGenerationCancelled(key);
                return;
            }
            fireGenerationCompleted(key);
        }
    }
}
