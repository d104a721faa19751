package solvitix.model.engine;

/**
 * Builds a new internal model.
 */
public interface ModelGenerator<IM, PM> {
    /**
     * @param previousModel the model this one replaces, or null
     */
    IM generateModel(IM previousModel);
}
