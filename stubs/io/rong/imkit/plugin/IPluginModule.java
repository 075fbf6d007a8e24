package io.rong.imkit.plugin;

/**
 * Stand-in for the chat kit's input plugin (an entry of the conversation's "+" panel).
 */
public interface IPluginModule {
}
