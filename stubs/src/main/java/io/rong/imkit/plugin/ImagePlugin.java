// Stand-in for RongCloud's ImagePlugin: the "send a picture" entry of the chat input's extension panel.
package io.rong.imkit.plugin;

public class ImagePlugin implements IPluginModule {
}
