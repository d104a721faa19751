/*
 * Reacts to a finished or cancelled model generation for one object by rebuilding that object's
 * underline fragments. On completion it does nothing below the SEMANTIC level and schedules an
 * inspection at INSPECTIONS level or above. It then loads the stored fragments through the change
 * handler and adds inspection underlines and a red mark for each parse error. Finally it saves
 * them back with the internal model and asks the matching syntax document to refresh its tokens.
 * Cancellation only cancels the inspection, under the same level test that scheduling uses.
 */
package solvitix.editor.features.semantic;

import java.util.Map;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;

import solvitix.editor.DocumentSharingContext;
import solvitix.model.AbstractModelElement;
import solvitix.model.InspectionResult;
import solvitix.model.InspectionResultEntry;
import solvitix.model.engine.AbstractModelGenerationEngine;
import solvitix.model.engine.ModelGenerationEngineListener;
import solvitix.model.palio.PalioInternalModel;
import solvitix.model.palio.PalioPublicModel;
import solvitix.model.palio.inspection.PalioInspection;
import solvitix.model.palio.inspection.PalioInspectionEngine;

import org.antlr.runtime.RecognitionException;

import torn.editor.syntax.SyntaxDocument;
import torn.editor.syntax.TypedFragmentSet;
import torn.editor.syntax.UnderlineColor;
import torn.omea.framework.core.OmeaObjectId;

/**
 * Listener for handeling PalioModelGeneration.
 */
final class SemanticGenerationEnginListener
		implements ModelGenerationEngineListener<OmeaObjectId, PalioInternalModel, PalioPublicModel> {
	/**
	 * Enclosing class.
	 */
	private final SemanticAnalyzerDocumentChangeHandler semanticAnalyzerDocumentChangeHandler;

	/**
	 * Document context.
	 */
	private final DocumentSharingContext documentSharingContext;

	/**
	 * Text component.
	 */
	private final JTextComponent textComponent;

	/**
	 * Inspection engine.
	 */
	private final PalioInspectionEngine palioInspectionEngine;

	/**
	 * Creates object of generation engine listener.
	 * @param semanticAnalyzerDocumentChangeHandler semanticAnalyzerDocumentChangeHandler object
	 * @param documentSharingContext document context
	 * @param textComponent text component
	 * @param palioInspectionEngine inspection engine
	 */
	SemanticGenerationEnginListener(SemanticAnalyzerDocumentChangeHandler semanticAnalyzerDocumentChangeHandler,
			DocumentSharingContext documentSharingContext, JTextComponent textComponent,
			PalioInspectionEngine palioInspectionEngine) {
		// The change handler loads and saves the fragment attributes and exposes the generation
		// engine whose internal model is read below.
		this.semanticAnalyzerDocumentChangeHandler = semanticAnalyzerDocumentChangeHandler;
		this.documentSharingContext = documentSharingContext;
		this.textComponent = textComponent;
		this.palioInspectionEngine = palioInspectionEngine;
	}

	public void generationCompleted(
			AbstractModelGenerationEngine<OmeaObjectId, PalioInternalModel, PalioPublicModel> modelGenerationEngine,
			OmeaObjectId id) {
		// Below SEMANTIC nothing is loaded, changed or saved, so this call leaves the stored
		// fragments untouched.
		if (!documentSharingContext.getHighlightingLevel(id).isHigherOrEqual(DocumentSharingContext.Level.SEMANTIC)) {
			return;
		}
		if (documentSharingContext.getHighlightingLevel(id).isHigherOrEqual(DocumentSharingContext.Level.INSPECTIONS)) {
			// Scheduling happens before the fragments are rebuilt; generationCancelled undoes it
			// under the same level test.
			palioInspectionEngine.scheduleInspection(id, modelGenerationEngine);
		}

		MutableAttributeSet attributeSet = new SimpleAttributeSet();
		// load tokens
		TypedFragmentSet tokenSet = semanticAnalyzerDocumentChangeHandler.loadAttributesWithNewInspections(id, attributeSet);
		// At INSPECTIONS level every stored inspection result is underlined; below it only the
		// result kept under a null inspection key is used.
		if (documentSharingContext.getHighlightingLevel(id).isHigherOrEqual(DocumentSharingContext.Level.INSPECTIONS)) {
			resolveInspections(semanticAnalyzerDocumentChangeHandler.palioModelGenerationEngine.getInternalModel(id), tokenSet);
		} else {
			resolveInspectionsOnlyFromCompilation(
					semanticAnalyzerDocumentChangeHandler.palioModelGenerationEngine.getInternalModel(id), tokenSet);
		}
		String documentText = null;
		SyntaxDocument syntaxDocument = null;
		// The id is compared by reference with the component's content property. For another
		// object the text comes from the shared document, and if none is shared the method ends
		// before saving, so the loaded fragments are dropped.
		if (id != textComponent.getClientProperty("content")) {
			try {
				if (documentSharingContext.getSharedDocument(id) == null) {
					return;
				}
				syntaxDocument = (SyntaxDocument) documentSharingContext.getSharedDocument(id);
				documentText = syntaxDocument.getText(0, documentSharingContext.getSharedDocument(id).getLength());
			} catch (BadLocationException e) {
				e.printStackTrace(); // TODO handle exceptions
			}
		} else {
			syntaxDocument = (SyntaxDocument) textComponent.getDocument();
			documentText = textComponent.getText();
		}
		for (RecognitionException exp : semanticAnalyzerDocumentChangeHandler.palioModelGenerationEngine
				.getInternalModel(id).getErrorList()) {
			// ANTLR lines are 1-based and charPositionInLine is 0-based, so one is added to give
			// the 1-based column that resolveOffset expects.
			int offset = resolveOffset(documentText, exp.line, exp.charPositionInLine + 1);
			// The red mark spans the offending token's text, or one character when the exception
			// has no token or the token has no text.
			tokenSet.putFragment(offset, offset + ((exp.token != null && exp.token.getText() != null) ? exp.token.getText()
					.length() : 1), UnderlineColor.RED.getPriority());
		}

		// save tokens
		semanticAnalyzerDocumentChangeHandler.saveAttributes(id, tokenSet, attributeSet,
				semanticAnalyzerDocumentChangeHandler.palioModelGenerationEngine.getInternalModel(id));
		// update syntax document
		syntaxDocument.updateTokens();
	}

	/**
	 * Resolves line,column to position.
	 * @param text text
	 * @param line line
	 * @param column column
	 * @return position
	 */
	private int resolveOffset(String text, int line, int column) {
		int position = -1;
		int reducer = 0;
		// Each pass moves position onto the break that ends the current line; a CRLF pair counts
		// as one break and adds one to reducer.
		for (; line > 1; line--) {
			int temp = text.indexOf("\r\n", position + 1);
			// The CRLF is used only when the nearest LF is the one right after its CR; otherwise a
			// bare LF comes first and is taken alone.
			if (temp == -1 || temp + 1 != text.indexOf('\n', position + 1)) {
				position = text.indexOf('\n', position + 1);
			} else {
				position = temp + 1;
				reducer++;
			}
			// Too few line breaks for the requested line yields -1.
			if (position == -1) {
				return -1;
			}
		}
		position += column - reducer;
		// Clamped so a column past the end of the last line never goes beyond the text length.
		return Math.min(position, text.length());
	}

	/**
	 * Resolve inspection results into TokenSet.
	 * @param internalModel internal model
	 * @param tokenSet TokenSet, where tokens should be added.
	 */
	private void resolveInspections(PalioInternalModel internalModel, TypedFragmentSet tokenSet) {
		for (Map.Entry<PalioInspection, InspectionResult> insResult : internalModel.getInspectionResultsEntrySet()) {
			for (Map.Entry<AbstractModelElement, InspectionResultEntry> insEntry : insResult.getValue().getInspections()) {
				// Each fragment spans the element's start and end offsets and carries the
				// underline's priority as its type.
				tokenSet.putFragment(insEntry.getKey().getElementStart(), insEntry.getKey().getElementEnd(), insEntry
						.getValue().getUnderline().getPriority());
			}
		}
	}

	/**
	 * Resolve inspection results from compilation into TokenSet.
	 * @param internalModel internal model
	 * @param tokenSet TokenSet, where tokens should be added.
	 */
	private void resolveInspectionsOnlyFromCompilation(PalioInternalModel internalModel, TypedFragmentSet tokenSet) {
		for (Map.Entry<PalioInspection, InspectionResult> insResult : internalModel.getInspectionResultsEntrySet()) {
			// Only the result stored under a null inspection key is taken; results of named
			// inspections are skipped.
			if (insResult.getKey() == null) {
				for (Map.Entry<AbstractModelElement, InspectionResultEntry> insEntry : insResult.getValue().getInspections()) {
					tokenSet.putFragment(insEntry.getKey().getElementStart(), insEntry.getKey().getElementEnd(), insEntry
							.getValue().getUnderline().getPriority());
				}
			}
		}
	}

	public void generationCancelled(
			AbstractModelGenerationEngine<OmeaObjectId, PalioInternalModel, PalioPublicModel> modelGenerationEngine,
			OmeaObjectId objectId) {
		// Uses the same level test as scheduling, so a cancel is only requested where one would be
		// scheduled at the current level.
		if (documentSharingContext.getHighlightingLevel(objectId).isHigherOrEqual(DocumentSharingContext.Level.INSPECTIONS)) {
			palioInspectionEngine.cancelInspection(objectId);
		}
	}
}
