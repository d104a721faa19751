/*
 * Models a logical negation; its result class is always Boolean regardless of the argument, and
 * the parser creates it only with exactly one argument.
 */
package solvitix.model.palio.element.superPalio;

import solvitix.model.palio.PalioModelExpression;

import pl.com.obtalor.jpalio.lang.classes.PalioClassInfo;
import pl.com.obtalor.jpalio.lang.classes.SharedPalioClassInfo;

/**
 * $!(...): the negation of its argument.
 */
public class SuperPalioModelNegation extends PalioModelExpression
	{
	public SuperPalioModelNegation()
		{
		super("!");
		}

	@Override
	public PalioClassInfo getResultClass()
		{
		return SharedPalioClassInfo.getClassBoolean();
		}
	}
