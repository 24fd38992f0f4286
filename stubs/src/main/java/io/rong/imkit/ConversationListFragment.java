// Stand-in for RongCloud IMKit's conversation list: the connected user's conversations, the latest first,
// with their unread counts and last message; a tap opens the conversation.
package io.rong.imkit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;

public class ConversationListFragment extends Fragment implements RongIM.MessageScreen {

    private ArrayAdapter<Conversation> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        adapter = new ArrayAdapter<Conversation>(getActivity(), android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                Conversation conversation = getItem(position);
                String unread = conversation.getUnreadMessageCount() > 0 ? "（" + conversation.getUnreadMessageCount() + "）" : "";
                view.setText(title(conversation) + unread + "：" + RongIM.summary(conversation.getLatestMessage()));
                return view;
            }
        };
        ListView list = new ListView(getActivity());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation conversation = adapter.getItem(position);
                RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(),
                        conversation.getTargetId(), title(conversation));
            }
        });
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIM.getInstance().addScreen(this);
        refresh();
    }

    @Override
    public void onPause() {
        RongIM.getInstance().removeScreen(this);
        super.onPause();
    }

    @Override
    public boolean show(Message message) {
        refresh();
        return false;
    }

    private String title(Conversation conversation) {
        return conversation.getConversationType() == ConversationType.PRIVATE
                ? RongIM.getInstance().getName(conversation.getTargetId()) : conversation.getTargetId();
    }

    private void refresh() {
        adapter.clear();
        adapter.addAll(RongIMClient.getInstance().getConversationList());
    }
}
