package solvitix.model.palio.element.superPalio;

import solvitix.model.palio.PalioModelExpression;

/**
 * A conditional, $?(condition, then[, else]); its children are the condition and the branches.
 */
public class SuperPalioModelQuestion extends PalioModelExpression
	{
	public SuperPalioModelQuestion()
		{
		super("?");
		}

	public PalioModelExpression getCondition()
		{
		// Only the condition is exposed. The result class stays Object, whatever the branches are.
		return (PalioModelExpression)getChildren().get(0);
		}
	}
