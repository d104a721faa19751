/*
 * Splits one editor line into typed runs for syntax colouring and hands the stack of open '(' and
 * '{' brackets from line to line in a ParagraphContext. tokenizeLine walks the characters and
 * marks each one with a token type in a per-character array, pushing and popping brackets as it
 * goes. It then merges neighbouring equal types into tokens and stores the remaining stack as the
 * state for the next line. The static helpers measure names and fill ranges of the array.
 */
package pl.com.obtalor.jpalio.lang.highlighting.tokenizer;

import pl.com.obtalor.jpalio.lang.highlighting.ParagraphContext;

import torn.editor.syntax.DefaultTokenSet;
import torn.editor.syntax.SyntaxDocument;
import torn.editor.syntax.TokenSet;
import torn.editor.syntax.Tokenizer;

/**
 * Line tokenizer of the template language: text, constructs with their arguments, variables,
 * strings and numbers. Strings and numbers count only inside a construct's parentheses; a brace
 * block holds text again up to its '}'.
 */
public class PalioTokenizer implements Tokenizer<ParagraphContext> {
    /**
     * These values index STYLE_NAMES and getMaxTokenType returns the last one, so a new type must
     * be added in all three places.
     */
    public static final int TEXT = 0;
    public static final int CONSTRUCT = 1;
    public static final int VARIABLE = 2;
    public static final int STRING = 3;
    public static final int NUMBER = 4;

    private static final String[] STYLE_NAMES = {"Text", "Construct", "Variable", "String", "Number"};

    @Override
    public TokenSet<ParagraphContext> tokenizeLine(ParagraphContext lineContext, char[] text, int offset, int length,
            int absoluteOffset, SyntaxDocument doc) {
        // A null context, as on the first line, starts with no open brackets.
        StringBuilder open = new StringBuilder(lineContext == null ? "" : lineContext.getOpenBrackets());
        int end = offset + length;
        int[] types = new int[length];
        int i = offset;
        while (i < end) {
            // The innermost open bracket decides how the character is read; 0 means none is open.
            char top = open.length() == 0 ? 0 : open.charAt(open.length() - 1);
            char c = text[i];
            int next = i + 1;
            int type = CONSTRUCT;
            // In "$@x.y", "$@x" is marked as a variable, then i moves to the dot and ".y" is read
            // as a dotted construct name.
            if (c == '$') {
                if (next < end && (text[next] == '@' || text[next] == '*')) {
                    next = name(text, next + 1, end, false);
                    type = VARIABLE;
                    if (next + 1 < end && text[next] == '.' && isNamePart(text[next + 1])) {
                        fill(types, i - offset, next - offset, VARIABLE);
                        i = next;
                        next = name(text, next, end, true);
                        type = CONSTRUCT;
                    }
                } else {
                    // Operator prefixes such as "$=" or "$#" belong to the construct token, ahead
                    // of its dotted name.
                    while (next < end && "#=&|!?".indexOf(text[next]) >= 0) {
                        next++;
                    }
                    next = name(text, next, end, true);
                }
                // Only a construct directly followed by '(' opens an argument list, and that '('
                // is coloured with the construct.
                if (type == CONSTRUCT && next < end && text[next] == '(') {
                    open.append('(');
                    next++;
                }
            } else if (top == '(') {
                if (c == '"') {
                    while (next < end && text[next] != '"') {
                        // A backslash skips the next character, so an escaped quote does not end
                        // the string.
                        next += text[next] == '\\' ? 2 : 1;
                    }
                    // Min keeps the end inside the line when the string is unclosed or a backslash
                    // is the last character.
                    next = Math.min(next + 1, end);
                    type = STRING;
                } else if (Character.isDigit(c)) {
                    while (next < end && Character.isDigit(text[next])) {
                        next++;
                    }
                    type = NUMBER;
                } else if ((c == '@' || c == '*') && next < end && isNamePart(text[next])) {
                    next = name(text, next, end, false);
                    type = VARIABLE;
                } else if (isNamePart(c)) {
                    // Other names in arguments keep the default construct type.
                    next = name(text, i, end, true);
                } else if (c == '(' || c == '{') {
                    // A '{' pushed here puts the tokenizer back into text mode until its '}'.
                    open.append(c);
                } else if (c == ')') {
                    // Top is '(' in this branch, so the stack is not empty when it is popped.
                    open.setLength(open.length() - 1);
                }
            } else if (top == '{' && c == '}') {
                open.setLength(open.length() - 1);
            } else {
                // Text runs up to the next '$' or, inside a brace block, up to its closing '}',
                // and is marked as one stretch.
                while (next < end && text[next] != '$' && !(top == '{' && text[next] == '}')) {
                    next++;
                }
                type = TEXT;
            }
            fill(types, i - offset, next - offset, type);
            i = next;
        }
        DefaultTokenSet<ParagraphContext> tokens = new DefaultTokenSet<ParagraphContext>();
        // Types 0,0,1,1,1 give a text token of length 2 and a construct token of length 3; with
        // length 0 the loop body never runs and no token is added.
        for (int start = 0, j = 1; j <= length; j++) {
            if (j == length || types[j] != types[start]) {
                tokens.safeAddToken(j - start, types[start]);
                start = j;
            }
        }
        // The brackets still open become the next line's context, so a '(' left unclosed here
        // keeps strings and numbers active there.
        tokens.setState(new ParagraphContext(open.toString()));
        return tokens;
    }

    /** The end of the name, dotted if asked, that starts at the index. */
    private static int name(char[] text, int index, int end, boolean dotted) {
        // With dotted true the dots count as part of the name, so "a.b.c" is measured as one name.
        while (index < end && (isNamePart(text[index]) || dotted && text[index] == '.')) {
            index++;
        }
        return index;
    }

    private static boolean isNamePart(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }

    private static void fill(int[] types, int from, int to, int type) {
        for (int i = from; i < to; i++) {
            types[i] = type;
        }
    }

    @Override
    public String getStyleName(int tokenType) throws IndexOutOfBoundsException {
        return STYLE_NAMES[tokenType];
    }

    @Override
    public int getMaxTokenType() {
        return NUMBER;
    }
}
