/*
 * Turns the most recently set text into a model. A fresh internal model spanning the whole text is
 * filled by a new parser, which also supplies the debug tree and the syntax errors. The
 * compilation analysis then runs, and any previous model's inspection results are copied into the
 * new one.
 */
package solvitix.model.palio.generator;

import solvitix.model.engine.ModelGenerator;
import solvitix.model.palio.CompilationAnalyze;
import solvitix.model.palio.PalioInternalModel;
import solvitix.model.palio.PalioPublicModel;
import solvitix.project.Session;

import pl.com.obtalor.jpalio.lang.classes.PalioClassRegistryException;

import torn.omea.framework.errors.OmeaException;

/**
 * Parses the content set last into a model, analyses it and carries over the previous model's
 * inspection results.
 */
public class PalioModelGenerator implements ModelGenerator<PalioInternalModel, PalioPublicModel>
	{
	private final Session session;
	private final CompilationAnalyze compilationAnalyze;
	private String content = "";

	public PalioModelGenerator(Session session)
		{
		this.session = session;
		compilationAnalyze = new CompilationAnalyze(session);
		}

	public void setModelContent(String content)
		{
		this.content = content == null ? "" : content;
		}

	public PalioInternalModel generateModel(PalioInternalModel previousModel)
		{
		PalioInternalModel model = new PalioInternalModel(0, content.length());
		PalioParser parser = new PalioParser(content, session.getClassRegistry());
		model.setDebugTree(parser.parse(model));
		model.setErrorList(parser.getErrors());
		// An analysis failure is printed, and the model is still returned with its parse results
		// and errors.
		try
			{
			compilationAnalyze.make(model);
			} catch (OmeaException | PalioClassRegistryException e)
			{
			e.printStackTrace();
			}
		if (previousModel != null)
			compilationAnalyze.copyInspection(previousModel, model);
		return model;
		}
	}
