/*
 * Keeps the listeners of a model generation engine and tells them about completed or cancelled
 * generations. Each notification is posted to the Swing event thread, so a subclass may fire from
 * a worker thread while listeners run on the event thread in registration order.
 */
package solvitix.model.engine;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

public abstract class AbstractModelGenerationEngine<K, IM, PM> implements ModelGenerationEngine<K, IM, PM> {
    /**
     * Copy-on-write lets listeners be added or removed from any thread during a notification; each
     * posted notification iterates the list as it is when it runs.
     */
    private final List<ModelGenerationEngineListener<K, IM, PM>> listeners = new CopyOnWriteArrayList<ModelGenerationEngineListener<K, IM, PM>>();

    public void addModelGenerationEngineListener(ModelGenerationEngineListener<K, IM, PM> listener) {
        listeners.add(listener);
    }

    public void removeModelGenerationEngineListener(ModelGenerationEngineListener<K, IM, PM> listener) {
        listeners.remove(listener);
    }

    protected void fireGenerationCompleted(final K key) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (ModelGenerationEngineListener<K, IM, PM> listener : listeners) {
                    listener.generationCompleted(AbstractModelGenerationEngine.this, key);
                }
            }
        });
    }

    protected void fireGenerationCancelled(final K key) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (ModelGenerationEngineListener<K, IM, PM> listener : listeners) {
                    listener.generationCancelled(AbstractModelGenerationEngine.this, key);
                }
            }
        });
    }
}
