/*
 * Wraps every server call the driver app makes: each public method fills a RequestParams with that
 * endpoint's form fields and hands it to post, get or httpSyncPost, which prefix API_BASE_DRIVER
 * to the path. Before sending, those senders stamp one millisecond timestamp into the headers,
 * into the params and into an MD5 signature header built from the ordered params, device id and
 * app version. Asynchronous calls build a fresh AsyncHttpClient into the shared static field, and
 * the header and signature helpers then write to that field, so they must run after it is
 * assigned. Calls whose names end in Sync use one long-lived SyncHttpClient instead and run on the
 * caller's thread. Results reach the caller only through the passed response handler; with no
 * network a toast is shown and nothing is sent.
 */
package cn.melrimex.mc.http;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import cn.melrimex.mc.R;
import cn.melrimex.mc.database.Bank;
import cn.melrimex.mc.database.Bus_Info;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.db.bean.FeedbackBean;
import cn.melrimex.mc.framwork.httpProtocol.AsyncHttpClient;
import cn.melrimex.mc.framwork.httpProtocol.AsyncHttpResponseHandler;
import cn.melrimex.mc.framwork.httpProtocol.JsonHttpResponseHandler;
import cn.melrimex.mc.framwork.httpProtocol.RequestParams;
import cn.melrimex.mc.framwork.httpProtocol.SyncHttpClient;
import cn.melrimex.mc.framwork.utils.LogUtils.LogInfo;
import cn.melrimex.mc.framwork.utils.PackageUtils;
import cn.melrimex.mc.framwork.utils.SystemInfo;
import cn.melrimex.mc.framwork.utils.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.Set;

/**
 * Static-only gateway; the two client fields are its only state between calls.
 */
public class Api {

    private static final String TAG = "Api";

    /**
     * Replaced by a new AsyncHttpClient on every post or get; buildHeader and buildParams read
     * this field, so they see whichever client the latest call created.
     */
    private static volatile AsyncHttpClient client;
    /**
     * Created once and reused by every httpSyncPost, so headers added by buildHeaderSync and
     * buildParamsSync go onto the same instance each time.
     */
    private static volatile SyncHttpClient clientSync = new SyncHttpClient();

    /**
     * Read once when the class loads; setting the mc.api.base system property later has no effect,
     * and getURLAbsolutePath appends the paths below to it as plain strings.
     */
    public static final String API_BASE_DRIVER = System.getProperty("mc.api.base", "https://app.driverapi.example");

    /**
     * Each endpoint constant is a path starting with a slash, joined to API_BASE_DRIVER by
     * getURLAbsolutePath, e.g. API_LOGIN becomes API_BASE_DRIVER + "/login/driverLogin".
     */
    private static final String API_REGIST = "/user/register";

    private static final String API_LOGIN = "/login/driverLogin";
    private static final String API_LOGOUT = "/user/logout";
    private static final String API_SEND_CODE = "/login/sendVerifyCode";
    private static final String API_GET_RONGIMTOKEN = "/driverUser/reGetRongToken";

    private static final String API_SEND_FEEDBACK = "/driverUser/createFeedBack";



    private static final String API_EDIT_USERINFO = "/driverUser/updateDriverUser"; // 只上传常跑线路

    private static final String API_GET_ADMIN_GROUP_DRIVER_LIST = "/driverUser/adminFindDriversByGroupId"; // 查询车队基本详细信息

    private static final String API_GET_GROUP_DRIVER_LIST = "/driverUser/findDriverByGroupId"; // 查询车队司机列表
    private static final String API_REMOVE_GROUP_DRIVER = "/driverUser/removeGroupMembers"; // 从车队中移除司机


    private static final String API_EXIT_GROUP = "/driverUser/quitGroup"; // 退出车队
    private static final String API_INVITATION_JOIN_GROUP = "/driverUser/groupInvitation"; // 邀请加入车队
    private static final String API_UPDATE_GROUP_INFO = "/driverUser/updateGroupInfo"; // 更新车队信息
    private static final String API_INVITATION_HISTORY = "/driverUser/findInvitationByGroupId"; // 查询历史邀请
    private static final String AGREE_GROUP_INVITATION = "/driverUser/agreeGroupInvitation"; // 同意邀请
    private static final String REFUSE_GROUP_INVITATION = "/driverUser/refuseGroupInvitation"; // 拒绝邀请

    private static final String API_GET_DRIVER_INFO = "/driverUser/findDriverUserById"; // 查询司机信息
    private static final String API_FIND_BUS_INFO = "/driverUser/findBusInfoByDriverId"; // 查询车辆信息

    private static final String API_GET_GROUP_LIST = "/driverUser/findGroupList"; // 查询车队列表信息
    private static final String API_FIND_GROUP_INFO_BY_ID = "/driverUser/findMyGroupInfoByUserId"; // 查询当前登录人所属车队信息
    private static final String API_FIND_GROUP_INFO = "/driverUser/findGroupInfoById"; // 查询车队详细信息

    private static final String API_DRIVER_PUNCH_CARD = "/driverUser/driverUserSign"; // 司机签到
    private static final String API_DRIVER_GET_SN = "/driverUser/findLastSignRecordByUserId"; // 获取wiFi_sn
    private static final String API_DRIVER_GET_PUNCH_RECORD = "/driverUser/findSignRecordByUserId"; // 打卡记录

    private static final String API_ADD_WIFI_INFO = "/driverUser/createWiFiHot"; // 绑定

    private static final String API_QUERY_WIFI_INFO = "/driverUser/searchWiFiHot"; // 查询

    private static final String API_UPDATE_WIFI_INFO = "/driverUser/updateWiFiHot"; // 更新

    private static final String API_DELETE_WIFI_INFO = "/driverUser/deleteWiFiHot"; // 删除

    private static final String API_DRIVER_UPDATE_BUS_INFO = "/driverUser/updateBusInfo"; // 编辑车辆信息


    private static final String API_GET_PASSENGER_INFO = "/driverUser/findOrdinaryUserById"; // 查询乘客信息

    private static final String API_CREATE_ASSOCIAT_ACCOUNT = "/driverUser/createAssociatAccount"; // 绑定银行卡
    private static final String API_SEARCH_ASSOCIAT_ACCOUNT = "/driverUser/findAssociatAccount"; // 查询绑定的银行卡
    private static final String API_UNBIND_ASSOCIAT_ACCOUNT = "/driverUser/unbindAssociatAccount"; // 解除绑定的银行卡
    private static final String API_UPDATE_AVATAR = "/driverUser/uploadUserAvatar";//修改头像
    private static final String API_AUTHENTIVATE_DRIVER = "/driverUser/updateDriverUserInfo";  //司机认证
    private static final String API_AUTHENTIVATE_CAR = "/driverUser/createBusInfo";  //车辆认证
    private static final String API_CAR_PHOTO_UPLOAD = "/driverUser/uploadDriverAndBusImg";  //照片上传
    private static final String API_BUS_IMAGE_UPLOAD = "/driverUser/uploadDriverUserFile";  //车辆的图片上传
    private static final String API_UPDATE_BUS_IMAGES = "/driverUser/uploadBusImgs";
    private static final String API_SEARCH_INCOME = "/driverUser/findAccountIncome";  //查询用户收益
    private static final String API_SEARCH_INCOME_BYID = "/driverUser/findDailyIncomeByDate";  //根据日期查询收益
    private static final String API_APPLY_CASH = "/driverUser/applyCash";  //账户提现
    private static final String API_FIND_CASH_APPLY = "/driverUser/findCashApply";  //获取账户提现
    private static final String API_CHECK_VERSION = "/driverUser/findLatestSoftwareInfo"; // 查询最新版本



    private static final String API_FIND_INVITE_REWARD = "/driverUser/findInviteReward"; // 查询邀请奖励



    /**
     * The plain password never goes on the wire here: it is passed through Tools.getMD5 first, and
     * the verification code goes as vcode next to mobile and channelid.
     */
    public static void regis(Context context, String pwd, String tele_code, String tel, String channelid,
                                         AsyncHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("mobile", tel);
        params.put("password", Tools.getMD5(pwd));
        params.put("vcode", tele_code);
        params.put("channelid", channelid);
        post(context, API_REGIST, params, resp);
    }



    /**
     * Logs in with a phone number and a verification code rather than a password; the code is the
     * one requested through sendCode.
     */
    public static void login(Context context, String phone, String verify_code,
                             JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("verify_code", verify_code);
        post(context, API_LOGIN, params, resp);
    }

    /**
     * Only the phone number is sent; the timestamp is still added by buildParams inside post.
     */
    public static void sendCode(Context context, String phone,
                                JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        post(context, API_SEND_CODE, params, resp);
    }
    /**
     * user_id goes in as a long through the put overload, unlike most methods here that convert
     * ids with String.valueOf first.
     */
    public static void getRongIMToken(Context context, long user_id,
                                JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        post(context, API_GET_RONGIMTOKEN, params, resp);
    }

    /**
     * fbBean must not be null, since its theme and content fields are read directly.
     */
    public static void sendFeedback(Context context, long driver_user_id, FeedbackBean fbBean, JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("user_id", String.valueOf(driver_user_id));
        params.put("theme", fbBean.theme);
        params.put("content", fbBean.content);
        post(context, API_SEND_FEEDBACK, params, resp);
    }


    /**
     * Only often_route is updated; the driver is identified by the id field.
     */
    public static void updateUser(Context context, long driver_user_id, String often_route, JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("id", driver_user_id);
        params.put("often_route", often_route);
        post(context, API_EDIT_USERINFO, params, resp);
    }

    /**
     * Sends no fields of its own, so the signed params hold only the timestamp added by
     * buildParams.
     */
    public static void logout(Context context, JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        post(context, API_LOGOUT, params, resp);
    }

    public static void updateAvatar(Context context, long user_id, File avatar_img, JsonHttpResponseHandler resp) {
        // A missing file is only logged; the method still goes on to build and send the request.
        if (!avatar_img.exists()) {
            LogInfo.d("--------------------文件不存在: " + avatar_img.getAbsolutePath());
        }
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        // put with a File declares FileNotFoundException; if it is thrown, avatar_img is left out
        // and the request is still posted with user_id alone.
        try {
            params.put("avatar_img", avatar_img);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        post(context, API_UPDATE_AVATAR, params, resp);
    }


    /**
     * fileMap maps a zero-based image slot to a file path; each entry becomes a form field named
     * from the slot.
     */
    public static void updateBusImages(Context context, String bus_id, Map<Integer, String> fileMap, JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("bus_id", bus_id);
        try {
            Set<Integer> ids = fileMap.keySet();
            // Iteration order follows the map's key set; the field names do not depend on it, as
            // each name comes from its own key.
            for (Integer id : ids) {
                File file = new File(fileMap.get(id));
                // The slot is shifted by one to form the field name, e.g. key 0 gives bus_img1 and
                // key 2 gives bus_img3.
                params.put("bus_img" + (id + 1), file);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        post(context, API_UPDATE_BUS_IMAGES, params, resp);
    }


    /**
     * 查询最新版本APP
     * @param context
     * @param resp
     */
    public static void checkVersion(Context context, JsonHttpResponseHandler resp) {
        // No fields besides the timestamp; the response handler receives the version data.
        RequestParams params = new RequestParams();
        post(context, API_CHECK_VERSION, params, resp);
    }


    /**
     * id is the driver's id as text; surname, name and idcard_no are sent as given.
     */
    public static void driverAuthenticate(Context context, String id, String surname, String name, String idcard_no, String invite_code, JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("surname", surname);
        params.put("name", name);
        params.put("idcard_no", idcard_no);
        // TextUtils.isEmpty is true for null and for an empty string, so in both cases no
        // driver_invite_code field is sent at all.
        if (!TextUtils.isEmpty(invite_code))
            params.put("driver_invite_code", invite_code);//司机邀请码
        post(context, API_AUTHENTIVATE_DRIVER, params, resp);
    }


    /** Older screens' form: the names and ID card number come from the driver. */
    public static void driverAuthenticate(Context context, Driver driver, String invite_code, JsonHttpResponseHandler resp) {
        // Delegates to the string form, turning the driver's id into text with String.valueOf.
        driverAuthenticate(context, String.valueOf(driver.getId()), driver.getSurname(), driver.getName(), driver.getIdcard_no(), invite_code, resp);
    }

    /**
     * Registers a vehicle for user_id; bus_model, take_way and seat_num are turned into text with
     * String.valueOf before being put.
     */
    public static void carAuthenticate(Context context, long user_id, Bus_Info busInfo, JsonHttpResponseHandler resp){
        RequestParams params = new RequestParams();
        params.put("user_id", String.valueOf(user_id));
        params.put("bus_num", busInfo.getBus_num());
        params.put("bus_model", String.valueOf(busInfo.getBus_model()));
        params.put("take_way",String.valueOf(busInfo.getTake_way()));
        params.put("seat_num",String.valueOf(busInfo.getSeat_num()));
        post(context, API_AUTHENTIVATE_CAR, params, resp);
    }

    /**
     * 提交司机证件与车辆照片
     * @param context
     * @param user_id
     * @param file
     * @param resp
     */
    public static void uploadPhoto(Context context, long user_id, File[] file, JsonHttpResponseHandler resp) {
        // The array must hold at least five entries, as indexes 0 to 4 are read; fewer throws
        // ArrayIndexOutOfBoundsException before any request is made.
        RequestParams params = new RequestParams();
        params.put("user_id", String.valueOf(user_id));
        try {
            // Each slot is optional: a null entry or one whose file does not exist is skipped, so
            // only the photos present are uploaded.
            if (file[0] != null && file[0].exists())
                params.put("driver_license_img", file[0]);//驾驶证
            if (file[1] != null && file[1].exists())
                params.put("vehicle_license_img", file[1]);//行驶证
            if (file[2] != null && file[2].exists())
                params.put("bus_img1", file[2]);//车辆照片1
            if (file[3] != null && file[3].exists())
                params.put("bus_img2", file[3]);//车辆照片2
            if (file[4] != null && file[4].exists())
                params.put("bus_img3", file[4]);//车辆照片3

        } catch (FileNotFoundException e) {
            // Unlike the other upload methods, a failed file put here aborts with a
            // RuntimeException, so no partial upload is posted.
            e.printStackTrace();
            throw new RuntimeException("photo params add error");
        }
        post(context, API_CAR_PHOTO_UPLOAD, params, resp);
    }


    /**
     * 照片上传完毕之后，继续上传的照片
     * @param context
     * @param user_id
     * @param field
     * @param file
     * @param isOver  是否是最后一张照片
     * @param resp
     */
    public static void uploadBusImage(Context context, long user_id, String field, File file,int isOver, JsonHttpResponseHandler resp) {
        // Uploads one file per request under driverUser_file; field tells the server which image
        // it is, and isOver is sent as text so the caller can mark the last one of a series.
        RequestParams params = new RequestParams();
        params.put("user_id", String.valueOf(user_id));
        params.put("field", field);
        params.put("isOver", String.valueOf(isOver));
        try {

            params.put("driverUser_file", file);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        post(context, API_BUS_IMAGE_UPLOAD, params, resp);
    }


    /**
     * 查询收益
     * @param context
     * @param user_id 司机账户
     * @param resp
     */
    public static void searchIncome(Context context, long user_id, JsonHttpResponseHandler resp) {
        // user_id is sent under the key user_id here, while the other income and cash calls send
        // the same id as account_id.
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        post(context, API_SEARCH_INCOME, params, resp);
    }

    /**
     * 根据日期查询收益
     * @param context
     * @param user_id 司机账户
     * @param date 日期
     * @param resp
     */
    public static void searchIncomeDetails(Context context, long user_id, String date , JsonHttpResponseHandler resp) {
        // date is sent unchanged as monthStr, and the user id as account_id in text form.
        RequestParams params = new RequestParams();
        params.put("account_id", String.valueOf(user_id));
        params.put("monthStr", date);
        post(context, API_SEARCH_INCOME_BYID, params, resp);
    }

    public static void createAssociatAccount(Context context, Bank bank, JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        // The Bank's account_id and account_type are numbers converted with String.valueOf;
        // account_no and the holder's name are sent as text, the name under the key true_name.
        params.put("account_id", String.valueOf(bank.getAccount_id()));
        params.put("account_type", String.valueOf(bank.getAccount_type()));//账户类型
        params.put("account_no", bank.getAccount_no());
        params.put("true_name", bank.getAccount_name());
        post(context, API_CREATE_ASSOCIAT_ACCOUNT, params, resp);
    }

    /**
     * account_id is put as a long; the handler receives the bound accounts.
     */
    public static void findAssociatAccount(Context context, long account_id, JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("account_id", account_id);
        post(context, API_SEARCH_ASSOCIAT_ACCOUNT, params, resp);
    }

    /**
     * Removes the bound account by its own id, not by the driver's account id.
     */
    public static void unbindAssociatAccount(Context context, long associat_account_id, JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("associat_account_id", associat_account_id);
        post(context, API_UNBIND_ASSOCIAT_ACCOUNT, params, resp);
    }

    public static void applyCash(Context context, long associat_account_id, double cash_amt, JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("associat_account_id", String.valueOf(associat_account_id));
        // The amount is sent as Java's text form of a double, so 12.5 becomes "12.5" and a whole
        // 100 becomes "100.0".
        params.put("cash_amt", String.valueOf(cash_amt));
        post(context, API_APPLY_CASH, params, resp);
    }

    public static void findCashApply(Context context, long user_id, JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("account_id", String.valueOf(user_id));
        post(context, API_FIND_CASH_APPLY, params, resp);
    }

    public static void updateBusInfo(Context context, Bus_Info busInfo, JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        // Appending an empty string turns the id into text, the same result String.valueOf would
        // give.
        params.put("id", busInfo.getId() + "");
        // Same bus fields as carAuthenticate, but keyed by the bus id instead of the user id.
        params.put("bus_num", busInfo.getBus_num());
        params.put("bus_model", String.valueOf(busInfo.getBus_model()));
        params.put("take_way", String.valueOf(busInfo.getTake_way()));
        params.put("seat_num", String.valueOf(busInfo.getSeat_num()));
        post(context, API_DRIVER_UPDATE_BUS_INFO, params, resp);
    }




    /**
     * Asynchronous lookup; findPassengerInfoSync sends the same request and blocks instead.
     */
    public static void findPassengerInfo(Context context, String passenger_user_id, JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("user_id", passenger_user_id);
        post(context, API_GET_PASSENGER_INFO, params, resp);
    }

    /**
     * Blocks the calling thread until the response is handled, so it must not run on the main
     * thread.
     */
    public static void findPassengerInfoSync(Context context, String passenger_user_id, JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("user_id", passenger_user_id);
        httpSyncPost(context, API_GET_PASSENGER_INFO, params, resp);
    }

    public static void findInviteReward(Context context, long driver_user_id, JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        // The driver id goes as account_id, the same key findCashApply uses.
        params.put("account_id", String.valueOf(driver_user_id));
        post(context, API_FIND_INVITE_REWARD, params, resp);
    }

    public static void findGroupList(Context context, String user_id, JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        post(context, API_GET_GROUP_LIST, params, resp);
    }

    public static void findGroupDriverList(Context context, String group_id, JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("group_id", group_id);
        post(context, API_GET_GROUP_DRIVER_LIST, params, resp);
    }

    /**
     * 车队基本详细信息
     * @param context
     * @param group_id
     * @param income_date
     * @param resp
     */
    public static void findAdminGroupDriverList(Context context, String group_id, String income_date, JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("group_id", group_id);
        params.put("income_date", income_date);
        post(context, API_GET_ADMIN_GROUP_DRIVER_LIST, params, resp);
    }

    /**
     * Takes only the member's user_id; no group id is sent.
     */
    public static void removeGroupDriver(Context context, String user_id, JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        post(context, API_REMOVE_GROUP_DRIVER, params, resp);
    }

    /**
     * Same single user_id field as removeGroupDriver, sent to the quit endpoint.
     */
    public static void exitGroup(Context context, String user_id, JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        post(context, API_EXIT_GROUP, params, resp);
    }

    /**
     * The invitee is named by phone number, not user id.
     */
    public static void invitationJoinGroup(Context context, String phone, String group_id, JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("group_id", group_id);
        post(context, API_INVITATION_JOIN_GROUP, params, resp);
    }


    /**
     * group_id is sent under the key id together with the new name and description.
     */
    public static void updateGroupInfo(Context context, String group_id, String group_name, String group_desc, JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("id", group_id);
        params.put("group_name", group_name);
        params.put("group_desc", group_desc);
        post(context, API_UPDATE_GROUP_INFO, params, resp);
    }

    public static void invitationHistoryRecord(Context context, String group_id, JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("group_id", group_id);
        post(context, API_INVITATION_HISTORY, params, resp);
    }

    public static void findDriverInfo(Context context, String driver_id, JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("driver_id", driver_id);
        post(context, API_GET_DRIVER_INFO, params, resp);
    }

    /**
     * Synchronous twin of findDriverInfo; same fields, sent through httpSyncPost.
     */
    public static void findDriverInfoSync(Context context, String driver_id, JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("driver_id", driver_id);
        httpSyncPost(context, API_GET_DRIVER_INFO, params, resp);
    }


    /**
     * Looks up the bus by driver id, converting the long to text.
     */
    public static void findBusInfo(Context context, long driver_user_id, JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("driver_id", String.valueOf(driver_user_id));
        post(context, API_FIND_BUS_INFO, params, resp);
    }

    public static void findGroupInfo(Context context, String group_id, JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("group_id", group_id);
        post(context, API_FIND_GROUP_INFO, params, resp);
    }

    /**
     * Synchronous twin of findGroupInfo.
     */
    public static void findGroupInfoSync(Context context, String group_id, JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("group_id", group_id);
        httpSyncPost(context, API_FIND_GROUP_INFO, params, resp);
    }

    /**
     * Finds the group of the given user rather than by group id.
     */
    public static void findGroupInfoById(Context context, String user_id, JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        post(context, API_FIND_GROUP_INFO_BY_ID, params, resp);
    }

    /**
     * Saves a hotspot name and password for userid; the password is sent as given.
     */
    public static void addWifiInfo(Context context, String userid, String name, String password, JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("userid", userid);
        params.put("name", name);
        params.put("password", password);
        post(context, API_ADD_WIFI_INFO, params, resp);
    }

    public static void queryWifiInfo(Context context, String userid, JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("userid", userid);
        post(context, API_QUERY_WIFI_INFO, params, resp);
    }

    /**
     * The hotspot is picked by wiFiHotId; name and password replace the stored values.
     */
    public static void updateWifiInfo(Context context, String name, String password ,String wiFiHotId, JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("name", name);
        params.put("password", password);
        params.put("wiFiHotId", wiFiHotId);
        post(context, API_UPDATE_WIFI_INFO, params, resp);
    }

    /**
     * 删除wiFi
     * @param context
     * @param wiFiHotId
     * @param resp
     */
    public static void deleteWifiInfo(Context context, String wiFiHotId , JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("wiFiHotId", wiFiHotId);
        post(context, API_DELETE_WIFI_INFO, params, resp);
    }


    /**
     * Signs a driver in with the hotspot number wifi_num.
     */
    public static void punchCardByDriver(Context context, String user_id, String wifi_num, JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("wifi_num", wifi_num);
        post(context, API_DRIVER_PUNCH_CARD, params, resp);
    }

    /**
     * Fetches the driver's latest sign-in record, from which the hotspot serial is read.
     */
    public static void getPunchCardByDriver(Context context, String user_id, JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        post(context, API_DRIVER_GET_SN, params, resp);
    }

    /**
     * 打卡记录
     * @param context
     * @param user_id
     * @param resp
     */
    public static void getPunchCardRecord(Context context, String user_id, JsonHttpResponseHandler resp) {
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        post(context, API_DRIVER_GET_PUNCH_RECORD, params, resp);
    }


    /**
     * Same pipeline as post, but through the shared clientSync, so the handler runs before this
     * method returns on the caller's thread.
     */
    private static void httpSyncPost(final Context context, String url,
                                 RequestParams params, AsyncHttpResponseHandler resp) {
        // 检测网络并提示; the toast goes to the main thread, as a sync lookup runs on its caller's thread
        if (!SystemInfo.isNetworkConnected(context)) {
            // Posting to the main looper lets the toast show even when this runs on a worker
            // thread that has no Looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, context.getString(R.string.toast_not_network), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            try {
                // Set on every call, as the same client instance is reused.
                clientSync.setURLEncodingEnabled(false);
                // One timestamp string is captured and reused for the header, the param and the
                // signature so all three carry the same value.
                String time = String.valueOf(System.currentTimeMillis());
                // Headers go on first; buildParamsSync then adds the signature header to the same
                // client.
                buildHeaderSync(context, time);
                params = buildParamsSync(context, params, true, time);
                LogInfo.d(TAG, "Api Request http: post");
                LogInfo.d(TAG, "Api Request url: " + getURLAbsolutePath(url));
                LogInfo.d(TAG, "Api Request params: " + params.toString());
                // Any exception while building or sending is printed and swallowed; the caller
                // gets no exception back from this method.
                clientSync.post(getURLAbsolutePath(url), params, resp);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


    /**
     * Entry point for almost all calls: checks the network, builds a new client, adds headers,
     * adds the timestamp and signature, then sends the POST to the absolute URL.
     */
    public static void post(Context context, String url,
                            RequestParams params, AsyncHttpResponseHandler resp) {
        // 检测网络并提示
        if (!SystemInfo.isNetworkConnected(context)) {
            // Toast.makeText runs on the calling thread here, so post must be called from a thread
            // with a Looper, normally the main thread.
            Toast.makeText(context, context.getString(R.string.toast_not_network), Toast.LENGTH_SHORT).show();
        } else {
            try {
                // The new client must be assigned before buildHeader and buildParams, which write
                // their headers into this static field.
                client = new AsyncHttpClient();
                client.setURLEncodingEnabled(false);
                // Captured once so the timestamp header, the timestamp param and the signature
                // input agree.
                String time = String.valueOf(System.currentTimeMillis());
                buildHeader(context, time);
                // Returns the same params with timestamp added, or a new object if null was
                // passed.
                params = buildParams(context, params, true, time);
                LogInfo.d(TAG, "Api Request http: post");
                LogInfo.d(TAG, "Api Request url: " + getURLAbsolutePath(url));
                LogInfo.d(TAG, "Api Request params: " + params.toString());
                client.post(getURLAbsolutePath(url), params, resp);

            } catch (Exception e) {
                // Errors are printed and swallowed; the handler is not invoked from here.
                e.printStackTrace();
            }
        }


    }


    /**
     * Mirrors post with a GET; params still pass through buildParams, so the timestamp and
     * signature are added the same way.
     */
    public static void get(Context context, String url,
                           RequestParams params, AsyncHttpResponseHandler resp) {
        // 检测网络并提示
        if (!SystemInfo.isNetworkConnected(context)) {
            Toast.makeText(context, context.getString(R.string.toast_not_network), Toast.LENGTH_SHORT).show();
        } else {
            try {
                client = new AsyncHttpClient();
                client.setURLEncodingEnabled(false);
                String time = String.valueOf(System.currentTimeMillis());
                buildHeader(context, time);
                // false is the isPost flag; the signature is computed the same way for either
                // value.
                params = buildParams(context, params, false, time);
                LogInfo.d(TAG, "Api Request http: get");
                LogInfo.d(TAG, "Api Request url: " + getURLAbsolutePath(url));
                LogInfo.d(TAG, "Api Request params: " + params.toString());
                client.get(getURLAbsolutePath(url), params, resp);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Accepting and refusing send identical fields, group_id and the user id as text, to different
     * endpoints.
     */
    public static void agreeGroupInvitation(Context context, String group_id, long user_id, JsonHttpResponseHandler resp){
        RequestParams params = new RequestParams();
        params.put("group_id", group_id);
        params.put("user_id", String.valueOf(user_id));
        post(context, AGREE_GROUP_INVITATION, params, resp);

    }

    public static void refuseGroupInvitation(Context context, String group_id, long user_id, JsonHttpResponseHandler resp){
        RequestParams params = new RequestParams();
        params.put("group_id", group_id);
        params.put("user_id", String.valueOf(user_id));
        post(context, REFUSE_GROUP_INVITATION, params, resp);
    }



    /**
     * Simple concatenation: a path without a leading slash would be joined straight onto the base
     * with none between.
     */
    public static String getURLAbsolutePath(String apiUri) {
        return API_BASE_DRIVER + apiUri;
    }

    /**
     * Writes into whatever client the static field holds, so it must follow the assignment in post
     * or get.
     */
    private static void buildHeader(Context context, String timestamp) {
        // SystemInfo.getIMEI supplies the device id used both for X-Uuid and as part of the
        // signature input.
        String appUUID = SystemInfo.getIMEI(context);
        String appVersion = PackageUtils.getAppVersion(context);
        // The version name is sent twice, under X-VERSION and X-VerName, with the numeric code
        // under X-VerCode.
        client.addHeader("X-VERSION", appVersion); // 程序版本
        client.addHeader("X-VerName", appVersion); // 程序版本
        client.addHeader("X-VerCode", String.valueOf(PackageUtils.getAppVersionCode(context)));
        client.addHeader("X-Platform", "android"); // 设备宿主系统
        client.addHeader("X-Uuid", appUUID); // 设备UUID
        client.addHeader("X-Device", Build.DEVICE); // 设备型号
        client.addHeader("X-BuildVersion", Build.VERSION.RELEASE); // Android 版本
        // Same timestamp string that buildParams puts in the params and folds into the signature.
        client.addHeader("timestamp", timestamp);
    }

    /**
     * Copy of buildHeader aimed at clientSync; any header change needs making in both.
     */
    private static void buildHeaderSync(Context context, String timestamp) {
        String appUUID = SystemInfo.getIMEI(context);
        String appVersion = PackageUtils.getAppVersion(context);
        clientSync.addHeader("X-VERSION", appVersion); // 程序版本
        clientSync.addHeader("X-VerName", appVersion); // 程序版本
        clientSync.addHeader("X-VerCode", String.valueOf(PackageUtils.getAppVersionCode(context)));
        clientSync.addHeader("X-Platform", "android"); // 设备宿主系统
        clientSync.addHeader("X-Uuid", appUUID); // 设备UUID
        clientSync.addHeader("X-Device", Build.DEVICE); // 设备型号
        clientSync.addHeader("X-BuildVersion", Build.VERSION.RELEASE); // Android 版本
        clientSync.addHeader("timestamp", timestamp);
    }


    /**
     * Adds the timestamp to params, then signs them; the signature goes out as a header on the
     * current async client, not as a param.
     */
    private static RequestParams buildParams(Context context, RequestParams params, boolean isPost, String timestamp) {
        // A null params is replaced so callers may pass none and still get a signed request.
        if (params == null)
            params = new RequestParams();
        // Put before getOrderParamString so the timestamp is part of the ordered string and so
        // signed twice, once inside paramsStr and once appended.
        params.put("timestamp", timestamp);
        String uuid = SystemInfo.getIMEI(context);
        String version = PackageUtils.getAppVersion(context);
        // The ordered string of all params so far; any field put after this line is not covered by
        // the signature.
        String paramsStr = params.getOrderParamString();
        String app_key = "YOUR_APP_KEY";
        String platform = "android";
        // 签名: 平台 + app_key + uuid + 版本 + 有序参数 + 时间戳 的 MD5
        String signature = Tools.getMD5(platform + app_key + uuid + version + paramsStr + timestamp);
        // The MD5 input concatenates platform, app key, device id, version, ordered params and
        // timestamp in that order, e.g. "android" + app_key + uuid + version + paramsStr +
        // timestamp; changing the order or any part gives a different signature.
        client.addHeader("signature", signature);
        return params;
    }

    /**
     * Copy of buildParams for the sync path; keep both in step, as the server checks one signature
     * formula.
     */
    private static RequestParams buildParamsSync(Context context, RequestParams params, boolean isPost, String timestamp) {
        if (params == null)
            params = new RequestParams();
        params.put("timestamp", timestamp);
        String uuid = SystemInfo.getIMEI(context);
        String version = PackageUtils.getAppVersion(context);
        String paramsStr = params.getOrderParamString();
        String app_key = "YOUR_APP_KEY";
        String platform = "android";
        // 签名: 平台 + app_key + uuid + 版本 + 有序参数 + 时间戳 的 MD5
        String signature = Tools.getMD5(platform + app_key + uuid + version + paramsStr + timestamp);
        // Added to the shared clientSync, which is reused by every synchronous request.
        clientSync.addHeader("signature", signature);
        return params;
    }


}
