package solvitix.model;

import solvitix.model.inspection.AbstractInspection;

import pl.com.obtalor.jpalio.lang.highlighting.tokenizer.InspectionTokenizer;

import torn.editor.syntax.UnderlineColor;

/**
 * One finding on a model element: message text plus how it is underlined and styled.
 */
public interface InspectionResultEntry {
    public String getMessage();

    /**
     * @return The inspection this result comes from or null if it is anonymous.
     */
    public AbstractInspection<?, ?, ?> getInspection();

    UnderlineColor getUnderline();

    InspectionTokenizer.Style getStyle();
}
