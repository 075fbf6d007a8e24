package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chat kit's registry of extension modules; it starts with the default module.
 */
public class RongExtensionManager {
    private static final RongExtensionManager INSTANCE = new RongExtensionManager();
    private final List<DefaultExtensionModule> modules = new ArrayList<>();

    private RongExtensionManager() {
        modules.add(new DefaultExtensionModule());
    }

    public static RongExtensionManager getInstance() {
        return INSTANCE;
    }

    public List<DefaultExtensionModule> getExtensionModules() {
        return modules;
    }
}
