package solvitix.editor.features.semantic;

import java.util.List;
import java.util.Map;

import solvitix.model.AbstractModelElement;
import solvitix.model.InspectionResult;
import solvitix.model.InspectionResultEntry;
import solvitix.model.palio.PalioInternalModel;
import solvitix.model.palio.inspection.PalioInspection;

import pl.com.obtalor.jpalio.lang.highlighting.ParagraphContext;
import pl.com.obtalor.jpalio.lang.highlighting.tokenizer.InspectionTokenizer;

import torn.editor.syntax.DefaultTokenSet;
import torn.editor.syntax.PrioritizedTypedFragmentSet;
import torn.editor.syntax.SyntaxDocument;
import torn.editor.syntax.TokenSet;
import torn.editor.syntax.Tokenizer;
import torn.editor.syntax.TypedFragment;
import torn.editor.syntax.TypedFragmentSet;

/**
 * Final tokenizer, interchange tokenizing. Returns TokenSet with false
 * font-coloring, but right underline states.
 */
public final class SemanticAnalyzerTokenizer implements Tokenizer<ParagraphContext> {
	/**
	 * Parent tokenizer.
	 */
	private final Tokenizer<ParagraphContext> tokenizer;

	/**
	 * Tokenizer, which is used to create style names, converted to int.
	 */
	private final Tokenizer<ParagraphContext> inspectionTokenizer;

	/**
	 * Semantic analyzer.
	 */
	private final SemanticAnalyzer semanticAnalyzer;

	/**
	 * Should inspection result be analyzed.
	 */
	private final boolean addInspectionResult;

	/**
	 * Creates Palio PLI tokenizer.
	 * @param tokenizer default PLI tokenizer
	 * @param semanticAnalyzer semantic analyzer, which describes this tokenizer
	 * @param addInspectionResult indicate, whether the inspections result tokens should be added
	 */
	SemanticAnalyzerTokenizer(Tokenizer<ParagraphContext> tokenizer, SemanticAnalyzer semanticAnalyzer,
			boolean addInspectionResult) {
		this.tokenizer = tokenizer;
		this.semanticAnalyzer = semanticAnalyzer;
		this.inspectionTokenizer = new InspectionTokenizer();
		this.addInspectionResult = addInspectionResult;
	}

	/**
	 * Merges the parent tokenizer's tokens for one line with the model fragments that overlap it.
	 * Offsets from the parent are relative to the line, so each gets absoluteOffset added before
	 * being compared with model fragments, which use document offsets. Emitted tokens carry only
	 * lengths, so the result has no gaps and covers the same span as the parent's tokens.
	 */
	public TokenSet<ParagraphContext> tokenizeLine(ParagraphContext lineContext, char[] text, int offset, int length,
			int absoluteOffset, SyntaxDocument document) {
		TokenSet<ParagraphContext> oldTokenSet = tokenizer.tokenizeLine(lineContext, text, offset, length,
				absoluteOffset, document);
		DefaultTokenSet<ParagraphContext> newTokenSet = new DefaultTokenSet<ParagraphContext>();
		// The new set keeps the parent's line state, so multi-line constructs carry over to the
		// next line unchanged.
		newTokenSet.setState(oldTokenSet.getState());
		// The model is stored as an attribute of the root element; until it has been attached, the
		// line keeps plain syntax coloring.
		PalioInternalModel palioInternalModel = (PalioInternalModel) document.getDefaultRootElement().getAttributes().
				getAttribute("SemanticModelAnalyzer");
		if (palioInternalModel == null) {
			return oldTokenSet;
		}
		// analyzing TokenSets and create new TokenSet
		TypedFragmentSet modelTokenSet = new PrioritizedTypedFragmentSet();
		// old TokenSet
		int oldTokenIndex = 0;
		// A line without tokens, such as an empty one, keeps the parent's result.
		if (oldTokenSet.getTokenCount() == 0) {
			return oldTokenSet;
		}
		int oldTokenStart = oldTokenSet.getTokenStartOffset(oldTokenIndex) + absoluteOffset;
		int oldTokenEnd = oldTokenSet.getTokenEndOffset(oldTokenIndex) + absoluteOffset;
		// model TokenSet
		int modelTokenIndex = 0;
		List<TypedFragment> modelElements;
		int lastEndIndex;
		int lastOldTokenIndex = oldTokenSet.getTokenCount() - 1;
		// A line with no parent tokens returns the parent's result unchanged, and the model is not
		// queried for it.
		if (lastOldTokenIndex >= 0) {
			lastEndIndex = oldTokenSet.getTokenEndOffset(lastOldTokenIndex) + absoluteOffset;
			// The model fragments are limited to the span from the line start to the end of its
			// last token. Fragments that cross either edge are clamped below.
			getModelTokenSet(modelTokenSet, palioInternalModel, absoluteOffset, lastEndIndex);
			modelElements = modelTokenSet.getFragments(absoluteOffset, lastEndIndex);
		} else {
			return oldTokenSet;
		}
		int modelTokenStart = 0;
		int modelTokenEnd = 0;
		// analyze
		if (!modelElements.isEmpty()) {
			// The first fragment is clamped to the line. For example, a fragment 90..130 on a line
			// 100..120 becomes 100..120.
			modelTokenStart = modelElements.get(modelTokenIndex).getStartOffset();
			modelTokenEnd = modelElements.get(modelTokenIndex).getEndOffset();
			if (modelTokenEnd > lastEndIndex) {
				modelTokenEnd = lastEndIndex;
			}
			if (modelTokenStart < absoluteOffset) {
				modelTokenStart = absoluteOffset;
			}
			// Each pass either emits a piece and moves one index forward, or cuts oldTokenStart up
			// to the model start. So the loop always moves forward and ends once the parent tokens
			// run out.
			while (oldTokenIndex < oldTokenSet.getTokenCount()) {
				// checking the end of model token set
				if (modelTokenIndex >= modelElements.size()) {
					// Once the model fragments are used up, the rest of the current old token and
					// every later old token are copied as they are.
					while (oldTokenIndex < oldTokenSet.getTokenCount()) { // copy remaining old tokens
						if (oldTokenEnd - oldTokenStart > 0) {
							newTokenSet.safeAddToken(oldTokenEnd - oldTokenStart, oldTokenSet.getTokenType(oldTokenIndex));
						}
						oldTokenIndex++;
						if (oldTokenIndex >= oldTokenSet.getTokenCount()) {
							break;
						}
						oldTokenStart = oldTokenSet.getTokenStartOffset(oldTokenIndex) + absoluteOffset;
						oldTokenEnd = oldTokenSet.getTokenEndOffset(oldTokenIndex) + absoluteOffset;
					}
					break;
				}
				// remove parts of tokens before model token
				if (oldTokenStart < modelTokenStart) {
					if (oldTokenEnd < modelTokenStart) {
						// if the old token is wholly before model token, then copy other tokens
						if (oldTokenEnd - oldTokenStart > 0) {
							newTokenSet.safeAddToken(oldTokenEnd - oldTokenStart, oldTokenSet.getTokenType(oldTokenIndex));
						}
						oldTokenIndex++;
						if (oldTokenIndex < oldTokenSet.getTokenCount()) {
							oldTokenStart = oldTokenSet.getTokenStartOffset(oldTokenIndex) + absoluteOffset;
							oldTokenEnd = oldTokenSet.getTokenEndOffset(oldTokenIndex) + absoluteOffset;
						}
					} else if (modelTokenEnd < oldTokenEnd) {
						// if the model token is inside the old token, then make a token before model token and continue copying
						if (modelTokenStart - oldTokenStart > 0) {
							newTokenSet.safeAddToken(modelTokenStart - oldTokenStart, oldTokenSet.getTokenType(oldTokenIndex));
						}
						// set new start of old token to modelTokenStart
						oldTokenStart = modelTokenStart;
					} else {
						// if the model token starts inside of the old token and finishes after, make a token before model token
						if (modelTokenStart - oldTokenStart > 0) {
							newTokenSet.safeAddToken(modelTokenStart - oldTokenStart, oldTokenSet.getTokenType(oldTokenIndex));
						}
						// set new start of old token to modelTokenStart
						oldTokenStart = modelTokenStart;
					}
				} else if (modelTokenEnd < oldTokenStart) {
					// if the modelTokenEnd is before old token, than copy model token and pick the next model token
					if (modelTokenEnd - modelTokenStart > 0) {
						newTokenSet.safeAddToken(modelTokenEnd - modelTokenStart, modelElements.get(modelTokenIndex).getType());
					}
					modelTokenIndex++;
					if (modelTokenIndex < modelElements.size()) {
						modelTokenStart = modelElements.get(modelTokenIndex).getStartOffset();
						modelTokenEnd = modelElements.get(modelTokenIndex).getEndOffset();
						// A fragment that starts past the line end stops the merge; forcing the
						// index to the size leads to the copy-remaining branch.
						if (modelTokenStart > lastEndIndex) {
							modelTokenIndex = modelElements.size(); // last model token was added
						} else if (modelTokenEnd > lastEndIndex) {
							modelTokenEnd = lastEndIndex;
						}
					}
				} else {
					if (modelTokenEnd < oldTokenEnd) {
						// if modelTokenEnd is inside old token, then create a token and pick next model token
						if (modelTokenEnd - modelTokenStart > 0) {
							newTokenSet.safeAddToken(modelTokenEnd - modelTokenStart, modelElements.get(modelTokenIndex).getType());
						}
						// next token start
						modelTokenIndex++;
						// The old token now continues from the end of the model fragment, so only
						// its tail is emitted later.
						oldTokenStart = modelTokenEnd;
						if (modelTokenIndex < modelElements.size()) {
							modelTokenStart = modelElements.get(modelTokenIndex).getStartOffset();
							modelTokenEnd = modelElements.get(modelTokenIndex).getEndOffset();
							if (modelTokenStart > lastEndIndex) {
								modelTokenIndex = modelElements.size(); // last model token was added
							} else if (modelTokenEnd > lastEndIndex) {
								modelTokenEnd = lastEndIndex;
							}
						}
					} else {
						// if modelTokenEnd is after old token, then create a model token, pick next model token and
						// find the old token, after model token end.
						if (modelTokenEnd - oldTokenStart > 0) {
							// The model type covers everything up to the model end, which can span
							// several old tokens; those tokens are skipped in the loop below.
							newTokenSet.safeAddToken(modelTokenEnd - oldTokenStart, modelElements.get(modelTokenIndex).getType());
						}
						oldTokenIndex++;
						while (oldTokenIndex < oldTokenSet.getTokenCount()) {
							oldTokenStart = oldTokenSet.getTokenStartOffset(oldTokenIndex) + absoluteOffset;
							oldTokenEnd = oldTokenSet.getTokenEndOffset(oldTokenIndex) + absoluteOffset;
							if (oldTokenEnd >= modelTokenEnd) {
								break;
							}
							oldTokenIndex++;
						}
						// The old token that reaches past the model end resumes at the model end,
						// so text is never emitted twice.
						oldTokenStart = modelTokenEnd;
						modelTokenIndex++;
						if (modelTokenIndex < modelElements.size()) {
							modelTokenStart = modelElements.get(modelTokenIndex).getStartOffset();
							modelTokenEnd = modelElements.get(modelTokenIndex).getEndOffset();
							if (modelTokenStart > lastEndIndex) {
								modelTokenIndex = modelElements.size(); // last model token was added
							} else if (modelTokenEnd > lastEndIndex) {
								modelTokenEnd = lastEndIndex;
							}
						}
					}
				}
			}
		} else {
			return oldTokenSet; // no model elements, the old token set is kept
		}
		return newTokenSet;
	}

	/**
	 * This methods runs through inspection results and fills the given TokenSet
	 * with the model tokens.
	 * @param modelTokenSet token set for storing model tokens, should be empty
	 * @param internalModel model, which should be analyzed
	 * @param absoluteOffset begin offset of model TokenSet
	 * @param lastEndIndex end offset of model TokenSet
	 */
	private void getModelTokenSet(TypedFragmentSet modelTokenSet, PalioInternalModel internalModel, int absoluteOffset,
			int lastEndIndex) {
		for (Map.Entry<PalioInspection, InspectionResult> insResult : internalModel.getInspectionResultsEntrySet()) {
			// If addInspectionResult is false, only entries under a null key are used. Those are
			// the same entries that resolveInspectionsOnlyFromCompilation uses.
			if (!addInspectionResult && insResult.getKey() != null) {
				continue;
			}
			for (Map.Entry<AbstractModelElement, InspectionResultEntry> insEntry : insResult.getValue().getInspections()) {
				// if inspection result token is in section which you are interested in
				if (absoluteOffset <= insEntry.getKey().getElementEnd()
						&& lastEndIndex >= insEntry.getKey().getElementStart()) {
					TypedFragmentSet tempSet = new PrioritizedTypedFragmentSet();
					// adding main token
					if (insEntry.getValue().getStyle() != InspectionTokenizer.Style.DEFAULT) {
						// A DEFAULT style adds no fragment. The style priority is used as the
						// token type, so getStyleName treats negative types as inspection styles.
						tempSet.putFragment(insEntry.getKey().getElementStart(),
								insEntry.getKey().getElementEnd(), insEntry.getValue().getStyle().getPriority());
					}
					// delete temporary child tokens
					for (AbstractModelElement child : insEntry.getKey().getChildren()) {
						// Children's ranges are cut out of the parent's fragment, so nested
						// elements do not take on the parent's style through this entry.
						tempSet.deleteFragments(child.getElementStart(), child.getElementEnd());
					}
					// add non-deleted tokens to modelTokenSet
					List<TypedFragment> tempFragments = tempSet.getFragments(absoluteOffset, lastEndIndex);
					for (TypedFragment typedFragment : tempFragments) {
						modelTokenSet.putFragment(typedFragment.getStartOffset(), typedFragment.getEndOffset(),
								typedFragment.getType());
					}
				}
			}
		}
	}

	public String getStyleName(int tokenType) throws IndexOutOfBoundsException {
		// Negative token types come from inspection styles and are named by the inspection
		// tokenizer; all other types go to the parent tokenizer.
		if (tokenType < 0) {
			return inspectionTokenizer.getStyleName(tokenType);
		}
		return tokenizer.getStyleName(tokenType);
	}

	public int getMaxTokenType() {
		return tokenizer.getMaxTokenType();
	}

	/**
	 * Returns child tokenizer.
	 * @return child tokenizer
	 */
	public Tokenizer getLineTokenizer() {
		return this.tokenizer;
	}
}
