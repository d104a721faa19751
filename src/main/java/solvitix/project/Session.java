/*
 * Holds one OmeaContext together with the registries and snapshots built from it. The class
 * registry comes from a field initializer, is passed to a PalioModuleRegistry, and then PalioData
 * is built; its inner objects read the context through the enclosing Session. PalioData reads each
 * object kind's ids once, when it is built, and indexes objects and pages by their code attribute.
 * Patches keeps the active patch and its listeners. All attribute reads go through one helper that
 * turns OmeaException into IllegalStateException, so building PalioData or painting a list row can
 * fail unchecked.
 */
package solvitix.project;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import palio.services.designer.PalioMetaData;

import pl.com.obtalor.jpalio.lang.classes.PalioClassRegistry;

import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;
import torn.omea.gui.selectors.Selector;

/**
 * The connection to one server instance: its data, modules and classes.
 */
public class Session {
    private final OmeaContext context;
    private final PalioClassRegistry classRegistry = new PalioClassRegistry();
    private final PalioModuleRegistry moduleRegistry;
    private final PalioData palio;

    public Session(OmeaContext context) {
        this.context = context;
        // Runs after the classRegistry field initializer, so the module registry receives the same
        // registry instance that getClassRegistry returns.
        this.moduleRegistry = new PalioModuleRegistry(context, classRegistry);
        // Must come after context is assigned, because PalioData's field initializers call
        // context.getAll and read attributes straight away.
        this.palio = new PalioData();
    }

    public OmeaContext getContext() {
        return context;
    }

    public PalioModuleRegistry getModuleRegistry() {
        return moduleRegistry;
    }

    public PalioClassRegistry getClassRegistry() {
        return classRegistry;
    }

    public PalioData palio() {
        return palio;
    }

    /**
     * A failed lookup becomes an unchecked IllegalStateException that carries the OmeaException as
     * its cause.
     */
    private Object attribute(OmeaObjectId id, String name) {
        try {
            return context.get(id).getAttribute(name);
        } catch (OmeaException e) {
            throw new IllegalStateException(e);
        }
    }

    public class PalioData {
        public final ObjectKind objects = new ObjectKind(PalioMetaData.objects().getClassName());
        public final ObjectKind pages = new ObjectKind(PalioMetaData.pages().getClassName());
        public final ObjectKind mimeTypes = new ObjectKind(PalioMetaData.mimeTypes().getClassName());
        public final ObjectKind privs = new ObjectKind(PalioMetaData.privs().getClassName());
        public final ObjectKind roles = new ObjectKind(PalioMetaData.roles().getClassName());
        public final ObjectKind media = new ObjectKind(PalioMetaData.media().getClassName());
        public final Patches patches = new Patches();
        /**
         * Field initializers run in declaration order, and a CodeIndex reads its kind's set in its
         * constructor. These lines must stay below objects and pages, or they would receive a null
         * kind.
         */
        private final CodeIndex objectCodes = new CodeIndex(objects);
        private final CodeIndex pageCodes = new CodeIndex(pages);
        /**
         * One shared renderer: an OmeaObjectId cell shows label(id), and any other value is shown
         * as it is. The label is read from the context on every render call, not cached.
         */
        private final ListCellRenderer renderer = new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                return super.getListCellRendererComponent(list, value instanceof OmeaObjectId ? label((OmeaObjectId) value) : value,
                        index, isSelected, cellHasFocus);
            }
        };

        private PalioData() {
        }

        public CodeIndex codeToObject() {
            return objectCodes;
        }

        public CodeIndex codeToPage() {
            return pageCodes;
        }

        /** One renderer for every list, showing an object by its name, else its code. */
        public ListCellRenderer cachedGlobalListRenderer() {
            return renderer;
        }

        /**
         * Falls back to the code only when the name attribute is null, so any non-null name wins.
         */
        private Object label(OmeaObjectId id) {
            Object name = attribute(id, "name");
            return name != null ? name : attribute(id, "code");
        }
    }

    public class ObjectKind {
        private final Set<OmeaObjectId> all;

        private ObjectKind(String className) {
            // The snapshot is taken once. The LinkedHashSet keeps the order getAll returned and
            // drops duplicates, and the unmodifiable view makes all() read-only for callers.
            all = Collections.unmodifiableSet(new LinkedHashSet<OmeaObjectId>(context.getAll(className)));
        }

        public Set<OmeaObjectId> all() {
            return all;
        }
    }

    public class Patches extends ObjectKind {
        private final List<ChangeListener> listeners = new ArrayList<ChangeListener>();
        private OmeaObjectId activePatch;

        private Patches() {
            super("patches");
        }

        public OmeaObjectId getActivePatch() {
            return activePatch;
        }

        /**
         * Notifies every registered listener synchronously, in registration order, on each call,
         * even when the same patch or null is set again.
         */
        public void setActivePatch(OmeaObjectId patch) {
            activePatch = patch;
            ChangeEvent event = new ChangeEvent(this);
            for (ChangeListener listener : listeners) {
                listener.stateChanged(event);
            }
        }

        public void addChangeListener(ChangeListener listener) {
            listeners.add(listener);
        }

        /** A selector listing the patches; picking one makes it the active patch. */
        public Selector createSelector(boolean singleSelection) {
            final JList list = new JList(all().toArray());
            list.setCellRenderer(palio.cachedGlobalListRenderer());
            list.setSelectionMode(singleSelection ? ListSelectionModel.SINGLE_SELECTION : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            list.addListSelectionListener(e -> {
                // Skips events fired while the selection is still adjusting, and skips a cleared
                // selection, so clearing the list leaves the active patch as it was. In
                // multiple-selection mode, getSelectedValue gives the lowest selected index, so
                // only that patch becomes active.
                if (!e.getValueIsAdjusting() && list.getSelectedValue() != null) {
                    setActivePatch((OmeaObjectId) list.getSelectedValue());
                }
            });
            final JScrollPane pane = new JScrollPane(list);
            return new Selector() {
                public JComponent getControl() {
                    return list;
                }

                public JComponent getPane_2() {
                    return pane;
                }
            };
        }
    }

    public class CodeIndex {
        private final Map<String, OmeaObjectId> ids = new HashMap<String, OmeaObjectId>();

        private CodeIndex(ObjectKind kind) {
            for (OmeaObjectId id : kind.all()) {
                // String.valueOf turns a null code into the key "null". When two ids share a code,
                // the one later in the set's order replaces the earlier one.
                ids.put(String.valueOf(attribute(id, "code")), id);
            }
        }

        /** @return the id of the code, or null */
        public OmeaObjectId getObjectForValue(String code) {
            return ids.get(code);
        }
    }
}
