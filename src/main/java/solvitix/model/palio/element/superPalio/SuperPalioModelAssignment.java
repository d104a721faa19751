package solvitix.model.palio.element.superPalio;

import solvitix.model.palio.PalioModelElement;
import solvitix.model.palio.PalioModelExpression;

import pl.com.obtalor.jpalio.lang.classes.PalioClassInfo;

/**
 * An assignment, $=(@x, expr); its children are the left and the right side.
 */
public class SuperPalioModelAssignment extends PalioModelExpression
	{
	public SuperPalioModelAssignment()
		{
		super("=");
		}

	public PalioModelElement getLeftSide()
		{
		return getChildren().get(0);
		}

	public PalioModelExpression getRightSide()
		{
		return (PalioModelExpression)getChildren().get(1);
		}

	@Override
	public PalioClassInfo getResultClass()
		{
		// The right side gives the type. This throws if there are fewer than two children or if
		// the second is not an expression.
		return getRightSide().getResultClass();
		}
	}
