/*
 * Checks the constant arguments of module function calls against the project data held by the
 * session. Each parameter's declared meaning from the function metadata picks the check: object or
 * page by code, or object, page, MIME type, privilege, role or media by ID. Each unknown value is
 * marked with a red underline and the not-exists style, and the message carries the value's text.
 */
package solvitix.model.palio.inspection;

import solvitix.model.DefaultInspectionResult;
import solvitix.model.InformativeInspectionResult;
import solvitix.model.palio.PalioModelElement;
import solvitix.model.palio.element.PalioModelConstant;
import solvitix.model.palio.element.PalioModelMethod;
import solvitix.project.Session;

import palio.services.designer.PalioMetaData;

import pl.com.obtalor.jpalio.lang.highlighting.tokenizer.InspectionTokenizer;
import pl.com.obtalor.jpalio.lang.modules.PalioModuleFunctionInfo;
import pl.com.obtalor.jpalio.lang.modules.annotations.PalioParamMeaning;

import torn.editor.syntax.UnderlineColor;

public class ParameterMeaningInspection extends AbstractPalioInspection
	{
	private final Session session;

	public ParameterMeaningInspection(Session session)
		{
		this.session = session;
		}

	@Override
	protected void inspectElement(DefaultInspectionResult result, PalioModelElement element)
		{
		if (element instanceof PalioModelMethod)
			{
			PalioModelMethod method = (PalioModelMethod)element;
			PalioModuleFunctionInfo functionInfo = method.getPalioModuleFunctionInfo();
			// Calls with no function metadata have no declared meanings, so they are skipped.
			if (functionInfo == null)
				return;

			int parameterCount = method.getPalioModuleFunctionInfo().getParameterCount();
			// Parameters are taken by index from the call's own parameter list, so that list needs
			// at least as many entries as the declared parameter count.
			for (int i = 0; i < parameterCount; i++)
				{
				PalioParamMeaning meaning = method.getPalioModuleFunctionInfo().getParamMeaning(i);
				// Parameters without a declared meaning are never checked.
				if (meaning == PalioParamMeaning.NOT_DEFINED)
					continue;

				PalioModelElement parameter = method.getParameters().get(i);
				// Only literal constants are checked; other argument expressions and constants
				// whose value is null are passed over.
				if (parameter instanceof PalioModelConstant)
					{
					Object value = ((PalioModelConstant) parameter).getValue();
					if (value != null)
						switch (meaning)
							{
							// Code meanings cast the value to String and look it up in the
							// session's code map; null there means unknown.
							case OBJECT_CODE:
								if (session.palio().codeToObject().getObjectForValue(((String)value)) == null)
									result.put(parameter,  new InformativeInspectionResult("semantic.error.objectCodeUnknown", UnderlineColor.RED, InspectionTokenizer.Style.NOT_EXISTS, this, value.toString()));
								break;
							// ID meanings convert the raw value to an object ID through
							// PalioMetaData and test membership in the matching session list.
							case OBJECT_ID:
								if (!session.palio().objects.all().contains(PalioMetaData.objects().getObjectId(value)))
									result.put(parameter,  new InformativeInspectionResult("semantic.error.objectIdUnknown", UnderlineColor.RED, InspectionTokenizer.Style.NOT_EXISTS, this, value.toString()));
								break;
							case PAGE_CODE:
								if (session.palio().codeToPage().getObjectForValue(((String)value)) == null)
									result.put(parameter,  new InformativeInspectionResult("semantic.error.pageCodeUnknown", UnderlineColor.RED, InspectionTokenizer.Style.NOT_EXISTS, this, value.toString()));
								break;
							case PAGE_ID:
								if (!session.palio().pages.all().contains(PalioMetaData.pages().getObjectId(value)))
									result.put(parameter, new InformativeInspectionResult("semantic.error.pageCodeUnknown", UnderlineColor.RED, InspectionTokenizer.Style.NOT_EXISTS,this, value.toString()));
								break;
							case MIME_TYPE:
								if (!session.palio().mimeTypes.all().contains(PalioMetaData.mimeTypes().getObjectId(value)))
									result.put(parameter,  new InformativeInspectionResult("semantic.error.mimeTypeUnknown", UnderlineColor.RED, InspectionTokenizer.Style.NOT_EXISTS, this, value.toString()));
								break;
							case PRIV_ID:
								if (!session.palio().privs.all().contains(PalioMetaData.privs().getObjectId(value)))
									result.put(parameter,	 new InformativeInspectionResult("semantic.error.privIdUnknown", UnderlineColor.RED, InspectionTokenizer.Style.NOT_EXISTS, this, value.toString()));
								break;
							case ROLE_ID:
								if (!session.palio().roles.all().contains(PalioMetaData.roles().getObjectId(value)))
									result.put(parameter,  new InformativeInspectionResult( "semantic.error.roleIdUnknown", UnderlineColor.RED, InspectionTokenizer.Style.NOT_EXISTS, this, value.toString()));
								break;
							case MEDIA_ID:
								if (!session.palio().media.all().contains(PalioMetaData.media().getObjectId(value)))
									result.put(parameter,  new InformativeInspectionResult("semantic.error.mediaIdUnknown", UnderlineColor.RED, InspectionTokenizer.Style.NOT_EXISTS, this, value.toString() ));
								break;
							// Meanings without a check here produce no finding.
							default:
								break;
							}

					}
				}
			}
		}
	}
