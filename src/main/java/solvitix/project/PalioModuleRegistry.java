/*
 * Builds a map from module name to module description out of the Omea context's "functions"
 * objects, once, at construction. For each object the module is found or created, and its
 * parameter string is split into Java type names, parameter names and meanings. The function is
 * then added to that module with its result type. Palio type names are translated to Java class
 * names through the mapping table, and getModule serves later lookups.
 */
package solvitix.project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import palio.DefaultClassMappingTable;

import pl.com.obtalor.jpalio.lang.classes.PalioClassRegistry;
import pl.com.obtalor.jpalio.lang.modules.PalioModuleFunctionInfo;
import pl.com.obtalor.jpalio.lang.modules.PalioModuleInfo;
import pl.com.obtalor.jpalio.lang.modules.annotations.PalioParamMeaning;

import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;

public class PalioModuleRegistry {
    /** The modules searched for a function called without a module. */
    public static final String[] DEFAULT_MODULES = {"palio", "html"};

    private final Map<String, PalioModuleInfo> modules = new HashMap<String, PalioModuleInfo>();

    /**
     * Reads the instance's "functions": attributes module, name, result ("void" for none),
     * parameters ("Type name [MEANING], ...") and deprecated ("true").
     */
    public PalioModuleRegistry(OmeaContext context, PalioClassRegistry classRegistry) {
        try {
            for (OmeaObjectId id : context.getAll("functions")) {
                OmeaObject function = context.get(id);
                // The module is created on the first function that names it, and later functions
                // of the same module are added to that instance.
                PalioModuleInfo module = modules.computeIfAbsent((String) function.getAttribute("module"), PalioModuleInfo::new);
                List<String> types = new ArrayList<String>();
                List<String> names = new ArrayList<String>();
                List<PalioParamMeaning> meanings = new ArrayList<PalioParamMeaning>();
                String parameters = (String) function.getAttribute("parameters");
                if (parameters != null) {
                    // Pieces are split on commas and then on whitespace into a type, a name and an
                    // optional PalioParamMeaning constant name, with NOT_DEFINED by default. For
                    // example, "String a, Long b" gives two types, the names a and b, and two
                    // NOT_DEFINED meanings; each piece needs at least two words.
                    for (String parameter : parameters.split(",")) {
                        String[] words = parameter.trim().split("\\s+");
                        types.add(javaName(words[0]));
                        names.add(words[1]);
                        meanings.add(words.length > 2 ? PalioParamMeaning.valueOf(words[2]) : PalioParamMeaning.NOT_DEFINED);
                    }
                }
                String result = (String) function.getAttribute("result");
                // A "void" result becomes a null result type, and only the exact string "true"
                // marks a function as deprecated.
                module.addFunction(new PalioModuleFunctionInfo(module, (String) function.getAttribute("name"),
                        "void".equals(result) ? null : javaName(result), types, names, meanings,
                        "true".equals(function.getAttribute("deprecated")), classRegistry));
            }
        } catch (OmeaException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String javaName(String typeName) {
        // Names that the mapping table does not know pass through unchanged.
        String javaName = DefaultClassMappingTable.palioToJavaClass(typeName);
        return javaName != null ? javaName : typeName;
    }

    /** @return the module, or null */
    public PalioModuleInfo getModule(String name) {
        return modules.get(name);
    }
}
