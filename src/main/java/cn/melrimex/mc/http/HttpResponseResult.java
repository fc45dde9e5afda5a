/*
 * Adds UI feedback to the envelope handler. An optional progress dialog is shown in onStart and
 * dismissed in onFinish. The server's "msg" is shown as a toast, filtered by a toast mode. The
 * JSONObject success callback reads msg and code before handing the body to the parent for
 * dispatch, and the failure hooks show a fixed string resource through the same filter. The
 * Context given must be able to show toasts and dialogs.
 */
package cn.melrimex.mc.http;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.melrimex.mc.R;
import cn.melrimex.mc.framwork.utils.LogUtils.LogInfo;
import cn.melrimex.mc.view.CustomProgressDialog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述:网络请求返回非文本的数据时候，功能：网络请求是否显示加载对话框，是否显示服务器返回结果(服务器返回json格式的数据或者请求失败)
 */

public class HttpResponseResult extends HttpResponsJsonObject{
    /**
     * Shows a toast for both success and error results.
     */
    public static final int TOAST_ALL_SHOW = 0;
    /**
     * Shows a toast only when the code is not 1, the success code.
     */
    public static final int TOAST_ONLY_ERROR = 1;
    /**
     * Shows no toast at all; showToast treats any value other than 0 and 1 the same way.
     */
    public static final int TOAST_NOT_SHOW = 2;
    private static final String JSON_KEY_CODE = "code";
    private static String SHOW_MSG = "msg";
    Context mContext;
    volatile CustomProgressDialog progressDialog;
    private int toastMode = TOAST_ALL_SHOW;

    /**
     * @param context
     * @param strMessage：加载对话框内显示内容
     * @param toastMode：
     *                        TOAST_ALL_SHOW：网络请求成功、失败都显示
     *                        TOAST_ONLY_ERROR：网络请求失败显示
     *                        TOAST_NOT_SHOW：都不显示
     */
    public HttpResponseResult(Context context, String strMessage, int toastMode) {
        // The dialog is only created here; it is first shown in onStart.
        mContext = context;
        progressDialog = new CustomProgressDialog(context, strMessage);
        this.toastMode = toastMode;
    }

    /**
     * @param context
     * @param toastMode（显示网络请求结果toast）
     */
    public HttpResponseResult(Context context, int toastMode) {
        // No dialog is created, so onStart and onFinish skip the dialog steps.
        mContext = context;
        this.toastMode = toastMode;
    }

    /** Older screens' form: true shows every result toast, false none. */
    public HttpResponseResult(Context context, String strMessage, boolean isToast) {
        this(context, strMessage, isToast ? TOAST_ALL_SHOW : TOAST_NOT_SHOW);
    }

    public HttpResponseResult(Context context, boolean isToast) {
        this(context, isToast ? TOAST_ALL_SHOW : TOAST_NOT_SHOW);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.showDialog();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        /**
         * 可以统一处理服务器返回的JSONObject数据
         */
        LogInfo.d("response",response.toString());
        String msg=null;
        try {
            // Only a String value is used as the message. For example, "msg": 5 leaves msg null,
            // so no toast is shown.
            if(response.has(SHOW_MSG)){
               Object value = response.get(SHOW_MSG);
               if(value instanceof String){
                   msg = (String) value;
               }
            }
            // If "code" is missing, only the toast is skipped here. The parent call below then
            // reports it to onFailure.
            int code = response.getInt(JSON_KEY_CODE);
            showToast(code,msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.onSuccess(statusCode, headers, response);
    }

    private void showToast(int code,String msg){

        // An empty or null message shows nothing in any mode.
        if(TextUtils.isEmpty(msg)){
            return;
        }
        switch (toastMode) {
            case TOAST_ALL_SHOW:
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                break;
            case TOAST_ONLY_ERROR:
                // For example, in TOAST_ONLY_ERROR mode, code 0 with msg "x" shows a toast, while
                // code 1 shows none.
                if (code != 1) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }


    /**
     * 可以重写以下例子中的方法，可以统一处理服务器返回的数据
     */

    @Override
    public void onSuccess(JSONObject response) {
        super.onSuccess(response);
    }

    @Override
    public void onError(int errCode) {
        super.onError(errCode);
    }

    @Override
    public void onCancel() {
        super.onCancel();
    }

    @Override
    public void onFailure(int statusCode, String responseString) {
        super.onFailure(statusCode, responseString);
        // The failure toast follows the toast mode as an error result: every mode but TOAST_NOT_SHOW.
        showToast(0, mContext.getString(R.string.toast_request_failuer));
    }

    @Override
    public void onFailure(int statusCode, JSONObject response) {
        super.onFailure(statusCode, response);
        showToast(0, mContext.getString(R.string.toast_request_failuer));
    }

    @Override
    public void onFinish() {
        // The dialog is dismissed before the parent's onFinish runs.
        dismiss();
        super.onFinish();
    }

    private void dismiss() {
        // A dialog that was never shown is left alone, and its reference is kept.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Dropping the reference means a later request on this same handler shows no dialog.
            progressDialog = null;
        }
    }
}
