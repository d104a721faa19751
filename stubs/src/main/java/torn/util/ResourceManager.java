/* Stand-in for the framework's resource loader: icons from the class path. */
package torn.util;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class ResourceManager {
    private ResourceManager() {
    }

    public static Icon getIcon(String path) {
        URL url = ResourceManager.class.getClassLoader().getResource(path);
        return url == null ? null : new ImageIcon(url);
    }
}
