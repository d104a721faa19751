/*
 * Reports object references that match no existing object, with a red underline and the not-exists
 * style. References by ID are checked against the session's object list, and references by code
 * against its code-to-object map. Elements of any other kind are ignored.
 */
package solvitix.model.palio.inspection;

import solvitix.model.DefaultInspectionResult;
import solvitix.model.InformativeInspectionResult;
import solvitix.model.palio.PalioModelElement;
import solvitix.model.palio.element.PalioModelObjectByCode;
import solvitix.model.palio.element.PalioModelObjectByID;
import solvitix.project.Session;

import palio.services.designer.PalioMetaData;

import pl.com.obtalor.jpalio.lang.highlighting.tokenizer.InspectionTokenizer;

import torn.editor.syntax.UnderlineColor;

public class ObjectInvocationInspection extends AbstractPalioInspection
	{
	private final Session session;

	public ObjectInvocationInspection(Session session)
		{
		this.session = session;
		}

	@Override
	protected void inspectElement(DefaultInspectionResult result, PalioModelElement element)
		{

		if (element instanceof PalioModelObjectByID)
			{
			// The element name is parsed as a long and converted to an object ID before the
			// membership test; a non-numeric name makes parseLong throw NumberFormatException.
			if (!session.palio().objects.all().contains(PalioMetaData.objects().getObjectId(Long.parseLong(element.getName()))))
				result.put(element, new InformativeInspectionResult("semantic.error.objectIdUnknown", UnderlineColor.RED, InspectionTokenizer.Style.NOT_EXISTS, this, element.getName()));
			} else if (element instanceof PalioModelObjectByCode)
				{
				// A null lookup result means no object carries that code.
				if (session.palio().codeToObject().getObjectForValue(element.getName()) == null)
					result.put(element, new InformativeInspectionResult("semantic.error.objectCodeUnknown", UnderlineColor.RED, InspectionTokenizer.Style.NOT_EXISTS, this, element.getName()));
				}
		}

	}
