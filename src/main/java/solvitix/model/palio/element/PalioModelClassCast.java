package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelElement;
import solvitix.model.palio.PalioModelExpression;

import pl.com.obtalor.jpalio.lang.classes.PalioClassInfo;

/**
 * A cast, (Type)argument; its children are the element of the type name, then the casted
 * expression.
 */
public class PalioModelClassCast extends PalioModelExpression
	{
	private PalioClassInfo castClass;

	public PalioModelClassCast(String name)
		{
		super(name);
		}

	public PalioModelElement getCastType()
		{
		// Children must be added type first, then expression. Until both are added, these getters
		// throw IndexOutOfBoundsException.
		return getChildren().get(0);
		}

	public PalioModelExpression getCastedExpression()
		{
		return (PalioModelExpression)getChildren().get(1);
		}

	public void setCastClass(PalioClassInfo castClass)
		{
		this.castClass = castClass;
		}

	@Override
	public PalioClassInfo getResultClass()
		{
		// Before setCastClass is called, or after it is set to null, the result is Object.
		return castClass == null ? super.getResultClass() : castClass;
		}
	}
