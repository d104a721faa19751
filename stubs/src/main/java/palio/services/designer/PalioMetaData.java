/* Stand-in for the server's metadata: the object id of each kind of server data for a key. */
package palio.services.designer;

import torn.omea.framework.core.OmeaObjectId;

public final class PalioMetaData {
    private static final Kind OBJECTS = new Kind("objects");
    private static final Kind PAGES = new Kind("pages");
    private static final Kind MIME_TYPES = new Kind("mimeTypes");
    private static final Kind PRIVS = new Kind("privs");
    private static final Kind ROLES = new Kind("roles");
    private static final Kind MEDIA = new Kind("media");

    private PalioMetaData() {
    }

    public static final class Kind {
        private final String className;

        private Kind(String className) {
            this.className = className;
        }

        public String getClassName() {
            return className;
        }

        public OmeaObjectId getObjectId(Object key) {
            return new OmeaObjectId(className, key);
        }
    }

    public static Kind objects() {
        return OBJECTS;
    }

    public static Kind pages() {
        return PAGES;
    }

    public static Kind mimeTypes() {
        return MIME_TYPES;
    }

    public static Kind privs() {
        return PRIVS;
    }

    public static Kind roles() {
        return ROLES;
    }

    public static Kind media() {
        return MEDIA;
    }
}
