package pl.com.obtalor.jpalio.lang.highlighting;

/**
 * The state a line tokenizer hands on from one line to the next.
 */
public class ParagraphContext {
}
