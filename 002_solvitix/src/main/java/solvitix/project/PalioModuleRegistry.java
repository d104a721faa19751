package solvitix.project;

import pl.com.obtalor.jpalio.lang.classes.PalioClassRegistry;
import pl.com.obtalor.jpalio.lang.modules.PalioModuleInfo;

import torn.omea.framework.core.OmeaContext;

public class PalioModuleRegistry {
    /** The modules searched for a function called without a module. */
    public static final String[] DEFAULT_MODULES = {"palio", "html"};

    public PalioModuleRegistry(OmeaContext context, PalioClassRegistry classRegistry) {
        throw new UnsupportedOperationException("TODO");
    }

    /** @return the module, or null */
    public PalioModuleInfo getModule(String name) {
        throw new UnsupportedOperationException("TODO");
    }
}
