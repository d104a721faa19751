package solvitix.model.engine;

/**
 * Keeps the newest model generated for each key. IM is the internal model, PM the public one.
 */
public interface ModelGenerationEngine<K, IM, PM> {
    /**
     * @return the newest model of the key, or null before its first generation
     */
    IM getInternalModel(K key);
}
