package solvitix.model.palio;

import pl.com.obtalor.jpalio.lang.classes.PalioClassInfo;
import pl.com.obtalor.jpalio.lang.classes.SharedPalioClassInfo;

/**
 * An element that has a value.
 */
public abstract class PalioModelExpression extends PalioModelElement
	{
	public PalioModelExpression(String name)
		{
		super(name);
		}

	/**
	 * Never null; Object where nothing better is known.
	 */
	public PalioClassInfo getResultClass()
		{
		// Subclasses override this and fall back to it when they know no better type.
		return SharedPalioClassInfo.getClassObject();
		}
	}
