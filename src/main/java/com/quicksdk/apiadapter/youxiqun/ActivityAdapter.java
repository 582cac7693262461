/*
 * Forwards each Android activity lifecycle event for this channel to the XmwMatrix singleton, and
 * every method logs its call under one tag. The UserAdapter singleton ties some of the hooks
 * together. onResume shows or hides the floating widget depending on whether UserAdapter returns
 * user info, onPause hides it, and onDestroy logs the user out before handing off to XmwMatrix.
 * onApplicationInit only logs.
 */
package com.quicksdk.apiadapter.youxiqun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quicksdk.apiadapter.IActivityAdapter;
import com.calribex.control.XmwMatrix;

/**
 * Callers obtain it through getInstance, which always returns the single instance held by the
 * nested holder class.
 */
public class ActivityAdapter implements IActivityAdapter {

    private final String channelTag = "channel.youxiqun";

    public ActivityAdapter() {

    }

    private static class AdapterHolder {
        /**
         * Created when AdapterHolder is first loaded, which the JVM does once and thread-safely on
         * the first getInstance call.
         */
        private static ActivityAdapter instance = new ActivityAdapter();

        private AdapterHolder() {
        }
    }

    public static ActivityAdapter getInstance() {
        return AdapterHolder.instance;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {
        Log.d(channelTag, "onActivityResult");
        XmwMatrix.getInstance().onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onApplicationInit(Context context) {
        Log.d(channelTag, "onApplicationInit");
    }

    @Override
    public void onCreate(Activity activity) {
        Log.d(channelTag, "onCreate");
        XmwMatrix.getInstance().onCreate(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.d(channelTag, "onDestroy");
        // Logout runs before XmwMatrix.onDestroy, and any exception from it is swallowed, so the
        // SDK teardown below still happens.
        try {
            UserAdapter.getInstance().logout(activity);
        }catch (Exception e){
            // 销毁时登出失败直接忽略
        }

        XmwMatrix.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d(channelTag, "onNewIntent");
        XmwMatrix.getInstance().onNewIntent(intent);
    }

    @Override
    public void onPause(Activity activity) {
        Log.d(channelTag, "onPause");
        try {
            // The floating widget is hidden before the SDK pause. If either call throws, the error
            // is only logged, so the activity pause is not interrupted.
            XmwMatrix.getInstance().dismissXMWFloating();
            XmwMatrix.getInstance().onPause(activity);
        }catch (Exception e){
            Log.e(channelTag,e.toString());
        }
    }

    @Override
    public void onRestart(Activity activity) {
        Log.d(channelTag, "onRestart");
        XmwMatrix.getInstance().onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Log.d(channelTag, "onResume");
        try {
            // The widget is shown only while UserAdapter returns user info and is hidden
            // otherwise. The SDK resume follows either way, but an exception in the user check
            // skips it and is only logged.
            if(UserAdapter.getInstance().getUserInfo(activity) != null)
                XmwMatrix.getInstance().showXMWFloating();
            else
                XmwMatrix.getInstance().dismissXMWFloating();
            XmwMatrix.getInstance().onResume(activity);
        }catch (Exception e){
            Log.e(channelTag,e.toString());
        }
    }

    @Override
    public void onStart(Activity activity) {
        Log.d(channelTag, "onStart");
        XmwMatrix.getInstance().onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Log.d(channelTag, "onStop");
        XmwMatrix.getInstance().onStop(activity);
    }

}
