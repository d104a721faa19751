/*
 * Models a global variable reference; no type is inferred for it, so its result class stays the
 * inherited Object.
 */
package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelExpression;

/**
 * A global variable, $*name.
 */
public class PalioModelGlobalVariable extends PalioModelExpression
	{
	public PalioModelGlobalVariable(String name)
		{
		super(name);
		}
	}
