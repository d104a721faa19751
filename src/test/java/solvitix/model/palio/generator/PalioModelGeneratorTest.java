/*
 * Runs PalioModelGenerationEngine on objects of the sample instance and checks the resulting
 * PalioInternalModel. It covers the element tree, the recorded syntax errors, the findings made
 * during generation, and how inspection results carry over to a regenerated model. generate shares
 * a document when a text is given, otherwise generates from the object's stored source, and blocks
 * until a completion event arrives. describe and findings turn the model back into strings by
 * cutting each element's bounds out of the source text the caller passes, which must be the text
 * that was parsed.
 */
package solvitix.model.palio.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.text.PlainDocument;

import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.CommonTree;
import org.junit.jupiter.api.Test;

import solvitix.editor.DocumentSharingContext;
import solvitix.model.AbstractModelElement;
import solvitix.model.InspectionResult;
import solvitix.model.InspectionResultEntry;
import solvitix.model.engine.AbstractModelGenerationEngine;
import solvitix.model.engine.ModelGenerationEngineListener;
import solvitix.model.palio.PalioInternalModel;
import solvitix.model.palio.PalioModelElement;
import solvitix.model.palio.PalioPublicModel;
import solvitix.model.palio.element.PalioModelConstant;
import solvitix.model.palio.element.PalioModelImport;
import solvitix.model.palio.inspection.DeprecatedMethodInspection;
import solvitix.modules.object.ObjectEditContext;
import solvitix.project.Session;

import palio.services.designer.PalioMetaData;

import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.core.OmeaObjectId;

class PalioModelGeneratorTest {
    private static Session session;
    private final DocumentSharingContext sharing = new DocumentSharingContext();
    private PalioModelGenerationEngine engine;

    /** Generates the model of the object, from the text as its open document unless it is null. */
    private PalioInternalModel generate(long object, String text) throws Exception {
        // The Session is static and created once under the class lock. The engine belongs to the
        // test instance, so with JUnit's default lifecycle each test method gets its own engine
        // and sharing context.
        synchronized (PalioModelGeneratorTest.class) {
            if (session == null) {
                session = new Session(new OmeaContext(new File("sample-instance")));
            }
        }
        if (engine == null) {
            engine = new PalioModelGenerationEngine(session.getContext(), new ObjectEditContext(session, sharing));
        }
        OmeaObjectId id = PalioMetaData.objects().getObjectId(object);
        // A null text shares nothing new, so a document shared earlier in the same test for this
        // id stays in force.
        if (text != null) {
            PlainDocument document = new PlainDocument();
            document.insertString(0, text, null);
            sharing.shareDocument(id, document);
        }
        CountDownLatch done = new CountDownLatch(1);
        // A new listener is added on each call and never removed. It counts down on completion for
        // any key, while the listeners from earlier calls only count down latches that are already
        // at zero.
        engine.addModelGenerationEngineListener(new ModelGenerationEngineListener<OmeaObjectId, PalioInternalModel, PalioPublicModel>() {
            public void generationCompleted(AbstractModelGenerationEngine<OmeaObjectId, PalioInternalModel, PalioPublicModel> e, OmeaObjectId key) {
                done.countDown();
            }

            public void generationCancelled(AbstractModelGenerationEngine<OmeaObjectId, PalioInternalModel, PalioPublicModel> e, OmeaObjectId key) {
            }
        });
        engine.scheduleGeneration(id);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return engine.getInternalModel(id);
    }

    /** One line per element: its class, name and source text, children indented. */
    private static String describe(PalioModelElement parent, String source, String indent) {
        StringBuilder text = new StringBuilder();
        // Recurses into each child with two more spaces of indent, so an element's depth shows as
        // its indent.
        for (PalioModelElement e : parent.getChildren()) {
            text.append(indent).append(e.getClass().getSimpleName()).append(' ').append(e.getName()).append(" = ")
                    .append(source, e.getElementStart(), e.getElementEnd()).append('\n').append(describe(e, source, indent + "  "));
        }
        return text.toString();
    }

    /** The findings of the analysis, as "element text: message", in source order. */
    private static List<String> findings(PalioInternalModel model, String source) {
        return messages(model.getInspectionResult(null), source);
    }

    private static List<String> messages(InspectionResult result, String source) {
        List<String> found = new ArrayList<String>();
        // The sort key is the element's start offset, and the text before the colon is the source
        // cut at the element's bounds.
        result.getInspections().stream().sorted((a, b) -> a.getKey().getElementStart() - b.getKey().getElementStart())
                .forEach(e -> found.add(source.substring(e.getKey().getElementStart(), e.getKey().getElementEnd()) + ": " + e.getValue().getMessage()));
        return found;
    }

    @Test
    void everyConstructGivesItsElementAndTheOpenDocumentWins() throws Exception {
        // With a null text, object 2 is generated from its stored source, which is quoted here for
        // describe. With a text, that text is parsed instead.
        assertEquals("PalioModelMethod html.escape = $html.escape(\"Sample instance\")\n"
                + "  PalioModelConstant Sample instance = \"Sample instance\"\n", describe(generate(2, null), "<footer>$html.escape(\"Sample instance\")</footer>", ""));
        String source = "<p>$write(\"a\", 12)</p>$@x $@s.length()$*g $(main)$(1)$import(java.util.*)\n"
                + "$#((String)@s, (Long) @n)$=(@y, @s.concat(\"b\"))$&&(true, false)$||(true)$!(false)$?(null, {t $*h}, \"c\")";
        PalioInternalModel model = generate(2, source);
        // Plain text outside constructs makes no element. "$(main)" becomes ObjectByCode and
        // "$(1)" becomes ObjectByID, and each cast keeps its class name as a plain
        // PalioModelElement child.
        assertEquals("PalioModelMethod write = $write(\"a\", 12)\n"
                + "  PalioModelConstant a = \"a\"\n"
                + "  PalioModelConstant 12 = 12\n"
                + "PalioModelLocalVariable x = $@x\n"
                + "PalioModelLocalVariableMethod length = $@s.length()\n"
                + "  PalioModelLocalVariable s = @s\n"
                + "PalioModelGlobalVariable g = $*g\n"
                + "PalioModelObjectByCode main = $(main)\n"
                + "PalioModelObjectByID 1 = $(1)\n"
                + "PalioModelImport import = $import(java.util.*)\n"
                + "PalioModelHashParameters # = $#((String)@s, (Long) @n)\n"
                + "  PalioModelClassCast String = (String)@s\n"
                + "    PalioModelElement String = String\n"
                + "    PalioModelLocalVariable s = @s\n"
                + "  PalioModelClassCast Long = (Long) @n\n"
                + "    PalioModelElement Long = Long\n"
                + "    PalioModelLocalVariable n = @n\n"
                + "SuperPalioModelAssignment = = $=(@y, @s.concat(\"b\"))\n"
                + "  PalioModelLocalVariable y = @y\n"
                + "  PalioModelLocalVariableMethod concat = @s.concat(\"b\")\n"
                + "    PalioModelLocalVariable s = @s\n"
                + "    PalioModelConstant b = \"b\"\n"
                + "SuperPalioModelConjunction && = $&&(true, false)\n"
                + "  PalioModelConstant true = true\n"
                + "  PalioModelConstant false = false\n"
                + "SuperPalioModelDisjunction || = $||(true)\n"
                + "  PalioModelConstant true = true\n"
                + "SuperPalioModelNegation ! = $!(false)\n"
                + "  PalioModelConstant false = false\n"
                + "SuperPalioModelQuestion ? = $?(null, {t $*h}, \"c\")\n"
                + "  PalioModelConstant null = null\n"
                + "  PalioModelBraceBlock {} = {t $*h}\n"
                + "    PalioModelGlobalVariable h = $*h\n"
                + "  PalioModelConstant c = \"c\"\n", describe(model, source, ""));
        List<? extends PalioModelElement> write = model.getChildren().get(0).getChildren();
        // Top-level indices follow source order: 0 is write, 6 is import, 10 is "$||(true)" and 12
        // is "$?(...)". A quoted constant is a String, the number 12 is stored as Long, and the
        // literal null gives a null value.
        assertEquals("a java.lang.String", ((PalioModelConstant) write.get(0)).getValue() + " " + ((PalioModelConstant) write.get(0)).getResultClass().getClassName());
        assertEquals(12L, ((PalioModelConstant) write.get(1)).getValue());
        assertEquals(Boolean.TRUE, ((PalioModelConstant) model.getChildren().get(10).getChildren().get(0)).getValue());
        assertNull(((PalioModelConstant) model.getChildren().get(12).getChildren().get(0)).getValue());
        assertEquals("java.util.*", ((PalioModelImport) model.getChildren().get(6)).getImportedPackages());
        assertTrue(model.getErrorList().isEmpty());
    }

    @Test
    void syntaxErrorIsRecordedAndTheRestStillParsed() throws Exception {
        PalioInternalModel model = generate(3, null);
        RecognitionException error = model.getErrorList().get(0);
        assertEquals("1:17 <", error.line + ":" + error.charPositionInLine + " " + error.token.getText());
        assertEquals(1, model.getErrorList().size());
        // After the error, the first call survives only as its constant "Hello", while the second
        // call is parsed in full.
        assertEquals("PalioModelConstant Hello = \"Hello\"\n"
                + "PalioModelMethod write = $write(\"still parsed\")\n"
                + "  PalioModelConstant still parsed = \"still parsed\"\n", describe(model, "<p>$write(\"Hello\"</p>\n<p>$write(\"still parsed\")</p>", ""));

        model = generate(3, "$?(true) x $w(1,\n $!(a), 2) $ok()");
        assertEquals(List.of("1:1 ?", "2:5 )"), model.getErrorList().stream()
                .map(e -> e.line + ":" + e.charPositionInLine + " " + e.token.getText()).toList());
        assertEquals("PalioModelConstant true = true\n"
                + "PalioModelConstant 1 = 1\n"
                + "PalioModelConstant 2 = 2\n"
                + "PalioModelMethod ok = $ok()\n", describe(model, "$?(true) x $w(1,\n $!(a), 2) $ok()", ""));

        JTree tree = model.getDebugTree();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < tree.getModel().getChildCount(tree.getModel().getRoot()); i++) {
            rows.add(((CommonTree) tree.getModel().getChild(tree.getModel().getRoot(), i)).toStringTree());
        }
        // The debug tree's top-level rows hold the parsed nodes and the plain text between them,
        // ending in an empty row.
        assertEquals(List.of("(? true)", " x ", "(w 1 (! (a ))) 2)", " ", "ok", ""), rows);
        CommonTree first = (CommonTree) tree.getModel().getChild(tree.getModel().getRoot(), 0);
        JLabel row = (JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, first, false, false, false, 0, false);
        // The rendered row ends with the node type followed directly by its start token index,
        // then ", " and the stop index, all in brackets.
        assertTrue(row.getText().endsWith("[" + first.getType() + first.getTokenStartIndex() + ", " + first.getTokenStopIndex() + "]"));
    }

    @Test
    void localVariablesAreDeclaredAndChecked() throws Exception {
        String source = "$palio.setParam(\"@count\", 5)$palio.setLocalParam(\"name\", \"x\")$palio.setLocalParam(\"@id\", 1)"
                + "$write(@count)$write(@name)$write(@id)$=(@count, \"five\")$write(@nope)$#((String)@a, (Long)@a)";
        // "@count", declared through setParam, takes the type Long from 5, so assigning "five" is
        // flagged. "name", given without "@", still declares @name. In the cast pair, the second
        // declaration of @a is the one flagged.
        assertEquals(List.of("$=(@count, \"five\"): Cannot assign String to a variable of type Long",
                "@nope: Unknown local variable(nope)",
                "(Long)@a: A local variable named a already exists"), findings(generate(1, source), source));
    }

    @Test
    void unknownFunctionsAreFound() throws Exception {
        String source = "$nosuch(\"a\")$palio.nosuch(1)$nomodule.write(\"b\")$html.escape(1)$write(\"ok\")$html.escape(\"ok\")"
                + "$palio.setLocalParam(\"s\", \"t\")$@s.length()$@s.nosuch(1)";
        // Calls that resolve, such as $write("ok"), $html.escape("ok") and $@s.length(), give
        // nothing. Argument types appear as short names for functions but as java.lang.Long for a
        // method on a local variable.
        assertEquals(List.of("$nosuch(\"a\"): Unknown function nosuch(String)",
                "$palio.nosuch(1): Unknown function palio.nosuch(Long)",
                "$nomodule.write(\"b\"): Unknown function nomodule.write(String)",
                "$html.escape(1): Unknown function html.escape(Long)",
                "$@s.nosuch(1): Unknown function nosuch(java.lang.Long)"), findings(generate(1, source), source));
    }

    @Test
    void conditionsAndLogicTakeBooleans() throws Exception {
        String source = "$?(\"no\", 1)$&&(true, 7)$||(\"x\", false)$!(null)$?(palio.hasPriv(1), $&&(true), $!($||(false)))";
        // $?() is flagged as a whole for its String condition, while &&, || and ! flag only the
        // offending argument. palio.hasPriv(1) is accepted as a condition, as are the nested &&
        // and the ! over ||.
        assertEquals(List.of("$?(\"no\", 1): The condition must be Boolean(?)",
                "7: Every argument must be Boolean(&&)",
                "\"x\": Every argument must be Boolean(||)",
                "null: Every argument must be Boolean(!)"), findings(generate(1, source), source));
    }

    @Test
    void castClassesAreFoundDirectlyOrThroughImports() throws Exception {
        String source = "$#((Nosuch)@a, (ArrayList)@b)$write((Strin)\"x\")$import(java.util.*)$import(java.io.File)"
                + "$#((ArrayList)@c, (File)@d, (java.net.URL)@e, (List)@f, (Object[])@g)";
        // The first ArrayList comes before $import(java.util.*) and is flagged, but the one after
        // it is not. File comes from a one-class import, java.net.URL is fully qualified, and
        // Object[] is an array type.
        assertEquals(List.of("Nosuch: Unknown class Nosuch", "ArrayList: Unknown class ArrayList", "Strin: Unknown class Strin"),
                findings(generate(1, source), source));
        source = "$import(java.util.concurrent.ConcurrentHashMap)$#((HashMap)@a)";
        // Importing one class of java.util.concurrent does not make HashMap of java.util known.
        assertEquals(List.of("HashMap: Unknown class HashMap"), findings(generate(1, source), source));
    }

    @Test
    void correctSourceGivesNoFinding() throws Exception {
        // The empty source is never cut, because a correct object gives no entry to describe.
        assertEquals(List.of(), findings(generate(1, null), ""));
    }

    @Test
    void inspectionResultsAreKeptOnElementsOfTheSameSpanAndClass() throws Exception {
        DeprecatedMethodInspection inspection = new DeprecatedMethodInspection();
        PalioInternalModel first = generate(5, "$html.encode(\"<b>\")\n$html.encode(\"c\")");
        // The inspection is run by hand on the first model and finds both html.encode calls.
        first.putInspectionResult(inspection, inspection.generateInspections(PalioMetaData.objects().getObjectId(5L), engine));
        assertEquals(2, first.getInspectionResult(inspection).getInspections().size());
        // Only the second call's text changes, from "c" to "cd", which moves its end. Only the
        // finding for the unchanged first call is carried to the new model, attached to one of
        // that model's children.
        String source = "$html.encode(\"<b>\")\n$html.encode(\"cd\")";
        PalioInternalModel second = generate(5, source);
        assertEquals(List.of("$html.encode(\"<b>\"): Function html.encode is deprecated"), messages(second.getInspectionResult(inspection), source));
        Map.Entry<AbstractModelElement, InspectionResultEntry> kept = second.getInspectionResult(inspection).getInspections().iterator().next();
        assertTrue(second.getChildren().contains(kept.getKey()));
    }
}
