/*
 * Holds one inspection message for the editor: a text key, the underline colour and tokenizer
 * style to draw, an optional source inspection, and parameters. The key is turned into display
 * text only when getMessage is called. Which key constant the message equals decides how the
 * parameters are laid out.
 */
package solvitix.model;

import solvitix.model.palio.inspection.PalioInspection;
import solvitix.util.Language;

import pl.com.obtalor.jpalio.lang.highlighting.tokenizer.InspectionTokenizer;

import torn.editor.syntax.UnderlineColor;

public class InformativeInspectionResult implements InspectionResultEntry {

    private final String message;
    private final UnderlineColor underline;
    private final InspectionTokenizer.Style style;
    /**
     * Varargs values filled into the message. How many are expected depends on the key, and an
     * empty array gives plain looked-up text.
     */
    private final String[] parameters;
    /**
     * Null marks an anonymous result, which DefaultInspectionResult.put may merge with an earlier
     * entry for the same element.
     */
    private final PalioInspection inspection;

    public static final String UNKNOWN_LOCAL_VARIABLE = "semantic.error.unknownLocalVariable";
    public static final String UNKNOWN_METHOD_NAME = "semantic.error.unknownMethodName";
    public static final String CONDITION_MUST_BE_BOOLEAN_TYPE = "semantic.error.conditionMustBeBooleanType";
    public static final String ALL_PARAMETERS_MUST_BE_BOOLEAN_TYPE = "semantic.error.allParametersMustBeBooleanType";
    public static final String CANNOT_ASSIGN_DIFFERENT_TYPE = "semantic.error.cannotAssignDifferentType";
    public static final String LOCAL_VARIABLE_NAME_EXISTS = "semantic.error.localVariableWithThisNameExists";
    public static final String UNKNOWN_CLASS_NAME = "semantic.error.classUnknown";
    public static final String UNKNOWN_PRIV_ID = "semantic.error.privIdUnknown";
    public static final String UNKNOWN_ROLE_ID = "semantic.error.roleIdUnknown";
    public static final String UNKNOWN_MEDIA_ID = "semantic.error.mediaIdUnknown";
    public static final String UNKNOWN_MIME_TYPE = "semantic.error.mimeTypeUnknown";
    public static final String UNKNOWN_OBJECT_ID = "semantic.error.objectIdUnknown";
    public static final String UNKNOWN_OBJECT_CODE = "semantic.error.objectCodeUnknown";
    public static final String UNKNOWN_PAGE_CODE = "semantic.error.pageCodeUnknown";
    public static final String UNKNOWN_PAGE_ID = "semantic.error.pageIdUnknown";
    public static final String DEPRECATED_METHOD = "semantic.error.deprecatedMethod";
    public static final String SIMILAR_GLOBAL_NAME = "semantic.information.similarGlobalName";

    public InformativeInspectionResult(String message, UnderlineColor underline, InspectionTokenizer.Style style, PalioInspection inspection, String... parameters) {
        this.message = message;
        this.underline = underline;
        this.parameters = parameters;
        this.inspection = inspection;
        this.style = style;
    }

    public String getMessage() {
        // Keys are compared with equals, so message must not be null. These two keys take exactly
        // two parameters, which are handed straight to Language.getText.
        if (message.equals(CANNOT_ASSIGN_DIFFERENT_TYPE)
                || message.equals(SIMILAR_GLOBAL_NAME)) {
            // The count checks are assertions only, so with assertions disabled a wrong count
            // still reaches Language.getText.
            if (!(parameters.length == 2)) {
                assert false : "Parameters size must be equal 2";
            }
            return Language.getText(message, parameters);
        }
        if (message.equals(LOCAL_VARIABLE_NAME_EXISTS)
                || message.equals(UNKNOWN_CLASS_NAME)
                || message.equals(UNKNOWN_OBJECT_ID)
                || message.equals(UNKNOWN_OBJECT_CODE)
                || message.equals(UNKNOWN_PAGE_CODE)
                || message.equals(DEPRECATED_METHOD)) {
            if (!(parameters.length == 1)) {
                assert false : "Parameters size must be equal 1";
            }
            return Language.getText(message, parameters);
        } else if (message.equals(UNKNOWN_METHOD_NAME)) {
            if (!(parameters.length >= 1)) {
                assert false : "You must past at least method name";
            }
            StringBuilder builder = new StringBuilder();
            builder.append(Language.getText(message, parameters[0]));
            if (parameters.length == 1) {
                builder.append("()");
            } else {
                builder.append("(");
                for (int i = 1; i < parameters.length; i++) {
                    builder.append(parameters[i]);
                    builder.append(", ");
                }
                // Swaps the trailing ", " after the last argument for the closing parenthesis,
                // turning "(int, String, " into "(int, String)".
                builder.replace(builder.length() - 2, builder.length(), ")");
            }
            return builder.toString();
        } else if (parameters.length > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(Language.getText(message));
            builder.append("(");
            for (String param : parameters) {
                builder.append(param);
                builder.append(", ");
            }
            builder.replace(builder.length() - 2, builder.length(), ")");
            return builder.toString();
        } else {
            // Keys without parameters are looked up with no arguments.
            return Language.getText(message);
        }
    }

    public UnderlineColor getUnderline() {
        return underline;
    }

    /**
     * @return The inspection this result comes from or null if it is anonymous.
     */
    public PalioInspection getInspection() {
        return inspection;
    }

    public InspectionTokenizer.Style getStyle() {
        return style;
    }
}
