// Stand-in for RongCloud's IPluginModule: an entry of the chat input's extension panel (the panel itself is not rebuilt).
package io.rong.imkit.plugin;

public interface IPluginModule {
}
