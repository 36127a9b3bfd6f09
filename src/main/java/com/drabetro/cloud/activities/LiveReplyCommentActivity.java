/*
 * Sends a reply to a live-stream comment, reusing the parent reply screen's input box and progress
 * dialog. initData adds the live-specific extras to what the parent reads. submitComment validates
 * the text, posts it through ApiClient and returns the server's state flag to the caller.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;

import app.callback.ApiClient;
import app.callback.BaseResultCallback;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.ctmediacloud.base.BaseResultEntity;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.cytero.librarys.utils.ToastUtils;

public class LiveReplyCommentActivity extends ReplyCommentActivity {

    private int liveId;
    private String rtype = null;
    private int replyId2 = -1;
    private String shareSiteId;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (getIntent() != null) {
            // Without extras, liveId stays 0 and rid stays -1, while rtype and shareSiteId remain
            // null and are sent that way.
            liveId = getIntent().getIntExtra("liveid", 0);
            rtype = getIntent().getStringExtra("rtype");
            replyId2 = getIntent().getIntExtra("rid", -1);
            shareSiteId = getIntent().getStringExtra("shareSiteId");
        }
    }

    @Override
    protected void submitComment() {
        String content = contentEdit.getText().toString();
        if (StringUtils.isEmpty(content)) {
            this.showToast(R.string.comment_null_error);
            return;
        }

        // The limit counts Java chars: 200 passes, while 201 is rejected before any request is
        // made.
        if (content.length() > 200) {
            this.showToast(R.string.comment_length_error);
            return;
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        ApiClient.getInstance().publishLiveComment(this, shareSiteId, liveId, AccountUtils.getMemberId(this),
                content, rtype, replyId2, new BaseResultCallback() {

                    @Override
                    public void onLoaded(BaseResultEntity result) {
                        progressDialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("isState", result.isState());
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFailure(String error) {
                        // The screen stays open with the typed text untouched, so the user can
                        // submit again.
                        progressDialog.dismiss();
                        ToastUtils.show(LiveReplyCommentActivity.this, error);
                    }
                });
    }

}
