/*
 * Base for inspections that visit every element of an object's internal model. Subclasses record
 * their findings into a fresh result object for each run.
 */
package solvitix.model.palio.inspection;

import solvitix.model.DefaultInspectionResult;
import solvitix.model.InspectionResult;
import solvitix.model.engine.ModelGenerationEngine;
import solvitix.model.palio.PalioInternalModel;
import solvitix.model.palio.PalioModelElement;
import solvitix.model.palio.PalioPublicModel;

import torn.omea.framework.core.OmeaObjectId;

public abstract class AbstractPalioInspection extends PalioInspection
	{
	/**
	 * Creates a new result owned by this inspection and walks from the internal model's root
	 * block, so results from earlier runs are never merged in.
	 */
	public InspectionResult generateInspections(OmeaObjectId id, ModelGenerationEngine<OmeaObjectId, PalioInternalModel, PalioPublicModel> modelEngine)
		{
		DefaultInspectionResult inspectionResult = new DefaultInspectionResult(this);
		walkElements(inspectionResult, modelEngine.getInternalModel(id));
		return inspectionResult;
		}

	/**
	 * Post-order walk: all children are visited before their parent is inspected. A null element,
	 * including a null model root, throws IllegalArgumentException.
	 */
	protected void walkElements(DefaultInspectionResult result, PalioModelElement element)
		{
		if (element == null)
			throw new IllegalArgumentException("Error in model PalioModelMethod should not be null");
		for (PalioModelElement child : element.getChildren())
			walkElements(result, child);
		inspectElement(result, element);
		}

	protected abstract void inspectElement(DefaultInspectionResult result, PalioModelElement element);

	}
