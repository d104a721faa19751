/*
 * Keeps the root of a parsed Palio model, a brace block between two offsets, together with the
 * latest result of each inspection, the parse errors and a Swing debug view of the parse tree.
 * Inspection results sit in a map that is replaced as a whole on each store rather than changed in
 * place. The debug view is built lazily from the CommonTree passed to setDebugTree. Its tree model
 * presents that tree's children at top level under the hidden synthetic ROOT, and a shared
 * presentation renders each node. setDebugTree has to run before the tree model is queried,
 * because every model method reads debugCommonTree.
 */
package solvitix.model.palio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JTree;

import solvitix.model.InspectionResult;
import solvitix.model.inspection.AbstractInspection;
import solvitix.model.palio.element.PalioModelBraceBlock;
import solvitix.model.palio.inspection.PalioInspection;

import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.CommonTree;

import torn.omea.gui.models.ObjectChangesModel;
import torn.omea.gui.models.ResultUnavailableException;
import torn.omea.gui.models.presentation.AbstractPresentation;
import torn.omea.gui.models.trees.AbstractObjectTreeModel;
import torn.omea.gui.models.trees.ObjectTreeModel;
import torn.omea.gui.swing.SwingModels;

public class PalioInternalModel extends PalioModelBraceBlock
	{
	/**
	 * Maps each inspection to its latest result. The field is volatile so that a map swapped in by
	 * putInspectionResult is seen by other threads.
	 */
	private volatile HashMap<PalioInspection,InspectionResult> inspectionResults;

	public PalioInternalModel(int startOffset, int stopOffset)
		{
		super(startOffset, stopOffset);
		// Starts empty, so lookups give null and containment checks give false until some
		// inspection has stored a result.
		inspectionResults = new HashMap<PalioInspection,InspectionResult>();
		}

	/**
	 * Returns the entry view of whichever map is current at the call. A later put replaces the
	 * field, so a view already handed out keeps showing the older map.
	 */
	public Set<Map.Entry<PalioInspection,InspectionResult>> getInspectionResultsEntrySet()
		{
		synchronized (inspectionResults)
			{
			return inspectionResults.entrySet();
			}
		}

	/**
	 * The lookup goes through the argument's equals and hashCode against PalioInspection keys, and
	 * gives null when nothing was stored for it.
	 */
	public InspectionResult getInspectionResult(AbstractInspection<?, ?, ?> abstractInspection)
		{
		synchronized (inspectionResults)
			{
			return inspectionResults.get(abstractInspection);
			}
		}

	public boolean isInspectionResultContainsKey(AbstractInspection<?, ?, ?> abstractInspection)
		{
		synchronized (inspectionResults)
			{
			return inspectionResults.containsKey(abstractInspection);
			}
		}

	/**
	 * Copy-on-write: the current map is copied, the entry is added or overwritten in the copy, and
	 * the copy is published by one assignment, so a map already read elsewhere never changes under
	 * its reader.
	 */
	public void putInspectionResult(PalioInspection inspection, InspectionResult result)
		{
		synchronized (this)
			{
				HashMap<PalioInspection, InspectionResult> newMap = new HashMap<PalioInspection, InspectionResult>(inspectionResults);
				newMap.put(inspection, result);
				inspectionResults = newMap;
			}
		}

	//DEBUG
	private JTree jTree = null;
	private CommonTree debugCommonTree;

	/**
	 * Holds the parse errors, with a starting capacity of three; setErrorList stores the given
	 * list reference itself rather than a copy.
	 */
	private List<RecognitionException> errorList = new ArrayList<RecognitionException>(3);


	public List<RecognitionException> getErrorList()
		{
		return errorList;
		}

	public void setErrorList(List<RecognitionException> errorList)
		{
		this.errorList = errorList;
		}

	public void setDebugTree(CommonTree debugCommonTree)
		{
		this.debugCommonTree = debugCommonTree;
		}


	/**
	 * Built once when the class loads and shared by the cell renderer of every debug tree.
	 */
	private static final AbstractPresentation<Object> objectModelContent = instanceObjectModelContent();

	private static AbstractPresentation<Object> instanceObjectModelContent()
		{
		return new AbstractPresentation<Object>()
			{
			// Only CommonTree nodes get a title, their toString text; any other object gets null.
			public String getTitle(Object object) throws ResultUnavailableException
				{
				if (object instanceof CommonTree)
					{
					return object.toString();
					}
				else
					{
					return null;
					}
				}


			public Icon getIcon(Object object) throws ResultUnavailableException
				{
				return null;
				}

			// Joins the token type and start index with no separator, then a comma and the stop
			// index; for example type 4, start 12 and stop 15 give "412, 15". Other objects fall
			// back to the inherited info.
			@Override
			public String getInfo(Object object) throws ResultUnavailableException
				{
				return (object instanceof CommonTree) ?
					"" + ((CommonTree)object).getType() + ((CommonTree)object).getTokenStartIndex() + ", " + ((CommonTree)object).getTokenStopIndex()
				: super.getInfo(object);
				}
			};
		}

	/**
	 * Builds the component on the first call and caches it in jTree, so every later call returns
	 * the same instance.
	 */
	public JTree getDebugTree()
		{
		if (jTree == null)
			{
			AbstractObjectTreeModel model = new AbstractObjectTreeModel()
				{
				public boolean isLeaf(Object node)
					{
					// The synthetic ROOT stands for debugCommonTree. A null child list counts as
					// a leaf.
					return node == ObjectTreeModel.ROOT ? (debugCommonTree.getChildren() == null || debugCommonTree.getChildren().isEmpty()) :
							(((CommonTree) node).getChildren() == null || ((CommonTree) node).getChildren().isEmpty());
					}

				// ROOT resolves to debugCommonTree, so the first visible level is that tree's
				// children.
				public Object getChild(Object parent, int index)
					{
					return parent == ObjectTreeModel.ROOT ? debugCommonTree.getChild(index) : ((CommonTree) parent).getChild(index);
					}

				public int getChildCount(Object parent)
					{
					return parent == ObjectTreeModel.ROOT ? debugCommonTree.getChildCount() : ((CommonTree) parent).getChildCount();
					}

				// A node whose child list is null answers -1 for any object.
				public int getChildIndex(Object parent, Object object)
					{
					return parent == ObjectTreeModel.ROOT ? debugCommonTree.getChildren().indexOf(object) : (((CommonTree) parent).getChildren() == null ? -1 : ((CommonTree)parent).getChildren().indexOf(object));
					}

				public Object getParent(Object child)
					{
					if (child == ObjectTreeModel.ROOT)
						return null;
					Object parent = ((CommonTree) child).getParent();
					// A node with no parent, or a child of the hidden parse root, hangs directly
					// under the synthetic ROOT.
					return parent == null || parent == debugCommonTree ? ObjectTreeModel.ROOT : parent;
					}
				};
			try
				{
				// Any Throwable raised while creating the component is caught and its stack trace
				// printed.
				jTree = new palio.application.gui.CommonTree(model, new ObjectChangesModel[0]);
				} catch (Throwable e)
				{
				e.printStackTrace();
				}
			// The root stays hidden but root handles are shown, so the top-level nodes can still
			// be expanded.
			jTree.setShowsRootHandles(true);
			jTree.setRootVisible(false);
			jTree.setCellRenderer(SwingModels.createTreeRenderer(objectModelContent));


			}
		return jTree;
		}
	}
