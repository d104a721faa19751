/*
 * Checks getStyleName against every InspectionTokenizer.Style and a few other priorities: 0 and -6
 * both give "Default", and 1 is rejected with IllegalArgumentException.
 */
package pl.com.obtalor.jpalio.lang.highlighting.tokenizer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class InspectionTokenizerTest {
    @Test
    void namesEachStyleAndDefaultsUnknownNegativeTypes() {
        InspectionTokenizer tokenizer = new InspectionTokenizer();
        // Indexed by ordinal, so this order must match the declaration order of Style.
        String[] names = {"Error", "NotExist", "Invalid", "Deprecated", "Default"};
        for (InspectionTokenizer.Style style : InspectionTokenizer.Style.values()) {
            assertEquals(names[style.ordinal()], tokenizer.getStyleName(style.getPriority()));
        }
        assertEquals("Default", tokenizer.getStyleName(0));
        assertEquals("Default", tokenizer.getStyleName(-6));
        assertThrows(IllegalArgumentException.class, () -> tokenizer.getStyleName(1));
    }
}
