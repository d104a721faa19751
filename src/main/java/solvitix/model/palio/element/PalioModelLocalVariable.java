package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelExpression;

import pl.com.obtalor.jpalio.lang.classes.PalioClassInfo;

/**
 * A local variable, $@name; its type is known once the analysis has found its declaration.
 */
public class PalioModelLocalVariable extends PalioModelExpression
	{
	private PalioClassInfo localVariableType;

	public PalioModelLocalVariable(String name)
		{
		super(name);
		}

	public void setLocalVariableType(PalioClassInfo localVariableType)
		{
		this.localVariableType = localVariableType;
		}

	@Override
	public PalioClassInfo getResultClass()
		{
		// Until setLocalVariableType is called, or after it is set to null, the result class is
		// Object.
		return localVariableType == null ? super.getResultClass() : localVariableType;
		}
	}
