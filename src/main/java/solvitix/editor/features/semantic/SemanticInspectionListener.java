/*
 * Keeps one object's stored underline fragments in step with each new inspection result, and does
 * so only at INSPECTIONS level or above. It loads the fragments through the change handler and
 * deletes those of elements that dropped out of the result. It then adds one fragment per current
 * entry and saves the set back without an internal model. Last, it asks the matching syntax
 * document, the component's own or the shared one, to refresh its tokens.
 */
package solvitix.editor.features.semantic;

import java.util.Map;

import javax.swing.text.JTextComponent;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;

import solvitix.editor.DocumentSharingContext;
import solvitix.model.AbstractModelElement;
import solvitix.model.InspectionResult;
import solvitix.model.InspectionResultEntry;
import solvitix.model.inspection.AbstractInspectionEngine;
import solvitix.model.inspection.InspectionEngineListener;
import solvitix.model.palio.PalioInternalModel;
import solvitix.model.palio.PalioPublicModel;
import solvitix.model.palio.inspection.PalioInspection;

import torn.editor.syntax.MultiTypedFragment;
import torn.editor.syntax.SyntaxDocument;
import torn.editor.syntax.TypedFragmentSet;
import torn.omea.framework.core.OmeaObjectId;

/**
 * Listener for handeling PalioEngineInspection.
 */
final class SemanticInspectionListener implements
		InspectionEngineListener<OmeaObjectId, PalioInternalModel, PalioPublicModel, PalioInspection> {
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
	 * Creates object of palio inspection engine listener.
	 * @param semanticAnalyzerDocumentChangeHandler semanticAnalyzerDocumentChangeHandler object
	 * @param documentSharingContext documentSharingContext object
	 * @param textComponent textComponent object
	 */
	SemanticInspectionListener(SemanticAnalyzerDocumentChangeHandler semanticAnalyzerDocumentChangeHandler,
			DocumentSharingContext documentSharingContext, JTextComponent textComponent) {
		this.semanticAnalyzerDocumentChangeHandler = semanticAnalyzerDocumentChangeHandler;
		this.documentSharingContext = documentSharingContext;
		this.textComponent = textComponent;
	}

	public void modelChanged(
			AbstractInspectionEngine<OmeaObjectId, PalioInternalModel, PalioPublicModel, PalioInspection> inspectionEngine,
			OmeaObjectId id, PalioInspection palioInspectionClass, InspectionResult previousInspection,
			InspectionResult inspectionResult) {
		if (!documentSharingContext.getHighlightingLevel(id).isHigherOrEqual(DocumentSharingContext.Level.INSPECTIONS)) {
			return;
		}
		MutableAttributeSet attributeSet = new SimpleAttributeSet();
		// The fresh attribute set is filled by the load and then passed, with the edited
		// fragments, to saveAttributes.
		TypedFragmentSet tokenSet = semanticAnalyzerDocumentChangeHandler.loadAttributes(id, attributeSet);

		// remove old inspection fragments from tokenSet 
		if (previousInspection != null) {
			for (Map.Entry<AbstractModelElement, InspectionResultEntry> prevInsEntry : previousInspection.getInspections()) {
				// Only elements missing from the new result are deleted, matched by span and
				// underline priority; an element found in both keeps its old fragment and is put
				// again below. The cast requires the loaded set to be a MultiTypedFragment.
				if (!inspectionResult.containsKey(prevInsEntry.getKey())) {
					((MultiTypedFragment) tokenSet).deleteTypedToken(prevInsEntry.getKey().getElementStart(), prevInsEntry
							.getKey().getElementEnd(), prevInsEntry.getValue().getUnderline().getPriority());
				}
			}
		}

		// adds new inspection fragments to tokenSet
		for (Map.Entry<AbstractModelElement, InspectionResultEntry> insEntry : inspectionResult.getInspections()) {
			// Every current entry is added, so a first result for an inspection, with
			// previousInspection null, only adds fragments.
			tokenSet.putFragment(insEntry.getKey().getElementStart(), insEntry.getKey().getElementEnd(), insEntry
					.getValue().getUnderline().getPriority());
		}

		// process tokenSet attachment
		semanticAnalyzerDocumentChangeHandler.saveAttributes(id, tokenSet, attributeSet, null);
		// Same reference test on the content property as in the generation listener; with no
		// shared document the fragments stay saved but no document is refreshed.
		if (id != textComponent.getClientProperty("content")) {
			if (documentSharingContext.getSharedDocument(id) == null) {
				return;
			}
			((SyntaxDocument) documentSharingContext.getSharedDocument(id)).updateTokens();
		} else {
			((SyntaxDocument) textComponent.getDocument()).updateTokens();
		}
	}

	/**
	 * Needs no work here, since each modelChanged call has already saved and refreshed its own
	 * result.
	 */
	public void lastInspectionMade(OmeaObjectId id) {
		// not using this method for inspections
	}
}
