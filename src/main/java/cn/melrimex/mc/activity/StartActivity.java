/*
 * Splash screen that fades its layout in over one second, then routes the user. The first launch
 * sets a preference flag and goes to the guide. Later launches go to login when no driver with a
 * token is stored, and to authentication when the driver has no id card number. Otherwise they go
 * to the main screen.
 */
package cn.melrimex.mc.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.activity.authentication.AuthenticationPhoneActivity;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.db.model.DriverModel;
import cn.melrimex.mc.framwork.utils.SharePreferenceUtils.SharedPrefUtil;

public class StartActivity extends BaseActivity {
	private View view;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_start;
	}

	@Override
	protected void initView() {
		actionBar.hide();
		// Inflates the layout again and sets it as content, so view holds the displayed root that
		// the fade is applied to.
		view =LayoutInflater.from(this).inflate(R.layout.activity_start, null);
		setContentView(view);
		animation();
	}

	//动画效果
	private void animation() {
		//设置动画
		AnimationSet animationSet = new AnimationSet(true);
		// Fades from 0.2 to 0.9 alpha over 1000 ms; routing begins only when the animation ends.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 0.9f);
		alphaAnimation.setDuration(1000);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				//动画执行后,跳转
				skip();
			}});
		//启动动画
		view.startAnimation(animationSet);
	}
	//跳转页面
	private void skip() {
		//判断是第一次加载界面吗?
		SharedPrefUtil	prefs =new SharedPrefUtil(this, 
				"^cache?welcome");
		boolean single = prefs.getBoolean("single", false);
		if(single){
			/**判断,当前是否有用户登陆*/
			Driver driver = DriverModel.getInstance().getCurrentDriver();
			/***如果无人登陆*/
			if(driver==null||TextUtils.isEmpty(driver.getToken())){
				SkipActivityFinish(this, LoginActivity.class);
			}else {
				/**没有实名认证*/
				if(TextUtils.isEmpty(driver.getIdcard_no())){
					SkipActivityFinish(this, AuthenticationPhoneActivity.class);
				}else{
					/**已经实名认证*/
					SkipActivityFinish(this, MainActivity.class);
				}
			}
		}else{
			// The flag is written before leaving, so the guide appears only on the first launch.
			prefs.putBoolean("single", true);
			prefs.commit();
			/**第一次启动 去引导界面*/
			SkipActivityFinish(this, GuideActivity.class);
		}
	}

}
