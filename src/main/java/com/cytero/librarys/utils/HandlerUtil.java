/*
 * Sends the handler a pooled Message carrying what, arg1 and obj, so callers need not build one.
 */
package com.cytero.librarys.utils;

import android.os.Handler;
import android.os.Message;

public class HandlerUtil {

    public static void sendMessages(Handler handler, int what, int arg1, Object obj) {
        Message msg = handler.obtainMessage(what, obj);
        msg.arg1 = arg1;
        handler.sendMessage(msg);
    }
}
