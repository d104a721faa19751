/*
 * Generates Palio models for objects identified by OmeaObjectId, handing the base engine one
 * shared PalioModelGenerator. Before returning it, the generator is loaded with the object's
 * source text. That text comes from the edit context when it has content for the object, and
 * otherwise from the stored object.
 */
package solvitix.model.palio.generator;

import solvitix.model.engine.DefaultModelGenerationEngine;
import solvitix.model.engine.ModelGenerator;
import solvitix.model.palio.PalioInternalModel;
import solvitix.model.palio.PalioPublicModel;
import solvitix.modules.object.ObjectEditContext;

import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;

public class PalioModelGenerationEngine extends DefaultModelGenerationEngine<OmeaObjectId,PalioInternalModel, PalioPublicModel>
	{
	private final ObjectEditContext editContext;
	private final PalioModelGenerator palioModelGenerator;
	private final OmeaContext context;


	public PalioModelGenerationEngine(OmeaContext context, ObjectEditContext editContext)
		{
		super(300);
		this.editContext = editContext;
		this.context = context;
				palioModelGenerator = new PalioModelGenerator(editContext.getSession());
		}

	/**
	 * The generator is shared, so each call overwrites the content set by the previous call; the
	 * returned generator reflects only the object most recently requested.
	 */
	@Override
	public ModelGenerator<PalioInternalModel, PalioPublicModel> getModelGenerator(OmeaObjectId object)
		{
		palioModelGenerator.setModelContent(getObjectContent(object));
		return palioModelGenerator;
		}

	/**
	 * Content held by the edit context wins. Otherwise the object is read, its "tag" reference is
	 * followed, and that object's "content" attribute is returned. On OmeaException the trace is
	 * printed and null is returned.
	 */
	private String getObjectContent(OmeaObjectId itemId)
		{
		String itemContent = editContext.getItemContent(itemId);
		if (itemContent != null)
			return itemContent;

		try
			{
			OmeaObject omeaObject = context.get(itemId, false);
			return (String)context.get(omeaObject.getReference("tag")).getAttribute("content");
			} catch (OmeaException e)
			{
			e.printStackTrace();
			}

		return null;
		}
	}
