// Stand-in for the RongCloud IM SDK 2.x (not served): the conversation view, built in code. It
// reads the conversation from the activity's data URI (rong://<package>/conversation/<type>
// ?targetId=..), lists its messages ("name: text"), sends the text box as a TextMessage and shows
// a button per input provider. Message clicks go to the ConversationBehaviorListener.
package io.rong.imkit.fragment;

import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/**
 * Draws each message as one line of plain text; the SDK's fragment draws message bubbles through
 * its own message templates and layouts.
 */
public class ConversationFragment extends Fragment {
	private Conversation conversation;
	private TextView header;
	private ArrayAdapter<String> adapter;
	private final List<Message> messages = new ArrayList<Message>();
	private InputProvider.ExtendProvider pending;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			refresh();
		}
	};

	public Conversation getConversation() {
		return conversation;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Uri uri = getActivity().getIntent().getData();
		ConversationType type = ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
		conversation = new Conversation(type, uri.getQueryParameter("targetId"));

		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		header = new TextView(getActivity());
		root.addView(header);
		ListView list = new ListView(getActivity());
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RongIM.ConversationBehaviorListener l = RongIM.getInstance().getConversationBehaviorListener();
				if (l != null)
					l.onMessageClick(getActivity(), view, messages.get(position));
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				RongIM.ConversationBehaviorListener l = RongIM.getInstance().getConversationBehaviorListener();
				return l != null && l.onMessageLongClick(getActivity(), view, messages.get(position));
			}
		});
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout bar = new LinearLayout(getActivity());
		final EditText input = new EditText(getActivity());
		bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(getActivity());
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString();
				if (TextUtils.isEmpty(text))
					return;
				RongIM.getInstance().sendMessage(conversation.getConversationType(), conversation.getTargetId(), TextMessage.obtain(text));
				input.setText("");
			}
		});
		bar.addView(send);
		root.addView(bar);

		LinearLayout plugins = new LinearLayout(getActivity());
		for (final InputProvider.ExtendProvider provider : RongIM.getInstance().getInputExtensionProviders(type)) {
			Button button = new Button(getActivity());
			button.setText(provider.obtainPluginTitle(getActivity()));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					provider.setCurrentFragment(ConversationFragment.this);
					provider.onPluginClick(v);
				}
			});
			plugins.addView(button);
		}
		root.addView(plugins);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		RongIMClient.getInstance().registerObserver(observer);
		refresh();
	}

	@Override
	public void onPause() {
		RongIMClient.getInstance().unregisterObserver(observer);
		super.onPause();
	}

	/**
	 * Reloads the whole message list on every change, where the SDK loads history in pages.
	 */
	private void refresh() {
		RongIMClient client = RongIMClient.getInstance();
		String id = conversation.getTargetId();
		client.clearMessagesUnreadStatus(conversation.getConversationType(), id);
		if (conversation.getConversationType() == ConversationType.GROUP) {
			Group group = RongIM.getInstance().getGroupInfo(id);
			header.setText(group == null ? id : group.getName());
		} else {
			header.setText(name(id));
		}
		messages.clear();
		messages.addAll(client.getMessages(conversation.getConversationType(), id));
		adapter.clear();
		for (Message m : messages)
			adapter.add(m.getContent() instanceof InformationNotificationMessage ? summary(m.getContent())
					: name(m.getSenderUserId()) + ": " + summary(m.getContent()));
	}

	private String name(String userId) {
		UserInfo info = RongIM.getInstance().getUserInfo(userId);
		return info == null ? userId : info.getName();
	}

	private String summary(MessageContent content) {
		if (content instanceof TextMessage)
			return ((TextMessage) content).getContent();
		if (content instanceof ImageMessage)
			return "[图片]";
		if (content instanceof VoiceMessage)
			return "[语音] " + ((VoiceMessage) content).getDuration() + "\"";
		if (content instanceof LocationMessage)
			return "[位置] " + ((LocationMessage) content).getPoi();
		if (content instanceof InformationNotificationMessage)
			return ((InformationNotificationMessage) content).getMessage();
		if (content instanceof RichContentMessage)
			return ((RichContentMessage) content).getTitle();
		return content.getClass().getSimpleName();
	}

	// Starts an activity for a provider; its result goes back to that provider.
	public void startActivityForResult(InputProvider.ExtendProvider provider, Intent intent, int requestCode) {
		pending = provider;
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (pending != null)
			pending.onActivityResult(requestCode, resultCode, data);
		pending = null;
	}
}
