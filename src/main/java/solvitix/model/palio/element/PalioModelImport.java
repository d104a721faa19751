/*
 * Holds the package list of an import construct as written, under the fixed name "import"; the
 * parser creates it only when that list is non-empty.
 */
package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelElement;

/**
 * An import of Java classes, $import(java.util.*).
 */
public class PalioModelImport extends PalioModelElement
	{
	private final String importedPackages;

	public PalioModelImport(String importedPackages)
		{
		super("import");
		this.importedPackages = importedPackages;
		}

	public String getImportedPackages()
		{
		return importedPackages;
		}
	}
