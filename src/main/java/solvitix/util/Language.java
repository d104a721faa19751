package solvitix.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the user interface, from the messages bundle.
 */
public final class Language {
    /**
     * The bundle is loaded once, at class initialization. A missing bundle makes the class
     * unusable.
     */
    private static final ResourceBundle MESSAGES = ResourceBundle.getBundle("solvitix.util.messages");

    private Language() {
    }

    /**
     * @return the text of the key with {0}, {1}... replaced by the parameters, or the key itself
     *         where the bundle lacks it
     */
    public static String getText(String key, String... parameters) {
        try {
            // Only a missing key falls back to the key itself. A malformed pattern still throws.
            return MessageFormat.format(MESSAGES.getString(key), (Object[]) parameters);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
