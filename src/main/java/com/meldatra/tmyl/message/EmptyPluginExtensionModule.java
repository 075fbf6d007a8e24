/*
 * Extension module that returns a new, empty list of plugin modules for every conversation type.
 */
package com.meldatra.tmyl.message;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class EmptyPluginExtensionModule extends DefaultExtensionModule {
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {

        return new ArrayList<>();
    }
}
