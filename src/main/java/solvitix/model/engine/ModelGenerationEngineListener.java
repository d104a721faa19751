package solvitix.model.engine;

/**
 * Told, on the Swing event thread, when a model generation completed or was cancelled.
 */
public interface ModelGenerationEngineListener<K, IM, PM> {
    /**
     * The new model is stored before this is queued, but a later generation may have replaced it
     * by the time this runs.
     */
    void generationCompleted(AbstractModelGenerationEngine<K, IM, PM> modelGenerationEngine, K key);

    void generationCancelled(AbstractModelGenerationEngine<K, IM, PM> modelGenerationEngine, K key);
}
