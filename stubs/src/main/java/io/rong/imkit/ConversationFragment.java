// Stand-in for RongCloud IMKit's conversation view: the messages of the conversation that its activity's
// rong:// uri names, a text box and a send button. Message taps go to the ConversationBehaviorListener.
package io.rong.imkit;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.Locale;

public class ConversationFragment extends Fragment implements RongIM.MessageScreen {

    private ConversationType type;
    private String targetId;
    private ArrayAdapter<Message> adapter;
    private EditText input;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = getActivity().getIntent().getData();
        targetId = uri.getQueryParameter("targetId");
        type = ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        adapter = new ArrayAdapter<Message>(getActivity(), android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                Message message = getItem(position);
                view.setText(RongIM.getInstance().getName(message.getSenderUserId()) + "："
                        + RongIM.summary(message.getContent()));
                return view;
            }
        };
        ListView list = new ListView(getActivity());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (RongIM.behaviorListener != null) {
                    RongIM.behaviorListener.onMessageClick(getActivity(), view, adapter.getItem(position));
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return RongIM.behaviorListener != null
                        && RongIM.behaviorListener.onMessageLongClick(getActivity(), view, adapter.getItem(position));
            }
        });
        input = new EditText(getActivity());
        Button send = new Button(getActivity());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.length() > 0) {
                    sendText(text);
                }
            }
        });
        LinearLayout bar = new LinearLayout(getActivity());
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(send);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(bar);
        return root;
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
        if (message.getConversationType() != type || !message.getTargetId().equals(targetId)) {
            return false;
        }
        refresh();
        return true;
    }

    private void sendText(String text) {
        RongIM.getInstance().sendMessage(Message.obtain(targetId, type, new TextMessage(text)), null, null,
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                        input.setText("");
                        refresh();
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        Toast.makeText(getActivity(), "发送失败：" + errorCode, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /** Shows the stored messages; whatever is shown counts as read. */
    private void refresh() {
        adapter.clear();
        adapter.addAll(RongIMClient.getInstance().getHistoryMessages(type, targetId));
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId);
    }
}
