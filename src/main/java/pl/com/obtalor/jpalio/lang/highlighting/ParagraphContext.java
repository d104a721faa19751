package pl.com.obtalor.jpalio.lang.highlighting;

/**
 * The state a line tokenizer hands on from one line to the next.
 */
public class ParagraphContext {
    /**
     * Empty when nothing is open at the line end. The tokenizer also treats a null context as
     * empty.
     */
    private final String openBrackets;

    /**
     * @param openBrackets the brackets of constructs still open at the line end, innermost last:
     *            '(' for arguments, '{' for a brace block
     */
    public ParagraphContext(String openBrackets) {
        this.openBrackets = openBrackets;
    }

    public String getOpenBrackets() {
        return openBrackets;
    }
}
