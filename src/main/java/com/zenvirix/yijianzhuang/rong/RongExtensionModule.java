/*
 * Narrows RongIM's default extension so every conversation type gets a plugin list holding only
 * the image plugin, while emoticon tabs stay the inherited ones.
 */
package com.zenvirix.yijianzhuang.rong;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天扩展模块，只保留图片插件
 */
public class RongExtensionModule extends DefaultExtensionModule {
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // A new list and plugin are built on each call, and the result does not depend on
        // conversationType.
        List<IPluginModule> pluginModules = new ArrayList<IPluginModule>();
        ImagePlugin myPlugin = new ImagePlugin();
        pluginModules.add(myPlugin);
        return pluginModules;
    }

    @Override
    public  List<IEmoticonTab> getEmoticonTabs() {
        return super.getEmoticonTabs();
    }
}
