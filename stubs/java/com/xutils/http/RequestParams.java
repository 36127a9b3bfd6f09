// Stand-in for xUtils3's RequestParams: url, query and body parameters, and where to save a download.
package com.xutils.http;

import com.xutils.common.util.KeyValue;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final String uri;
    private final List<KeyValue> queryParams = new ArrayList<>();
    private final List<KeyValue> bodyParams = new ArrayList<>();
    private boolean multipart;
    private String saveFilePath;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() { return uri; }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new KeyValue(name, value));
    }

    public List<KeyValue> getQueryStringParams() { return queryParams; }

    /** value: a String, or a File to send as a file part. */
    public void addBodyParameter(String name, Object value) {
        bodyParams.add(new KeyValue(name, value));
    }

    public List<KeyValue> getBodyParams() { return bodyParams; }

    public void setMultipart(boolean multipart) { this.multipart = multipart; }
    public boolean isMultipart() { return multipart; }

    public void setSaveFilePath(String saveFilePath) { this.saveFilePath = saveFilePath; }
    public String getSaveFilePath() { return saveFilePath; }
}
