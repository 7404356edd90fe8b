// Stand-in for the kit's conversation list screen: a support-v4 fragment built in code (search box
// and EaseConversationList), conversations with messages, newest first.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.widget.EaseConversationList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EaseConversationListFragment extends Fragment {
    public interface EaseConversationListItemClickListener {
        void onListItemClicked(EMConversation conversation);
    }

    public interface EaseConversationListItemLongClickListener {
        boolean onListItemLongClicked(EMConversation conversation);
    }

    private EaseConversationListItemClickListener clickListener;
    private EaseConversationListItemLongClickListener longClickListener;
    private EditText query;
    private EaseConversationList list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        query = new EditText(getActivity());
        query.setHint("搜索");
        query.setSingleLine();
        root.addView(query);
        list = new EaseConversationList(getActivity());
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                list.filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (clickListener != null) {
                    clickListener.onListItemClicked((EMConversation) list.getItemAtPosition(position));
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return longClickListener != null && longClickListener.onListItemLongClicked((EMConversation) list.getItemAtPosition(position));
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void refresh() {
        if (list == null) {
            return;
        }
        List<EMConversation> conversations = new ArrayList<EMConversation>();
        for (EMConversation c : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (c.getLastMessage() != null) {
                conversations.add(c);
            }
        }
        Collections.sort(conversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                long ta = a.getLastMessage().getMsgTime();
                long tb = b.getLastMessage().getMsgTime();
                return ta == tb ? 0 : ta < tb ? 1 : -1;
            }
        });
        list.setConversations(conversations);
    }

    public EaseConversationList getConversationListView() {
        return list;
    }

    public void hideSearchBar() {
        query.setVisibility(View.GONE);
    }

    public void setConversationListItemClickListener(EaseConversationListItemClickListener listener) {
        clickListener = listener;
    }

    public void setConversationListItemLongClickListener(EaseConversationListItemLongClickListener listener) {
        longClickListener = listener;
    }
}
