/*
 * Chat screen opened from a data URI that carries the targetId and title query parameters; the
 * title becomes the action bar title. When the view is set up and RongIM is not connected, it
 * connects with the token stored on the driver record. Back and the left menu both go through
 * closeActivity, which opens MainActivity first if it is not on the activity stack.
 */
package io.rong.mc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.activity.MainActivity;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.framwork.manager.ActivityStack;

import io.rong.mc.RongTest;

/**
 * 聊天页面
 */
@SuppressLint("NewApi")
public class ConversationStaticActivity extends BaseActivity {
    String targetId;

    @Override
    protected int getLayoutId() {
        return R.layout.conversation;
    }

    @Override
    protected void eventBundle(Bundle bundle) {
        Uri uri = getIntent().getData();
        // Both parameters must be present: a missing one makes getQueryParameter return null and
        // the toString call throw.
        targetId = uri.getQueryParameter("targetId").toString();
        String title = uri.getQueryParameter("title").toString();
        actionBar.setTitle(title);
    }

    @Override
    protected void initView() {
        // A connect is attempted only with a non-empty stored token; with no driver or no token,
        // nothing happens here.
        if (!RongTest.isConnect) {
            Driver driver = getDriverInfo();
            if (driver != null && !TextUtils.isEmpty(driver.getToken())) {
                RongTest.httpGetTokenSuccess(ConversationStaticActivity.this, driver.getToken());
            }
        }
        if (!RongTest.isConnect) {
            Driver driver = getDriverInfo();
            if (driver != null && !TextUtils.isEmpty(driver.getToken())) {
                RongTest.httpGetTokenSuccess(ConversationStaticActivity.this, driver.getToken());
            }
        }
    }

    @Override
    public void onClickLeftMenu() {
        closeActivity();
    }

    @Override
    public void onBackPressed(){
        closeActivity();
    }
    /**
     * If the main screen is not on the stack it is launched before this screen finishes, so
     * leaving the chat lands on MainActivity.
     */
    private void closeActivity(){
        // 未开启主activity
        if (!ActivityStack.getInstance().isStackMain()) {
            SkipActivity(ConversationStaticActivity.this, MainActivity.class);
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
