package solvitix.model.palio;

import java.util.ArrayList;
import java.util.List;

import solvitix.model.AbstractModelElement;

/**
 * An element of the model of a source, spanning its own source text.
 */
public class PalioModelElement extends AbstractModelElement
	{
	private final String name;
	private final List<PalioModelElement> children = new ArrayList<PalioModelElement>();

	public PalioModelElement(String name)
		{
		this.name = name;
		}

	public String getName()
		{
		return name;
		}

	@Override
	public List<? extends PalioModelElement> getChildren()
		{
		return children;
		}

	public void addChild(PalioModelElement child)
		{
		// Children keep the order they were added in, and subclasses read them by position.
		children.add(child);
		child.setParent(this);
		}
	}
