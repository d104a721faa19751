/*
 * Base for inspection result entries that also carry out an action through execute.
 */
package solvitix.model;

public abstract class IntentionInspectionResult implements InspectionResultEntry {

    public abstract void execute();

}
