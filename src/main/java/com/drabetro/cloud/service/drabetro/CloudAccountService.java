/*
 * A started service, with no binding, that runs one member request and then stops itself.
 * onStartCommand reads the stored member id, stops at once when it is empty, and otherwise fetches
 * the member; on success it stores the returned info only if the user is still logged in, and
 * either way it ends with stopSelf. onDestroy cancels the request, so stop or stopSelf drops any
 * reply still pending.
 */
package com.drabetro.cloud.service.drabetro;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;

/**
 * Brings the stored cloud account in step with the server once a login is done (the login reply
 * lacks parts of the member, such as its verification state). Stopped when the account goes.
 */
public class CloudAccountService extends Service {
    private OpenCmsClient request;

    public static void onLogin(Context context) {
        context.startService(new Intent(context, CloudAccountService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, CloudAccountService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String memberId = AccountUtils.getMemberId(this);
        if (memberId.isEmpty()) {
            stopSelf();
            // Not sticky: the system does not restart the service for this work once it is gone.
            return START_NOT_STICKY;
        }
        request = CTMediaCloudRequest.getInstance().getMember(memberId, SocialLoginEntity.class,
                new CmsBackgroundSubscriber<SocialLoginEntity>(this) {
                    @Override
                    public void onSuccess(SocialLoginEntity entity) {
                        // Login is checked again because a logout may happen while the request
                        // runs, and writing the account back would undo it.
                        if (entity != null && entity.getInfo() != null && AccountUtils.isLogin(CloudAccountService.this)) {
                            AccountUtils.setAccountEntity(CloudAccountService.this, entity.getInfo());
                        }
                        stopSelf();
                    }

                    @Override
                    public void onFailure(String error) {
                        stopSelf();
                    }
                });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (request != null) {
            request.cancelRequests();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding; the service is only started.
        return null;
    }
}
