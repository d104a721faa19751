/*
 * Models a logical OR over its arguments; its result class is always Boolean, and the parser
 * creates it only with one or more arguments.
 */
package solvitix.model.palio.element.superPalio;

import solvitix.model.palio.PalioModelExpression;

import pl.com.obtalor.jpalio.lang.classes.PalioClassInfo;
import pl.com.obtalor.jpalio.lang.classes.SharedPalioClassInfo;

/**
 * $||(...): true when any argument is true.
 */
public class SuperPalioModelDisjunction extends PalioModelExpression
	{
	public SuperPalioModelDisjunction()
		{
		super("||");
		}

	@Override
	public PalioClassInfo getResultClass()
		{
		return SharedPalioClassInfo.getClassBoolean();
		}
	}
