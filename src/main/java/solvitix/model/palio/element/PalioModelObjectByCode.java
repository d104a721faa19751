package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelExpression;

/**
 * A call of an object by its code, $(code).
 */
public class PalioModelObjectByCode extends PalioModelExpression
	{
	public PalioModelObjectByCode(String name)
		{
		// No type is tracked for it, so its result class is Object.
		super(name);
		}
	}
