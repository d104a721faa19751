package solvitix.model.palio;

/**
 * The model of a source as other parts of the program see it.
 */
public interface PalioPublicModel
	{
	}
