/*
 * Unpacks a server envelope carrying "code", "result" and "msg" into simpler hooks for subclasses.
 * The JSONObject success callback checks for HTTP 200 and then the body's code. A success code
 * turns "result" into a JSONObject, JSONArray or String and passes it to the matching one-argument
 * onSuccess. Any other code goes to onError, and a body that cannot be read goes to the
 * two-argument onFailure. The parent's failure callbacks are also routed into the two-argument
 * onFailure hooks, and the lifecycle callbacks only log.
 */
package cn.melrimex.mc.http;

import cn.melrimex.mc.framwork.httpProtocol.JsonHttpResponseHandler;
import cn.melrimex.mc.framwork.utils.JsonUtils;
import cn.melrimex.mc.framwork.utils.LogUtils.LogInfo;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述:网络请求回调JSONObject数据解析，继承于JsonHttpResponseHandler，实现了三种类型的JSON数据的解析。
 */


public class HttpResponsJsonObject  extends JsonHttpResponseHandler {
    /**
     * 200 ：服务器 OK，得到请求
     */
    private static final int RESPONSE_CODE = 200;
    private static final String JSON_KEY_RESULT = "result";
    private static final String JSON_KEY_ERROR = "error";
    private static final String JSON_KEY_CODE = "code";
    /**
     * The only body code treated as success; every other value in "code" is sent to onError.
     */
    private static final int CODE_SUCCESS=1;
    private static final String TAG = "API";

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        super.onSuccess(statusCode, headers, response);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        // A non-200 status also goes to onError, so errCode can be either an HTTP status (for
        // example 404) or a server code (for example 3).
        if (statusCode == RESPONSE_CODE) {
            try {
                // Throws JSONException if "code" is missing or not an int, and that goes to the
                // failure hook below.
                int code = response.getInt(JSON_KEY_CODE);
                LogInfo.d("------code-"+code);
                if (code == CODE_SUCCESS) {
                    Object resultObj = null;
                    if (response.has(JSON_KEY_RESULT)) {
                        // The value is read as text and re-parsed, and the type that
                        // JsonUtils.parseString returns decides which hook below runs.
                        resultObj = JsonUtils.parseString(response.getString(JSON_KEY_RESULT));
                    }
                    if (resultObj instanceof JSONObject) {
                        LogInfo.d(TAG, "----------->JSONObject");
                        onSuccess((JSONObject) resultObj);
                    } else if (resultObj instanceof JSONArray) {
                        LogInfo.d(TAG, "----------->JSONArray");
                        onSuccess((JSONArray) resultObj);
                    } else if (resultObj instanceof String) {
                        LogInfo.d(TAG, "----------->String");
                        onSuccess((String) resultObj);
                    } else {
                        // When "result" is missing, resultObj is still null and ends up here. An
                        // empty object is passed so the caller still gets a success callback.
                        onSuccess(new JSONObject());
                    }
                } else {
                    // "msg" may be missing; onError is reached either way.
                    String msg = response.optString("msg");
                    LogInfo.d(TAG, "----------->msg:"+msg);
                    onError(code);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed body goes to the two-argument failure hook.
                onFailure(statusCode, response);
            }
        } else {
            onError(statusCode);
        }
        super.onSuccess(statusCode, headers, response);
    }



    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        LogInfo.d(TAG, "----------------->>>>> responseString failure");
        super.onFailure(statusCode, headers, responseString, throwable);
        // Routes the string failure into the two-argument hook, so subclasses can handle every
        // failure form by overriding it.
        onFailure(statusCode, responseString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        LogInfo.d(TAG, "----------------->>>>> JSONObject failure");
        onFailure(statusCode, errorResponse);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        LogInfo.d(TAG, "----------------->>>>> JSONArray failure");
        // The array body is converted to text and passed to the string failure hook.
        onFailure(statusCode, errorResponse.toString());
    }

    @Override
    public void onStart() {
        super.onStart();
        LogInfo.d(TAG, "----------------->>>>> 开始网络请求");
    }

    @Override
    public void onCancel() {
        super.onCancel();
        LogInfo.d(TAG, "----------------->>>>> 取消网络请求");
    }

    @Override
    public void onRetry(int retryNo) {
        super.onRetry(retryNo);
        LogInfo.d(TAG, "----------------->>>>> 重新网络请求次数 + " + retryNo);
    }

    /**
     *
     * @param statusCode
     * @param responseString：失败时返回的字符串内容
     */
    public void onFailure(int statusCode, String responseString) {
        // By default this only logs; subclasses override it to react to failures.
        LogInfo.d(TAG, "----------------->>>>> 网络请求失败");
        LogInfo.d(TAG, " :StatusCode: " + statusCode + "Error Content:" + responseString);
    }

    public void onFailure(int statusCode, JSONObject response) {
        LogInfo.d(TAG, "----------------->>>>> 网络请求失败！");
    }

    /**
     *
     * @param response：返回JSONObject对象
     */
    public void onSuccess(JSONObject response) {
        LogInfo.d(TAG, "----------------->>>>> 网络请求成功！");
    }

    /**
     *
     * @param response：返回JSONArray对象
     */
    public void onSuccess(JSONArray response) {
        LogInfo.d(TAG, "----------------->>>>> 网络请求成功");
    }

    /**
     *
     * @param response：返回String对象
     */
    public void onSuccess(String response) {
        LogInfo.d(TAG, "----------------->>>>> 网络请求成功");
    }

    /**
     * Receives either the HTTP status (when it was not 200) or the server's non-success "code".
     */
    public void onError(int errCode) {
        LogInfo.d(TAG, "------------------>>>>>>> 网络请求错误： " + errCode);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        LogInfo.d(TAG, "------------------>>>>>>> 网络请求结束");
    }
}
