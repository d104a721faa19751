/*
 * Holds a module name and its functions in the order they were added. getMatch picks the function
 * a call refers to by name, argument count and class compatibility, trying overloads in insertion
 * order, so the first fit wins.
 */
package pl.com.obtalor.jpalio.lang.modules;

import java.util.ArrayList;
import java.util.List;

import pl.com.obtalor.jpalio.lang.classes.PalioClassInfo;
import pl.com.obtalor.jpalio.lang.classes.PalioClassRegistryException;

/**
 * A module of the language: a named set of functions.
 */
public class PalioModuleInfo {
    private final String name;
    private final List<PalioModuleFunctionInfo> functions = new ArrayList<PalioModuleFunctionInfo>();

    public PalioModuleInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addFunction(PalioModuleFunctionInfo function) {
        functions.add(function);
    }

    /**
     * @return the first function of the name whose parameters accept the argument classes, or
     *         null
     */
    public PalioModuleFunctionInfo getMatch(String name, PalioClassInfo[] argumentClasses) throws PalioClassRegistryException {
        for (PalioModuleFunctionInfo function : functions) {
            // Name and count are checked first, and && short-circuits, so the parameters of other
            // functions are never resolved here and cannot throw.
            if (function.getPublicName().equals(name) && function.getParameterCount() == argumentClasses.length
                    && accepts(function.getParameters(), argumentClasses)) {
                return function;
            }
        }
        return null;
    }

    private static boolean accepts(List<PalioClassInfo> parameters, PalioClassInfo[] argumentClasses) {
        for (int i = 0; i < argumentClasses.length; i++) {
            // Each parameter must accept its argument: a String argument fits an Object parameter,
            // but an Object argument does not fit a String one.
            if (!parameters.get(i).isAssignableFrom(argumentClasses[i])) {
                return false;
            }
        }
        return true;
    }
}
