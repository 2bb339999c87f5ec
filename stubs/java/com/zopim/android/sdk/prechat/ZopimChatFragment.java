/* Stand-in for the Zopim chat SDK (com.zopim.android:sdk), which no registry serves: only the members this app
   calls. It keeps the account configuration, the visitor and the chat log on this machine; nothing is sent. */
package com.zopim.android.sdk.prechat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zopim.android.sdk.api.Chat;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.ChatLog;

/**
 * The chat screen: the log, a message field and buttons to send and to end the chat. The hosting activity,
 * when it is a ChatListener, is told when the chat is loaded, when its first message starts it, and when it ends.
 */
public class ZopimChatFragment extends Fragment {
    private Chat chat;
    private TextView log;
    private boolean initialized;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(inflater.getContext());
        log = new TextView(inflater.getContext());
        scroll.addView(log);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        EditText input = new EditText(inflater.getContext());
        root.addView(input);
        Button send = new Button(inflater.getContext());
        send.setText("Send");
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (!text.isEmpty()) {
                chat.send(text);
                input.setText("");
                showLog();
                if (!initialized) {
                    initialized = true;
                    if (getActivity() instanceof ChatListener) {
                        ((ChatListener) getActivity()).onChatInitialized();
                    }
                }
            }
        });
        root.addView(send);
        Button end = new Button(inflater.getContext());
        end.setText("End chat");
        end.setOnClickListener(v -> {
            chat.endChat();
            if (getActivity() instanceof ChatListener) {
                ((ChatListener) getActivity()).onChatEnded();
            }
        });
        root.addView(end);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        chat = ZopimChat.resume(requireActivity());
        initialized = !ZopimChat.getDataSource().getChatLog().isEmpty();
        showLog();
        if (getActivity() instanceof ChatListener) {
            ((ChatListener) getActivity()).onChatLoaded(chat);
        }
    }

    private void showLog() {
        StringBuilder sb = new StringBuilder();
        for (ChatLog entry : ZopimChat.getDataSource().getChatLog().values()) {
            if (entry.getType() == ChatLog.Type.CHAT_MSG_VISITOR || entry.getType() == ChatLog.Type.CHAT_MSG_AGENT) {
                sb.append(entry.getMessage()).append('\n');
            }
        }
        log.setText(sb);
    }
}
