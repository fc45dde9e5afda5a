/*
 * Home fragment that shows the driver's current punch-card connection, a help text that can be
 * toggled, and a menu for QR scanning and messages. initView registers with Cache, fetches the
 * current connection and schedules a one-time swing animation. A scan result returned to
 * onActivityResult is sent to the server, and the reply replaces the connection text. When
 * Cache.notifyChanged fires, the menu is rebuilt on the handler's thread and switches to the red
 * variant whenever unread chat or system messages exist. showDescription, scrollDown and onTouch
 * keep the help text's visibility, the scroll position and isFOCUS in step.
 */
package cn.melrimex.mc.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melrimex.mc.R;
import cn.melrimex.mc.activity.chatting.ChatActivity;
import cn.melrimex.mc.activity.punch.PunchCardRecordActivity;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.database.Message_System;
import cn.melrimex.mc.db.model.DriverModel;
import cn.melrimex.mc.db.model.SystemMessageModel;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;
import cn.melrimex.mc.view.animator.nineold.FlipXAnimator;
import cn.melrimex.mc.view.animator.nineold.SwingAnimator;

import com.nineoldandroids.animation.Animator;
import com.zxing.activity.CaptureActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class FragmentFunch extends BaseFragment implements EventListener,
		View.OnTouchListener {

	// TextView页面展示控件
	TextView tvDescription;
	TextView tvConnect, tvRecord;
	ImageView ivHelp;
	ImageView ivAnimation;

	// 页面状态标识
	boolean isAnmin, isVisibleHint;
	private boolean isShowHelp = false;
	private boolean isFOCUS = false;

	// 其他变量
	MenuInflater inflater;
	Menu menu;
	Handler mHandler;
	Driver mDriver;

	// 页面初始控件
	ScrollView svFunch;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bound to the looper of the thread running onCreate, so posted menu rebuilds and scrolls
		// run there even when a listener callback comes from another thread.
		mHandler = new Handler(Looper.myLooper());
		// Lets the swing animation start once per fragment instance; startAnimation clears it, so
		// a recreated view does not replay it.
		isAnmin = true;
	}

	@Override
	protected int getLayoutViewId() {
		return R.layout.fragment_message;
	}

	@Override
	protected void initView() {
		setHasOptionsMenu(true);
		mDriver = DriverModel.getInstance().getCurrentDriver();

		ivAnimation = mView.findViewById(R.id.iv_animation);
		ivHelp = mView.findViewById(R.id.iv_help);
		ivHelp.setOnClickListener(this);

		tvDescription = mView
				.findViewById(R.id.tv_toast_description);
		tvConnect = mView.findViewById(R.id.tv_current_connect);
		tvRecord = mView.findViewById(R.id.tv_connect_record);
		svFunch = mView.findViewById(R.id.scroll_funch);
		tvRecord.setOnClickListener(this);
		tvConnect.setText(getString(R.string.tv_toast_current_connect,
				getString(R.string.tv_toast_current_text)));

		// Registers through a weak reference, so Cache does not by itself keep this fragment
		// alive.
		Cache.put(this);
		svFunch.setOnTouchListener(this);
		getPunchCardByDriver();
		startAnimation(ivAnimation);

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisibleHint = isVisibleToUser;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Builds the menu only while the page is visible to the user. The menu and inflater are
		// kept so onMessageChange can rebuild it later.
		if (menu != null && isVisibleHint) {
			this.menu = menu;
			this.inflater = inflater;
			menu.clear();
			if (messageUpdate(String.valueOf(mDriver.getId()))) {
				inflater.inflate(R.menu.punch_card_menu_red, menu);
			} else {
				inflater.inflate(R.menu.punch_card_menu, menu);
			}
			super.onCreateOptionsMenu(menu, inflater);
		} else {
			super.onCreateOptionsMenu(menu, inflater);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_qr_code:
			SkipActivityForResult(getActivity(), CaptureActivity.class);
			break;
		case R.id.menu_message:
			SkipActivity(getActivity(), ChatActivity.class);
			break;
		}
		// Every item, known or not, is reported as handled.
		return true;
	}

	@Override
	protected void onViewClick(int key) {
		switch (key) {
		case R.id.tv_connect_record:
			SkipActivity(getActivity(), PunchCardRecordActivity.class);
			break;
		case R.id.iv_help:
			showDescription();
		default:
			break;
		}
	}

	/**
	 * 展示翻转提示语动画
	 */
	private void showDescription() {
		final FlipXAnimator anim = new FlipXAnimator();
		anim.setDuration(1000);
		// Hiding flips the text out and scrolls to the top once the animation ends or is
		// cancelled. Showing makes it visible, scrolls to the bottom and flips it in.
		if (isShowHelp) {
			isShowHelp = false;
			anim.out(tvDescription);
			anim.getAnimatorSet().addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					scrollDown(false);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					scrollDown(false);
				}
			});
		} else {
			isShowHelp = true;
			tvDescription.setVisibility(View.VISIBLE);
			scrollDown(true);
			anim.in(tvDescription);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as a cancelled scan, is ignored. The scanned code
		// is read from the extra named result.
		if (resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			String SNCode = bundle.getString("result");
			if (TextUtils.isEmpty(SNCode)) {
				Toast.makeText(getActivity(), "未扫描到任何内容！", Toast.LENGTH_SHORT)
						.show();
			} else {
				httpPunchCard(SNCode);
			}
		}
	}

	/**
	 * 开启摇晃动画效果
	 * 
	 * @param v
	 */
	private void startAnimation(final View v) {
		if (isAnmin) {
			isAnmin = false;
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					SwingAnimator anim = new SwingAnimator();
					anim.setDuration(3000);
					anim.in(v);
				}
			}, 2 * 1000);

		}
	}

	@Override
	public void onMessageChange() {
		// Rebuilds the menu through the handler with the stored menu and inflater. Until
		// onCreateOptionsMenu has stored a menu, the null check there makes this a no-op.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				FragmentFunch.this.onCreateOptionsMenu(menu, inflater);
			}
		});

	}

	/**
	 * 判断message消息提醒
	 * 
	 * @param currentId
	 * @return
	 */
	private boolean messageUpdate(String currentId) {
		// Sums unread counts over all chat conversations, plus one per unread system message for
		// this driver. For example, conversations with 2 and 0 unread plus one unread system
		// message give 3, so the red menu is shown. An empty id skips the system messages.
		int tatalNumberMessage = 0;
		List<Conversation> mList = RongIMClient.getInstance()
				.getConversationList();
		if (mList != null) {
			for (Conversation conversation : mList) {
				tatalNumberMessage += conversation.getUnreadMessageCount();
			}
		}

		if (!TextUtils.isEmpty(currentId)) {
			List<Message_System> systemList = SystemMessageModel.getInstance()
					.getMessageByDriverIDAndUnRead(currentId);
			tatalNumberMessage += systemList.size();
		}
		return tatalNumberMessage > 0;
	}

	/**
	 * 
	 * ScrollView 滚动到最下方或最上方
	 * 
	 * @param isFOCUS
	 */
	private void scrollDown(final boolean isFOCUS) {
		// Records the direction so onTouch can tell whether the last scroll went down to show the
		// help text.
		this.isFOCUS = isFOCUS;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isFOCUS) {
					svFunch.fullScroll(View.FOCUS_DOWN);
				} else {
					svFunch.fullScroll(View.FOCUS_UP);
				}
			}

		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Dragging while at the top hides the help text, unless the last scrollDown went to
			// the bottom.
			if (v.getScrollY() == 0 && !this.isFOCUS) {
				tvDescription.setVisibility(View.GONE);
			}
			break;
		}
		// Returning false leaves the touch to the ScrollView, so scrolling itself still happens.
		return false;
	}

	/**
	 * 请求扫码
	 * 
	 * @param SNCode
	 */
	private void httpPunchCard(String SNCode) {
		Api.punchCardByDriver(getActivity(), String.valueOf(mDriver.getId()),
				SNCode, new HttpResponseResult(getActivity(), HttpResponseResult.TOAST_ONLY_ERROR) {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// An empty reply shows the plain no-connection text, unlike
						// getPunchCardByDriver, which wraps that text in the connection format.
						if (TextUtils.isEmpty(content)) {
							tvConnect.setText(getString(R.string.tv_toast_current_text));
						} else {
							tvConnect.setText(getString(
									R.string.tv_toast_current_connect, content));
						}
					}
				});
	}

	/**
	 * 子页面获取扫码信息
	 * 
	 */
	private void getPunchCardByDriver() {
		// Without a current driver or driver id, no request is made and the initial text set in
		// initView stays.
		if (mDriver == null || mDriver.getId() == null) {
			return;
		} else {
			Api.getPunchCardByDriver(getActivity(), String.valueOf(mDriver.getId()), new HttpResponseResult(getActivity(), HttpResponseResult.TOAST_NOT_SHOW) {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					if (TextUtils.isEmpty(content)) {
						tvConnect.setText(getString(R.string.tv_toast_current_connect, getString(R.string.tv_toast_current_text)));
					} else {
						tvConnect.setText(getString(R.string.tv_toast_current_connect, content));
					}
				}

			});
		}
	}

}
