/*
 * Serves QuickSDK extension calls for this channel, where 105 is the only supported function id.
 * Both callFunctionWithParams and callFunctionWithParamsCallBack route 105 to reportUserInfo,
 * which reads the real-name flag and minimum age kept as statics on UserAdapter. reportUserInfo
 * then builds a JSON summary for the optional callback, writes the verification results onto the
 * current user info and passes that user info to Extend.callPlugin.
 */
package com.quicksdk.apiadapter.youxiqun;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.apiadapter.IExtendAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendAdapter implements IExtendAdapter {
    private final String channelTag = "channel.youxiqun";

    public ExtendAdapter() {

    }


    private static class AdapterHolder {
        private static ExtendAdapter instance = new ExtendAdapter();

        private AdapterHolder() {
        }
    }

    public static ExtendAdapter getInstance() {
        return AdapterHolder.instance;
    }

    @Override
    public String callFunction(Activity context, int functionId) {
        Log.d(channelTag, "callFunction");
        return "";
    }

    @Override
    public void callFunctionWithParams(Activity context, int functionId,
                                       Object... params) {
        // 105: 用户信息上报
        if (functionId == 105) {
            reportUserInfo(context, null);
        }


    }

    /**
     * Requires a logged-in user, because getUserInfo(context) is dereferenced several times.
     * Example: verified with minAge 20 gives JSON age 20, and the user gets realName "1" and age
     * "18". If not verified, age stays -1, which gives realName "0" and age "0".
     */
    private static void reportUserInfo(Activity context, BaseCallBack callBack) {
        JSONObject jsonObject = new JSONObject();
        boolean isRealNameAuthen = UserAdapter.realNameVerified;
        int age = -1;
        if (isRealNameAuthen) {
            age = UserAdapter.minAge;
        }

        // A JSONException is ignored, so the callback may receive a partly filled object. The
        // callback runs before the user info is updated and the plugin is called.
        try {
            jsonObject.put("uid", UserAdapter.getInstance().getUserInfo(context).getUID());
            jsonObject.put("age", age);
            jsonObject.put("realName", isRealNameAuthen);
            jsonObject.put("resumeGame", true);
            jsonObject.put("other", "");
        } catch (JSONException e) {
        }

        Log.d("channel.youxiqun", jsonObject.toString());
        if (null != callBack) {
            callBack.onSuccess(jsonObject);
        }

        UserAdapter.getInstance().getUserInfo(context).setRealName(isRealNameAuthen ? "1" : "0");
        // Age is collapsed to two values: 18 or above becomes "18", and anything lower, including
        // the unverified -1, becomes "0".
        UserAdapter.getInstance().getUserInfo(context).setAge(age >= 18 ? "18" : "0");
        Extend.getInstance().callPlugin(context, 10086, UserAdapter.getInstance().getUserInfo(context));
    }

    @Override
    public boolean isFunctionSupported(int flag) {
        Log.d(channelTag, "isSupportedFunc");
        // 仅支持用户信息上报(105)
        if (flag == 105) {
            return true;
        }

        return false;
    }

    @Override
    public void callFunctionWithParamsCallBack(Activity context, int functionId,
                                               BaseCallBack callBack, Object... params) {
        if (functionId == 105) {
            reportUserInfo(context, callBack);
        }
    }

}
