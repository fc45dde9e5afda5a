/*
 * Lets the user rename a fleet and edit its description, starting from the values passed in the
 * bundle. Typing in the description updates a counter and turns the field red once it reaches the
 * 60-character limit. Saving from the menu compares the trimmed text with the starting values.
 * With no change it simply goes back; otherwise it sends the update to the server and, on success,
 * writes the same values into the local fleet record before leaving.
 */
package cn.melrimex.mc.activity.motorcade;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.database.BusGroupInfo;
import cn.melrimex.mc.db.model.BusGroupInfoModel;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;

public class EditMotorcadeinfoActivity extends BaseActivity {

    private EditText edMotorcadeDescription;
    private EditText edMotorcadeName;
    private TextView tvNumberLines;
    /**
     * Cap on description length, used both by the input filter and by the counter text.
     */
    private final int MAX_NUMBER_CONTENT = 60;
    String initEditName,initEditDesc;
    Long group_id;

    @Override
    protected void eventBundle(Bundle bundle) {
        super.eventBundle(bundle);
        initEditName = bundle.getString("group_name");
        initEditDesc = bundle.getString("group_desc");
        // Missing keys leave the two strings null and the id 0.
        group_id = bundle.getLong("group_id");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_motorcade_info;
    }

    @Override
    protected void initView() {
        actionBar.setTitle("修改车队信息");
        tvNumberLines = getView(R.id.tv_number_lines);
        edMotorcadeDescription = getView(R.id.tv_motorcade_description);
        edMotorcadeName = getView(R.id.ed_motorcade_name);
        // The counter starts at 0 of 60. initData's setText then fires the watcher and corrects it
        // to the loaded description's length.
        tvNumberLines.setText(getString(R.string.tv_decription_number_change, 0, MAX_NUMBER_CONTENT));
        edMotorcadeDescription.addTextChangedListener(mTextWatcher);
        // Fleet names are limited to 6 characters.
        edMotorcadeName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6)});
        edMotorcadeDescription.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_NUMBER_CONTENT)});
    }

    @Override
    protected void initData() {
        edMotorcadeName.setText(initEditName);
        edMotorcadeDescription.setText(initEditDesc);

    }

    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Keeps the latest text so afterTextChanged can read its length.
            this.temp = s;
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void afterTextChanged(Editable s) {
            int number = temp.length();
            // At exactly 60 characters the counter shows 60 of 60 and the background switches to
            // the red variant. Below that it returns to the normal background.
            if (number == MAX_NUMBER_CONTENT) {
                tvNumberLines.setText(getString(R.string.tv_decription_number_change,temp.length(), MAX_NUMBER_CONTENT));
                edMotorcadeDescription.setBackgroundResource(R.drawable.chat_jointeam_content_bg_red);
            } else if (number < MAX_NUMBER_CONTENT) {
                tvNumberLines.setText(getString(R.string.tv_decription_number_change,temp.length(), MAX_NUMBER_CONTENT));
                edMotorcadeDescription.setBackgroundResource(R.drawable.chat_jointeam_content_bg);
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /*
    网络更新车队信息
     */
    private void httpUpdateGroupInfo(){

        final String editName = edMotorcadeName.getText().toString().trim();
        final String editDesc = edMotorcadeDescription.getText().toString().trim();
        // Both fields must match their starting values to skip the request. Changing either one
        // sends both values.
        if(initEditDesc.equals(editDesc) && initEditName.equals(editName)){
            onBackPressed();
        }else{
            Api.updateGroupInfo(this, String.valueOf(group_id), editName,
                    editDesc, new HttpResponseResult(this, "", HttpResponseResult.TOAST_ONLY_ERROR){
                        @Override
                        public void onSuccess(String response) {
                            super.onSuccess(response);
                            //如果成功 更新单例数据库
                            BusGroupInfo busGroupInfo = BusGroupInfoModel.getInstance().getBusGroupInfoById(String.valueOf(group_id));
                            busGroupInfo.setGroup_desc(editDesc);
                            busGroupInfo.setGroup_name(editName);
                            BusGroupInfoModel.getInstance().insertOrReplace(busGroupInfo);
                            onBackPressed();
                        }
                    });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_save:
                //请求网络
                httpUpdateGroupInfo();
                break;
        }
        // Returns true for every item, marking the event as handled even for ids not matched
        // above.
        return true;
    }

}
