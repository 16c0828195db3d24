// Stand-in for the Octopus SDK (an account sign-in service that can't be had here). It shows no
// sign-in page: getChannel calls back on the main thread with code 0 and a new task id, as the
// service does once the user has signed in.
package cn.fraudmetrix.octopus.aspirit.main;

import android.app.Activity;

import java.util.UUID;

public class OctopusManager {
    private static final OctopusManager INSTANCE = new OctopusManager();
    private int navImgResId;
    private int titleSize;

    public static OctopusManager getInstance() {
        return INSTANCE;
    }

    public int getNavImgResId() {
        return navImgResId;
    }

    public void setNavImgResId(int resId) {
        navImgResId = resId;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int size) {
        titleSize = size;
    }

    public void setPrimaryColorResId(int resId) {
    }

    public void setTitleColorResId(int resId) {
    }

    public void setShowWarnDialog(boolean show) {
    }

    public void setStatusBarBg(int resId) {
    }

    public void getChannel(Activity activity, String channelCode, OctopusTaskCallBack callBack) {
        String taskId = channelCode + "-" + UUID.randomUUID();
        activity.runOnUiThread(() -> callBack.onCallBack(0, taskId));
    }
}
