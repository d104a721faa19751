/*
 * Models a logical AND over its arguments; its result class is always Boolean, whatever the
 * children, and the parser creates it only with at least one argument.
 */
package solvitix.model.palio.element.superPalio;

import solvitix.model.palio.PalioModelExpression;

import pl.com.obtalor.jpalio.lang.classes.PalioClassInfo;
import pl.com.obtalor.jpalio.lang.classes.SharedPalioClassInfo;

/**
 * $&&(...): true when every argument is true.
 */
public class SuperPalioModelConjunction extends PalioModelExpression
	{
	public SuperPalioModelConjunction()
		{
		super("&&");
		}

	@Override
	public PalioClassInfo getResultClass()
		{
		return SharedPalioClassInfo.getClassBoolean();
		}
	}
