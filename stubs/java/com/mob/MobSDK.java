// Stand-in for MobSDK: there is no Mob server to tell of the user's privacy answer, so it is taken at once.
package com.mob;

public class MobSDK {
    // No app key to register with a Mob server here.
    public static void init(android.content.Context context) {
    }

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        if (callback != null) {
            callback.onComplete(null);
        }
    }
}
