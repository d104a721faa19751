/* Stand-in for the editor framework's underline colours; a merge keeps the higher priority. */
package torn.editor.syntax;

import java.awt.Color;

public enum UnderlineColor {
    GRAY(1, Color.GRAY),
    YELLOW(2, new Color(0xC8, 0xA0, 0x00)),
    RED(3, Color.RED);

    private final int priority;
    private final Color color;

    UnderlineColor(int priority, Color color) {
        this.priority = priority;
        this.color = color;
    }

    public int getPriority() {
        return priority;
    }

    public Color getColor() {
        return color;
    }

    public static UnderlineColor forPriority(int priority) {
        for (UnderlineColor underline : values()) {
            if (underline.priority == priority) {
                return underline;
            }
        }
        return null;
    }
}
