/*
 * Marks pairs of distinct global variable names that differ by at most one edit, with a gray
 * underline. Globals met during the walk are collected in an instance list that is cleared at the
 * start of each run. Each new global is compared only with earlier ones, and both members of a
 * close pair are marked. The list is instance state, so it holds the globals of the run currently
 * in progress.
 */
package solvitix.model.palio.inspection;

import java.util.ArrayList;
import java.util.List;

import solvitix.model.DefaultInspectionResult;
import solvitix.model.InformativeInspectionResult;
import solvitix.model.InspectionResult;
import solvitix.model.engine.ModelGenerationEngine;
import solvitix.model.palio.PalioInternalModel;
import solvitix.model.palio.PalioModelElement;
import solvitix.model.palio.PalioPublicModel;
import solvitix.model.palio.element.PalioModelGlobalVariable;

import pl.com.obtalor.jpalio.lang.highlighting.tokenizer.InspectionTokenizer;

import torn.editor.syntax.UnderlineColor;
import torn.omea.framework.core.OmeaObjectId;

public class SimilarGlobalVariableNameInspection extends AbstractPalioInspection
	{
	/**
	 * Holds the globals seen so far in the current run, in visiting order.
	 */
	private final List<PalioModelGlobalVariable> globals = new ArrayList<PalioModelGlobalVariable>();
	@Override
	public InspectionResult generateInspections(OmeaObjectId id, ModelGenerationEngine<OmeaObjectId, PalioInternalModel, PalioPublicModel> modelEngine)
		{
		// Clears the list so that names from a previous run or object cannot match.
		globals.clear();
		return super.generateInspections(id, modelEngine);
		}

	@Override
	protected void inspectElement(DefaultInspectionResult result, PalioModelElement element)
		{
		if (element instanceof PalioModelGlobalVariable)
			{
			// Equal names are excluded, so repeated uses of one global are not reported. For
			// example "count" and "counts" have distance 1, so both are marked, while "count" and
			// "count" are skipped.
			for (PalioModelGlobalVariable global : globals)
				if (!global.getName().equals(element.getName()) && levenshtein(global.getName(), element.getName()) <= 1)
					{
					result.put(element, new InformativeInspectionResult("semantic.information.similarGlobalName", UnderlineColor.GRAY, InspectionTokenizer.Style.DEFAULT, this, element.getName(), global.getName()));
					result.put(global, new InformativeInspectionResult("semantic.information.similarGlobalName", UnderlineColor.GRAY, InspectionTokenizer.Style.DEFAULT, this, global.getName(), element.getName()));
					}
			// The global is added only after the comparisons, so it is never compared with itself,
			// and each pair is found once.
			globals.add((PalioModelGlobalVariable)element);
			}

		}

	/**
	 * Levenshtein distance by dynamic programming: lengths[i][j] holds the edits needed to turn
	 * the first i characters of s into the first j characters of t. For example "cat" and "cut"
	 * give 1 from a single substitution.
	 */
	private int levenshtein(String s, String t)
		{
		int lengthOfStringS = s.length();
		int lengthOfStringT = t.length();

		if (lengthOfStringS == 0)
			// upon observing first string being empty,
			// so many characters to be inserted to match
			// second string
			{
			return lengthOfStringT;
			}

		if (lengthOfStringT == 0)
			// similarly, upon observing second string being
			// empty, insert all characters from first string
			{
			return lengthOfStringS;
			}

		int[][] lengths =
			new int[lengthOfStringS + 1][lengthOfStringT + 1];

		int sIterator;
		int tIterator;

		// The first column and row hold the cost of deleting or inserting a whole prefix, which
		// equals its length.
		for (sIterator = 0; sIterator <= lengthOfStringS; sIterator++)
			{
			lengths[sIterator][0] = sIterator;
			}

		for (tIterator = 0; tIterator <= lengthOfStringT; tIterator++)
			{
			lengths[0][tIterator] = tIterator;
			}

		for (sIterator = 1; sIterator <= lengthOfStringS;
		     sIterator++)
			{
			char ithCharacterOfs = s.charAt(sIterator - 1);
			for (tIterator = 1; tIterator <= lengthOfStringT;
					    tIterator++)
				{
				char jthCharacterOft = t.charAt(tIterator - 1);

				int cost;
				if (ithCharacterOfs == jthCharacterOft)
					{
					cost = 0;
					}
				else
					{
					cost = 1;
					}

				// Each cell takes the cheapest of a deletion, an insertion, or a substitution that
				// costs 0 when the two characters match.
				lengths[sIterator][tIterator] = min(
						lengths[sIterator - 1][tIterator] +
						1, lengths[sIterator][tIterator - 1] +
						1, lengths[sIterator - 1][tIterator -
						1] + cost);
				}
			}
		return lengths[lengthOfStringS][lengthOfStringT];
		}

	/**
	 * On ties the later argument is returned, which is the same value.
	 */
	private int min(int a, int b, int c)
		{
		if (a < b)
			{
			if (a < c)
				{
				return a;
				}
			return c;
			}
		if (b < c)
			{
			return b;
			}
		return c;
		}
	}
