/*
 * Parses by recursive descent with one cursor, pos, and a token counter, tokenIndex. sequence
 * separates plain text from $-constructs, construct and argument choose by the next character, and
 * arguments walks comma-separated lists. Every token is made through take or token, which stamp
 * its line, column and index and move the cursor, so the tree and the scan stay in step. Child
 * elements are collected in lists passed downward, and finish either wraps them in a new element
 * or hands them to the caller. Neither counter is ever reset, so an instance serves one parse
 * call.
 */
package solvitix.model.palio.generator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.IntStream;

import solvitix.model.palio.PalioModelElement;
import solvitix.model.palio.element.PalioModelBraceBlock;
import solvitix.model.palio.element.PalioModelClassCast;
import solvitix.model.palio.element.PalioModelConstant;
import solvitix.model.palio.element.PalioModelGlobalVariable;
import solvitix.model.palio.element.PalioModelHashParameters;
import solvitix.model.palio.element.PalioModelImport;
import solvitix.model.palio.element.PalioModelLocalVariable;
import solvitix.model.palio.element.PalioModelLocalVariableMethod;
import solvitix.model.palio.element.PalioModelMethod;
import solvitix.model.palio.element.PalioModelObjectByCode;
import solvitix.model.palio.element.PalioModelObjectByID;
import solvitix.model.palio.element.superPalio.SuperPalioModelAssignment;
import solvitix.model.palio.element.superPalio.SuperPalioModelConjunction;
import solvitix.model.palio.element.superPalio.SuperPalioModelDisjunction;
import solvitix.model.palio.element.superPalio.SuperPalioModelNegation;
import solvitix.model.palio.element.superPalio.SuperPalioModelQuestion;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;

import pl.com.obtalor.jpalio.lang.classes.PalioClassRegistry;

/**
 * Reads a source into a parse tree and into model elements. A syntax error is recorded and parsing
 * goes on after it; a construct with an error makes no element, and the elements of its
 * well-formed arguments go to the enclosing block instead.
 */
final class PalioParser
	{
	private static final int TEMPLATE = 4, TEXT = 5, METHOD = 6, LOCAL_VARIABLE = 7, LOCAL_VARIABLE_METHOD = 8, GLOBAL_VARIABLE = 9,
			OBJECT_BY_CODE = 10, OBJECT_BY_ID = 11, IMPORT = 12, HASH = 13, ASSIGN = 14, AND = 15, OR = 16, NOT = 17,
			QUESTION = 18, STRING = 19, NUMBER = 20, BOOLEAN = 21, NULL = 22, CAST = 23, NAME = 24, BLOCK = 25,
			PUNCTUATION = 26, ERROR = 27;

	private static final List<PalioModelElement> NONE = Collections.emptyList();

	private final String text;
	/**
	 * Offset of the first character of each line: 0, then one past each newline; for "ab\ncd" it
	 * is [0, 3].
	 */
	private final int[] lineStarts;
	private final PalioClassRegistry classRegistry;
	private final List<RecognitionException> errors = new ArrayList<RecognitionException>();
	private int pos;
	private int tokenIndex;

	PalioParser(String text, PalioClassRegistry classRegistry)
		{
		this.text = text;
		this.classRegistry = classRegistry;
		lineStarts = IntStream.concat(IntStream.of(0), IntStream.range(0, text.length()).filter(i -> text.charAt(i) == '\n').map(i -> i + 1)).toArray();
		}

	List<RecognitionException> getErrors()
		{
		return errors;
		}

	/**
	 * Adds the elements of the whole text to the model and returns the parse tree, whose last child
	 * is the end of input.
	 */
	CommonTree parse(PalioModelElement model)
		{
		CommonTree root = new CommonTree(token(TEMPLATE, 0, text.length()));
		((CommonToken)root.getToken()).setText("template");
		sequence(root, model, false);
		// An empty EOF token at the end offset, since the top-level loop stops only at the end of
		// text; the root's stop index is this token's index.
		take(root, Token.EOF, pos, pos);
		root.setTokenStartIndex(0);
		root.setTokenStopIndex(tokenIndex - 1);
		return root;
		}

	private void sequence(CommonTree parent, PalioModelElement container, boolean block)
		{
		// Each pass consumes at least one character: a construct always eats its '$', and a text
		// run stops only at a '$' or, in a block, at a '}', both of which are already excluded at
		// pos.
		while (pos < text.length() && !(block && at(pos) == '}'))
			{
			if (at(pos) == '$')
				{
				List<PalioModelElement> elements = new ArrayList<PalioModelElement>();
				construct(parent, elements);
				for (PalioModelElement element : elements)
					container.addChild(element);
				}
			else
				{
				int end = pos;
				while (end < text.length() && at(end) != '$' && !(block && at(end) == '}'))
					end++;
				take(parent, TEXT, pos, end);
				}
			}
		}

	/**
	 * Parses a construct, its $ optional, and adds to out its element or, when it is malformed,
	 * the elements of its well-formed arguments.
	 */
	private boolean construct(CommonTree parent, List<PalioModelElement> out)
		{
		int start = pos, first = tokenIndex;
		boolean dollar = at(pos) == '$';
		if (dollar)
			punctuation();
		char c = at(pos);
		// In $(...) the code may hold letters, digits, '_', '.' and '-'. All digits, as in $(123),
		// makes an object-by-id; anything else, as in $(my.page-1), makes an object-by-code.
		if (dollar && c == '(')
			{
			punctuation();
			int end = scan(pos, "_.-");
			if (end == pos)
				return fail(parent);
			String code = text.substring(pos, end);
			boolean id = code.chars().allMatch(Character::isDigit);
			CommonTree node = take(parent, id ? OBJECT_BY_ID : OBJECT_BY_CODE, pos, end);
			return finish(node, first, start, !close(node) ? null : id ? new PalioModelObjectByID(code) : new PalioModelObjectByCode(code), NONE, out);
			}
		if (c == '@' || c == '*')
			{
			int variableStart = pos, end = name(pos + 1, false), method = name(end + 1, false);
			if (end == pos + 1)
				return fail(parent);
			CommonTree variable = take(null, c == '@' ? LOCAL_VARIABLE : GLOBAL_VARIABLE, pos, end);
			String name = variable.getText().substring(1);
			// Only $@name.method( is a method call. Both $*x.y and $@x.y without a parenthesis
			// stay plain variables, and the caller reads the ".y" that is left.
			if (c == '*' || at(end) != '.' || method == end + 1 || at(method) != '(')
				{
				parent.addChild(variable);
				return finish(variable, first, start, c == '*' ? new PalioModelGlobalVariable(name) : new PalioModelLocalVariable(name), NONE, out);
				}
			// The variable becomes the first child element, with bounds that exclude the '$'; if
			// the call fails, finish hands it to out along with the arguments.
			List<PalioModelElement> kids = new ArrayList<PalioModelElement>();
			kids.add(new PalioModelLocalVariable(name));
			kids.get(0).setElementBounds(variableStart, end);
			punctuation();
			CommonTree node = take(parent, LOCAL_VARIABLE_METHOD, pos, method);
			node.addChild(variable);
			return finish(node, first, start, arguments(node, kids, false) ? new PalioModelLocalVariableMethod(node.getText()) : null, kids, out);
			}
		// The first character picks the kind of construct; anything not listed is a module
		// function call, whose name may be qualified, as in $module.name(...).
		int type = c == '#' ? HASH : c == '=' ? ASSIGN : c == '!' ? NOT : c == '?' ? QUESTION
				: text.startsWith("&&", pos) ? AND : text.startsWith("||", pos) ? OR : METHOD;
		int end = type == METHOD ? name(pos, true) : pos + (type == AND || type == OR ? 2 : 1);
		if (end == pos)
			return fail(parent);
		// import is recognised by its text, so $import without '(' falls through to the
		// function-call path and fails there for lacking an argument list.
		if (text.substring(pos, end).equals("import") && at(end) == '(')
			{
			CommonTree node = take(parent, IMPORT, pos, end);
			punctuation();
			CommonTree packages = take(node, NAME, pos, scan(pos, "_.*"));
			boolean ok = (packages.getText().length() > 0 || fail(node)) && close(node);
			return finish(node, first, start, ok ? new PalioModelImport(packages.getText()) : null, NONE, out);
			}
		CommonTree node = take(parent, type, pos, end);
		List<PalioModelElement> kids = new ArrayList<PalioModelElement>();
		boolean ok = arguments(node, kids, type == HASH);
		PalioModelElement element = ok ? element(type, node.getText(), kids.size()) : null;
		// A well-formed list of the wrong length, such as $!(@a, @b), is reported at the
		// construct's own token rather than at an ERROR token, and its argument elements are
		// promoted.
		if (ok && element == null)
			report(node.getToken());
		return finish(node, first, start, element, kids, out);
		}

	/**
	 * The element of a construct with arguments, or null when their count is wrong for its kind.
	 */
	private static PalioModelElement element(int type, String name, int count)
		{
		// METHOD and HASH accept any count, zero included; ASSIGN needs 2, AND and OR at least 1,
		// and NOT exactly 1. Only QUESTION reaches default, which takes 2 or 3 arguments:
		// condition, then and an optional else.
		switch (type)
			{
			case METHOD:
				return new PalioModelMethod(name);
			case HASH:
				return new PalioModelHashParameters();
			case ASSIGN:
				return count == 2 ? new SuperPalioModelAssignment() : null;
			case AND:
				return count > 0 ? new SuperPalioModelConjunction() : null;
			case OR:
				return count > 0 ? new SuperPalioModelDisjunction() : null;
			case NOT:
				return count == 1 ? new SuperPalioModelNegation() : null;
			default:
				return count == 2 || count == 3 ? new SuperPalioModelQuestion() : null;
			}
		}

	/**
	 * Parses "(arg, ...)". After a bad argument it skips to the next comma, closing parenthesis,
	 * brace or line end.
	 */
	private boolean arguments(CommonTree node, List<PalioModelElement> kids, boolean casts)
		{
		if (at(pos) != '(')
			return fail(node);
		punctuation();
		skipSpace();
		if (at(pos) == ')')
			return punctuation();
		boolean ok = true;
		while (true)
			{
			skipSpace();
			// In a cast-only list, an argument that does not start with '(' is an error without
			// being parsed; the skip below then passes over it.
			boolean good = casts && at(pos) != '(' ? fail(node) : argument(node, kids);
			skipSpace();
			if (good && at(pos) != ',' && at(pos) != ')')
				good = fail(node);
			ok &= good;
			// Recovery skips to the next ',', ')', '}' or newline without consuming it; a ','
			// resumes the list, and anything else ends it.
			while (!good && pos < text.length() && ",)}\n".indexOf(at(pos)) < 0)
				pos++;
			if (at(pos) != ',')
				break;
			punctuation();
			}
		// A closing ')' is consumed even after a bad argument, but the result is true only when it
		// is there and every argument was good; a stop at '}' or a newline leaves the list
		// unclosed.
		return at(pos) == ')' && punctuation() && ok;
		}

	private boolean argument(CommonTree parent, List<PalioModelElement> out)
		{
		int start = pos, first = tokenIndex;
		char c = at(pos);
		if (c == '"')
			{
			int end = pos + 1;
			// A backslash skips the character after it, so \" does not end the string; the stored
			// value keeps escapes exactly as written.
			while (end < text.length() && at(end) != '"')
				end += at(end) == '\\' ? 2 : 1;
			if (end >= text.length())
				return fail(parent);
			String value = text.substring(pos + 1, end);
			return constant(parent, STRING, end + 1, value, value, "java.lang.String", out);
			}
		if (Character.isDigit(c) || c == '-' && Character.isDigit(at(pos + 1)))
			{
			// The scan takes letters too, so 12ab is one token that Long.valueOf rejects, and
			// values beyond the long range also fail; a decimal point ends the scan, so in 1.5 the
			// ".5" is then an error.
			int end = scan(pos + 1, "");
			try
				{
				return constant(parent, NUMBER, end, text.substring(pos, end), Long.valueOf(text.substring(pos, end)), "java.lang.Long", out);
				} catch (NumberFormatException e)
				{
				return fail(parent);
				}
			}
		if (c == '(')
			{
			// A cast type is a possibly qualified name followed by any number of [] pairs, such as
			// (java.util.List) or (String[][]).
			int end = name(pos + 1, true);
			while (end > pos + 1 && text.startsWith("[]", end))
				end += 2;
			if (end == pos + 1 || at(end) != ')')
				return fail(parent);
			CommonTree node = take(parent, CAST, pos, end + 1);
			String type = take(node, NAME, start + 1, end).getText();
			pos = end + 1;
			skipSpace();
			List<PalioModelElement> kids = new ArrayList<PalioModelElement>();
			kids.add(new PalioModelElement(type));
			kids.get(0).setElementBounds(start + 1, end);
			boolean ok = argument(node, kids);
			return finish(node, first, start, ok ? new PalioModelClassCast(type) : null, ok ? kids : kids.subList(1, kids.size()), out);
			}
		if (c == '{')
			{
			CommonTree node = take(parent, BLOCK, pos, pos + 1);
			// These bounds are provisional, and finish sets the real span from '{' to just past
			// '}'. Inside, a '}' ends the text, and $-constructs become the block's children.
			PalioModelBraceBlock block = new PalioModelBraceBlock(start, start);
			sequence(node, block, true);
			boolean ok = at(pos) == '}' ? punctuation() : fail(node);
			return finish(node, first, start, ok ? block : null, ok ? NONE : block.getChildren(), out);
			}
		int end = name(pos, true);
		String word = text.substring(pos, end);
		// true, false and null are constants only when no '(' follows; otherwise they, like any
		// other word or an @ or * variable, are parsed as a construct without '$'.
		if (at(end) != '(' && (word.equals("true") || word.equals("false")))
			return constant(parent, BOOLEAN, end, word, Boolean.valueOf(word), "java.lang.Boolean", out);
		if (at(end) != '(' && word.equals("null"))
			return constant(parent, NULL, end, word, null, null, out);
		return construct(parent, out);
		}

	private boolean constant(CommonTree parent, int type, int end, String name, Object value, String className, List<PalioModelElement> out)
		{
		int start = pos, first = tokenIndex;
		CommonTree node = take(parent, type, pos, end);
		// The string, number and boolean classes are looked up in the class registry by name; the
		// null constant gets no class, so its result class falls back to Object.
		return finish(node, first, start, new PalioModelConstant(name, value, className == null ? null : classRegistry.getClass(className)), NONE, out);
		}

	private boolean finish(CommonTree node, int first, int start, PalioModelElement element, List<? extends PalioModelElement> kids, List<PalioModelElement> out)
		{
		node.setTokenStartIndex(first);
		node.setTokenStopIndex(tokenIndex - 1);
		if (element == null)
			{
			out.addAll(kids);
			return false;
			}
		for (PalioModelElement kid : kids)
			element.addChild(kid);
		element.setElementBounds(start, pos);
		out.add(element);
		return true;
		}

	private boolean close(CommonTree node)
		{
		return at(pos) == ')' ? punctuation() : fail(node);
		}

	private boolean punctuation()
		{
		take(null, PUNCTUATION, pos, pos + 1);
		return true;
		}

	/**
	 * Records a syntax error at the current character, or at the end of input, without consuming it.
	 */
	private boolean fail(CommonTree parent)
		{
		// The ERROR token covers one character, or is empty at the end of text; take moves the
		// cursor past it, so the cursor is restored to leave that character for recovery.
		int at = pos;
		report(take(parent, ERROR, pos, Math.min(pos + 1, text.length())).getToken());
		pos = at;
		return false;
		}

	private boolean report(Token token)
		{
		RecognitionException error = new RecognitionException();
		error.token = token;
		error.index = token.getTokenIndex();
		error.line = token.getLine();
		error.charPositionInLine = token.getCharPositionInLine();
		errors.add(error);
		return false;
		}

	private CommonTree take(CommonTree parent, int type, int start, int end)
		{
		CommonTree node = new CommonTree(token(type, start, end));
		node.setTokenStartIndex(tokenIndex - 1);
		node.setTokenStopIndex(tokenIndex - 1);
		if (parent != null)
			parent.addChild(node);
		pos = end;
		return node;
		}

	private CommonToken token(int type, int start, int end)
		{
		CommonToken token = new CommonToken(type, text.substring(start, end));
		int line = Arrays.binarySearch(lineStarts, start);
		if (line < 0)
			line = -line - 2;
		token.setLine(line + 1);
		token.setCharPositionInLine(start - lineStarts[line]);
		token.setStartIndex(start);
		token.setStopIndex(end - 1);
		token.setTokenIndex(tokenIndex++);
		return token;
		}

	/**
	 * The end of the name starting at from (letters, digits and _, and with dots the parts of a
	 * qualified name), or from when none starts there.
	 */
	private int name(int from, boolean dots)
		{
		int end = scan(from, dots ? "_." : "_");
		while (end > from && at(end - 1) == '.')
			end--;
		return Character.isLetter(at(from)) || at(from) == '_' ? end : from;
		}

	private int scan(int from, String extra)
		{
		while (from < text.length() && (Character.isLetterOrDigit(at(from)) || extra.indexOf(at(from)) >= 0))
			from++;
		return from;
		}

	private void skipSpace()
		{
		while (Character.isWhitespace(at(pos)))
			pos++;
		}

	private char at(int index)
		{
		// Past the end a sentinel character is returned that none of the parser's character tests
		// match, so lookahead needs no bounds checks.
		return index < text.length() ? text.charAt(index) : '\uFFFF';
		}
	}
