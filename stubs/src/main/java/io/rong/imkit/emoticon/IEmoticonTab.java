// Stand-in for RongCloud's IEmoticonTab: a tab of the chat input's emoticon panel (the panel itself is not rebuilt).
package io.rong.imkit.emoticon;

public interface IEmoticonTab {
}
