/*
 * Drives SemanticAnalyzer end to end on the sample-instance project. Each test puts Palio text
 * into a SyntaxDocument, shares it under an object id, and usually shows it in a JTextPane with
 * the analyzer installed. It then polls until the underline fragments, or the model stored on the
 * document's root element, appear. Swing state is touched only inside onEdt, which runs a task on
 * the event dispatch thread and waits for it; await repeats such a check. Expected offsets are
 * positions in each test text, so changing a text means recounting them.
 */
package solvitix.editor.features.semantic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.Test;

import solvitix.editor.DocumentSharingContext;
import solvitix.editor.DocumentSharingContext.Level;
import solvitix.model.InspectionResult;
import solvitix.model.inspection.AbstractInspectionEngine;
import solvitix.model.inspection.InspectionEngineListener;
import solvitix.model.palio.PalioInternalModel;
import solvitix.model.palio.PalioPublicModel;
import solvitix.model.palio.inspection.PalioInspection;
import solvitix.modules.object.ObjectEditContext;
import solvitix.project.Session;

import palio.services.designer.PalioMetaData;

import pl.com.obtalor.jpalio.lang.highlighting.ParagraphContext;
import pl.com.obtalor.jpalio.lang.highlighting.tokenizer.InspectionTokenizer.Style;
import pl.com.obtalor.jpalio.lang.highlighting.tokenizer.PalioTokenizer;

import torn.editor.syntax.SyntaxDocument;
import torn.editor.syntax.TokenSet;
import torn.editor.syntax.Tokenizer;
import torn.editor.syntax.TypedFragment;
import torn.editor.syntax.TypedFragmentSet;
import torn.editor.syntax.UnderlineColor;
import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;

class SemanticAnalyzerTest {
    /**
     * Static and created lazily under the class lock, so every test instance reuses one Session on
     * the sample instance.
     */
    private static Session session;
    private final DocumentSharingContext sharing = new DocumentSharingContext();
    private final SemanticAnalyzer analyzer = new SemanticAnalyzer();
    private final JTextPane pane = new JTextPane();

    private static synchronized Session session() throws Exception {
        if (session == null) {
            session = new Session(new OmeaContext(new File("sample-instance")));
        }
        return session;
    }

    private static String storedSource(long object) throws Exception {
        OmeaContext context = session().getContext();
        // Follows the object's tag reference to a second object and returns that object's content
        // attribute as the stored source.
        OmeaObject tag = context.get(context.get(PalioMetaData.objects().getObjectId(object)).getReference("tag"));
        return (String) tag.getAttribute("content");
    }

    private SyntaxDocument share(OmeaObjectId id, String text) throws Exception {
        // The document tokenizes through the analyzer's wrapper around a PalioTokenizer. It is
        // registered in sharing under the id before any caller shows it.
        SyntaxDocument document = new SyntaxDocument(analyzer.getTokenizer(new PalioTokenizer()));
        document.insertString(0, text, null);
        sharing.shareDocument(id, document);
        return document;
    }

    /** Shows the text as the object's document in the pane and installs the analyzer on it. */
    private SyntaxDocument show(OmeaObjectId id, String text) throws Exception {
        SyntaxDocument document = share(id, text);
        // The client properties and the document are set before install is called, all within one
        // EDT task.
        onEdt(() -> {
            pane.putClientProperty("content", id);
            pane.putClientProperty("typeID", 1L);
            pane.setDocument(document);
            analyzer.install(session().getContext(), pane, null, new ObjectEditContext(session(), sharing), sharing);
            return null;
        });
        return document;
    }

    /**
     * Runs the call on the event dispatch thread and blocks until it ends. The result passes
     * through a list and any Exception through an array, since the lambda cannot assign outer
     * locals; the exception is then rethrown on the caller's thread. An Error such as a failed
     * assertion is not caught here, so invokeAndWait reports it wrapped in
     * InvocationTargetException.
     */
    private static <T> T onEdt(Callable<T> call) throws Exception {
        List<T> result = new ArrayList<T>();
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.add(call.call());
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        return result.get(0);
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Checks the condition on the EDT first. Once 10 seconds have passed it fails with "timed
        // out"; otherwise it sleeps 50 ms and tries again.
        for (long end = System.currentTimeMillis() + 10000; !onEdt(condition); Thread.sleep(50)) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
        }
    }

    private static List<TypedFragment> fragments(SyntaxDocument document) {
        // The fragments are read from the root element's attribute "SemanticAnalyzer". Until that
        // attribute is set, the list is empty, so await conditions can be evaluated from the
        // start.
        TypedFragmentSet set = (TypedFragmentSet) document.getDefaultRootElement().getAttributes().getAttribute("SemanticAnalyzer");
        return set == null ? new ArrayList<TypedFragment>() : set.getFragments(0, document.getLength());
    }

    private static boolean underlined(SyntaxDocument document, int start, int end, UnderlineColor color) {
        // A match needs exact bounds and a type equal to the colour's priority. For example, in
        // "$write(@nosuch)" the variable "@nosuch" spans 7 to 14.
        return fragments(document).stream().anyMatch(f -> f.getStartOffset() == start && f.getEndOffset() == end && f.getType() == color.getPriority());
    }

    private static PalioInternalModel model(SyntaxDocument document) {
        return (PalioInternalModel) document.getDefaultRootElement().getAttributes().getAttribute("SemanticModelAnalyzer");
    }

    /** The token types of the text between start and end of the document's first line. */
    private static List<Integer> typesOver(Tokenizer<ParagraphContext> tokenizer, SyntaxDocument document, int start, int end) throws Exception {
        String text = document.getText(0, document.getLength());
        // Only the first line is tokenized, from offset 0 with a null paragraph context, and the
        // document is passed as the tokenizer's last argument.
        int length = text.indexOf('\n') < 0 ? text.length() : text.indexOf('\n');
        TokenSet<ParagraphContext> tokens = tokenizer.tokenizeLine(null, text.toCharArray(), 0, length, 0, document);
        List<Integer> types = new ArrayList<Integer>();
        for (int i = 0; i < tokens.getTokenCount(); i++) {
            // Keeps every token that overlaps the half-open range start..end, so a token that only
            // touches an edge is left out.
            if (tokens.getTokenStartOffset(i) < end && tokens.getTokenEndOffset(i) > start) {
                types.add(tokens.getTokenType(i));
            }
        }
        return types;
    }

    /** The ids of the inspection runs that end from now on. */
    private List<OmeaObjectId> inspectionRuns() {
        List<OmeaObjectId> inspected = new ArrayList<OmeaObjectId>();
        // The listener is never removed, so the list grows with every run that ends, for any id,
        // after this call.
        analyzer.getPalioInspectionEngine().addInspectionEngineListener(new InspectionEngineListener<OmeaObjectId, PalioInternalModel, PalioPublicModel, PalioInspection>() {
            public void modelChanged(AbstractInspectionEngine<OmeaObjectId, PalioInternalModel, PalioPublicModel, PalioInspection> engine,
                    OmeaObjectId id, PalioInspection inspection, InspectionResult previous, InspectionResult result) {
            }

            public void lastInspectionMade(OmeaObjectId id) {
                inspected.add(id);
            }
        });
        return inspected;
    }

    @Test
    void generationMarksSyntaxAndCompilationErrors() throws Exception {
        // The first line is 16 characters including its newline, so "@nosuch" lies at 7..14 and
        // the syntax error on the second line lies beyond offset 16.
        String text = "$write(@nosuch)\n<p>$write(\"a\" x</p>\n";
        SyntaxDocument document = show(PalioMetaData.objects().getObjectId(4L), text);
        await(() -> model(document) != null && fragments(document).size() >= 2);
        assertTrue(underlined(document, 7, 14, UnderlineColor.RED), "unknown local variable");
        // Offset 8 lies inside 7..14, so the fragment also appears as an underline attribute on
        // the document's characters.
        assertTrue(StyleConstants.isUnderline(document.getCharacterElement(8).getAttributes()), "shown");
        assertTrue(fragments(document).stream().anyMatch(f -> f.getStartOffset() > 16 && f.getType() == UnderlineColor.RED.getPriority()), "syntax error");
    }

    @Test
    void inspectionsMarkTheirFindingsAndStyleTheTokens() throws Exception {
        String text = "$(999) $html.encode(\"x\") $*counter $*countr $palio.include(\"nosuch\")";
        SyntaxDocument document = show(PalioMetaData.objects().getObjectId(5L), text);
        // Offsets in the text: "$(999)" is 0..6, "$html.encode(\"x\")" is 7..24, "$*counter" is
        // 25..34, "$*countr" is 35..43, and the quoted "nosuch" argument is 59..67.
        await(() -> underlined(document, 0, 6, UnderlineColor.RED) && underlined(document, 7, 24, UnderlineColor.YELLOW)
                && underlined(document, 25, 34, UnderlineColor.GRAY) && underlined(document, 35, 43, UnderlineColor.GRAY)
                && underlined(document, 59, 67, UnderlineColor.RED));
        Tokenizer<ParagraphContext> tokenizer = analyzer.getTokenizer(new PalioTokenizer());
        // With inspection, "$(999)" is one NOT_EXISTS token and "$html.encode" (7..13) is one
        // DEPRECATED token. The tokenizer without inspection gives no negative type anywhere over
        // 0..24.
        assertEquals(List.of(Style.NOT_EXISTS.getPriority()), typesOver(tokenizer, document, 0, 6));
        assertEquals(List.of(Style.DEPRECATED.getPriority()), typesOver(tokenizer, document, 7, 13));
        assertTrue(typesOver(analyzer.getTokenizerWithoutInspection(new PalioTokenizer()), document, 0, 24).stream().allMatch(type -> type >= 0));
    }

    @Test
    void sourceWithoutFindingsGetsNoMarks() throws Exception {
        SyntaxDocument document = show(PalioMetaData.objects().getObjectId(1L), storedSource(1L));
        // This listener removes itself at the first completed run and records nothing. The
        // listener from inspectionRuns is the one that marks that a run has ended.
        analyzer.getPalioInspectionEngine().addInspectionEngineListener(new InspectionEngineListener<OmeaObjectId, PalioInternalModel, PalioPublicModel, PalioInspection>() {
            public void modelChanged(AbstractInspectionEngine<OmeaObjectId, PalioInternalModel, PalioPublicModel, PalioInspection> engine,
                    OmeaObjectId id, PalioInspection inspection, InspectionResult previous, InspectionResult result) {
            }

            public void lastInspectionMade(OmeaObjectId id) {
                analyzer.getPalioInspectionEngine().removeInspectionEngineListener(this);
            }
        });
        List<OmeaObjectId> inspected = inspectionRuns();
        await(() -> !inspected.isEmpty());
        // The stored source of object 1 must leave no fragment once an inspection run is over.
        assertTrue(fragments(document).isEmpty());
    }

    @Test
    void anEditShiftsBoundsAndUnderlinesUntilTheNextGeneration() throws Exception {
        SyntaxDocument document = show(PalioMetaData.objects().getObjectId(4L), "$write(@nosuch)");
        await(() -> underlined(document, 7, 14, UnderlineColor.RED));
        // The edits and checks share one EDT task, so they see the bounds exactly as each edit
        // left them. Inserting "abc" at 0 moves the element from 0..15 to 3..18 and the underline
        // from 7..14 to 10..17; removing it moves both back.
        onEdt(() -> {
            PalioInternalModel model = model(document);
            document.insertString(0, "abc", null);
            assertEquals(List.of(3, 18), List.of(model.getChildren().get(0).getElementStart(), model.getChildren().get(0).getElementEnd()));
            assertTrue(underlined(document, 10, 17, UnderlineColor.RED));
            document.remove(0, 3);
            assertEquals(List.of(0, 15), List.of(model.getChildren().get(0).getElementStart(), model.getChildren().get(0).getElementEnd()));
            assertTrue(underlined(document, 7, 14, UnderlineColor.RED));
            return null;
        });
    }

    @Test
    void levelBelowSemanticClearsMarksAndSemanticRunsNoInspection() throws Exception {
        OmeaObjectId id = PalioMetaData.objects().getObjectId(5L);
        SyntaxDocument document = show(id, "$write(@nosuch) $(999)");
        List<OmeaObjectId> inspected = inspectionRuns();
        // "@nosuch" is at 7..14 and "$(999)" at 16..22. The wait also needs exactly one inspection
        // run to have ended.
        await(() -> inspected.size() == 1 && underlined(document, 16, 22, UnderlineColor.RED));
        List<String> told = new ArrayList<String>();
        analyzer.addHighlightingChangeListener(() -> told.add("changed"));
        // Dropping to SYNTAX clears the fragments at once and fires one highlighting change; going
        // back to SEMANTIC fires none.
        setLevel(id, Level.SYNTAX);
        assertTrue(fragments(document).isEmpty());
        assertEquals(List.of("changed"), told);
        setLevel(id, Level.SEMANTIC);
        assertEquals(List.of("changed"), told);
        await(() -> underlined(document, 7, 14, UnderlineColor.RED));
        // After the generation mark returns, a half-second pause gives an inspection time to
        // appear. None may, and the run count must stay at one.
        Thread.sleep(500);
        assertFalse(underlined(document, 16, 22, UnderlineColor.RED));
        assertEquals(1, inspected.size());
    }

    private void setLevel(OmeaObjectId id, Level level) throws Exception {
        onEdt(() -> {
            // Both the sharing context and the analyzer get the new level, sharing first, in one
            // EDT task.
            sharing.setHighlightingLevel(id, level);
            analyzer.setHighlightingLevel(pane, id, level);
            return null;
        });
    }

    @Test
    void anObjectSharedButNotShownIsUpdatedThroughItsDocument() throws Exception {
        show(PalioMetaData.objects().getObjectId(1L), "text");
        OmeaObjectId other = PalioMetaData.objects().getObjectId(4L);
        // Object 4 has a shared document but is not the pane's content, and its generation is
        // scheduled by hand. Both the generation mark at 7..14 and the inspection mark at 16..22
        // must still appear on that document.
        SyntaxDocument shared = share(other, "$write(@nosuch) $(999)");
        analyzer.getPalioModelGenerationEngine().scheduleGeneration(other);
        await(() -> model(shared) != null && underlined(shared, 7, 14, UnderlineColor.RED) && underlined(shared, 16, 22, UnderlineColor.RED));
    }
}
