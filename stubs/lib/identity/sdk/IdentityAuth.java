// Stand-in for the identity-verification SDK (ID card and face check) that YouDunAuthHelper
// drives, a sign-in service that can't be had here. It shows no camera page: it calls back on the
// main thread with the order number and a passed result, as the service does after a good check.
package identity.sdk;

import android.app.Activity;

public class IdentityAuth {
    public interface Callback {
        void onResult(String orderNo, String result);
    }

    public static void start(Activity activity, String orderNo, Callback callback) {
        activity.runOnUiThread(() -> callback.onResult(orderNo, "passed"));
    }
}
