/*
 * Marks calls to module functions whose metadata says they are deprecated, with a yellow underline
 * and the deprecated style. The message takes the call's name as its argument.
 */
package solvitix.model.palio.inspection;

import solvitix.model.DefaultInspectionResult;
import solvitix.model.InformativeInspectionResult;
import solvitix.model.palio.PalioModelElement;
import solvitix.model.palio.element.PalioModelMethod;

import pl.com.obtalor.jpalio.lang.highlighting.tokenizer.InspectionTokenizer;
import pl.com.obtalor.jpalio.lang.modules.PalioModuleFunctionInfo;

import torn.editor.syntax.UnderlineColor;

public class DeprecatedMethodInspection extends AbstractPalioInspection
	{

	@Override
	protected void inspectElement(DefaultInspectionResult result, PalioModelElement element)
		{
		if (element instanceof PalioModelMethod)
			{
			PalioModuleFunctionInfo palioModuleFunctionInfo = ((PalioModelMethod)element).getPalioModuleFunctionInfo();
			// Method calls with no function info are skipped, so only resolved functions can be
			// reported.
			if (palioModuleFunctionInfo != null)
				if (palioModuleFunctionInfo.isDeprecated())
					{
					result.put(element, new InformativeInspectionResult("semantic.error.deprecatedMethod", UnderlineColor.YELLOW, InspectionTokenizer.Style.DEPRECATED, this, element.getName()));
					}
			}
		}
	}
