package solvitix.model.palio.generator;

import solvitix.model.engine.ModelGenerator;
import solvitix.model.palio.PalioInternalModel;
import solvitix.model.palio.PalioPublicModel;
import solvitix.project.Session;

public class PalioModelGenerator implements ModelGenerator<PalioInternalModel, PalioPublicModel>
	{
	public PalioModelGenerator(Session session)
		{
		throw new UnsupportedOperationException("TODO");
		}

	public void setModelContent(String content)
		{
		throw new UnsupportedOperationException("TODO");
		}

	public PalioInternalModel generateModel(PalioInternalModel previousModel)
		{
		throw new UnsupportedOperationException("TODO");
		}
	}
