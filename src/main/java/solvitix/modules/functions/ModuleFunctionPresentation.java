/*
 * Builds one-line text for a module function: an optional result type, an optional $module.
 * prefix, the public name and a parenthesised parameter list, with optional HTML bold on the
 * names. Four public entry points pass fixed flag combinations to generateText, and
 * javaClassToPalio shortens Java class names along the way.
 */
package solvitix.modules.functions;

import pl.com.obtalor.jpalio.lang.classes.PalioClassRegistryException;
import pl.com.obtalor.jpalio.lang.modules.PalioModuleFunctionInfo;

public class ModuleFunctionPresentation {
    /**
     * Full declaration with bold module and function names, e.g. Long
     * $<strong>m</strong>.<strong>f</strong>(String a) for a Long-returning function f of module m
     * that takes a String parameter a.
     */
    public static String getDeclarationAsHTML(PalioModuleFunctionInfo moduleFunction) {
        return generateText(moduleFunction, true, true /* moduleName */,true /*resultTypeName */,false);
    }

    public static String toolTipText(PalioModuleFunctionInfo moduleFunction) {
        return generateText(moduleFunction, false /* html */, true /* moduleName */, true /*resultTypeName */,false);
    }

    /**
     * Drops the result type and writes each parameter as a cast followed by its name, so the same
     * function gives $m.f((String)a).
     */
    public static String textToInsert(PalioModuleFunctionInfo moduleFunction) {
        return generateText(moduleFunction, false /* html */, true /* moduleName */, false /*resultTypeName */, true /* casting */);
    }

    /**
     * Only the name and the parameters, e.g. f(String a).
     */
    public static String toString(PalioModuleFunctionInfo moduleFunction) {
        return generateText(moduleFunction, false /* html */, false /* moduleName */, false /*resultTypeName */,false );
    }

    public static String generateText(PalioModuleFunctionInfo moduleFunction, boolean html, boolean showModuleName, boolean showResultTypeName, boolean castParameters) {
        try {
            StringBuffer text = new StringBuffer(100);
            if (showResultTypeName)
            {
                // A null result class is shown as void; the trailing space separates the type from
                // the name that follows.
                text.append(moduleFunction.getResultClass()==null?"void":javaClassToPalio(moduleFunction.getResultClass().getClassName())).append(' ');
            }
            if (showModuleName) {
                text.append('$');
                if (html)
                    text.append("<strong>");
                text.append(moduleFunction.getModule().getName());
                if (html)
                    text.append("</strong>");
                text.append('.');
            }
            if (html)
                text.append("<strong>");
            text.append(moduleFunction.getPublicName());
            if (html)
                text.append("</strong>");
            text.append('(');
            // Set after the first parameter so a comma separator goes before every parameter
            // except the first; zero parameters gives ().
            boolean next = false;
            for (int i = 0; i < moduleFunction.getParameterCount(); i++) {
                if (next)
                    text.append(", ");
                else
                    next = true;
                if (castParameters)
                    text.append('(');
                // Types and names are read by the same index i up to getParameterCount, so both
                // lists are expected to hold at least that many entries.
                text.append(javaClassToPalio(moduleFunction.getParameters().get(i).getClassName()));
                if (castParameters)
                    text.append(')');
                else
                    text.append(' ');
                text.append(moduleFunction.getParametersNames().get(i));
            }
            text.append(')');

            return text.toString();

        }
        catch (PalioClassRegistryException e) {
            // Any PalioClassRegistryException from the lookups above discards the partial text and
            // returns this fixed message instead.
            return "Representation unavailable";
        }
    }

    /**
     * Maps the listed fully qualified names to their simple names, the JVM name [B to byte[], and
     * any name starting with [[ or [L to Object[]; any other name, such as java.lang.Integer, is
     * returned unchanged.
     */
    private static String javaClassToPalio( String clazz)
    {
        if(clazz.equals("java.lang.String") )
            return  "String";
        if(clazz.equals("java.lang.Object"))
            return  "Object";
        if(clazz.equals("java.lang.Long") )
            return  "Long";
        if(clazz.equals("java.lang.Boolean")  )
            return  "Boolean";
        if(clazz.equals("java.util.Date"))
            return  "Date";
        if(clazz.equals("java.util.List")  )
            return  "List";
        if(clazz.equals("java.util.LinkedList")  )
            return  "LinkedList";
        if(clazz.equals("java.util.Collection")  )
            return  "Collection";
        if(clazz.equals("java.util.Enumeration")  )
            return  "Enumeration";
        if(clazz.equals("java.util.Map")  )
            return  "Map";
        if(clazz.equals("java.math.BigDecimal")  )
            return  "BigDecimal";
        if(clazz.equals("palio.compiler.PalioCode")  )
            return  "PalioCode";
        if(clazz.equals("[B"))
            return "byte[]";
        if( clazz.startsWith("[[")|| clazz.startsWith("[L"))
            return "Object[]";
        else
            return clazz;

    }
}
