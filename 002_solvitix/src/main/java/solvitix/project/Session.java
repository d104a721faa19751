package solvitix.project;

import java.util.Set;

import javax.swing.ListCellRenderer;
import javax.swing.event.ChangeListener;

import pl.com.obtalor.jpalio.lang.classes.PalioClassRegistry;

import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.gui.selectors.Selector;

public class Session {
    public Session(OmeaContext context) {
        throw new UnsupportedOperationException("TODO");
    }

    public OmeaContext getContext() {
        throw new UnsupportedOperationException("TODO");
    }

    public PalioModuleRegistry getModuleRegistry() {
        throw new UnsupportedOperationException("TODO");
    }

    public PalioClassRegistry getClassRegistry() {
        throw new UnsupportedOperationException("TODO");
    }

    public PalioData palio() {
        throw new UnsupportedOperationException("TODO");
    }

    public class PalioData {
        public final ObjectKind objects = null, pages = null, mimeTypes = null, privs = null, roles = null, media = null;
        public final Patches patches = null;

        public CodeIndex codeToObject() {
            throw new UnsupportedOperationException("TODO");
        }

        public CodeIndex codeToPage() {
            throw new UnsupportedOperationException("TODO");
        }

        public ListCellRenderer cachedGlobalListRenderer() {
            throw new UnsupportedOperationException("TODO");
        }
    }

    public class ObjectKind {
        public Set<OmeaObjectId> all() {
            throw new UnsupportedOperationException("TODO");
        }
    }

    public class Patches extends ObjectKind {
        public OmeaObjectId getActivePatch() {
            throw new UnsupportedOperationException("TODO");
        }

        public void setActivePatch(OmeaObjectId patch) {
            throw new UnsupportedOperationException("TODO");
        }

        public void addChangeListener(ChangeListener listener) {
            throw new UnsupportedOperationException("TODO");
        }

        /** A selector listing the patches; picking one makes it the active patch. */
        public Selector createSelector(boolean singleSelection) {
            throw new UnsupportedOperationException("TODO");
        }
    }

    public class CodeIndex {
        /** @return the id of the code, or null */
        public OmeaObjectId getObjectForValue(String code) {
            throw new UnsupportedOperationException("TODO");
        }
    }
}
