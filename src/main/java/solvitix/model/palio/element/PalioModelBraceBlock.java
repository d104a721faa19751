package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelExpression;

/**
 * A block of text and constructs between braces.
 */
public class PalioModelBraceBlock extends PalioModelExpression
	{
	public PalioModelBraceBlock(int start, int stop)
		{
		super("{}");
		// The name is always "{}". The bounds are the source offsets passed in.
		setElementBounds(start, stop);
		}
	}
