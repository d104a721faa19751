/*
 * Runs one Palio inspection for an object and stores its result in that object's internal model.
 * Listeners are notified only when the stored findings change in a way that matters.
 */
package solvitix.model.palio.inspection;

import solvitix.editor.features.semantic.SemanticAnalyzer;
import solvitix.model.InspectionResult;
import solvitix.model.engine.ModelGenerationEngine;
import solvitix.model.inspection.AbstractInspection;
import solvitix.model.inspection.DefaultInspectionEngine;
import solvitix.model.palio.PalioInternalModel;
import solvitix.model.palio.PalioPublicModel;

import torn.omea.framework.core.OmeaObjectId;

public class PalioInspectionEngine extends DefaultInspectionEngine<OmeaObjectId, PalioInternalModel, PalioPublicModel, PalioInspection>
	{
	public PalioInspectionEngine(SemanticAnalyzer semanticAnalyzer)
		{
		super(semanticAnalyzer);
		}

	@Override
	protected void makeInspection(AbstractInspection<OmeaObjectId, PalioInternalModel, PalioPublicModel> inspection, OmeaObjectId id, ModelGenerationEngine<OmeaObjectId, PalioInternalModel, PalioPublicModel> modelGenerationEngine)
		{
		InspectionResult inspectionResult = inspection.generateInspections(id, modelGenerationEngine);
		// The previous result is read before anything is stored, so the event can carry both the
		// old and the new result.
		InspectionResult previousInspection = modelGenerationEngine.getInternalModel(id).getInspectionResult(inspectionResult.getInspection());
		// An empty new result is dropped without an event when nothing was stored before or the
		// stored result was also empty. Any non-empty result is stored and fired, and so is an
		// empty one replacing findings; for example, one finding before and none now is stored, so
		// listeners see it disappear.
		if (inspectionResult.getInspections().isEmpty())
			{
			if (modelGenerationEngine.getInternalModel(id).isInspectionResultContainsKey(inspectionResult.getInspection()))
				{
				if (previousInspection.getInspections().isEmpty())
					return;
				}
			else return;
			}
		modelGenerationEngine.getInternalModel(id).putInspectionResult((PalioInspection) inspectionResult.getInspection(), inspectionResult);
		fireModelChanged(id,(PalioInspection) inspectionResult.getInspection(), previousInspection, inspectionResult);
		}
	}
