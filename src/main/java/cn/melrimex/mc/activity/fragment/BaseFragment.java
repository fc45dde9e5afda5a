/*
 * Base for fragments: the subclass names a layout, which is inflated into mView and followed by
 * initView on each view creation, while initData runs on every resume. Title-bar helpers look up
 * fixed ids in mView, so they work only after onCreateView and only for layouts that contain those
 * ids. Clicks on views that use this fragment as listener are routed to overridable hooks, and a
 * set of helpers start activities with an optional bundle and request code.
 */
package cn.melrimex.mc.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melrimex.mc.R;

public abstract class BaseFragment extends Fragment implements
		View.OnClickListener {
	public static final int INTENT_REQUEST_CODE = 0x00;// 默认发起一个请求代码：0

	protected View mView;


	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mView = inflater.inflate(getLayoutViewId(), container, false);
		initView();
		return mView;
	}


	@Override
	public void onResume() {
		super.onResume();
		// initData repeats on every resume, not only after creation, so overrides must tolerate
		// being run many times.
		initData();
	}

	/**
	 * 通过class文件（Fragment.class）创建fragment对象
	 */
	public static BaseFragment newInstance(Class<FragmentFunch> clazz) {
		try {
			// Needs a public no-argument constructor; any reflection failure is rethrown as an
			// unchecked exception.
			return clazz.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("Fragment 实例化失败！");
		}
	}

	protected abstract int getLayoutViewId();

	protected void initView() {
		
	};

	protected void initData() {
		
	};

	/**
	 * 左菜单设置
	 * 
	 * @param resource
	 *            背景资源文件
	 */
	public void setLeftMenu(int resource) {
		// Each title-bar helper makes its view visible and sets this fragment as the click
		// listener, so taps arrive in onClick below.
		TextView tvLeft = mView.findViewById(R.id.title_bar_left);
		tvLeft.setVisibility(View.VISIBLE);
		tvLeft.setOnClickListener(this);
		tvLeft.setBackgroundResource(resource);
	}

	/**
	 * 右菜单设置
	 * 
	 * @param resource
	 *            背景资源文件
	 */
	public void setRightMenu(int resource) {
		TextView tvright = mView.findViewById(R.id.title_bar_rigth);
		tvright.setVisibility(View.VISIBLE);
		tvright.setOnClickListener(this);
		tvright.setBackgroundResource(resource);
	}

	/**
	 * 右菜单元素设置
	 * 
	 * @param text
	 *            文本内容
	 */
	public void setRightMenu(String text) {
		TextView tvright = mView.findViewById(R.id.title_bar_rigth);
		tvright.setVisibility(View.VISIBLE);
		tvright.setOnClickListener(this);
		tvright.setText(text);
	}

	/**
	 * 设置页面标题
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		TextView tvTitle = mView.findViewById(R.id.title_bar_center);
		tvTitle.setText(title);
	}

	/**
	 * 设置页面标题
	 * 
	 * @param resouce
	 */
	public void setTitleResouce(int resouce) {
		TextView tvTitle = mView.findViewById(R.id.title_bar_center);
		tvTitle.setText(getString(resouce));
	}

	@Override
	public void onClick(View v) {
		// The left menu goes to onClickLeftMenu, and the right menu and the title both go to
		// onClickRightMenu. Any other view this fragment listens to reaches onViewClick with its
		// id.
		switch (v.getId()) {
		case R.id.title_bar_left:
			onClickLeftMenu();
			break;
		case R.id.title_bar_rigth:
		case R.id.title_bar_center:
			onClickRightMenu();
			break;
		default:
			onViewClick(v.getId());
			break;
		}
	}

	/**
	 * 左菜单点击事件
	 */
	public void onClickLeftMenu() {

	}

	/**
	 * 右菜单点击事件
	 */
	public void onClickRightMenu() {
	
	}

	/**
	 * 给类内部的签名控件自定义事件处理
	 * 
	 * @param key
	 */
	protected void onViewClick(int key) {

	}

	/**
	 * 有返回的页面跳转，默认发起一个请求代码：0
	 * 
	 * @param act
	 *            Activity转入Class实例
	 * @param cls
	 *            Activity实例（转入/转出）
	 */
	protected void SkipActivityForResult(Activity act,
			Class<? extends Activity> cls) {
		Intent intent = new Intent();
		intent.setClass(act, cls);
		// Started from the fragment rather than the activity, so the result comes back to this
		// fragment's onActivityResult with request code 0.
		startActivityForResult(intent, INTENT_REQUEST_CODE);
	}

	/**
	 * 携带Bundle，并带返回的页面跳转
	 * 
	 * @param act
	 *            Activity转入Class实例
	 * @param cls
	 *            Activity实例（转入/转出）
	 * @param bundle
	 *            携带数据
	 */
	protected void SkipActivityForResult(Activity act,
			Class<? extends Activity> cls, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(act, cls);
		intent.putExtras(bundle);
		startActivityForResult(intent, INTENT_REQUEST_CODE);
	}

	/**
	 * 携带Bundle，自定义发出请求，并带返回的页面跳转
	 * 
	 * @param act
	 *            Activity转入Class实例
	 * @param cls
	 *            Activity实例（转入/转出）
	 * @param bundle
	 *            携带数据
	 * @param REQUEST_CODE
	 *            发出请求码
	 */
	protected void SkipActivityForResult(Activity act,
			Class<? extends Activity> cls, Bundle bundle, int REQUEST_CODE) {
		Intent intent = new Intent();
		intent.setClass(act, cls);
		intent.putExtras(bundle);
		// Lets callers tell several pending results apart by passing their own request code.
		startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * 携带数据跳转,无返回界面的页面跳转
	 * 
	 * @param act
	 *            Activity转入Class实例
	 * @param cls
	 *            Activity实例（转入/转出）
	 * @param bundle
	 *            携带数据
	 */
	protected void SkipActivity(Activity act, Class<? extends Activity> cls,
			Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(act, cls);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 无返回界面的页面跳转
	 * 
	 * @param act
	 *            Activity转入Class实例
	 * @param cls
	 *            Activity实例（转入/转出）
	 */
	protected void SkipActivity(Activity act, Class<? extends Activity> cls) {
		Intent intent = new Intent();
		intent.setClass(act, cls);
		startActivity(intent);
	}

}
