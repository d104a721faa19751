/*
 * Infers the result class of a Java method call on a local variable by reflection. The first child
 * is the variable and the rest are the arguments. getMethod takes the Java class behind the
 * variable's result class and returns the first public method, in getMethods order, whose name and
 * argument count match and whose boxed parameter types accept each argument's result class.
 * getResultClass boxes that method's return type and falls back to Object when nothing matches.
 */
package solvitix.model.palio.element;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import solvitix.model.palio.PalioModelElement;
import solvitix.model.palio.PalioModelExpression;

import pl.com.obtalor.jpalio.lang.classes.PalioClassInfo;

/**
 * A call of a Java method on a local variable, $@name.method(args); its children are the variable,
 * then the arguments.
 */
public class PalioModelLocalVariableMethod extends PalioModelExpression
	{
	public PalioModelLocalVariableMethod(String name)
		{
		super(name);
		}

	public List<PalioModelExpression> getParameters()
		{
		List<PalioModelExpression> parameters = new ArrayList<PalioModelExpression>();
		for (PalioModelElement child : getChildren().subList(1, getChildren().size()))
			parameters.add((PalioModelExpression)child);
		return parameters;
		}

	/**
	 * @return the public method of the variable's class with this name that takes the arguments,
	 *         or null
	 */
	public Method getMethod()
		{
		Class<?> variableClass = ((PalioModelExpression)getChildren().get(0)).getResultClass().getInternalData().getWrappedClass();
		List<PalioModelExpression> parameters = getParameters();
		for (Method method : variableClass.getMethods())
			if (method.getName().equals(getName()) && accepts(method.getParameterTypes(), parameters))
				return method;
		return null;
		}

	private static boolean accepts(Class<?>[] parameterTypes, List<PalioModelExpression> arguments)
		{
		if (parameterTypes.length != arguments.size())
			return false;
		for (int i = 0; i < parameterTypes.length; i++)
			if (!box(parameterTypes[i]).isAssignableFrom(arguments.get(i).getResultClass().getInternalData().getWrappedClass()))
				return false;
		return true;
		}

	private static Class<?> box(Class<?> type)
		{
		if (!type.isPrimitive())
			return type;
		if (type == boolean.class)
			return Boolean.class;
		if (type == char.class)
			return Character.class;
		// void maps to Object, so a void method's result class is Object.
		if (type == void.class)
			return Object.class;
		return type == long.class ? Long.class : type == int.class ? Integer.class : type == double.class ? Double.class
				: type == float.class ? Float.class : type == short.class ? Short.class : Byte.class;
		}

	@Override
	public PalioClassInfo getResultClass()
		{
		Method method = getMethod();
		return method == null ? super.getResultClass() : new PalioClassInfo(box(method.getReturnType()));
		}
	}
