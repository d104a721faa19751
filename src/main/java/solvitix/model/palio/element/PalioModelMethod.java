package solvitix.model.palio.element;

import java.util.ArrayList;
import java.util.List;

import solvitix.model.palio.PalioModelElement;
import solvitix.model.palio.PalioModelExpression;

import pl.com.obtalor.jpalio.lang.classes.PalioClassInfo;
import pl.com.obtalor.jpalio.lang.classes.PalioClassRegistryException;
import pl.com.obtalor.jpalio.lang.modules.PalioModuleFunctionInfo;

/**
 * A call of a module function, $name(args) or $module.name(args); its children are the arguments.
 */
public class PalioModelMethod extends PalioModelExpression
	{
	private PalioModuleFunctionInfo registryMethod;

	public PalioModelMethod(String internalName)
		{
		super(internalName);
		}

	/**
	 * The name as written, with its module where one is written.
	 */
	public String getInternalName()
		{
		return getName();
		}

	public List<PalioModelExpression> getParameters()
		{
		List<PalioModelExpression> parameters = new ArrayList<PalioModelExpression>();
		for (PalioModelElement child : getChildren())
			if (child instanceof PalioModelExpression)
				parameters.add((PalioModelExpression)child);
		return parameters;
		}

	public void setRegistryMethod(PalioModuleFunctionInfo registryMethod)
		{
		// Null leaves the call unresolved, and then its result class is Object.
		this.registryMethod = registryMethod;
		}

	/**
	 * @return the function the call resolved to, or null
	 */
	public PalioModuleFunctionInfo getPalioModuleFunctionInfo()
		{
		return registryMethod;
		}

	@Override
	public PalioClassInfo getResultClass()
		{
		// Both a null result class and a lookup exception fall back to Object. The exception is
		// only printed.
		try
			{
			if (registryMethod != null && registryMethod.getResultClass() != null)
				return registryMethod.getResultClass();
			} catch (PalioClassRegistryException e)
			{
			e.printStackTrace();
			}
		return super.getResultClass();
		}
	}
