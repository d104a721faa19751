/*
 * Tokenizes single lines with PalioTokenizer, names each token by style and text, and checks the
 * open-bracket state carried over to the next line.
 */
package pl.com.obtalor.jpalio.lang.highlighting.tokenizer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import pl.com.obtalor.jpalio.lang.highlighting.ParagraphContext;

import torn.editor.syntax.TokenSet;

class PalioTokenizerTest {
    private final PalioTokenizer tokenizer = new PalioTokenizer();

    /** Tokenizes the line at offset 3 of a buffer, checks that the tokens cover it and names them. */
    private String tokens(ParagraphContext context, String line, String expectedState) {
        // The line is placed after three filler characters and tokenized from offset 3, so a
        // nonzero start is covered too. The offsets read back are used as indices into line
        // itself.
        TokenSet<ParagraphContext> tokens = tokenizer.tokenizeLine(context, ("..." + line).toCharArray(), 3,
                line.length(), 0, null);
        StringBuilder names = new StringBuilder();
        // end holds the previous token's end and starts at 0, so each token must begin exactly
        // where the last one ended, with no gaps or overlaps.
        for (int i = 0, end = 0; i < tokens.getTokenCount(); end = tokens.getTokenEndOffset(i++)) {
            assertEquals(end, tokens.getTokenStartOffset(i));
            names.append(tokenizer.getStyleName(tokens.getTokenType(i))).append('[')
                    .append(line, tokens.getTokenStartOffset(i), tokens.getTokenEndOffset(i)).append(']');
        }
        assertEquals(line.length(), tokens.getTokenEndOffset(tokens.getTokenCount() - 1));
        assertEquals(expectedState, tokens.getState().getOpenBrackets());
        return names.toString();
    }

    @Test
    void coversLineWithKindsOfTokens() {
        // The quoted text and the 3 after the closing ")" stay Text: strings and numbers get their
        // own style only inside a construct.
        assertEquals("Text[Hi ]Construct[$palio.write(]String[\"a\\\"b\"]Construct[, ]Number[12]Construct[)]"
                + "Variable[$@v]Construct[.m(]Variable[*g]Construct[)]Text[ \"q\" 3]",
                tokens(null, "Hi $palio.write(\"a\\\"b\", 12)$@v.m(*g) \"q\" 3", ""));
    }

    @Test
    void carriesOpenConstructsToNextLine() {
        // Inside the "{" block the content is Text again, and the unclosed "(" and "{" become the
        // state "({".
        assertEquals("Construct[$?(]Variable[@a]Construct[, {]Text[yes \"b\" ]Variable[$*g]",
                tokens(null, "$?(@a, {yes \"b\" $*g", "({"));
        assertEquals("Construct[} ]Number[7]Construct[)]Text[ done]",
                tokens(new ParagraphContext("({"), "} 7) done", ""));
        // Without the carried state, the same line has nothing open to close, so it is all Text.
        assertEquals("Text[} 7) done]", tokens(null, "} 7) done", ""));
    }
}
