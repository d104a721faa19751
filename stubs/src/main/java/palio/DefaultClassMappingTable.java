/* Stand-in for the server's table between the language's type names and Java class names. */
package palio;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DefaultClassMappingTable {
    private static final Map<String, String> PALIO_TO_JAVA = new LinkedHashMap<String, String>();

    static {
        for (String name : new String[] {"java.lang.String", "java.lang.Object", "java.lang.Long", "java.lang.Boolean",
                "java.lang.Integer", "java.lang.Double", "java.util.Date", "java.util.List", "java.util.LinkedList",
                "java.util.Collection", "java.util.Enumeration", "java.util.Map", "java.math.BigDecimal"}) {
            PALIO_TO_JAVA.put(name.substring(name.lastIndexOf('.') + 1), name);
        }
        PALIO_TO_JAVA.put("Object[]", "[Ljava.lang.Object;");
        PALIO_TO_JAVA.put("byte[]", "[B");
    }

    private DefaultClassMappingTable() {
    }

    /** The Java class name of a type name, or null for a name the table does not hold. */
    public static String palioToJavaClass(String palioName) {
        return PALIO_TO_JAVA.get(palioName);
    }

    /** The type name of a Java class, or its Java name where the table does not hold it. */
    public static String javaClassToPalio(Class<?> javaClass) {
        for (Map.Entry<String, String> entry : PALIO_TO_JAVA.entrySet()) {
            if (entry.getValue().equals(javaClass.getName())) {
                return entry.getKey();
            }
        }
        return javaClass.getName();
    }
}
