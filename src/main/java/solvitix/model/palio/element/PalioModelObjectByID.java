package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelExpression;

/**
 * A call of an object by its id, $(123).
 */
public class PalioModelObjectByID extends PalioModelExpression
	{
	public PalioModelObjectByID(String name)
		{
		// No type is tracked for it, so its result class is Object.
		super(name);
		}
	}
