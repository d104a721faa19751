/*
 * Stand-in for the object framework's connection to the server, which can't be had: it holds one
 * instance of the server's data in memory, loaded from a folder (format: sample-instance/README.md).
 */
package torn.omea.framework.core;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import torn.omea.framework.errors.OmeaException;

public class OmeaContext {
    private final Map<OmeaObjectId, OmeaObject> objects = new HashMap<OmeaObjectId, OmeaObject>();
    private final Map<String, List<OmeaObjectId>> classes = new HashMap<String, List<OmeaObjectId>>();

    /**
     * Each {@code <class>.tsv} holds one object a line after a header of attribute names, the
     * first column being the key; a header {@code name>class} makes that column a reference.
     * Each folder {@code <class>/} holds one object a file: the key is the file name up to its
     * first dot, the attribute "content" the file's text.
     */
    public OmeaContext(File instanceFolder) throws OmeaException {
        File[] files = instanceFolder.listFiles();
        if (files == null) {
            throw new OmeaException("Not an instance folder: " + instanceFolder);
        }
        Arrays.sort(files);
        try {
            for (File file : files) {
                String name = file.getName();
                if (file.isDirectory()) {
                    File[] sources = file.listFiles();
                    Arrays.sort(sources);
                    for (File source : sources) {
                        String key = source.getName().split("\\.")[0];
                        add(name, value(key)).setAttribute("content", Files.readString(source.toPath()));
                    }
                } else if (name.endsWith(".tsv")) {
                    load(name.substring(0, name.length() - 4), Files.readAllLines(file.toPath()));
                }
            }
        } catch (IOException e) {
            throw new OmeaException("Cannot read " + instanceFolder, e);
        }
    }

    private void load(String className, List<String> lines) {
        String[] header = lines.get(0).split("\t");
        for (String line : lines.subList(1, lines.size())) {
            if (line.isEmpty()) {
                continue;
            }
            String[] cells = line.split("\t", -1);
            OmeaObject object = add(className, value(cells[0]));
            for (int i = 0; i < header.length; i++) {
                int arrow = header[i].indexOf('>');
                if (arrow >= 0) {
                    object.setReference(header[i].substring(0, arrow), new OmeaObjectId(header[i].substring(arrow + 1), value(cells[i])));
                } else if (!cells[i].isEmpty()) {
                    object.setAttribute(header[i], value(cells[i]));
                }
            }
        }
    }

    private OmeaObject add(String className, Object key) {
        OmeaObjectId id = new OmeaObjectId(className, key);
        OmeaObject object = new OmeaObject(id);
        objects.put(id, object);
        classes.computeIfAbsent(className, c -> new ArrayList<OmeaObjectId>()).add(id);
        return object;
    }

    private static Object value(String text) {
        return text.matches("-?\\d{1,18}") ? (Object) Long.valueOf(text) : text;
    }

    public OmeaObject get(OmeaObjectId id, boolean refresh) throws OmeaException {
        OmeaObject object = objects.get(id);
        if (object == null) {
            throw new OmeaException("No object " + id);
        }
        return object;
    }

    public OmeaObject get(OmeaObjectId id) throws OmeaException {
        return get(id, false);
    }

    /** The ids of every object of the class, in the order of the instance's data. */
    public List<OmeaObjectId> getAll(String className) {
        return classes.getOrDefault(className, Collections.<OmeaObjectId>emptyList());
    }
}
