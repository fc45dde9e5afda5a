// Stand-in for the RongCloud IM SDK 2.x (not served): an input of the conversation view. An
// ExtendProvider is a button under the text box; it may start an activity for a result and send
// into the conversation it is shown in.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

public abstract class InputProvider {
	private final RongContext context;

	public InputProvider(RongContext context) {
		this.context = context;
	}

	public RongContext getContext() {
		return context;
	}

	public abstract static class ExtendProvider extends InputProvider {
		private ConversationFragment fragment;

		public ExtendProvider(RongContext context) {
			super(context);
		}

		public abstract CharSequence obtainPluginTitle(Context context);

		public abstract void onPluginClick(View view);

		public void onActivityResult(int requestCode, int resultCode, Intent data) {
		}

		// Called by the conversation view that shows this provider.
		public void setCurrentFragment(ConversationFragment fragment) {
			this.fragment = fragment;
		}

		public Conversation getCurrentConversation() {
			return fragment.getConversation();
		}

		public void startActivityForResult(Intent intent, int requestCode) {
			fragment.startActivityForResult(this, intent, requestCode);
		}
	}
}
