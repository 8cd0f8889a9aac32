package com.core.network;

import com.core.common.SdkLog;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP GET that reports to onSuccess or onFailure; run by an executor, and may run again after
 * setUrl.
 */
public abstract class Request implements Runnable {

    protected String url;

    protected int timeOut;

    public Request(String url) {
        this.url = url;
    }

    public Request setTimeOut(int timeOut) {
        this.timeOut = timeOut;
        return this;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public abstract void onSuccess(HttpURLConnection connection);

    public void onFailure(int code, String msg) {
        SdkLog.log("Request#failure " + code + " " + msg + ": " + url);
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (timeOut > 0) {
                connection.setConnectTimeout(timeOut);
                connection.setReadTimeout(timeOut);
            }
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                onSuccess(connection);
            } else {
                onFailure(code, connection.getResponseMessage());
            }
        } catch (Exception e) {
            // A null or bad url, a network error and an exception from onSuccess all end here.
            onFailure(-1, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
