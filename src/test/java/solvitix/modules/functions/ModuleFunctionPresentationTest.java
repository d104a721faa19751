/*
 * Checks the four ways ModuleFunctionPresentation renders a function of module "util": HTML with
 * the module and function names in strong tags, tooltip text, an insertable call, and the bare
 * name with its parameters. Every case is built by one helper, so only the name, result class and
 * parameter classes vary. A parameter class that cannot be resolved is expected to give a fixed
 * fallback text.
 */
package solvitix.modules.functions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import pl.com.obtalor.jpalio.lang.classes.PalioClassRegistry;
import pl.com.obtalor.jpalio.lang.modules.PalioModuleFunctionInfo;
import pl.com.obtalor.jpalio.lang.modules.PalioModuleInfo;
import pl.com.obtalor.jpalio.lang.modules.annotations.PalioParamMeaning;

class ModuleFunctionPresentationTest {
    private static final PalioClassRegistry REGISTRY = new PalioClassRegistry();

    /**
     * Parameter names are fixed to data and items whatever the number of classes, with one
     * NOT_DEFINED meaning per class.
     */
    private static PalioModuleFunctionInfo function(String name, String result, List<String> classes) {
        return new PalioModuleFunctionInfo(new PalioModuleInfo("util"), name, result, classes, List.of("data", "items"),
                Collections.nCopies(classes.size(), PalioParamMeaning.NOT_DEFINED), false, REGISTRY);
    }

    @Test
    void presentsSignatures() {
        // Classes are given as JVM names: [B is byte[] and [Ljava.lang.Object; is Object[], which
        // is how each is expected to appear below.
        PalioModuleFunctionInfo count = function("count", "java.lang.Long", List.of("[B", "[Ljava.lang.Object;"));
        assertEquals("Long $<strong>util</strong>.<strong>count</strong>(byte[] data, Object[] items)",
                ModuleFunctionPresentation.getDeclarationAsHTML(count));
        assertEquals("Long $util.count(byte[] data, Object[] items)", ModuleFunctionPresentation.toolTipText(count));
        // The insert text leaves out the result and the declared types, and casts each argument to
        // its type instead.
        assertEquals("$util.count((byte[])data, (Object[])items)", ModuleFunctionPresentation.textToInsert(count));
        assertEquals("count(byte[] data, Object[] items)", ModuleFunctionPresentation.toString(count));
        PalioModuleFunctionInfo put = function("put", null, List.of("java.lang.String", "java.lang.Integer"));
        // A null result class is expected to read void; String is expected shortened while
        // java.lang.Integer keeps its package.
        assertEquals("void $util.put(String data, java.lang.Integer items)", ModuleFunctionPresentation.toolTipText(put));
    }

    @Test
    void unknownParameterClassGivesFixedText() {
        // no.such.Type names no class, and the tooltip is expected to give the fixed text instead
        // of throwing.
        PalioModuleFunctionInfo broken = function("broken", null, List.of("no.such.Type"));
        assertEquals("Representation unavailable", ModuleFunctionPresentation.toolTipText(broken));
    }
}
