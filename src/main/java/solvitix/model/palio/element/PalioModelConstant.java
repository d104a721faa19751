package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelExpression;

import pl.com.obtalor.jpalio.lang.classes.PalioClassInfo;

/**
 * A string, number, boolean or null written as an argument.
 */
public class PalioModelConstant extends PalioModelExpression
	{
	private final Object value;
	private final PalioClassInfo valueClass;

	/**
	 * @param valueClass the class of the value, or null for the null constant
	 */
	public PalioModelConstant(String name, Object value, PalioClassInfo valueClass)
		{
		super(name);
		this.value = value;
		this.valueClass = valueClass;
		}

	public Object getValue()
		{
		return value;
		}

	@Override
	public PalioClassInfo getResultClass()
		{
		// A null valueClass, as for the null constant, falls back to Object. The value itself is
		// never used to find a class.
		return valueClass == null ? super.getResultClass() : valueClass;
		}
	}
