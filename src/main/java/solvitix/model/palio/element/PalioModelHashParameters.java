package solvitix.model.palio.element;

import java.util.List;

import solvitix.model.palio.PalioModelElement;

/**
 * The declaration of an object's parameters, $#((String)@a, (Long)@b); its children are the casts.
 */
public class PalioModelHashParameters extends PalioModelElement
	{
	public PalioModelHashParameters()
		{
		super("#");
		}

	public List<? extends PalioModelElement> getParameters()
		{
		// This is the same list getChildren returns, not a copy.
		return getChildren();
		}
	}
