/*
 * Describes one function of a module: its public name, the Java names of its result and parameter
 * classes, its parameter names and meanings, and a deprecation flag. Class names are stored as
 * strings and resolved through the registry each time a getter reads them. An unknown name
 * therefore fails on that read with PalioClassRegistryException and not at construction. The lists
 * passed in are stored by reference and the name list is returned the same way.
 */
package pl.com.obtalor.jpalio.lang.modules;

import java.util.ArrayList;
import java.util.List;

import pl.com.obtalor.jpalio.lang.classes.PalioClassInfo;
import pl.com.obtalor.jpalio.lang.classes.PalioClassRegistry;
import pl.com.obtalor.jpalio.lang.classes.PalioClassRegistryException;
import pl.com.obtalor.jpalio.lang.modules.annotations.PalioParamMeaning;

/**
 * A function of a module. Its classes are held by Java name and resolved in the registry when
 * read.
 */
public class PalioModuleFunctionInfo {
    private final PalioModuleInfo module;
    private final String publicName;
    private final String resultClassName;
    private final List<String> parameterClassNames;
    private final List<String> parameterNames;
    private final List<PalioParamMeaning> parameterMeanings;
    private final boolean deprecated;
    /**
     * Every resolve goes through getClass with loading on, so a name not yet known is loaded on
     * its first read.
     */
    private final PalioClassRegistry registry;

    /**
     * @param resultClassName the Java name of the result class, or null for a void function
     */
    public PalioModuleFunctionInfo(PalioModuleInfo module, String publicName, String resultClassName,
            List<String> parameterClassNames, List<String> parameterNames, List<PalioParamMeaning> parameterMeanings,
            boolean deprecated, PalioClassRegistry registry) {
        this.module = module;
        this.publicName = publicName;
        this.resultClassName = resultClassName;
        this.parameterClassNames = parameterClassNames;
        this.parameterNames = parameterNames;
        this.parameterMeanings = parameterMeanings;
        this.deprecated = deprecated;
        this.registry = registry;
    }

    public PalioModuleInfo getModule() {
        return module;
    }

    public String getPublicName() {
        return publicName;
    }

    /**
     * @return the result class, or null for a void function
     */
    public PalioClassInfo getResultClass() throws PalioClassRegistryException {
        // A null result name means void and yields null without a lookup.
        return resultClassName == null ? null : resolve(resultClassName);
    }

    public int getParameterCount() {
        // Counts the class names without resolving any, which lets callers filter by arity before
        // getParameters can throw.
        return parameterClassNames.size();
    }

    public List<PalioClassInfo> getParameters() throws PalioClassRegistryException {
        // A fresh list on each call, in parameter order; the first name that does not resolve
        // aborts the whole list.
        List<PalioClassInfo> parameters = new ArrayList<PalioClassInfo>(parameterClassNames.size());
        for (String className : parameterClassNames) {
            parameters.add(resolve(className));
        }
        return parameters;
    }

    public List<String> getParametersNames() {
        return parameterNames;
    }

    public PalioParamMeaning getParamMeaning(int index) {
        // The index follows parameter order; one outside the list's range throws from List.get.
        return parameterMeanings.get(index);
    }

    public boolean isDeprecated() {
        return deprecated;
    }

    private PalioClassInfo resolve(String className) throws PalioClassRegistryException {
        // getClass returns null both for a null name and for a class that fails to load; either
        // case becomes an exception naming the class.
        PalioClassInfo classInfo = registry.getClass(className);
        if (classInfo == null) {
            throw new PalioClassRegistryException("Unknown class " + className);
        }
        return classInfo;
    }
}
