/*
 * Installs the four local Palio inspections on the engine; the object and parameter checks receive
 * the session for their lookups.
 */
package solvitix.model.palio.inspection;

import solvitix.project.Session;

public class PalioInspections
	{
	public static void registerInspections(PalioInspectionEngine inspectionEngine, Session session)
		{
		inspectionEngine.installLocalInspection(new ObjectInvocationInspection(session));
		inspectionEngine.installLocalInspection(new DeprecatedMethodInspection());
		inspectionEngine.installLocalInspection(new ParameterMeaningInspection(session));
		inspectionEngine.installLocalInspection(new SimilarGlobalVariableNameInspection());
		}
	}
