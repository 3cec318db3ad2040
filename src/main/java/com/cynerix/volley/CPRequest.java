/*
 * Base for the app's Volley requests: it builds the request headers, turns gzip or plain response
 * bodies into a string for subclasses to parse, and hands results to a CPResponseListener. On a
 * 4xx server or auth failure it wraps the error as a CPClientError carrying the parsed JSON error
 * body. On other failures, when HTTP fallback is on, the device is online and the original URL is
 * https, it queues a copy from createCopy(true) instead of reporting. A redirect URL, once set,
 * replaces the original one in getUrl, while getOriginUrl keeps the URL given at construction.
 */
package com.cynerix.volley;

import android.content.Context;
import android.text.TextUtils;

import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.modules.basecomponent.ResponseError;
import com.cynerix.utils.Logger;
import com.cynerix.utils.Utils;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Subclasses supply the response parsing and createCopy; T is the type handed to the listener.
 */
public abstract class CPRequest<T> extends Request<T> implements Serializable {
    protected static final String TAG = "CPRequest";

    private CPResponseListener<T> mListener;
    private CPGlobalListener mCPGlobalListener;
    private Context mContext;
    /**
     * Sent as the User-Agent header unless set to an empty or null value.
     */
    private String mUserAgent = "Android(gzip)";
    /**
     * Controls both the Accept-Encoding request header and whether getResponseString tries to
     * decompress the body.
     */
    private boolean isGzipEnabled = true;
    /**
     * Null means getUrl falls back to the URL given at construction.
     */
    private String mRedirectUrl;
    private Priority mPriority = Priority.NORMAL;
    /**
     * When true, getHeaders adds the token and origin headers.
     */
    private boolean isCareerPowerApi = true;
    private Object mTaskId;

    public CPRequest(Context context, int method, String url,
                     CPResponseListener<T> listener, Object taskId, Priority priority) {
        // No Volley error listener is passed; failures reach the caller only through the
        // deliverError override below.
        super(method, url, null);
        mListener = listener;
        mPriority = priority;
        mContext = context;
        mTaskId = taskId;
    }

    public static boolean isDebug() {
        return AppConfig.getInstance().isDebug();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        // The policy passed in is ignored and replaced by a fixed one: 30000 ms initial timeout, 3
        // retries, Volley's default backoff multiplier.
        super.setRetryPolicy(new DefaultRetryPolicy(30000,
                3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return this;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    @Override
    public Priority getPriority() {
        return mPriority;
    }

    /**
     * Returns the body decoded with the charset from the response headers, gunzipping first only
     * when gzip is enabled and the server marked the body as gzip.
     */
    protected String getResponseString(NetworkResponse response) throws UnsupportedEncodingException {
        String parsed;
        String charset = HttpHeaderParser.parseCharset(response.headers);
        if (isGzipEnabled && isGzipResponse(response)) {
            try {
                if (isDebug()) {
                    Logger.d(TAG, "GZIP parsing ");
                }
                byte[] bytes = decompressResponse(response.data);
                parsed = new String(bytes, charset);
            } catch (IOException e) {
                if (isDebug()) {
                    Logger.d(TAG, " ERROR : GZIP parsing :\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5 on " + getOriginUrl(), e);
                }
                // A failed decompression is not reported; the raw bytes are decoded below instead.
                parsed = null;
            }
        } else {
            parsed = null;
        }
        // Reached for non-gzip bodies and for failed decompression alike, so the caller always
        // gets a string from the raw bytes.
        if (parsed == null) {
            if (isDebug()) {
                Logger.d(TAG, " NON-GZIP :\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5 on " + getUrl());
            }
            parsed = new String(response.data, charset);
        }
        return parsed;
    }

    public String getOriginUrl() {
        return super.getUrl();
    }

    @Override
    public String getUrl() {
        return mRedirectUrl != null ? mRedirectUrl : getOriginUrl();
    }

    public void setRedirectUrl(String redirectUrl) {
        this.mRedirectUrl = redirectUrl;
    }

    public abstract CPRequest<T> createCopy(boolean useHttpFallback);

    public void setPriority(Priority mPriority) {
        this.mPriority = mPriority;
    }

    private boolean isGzipResponse(NetworkResponse response) {
        Map<String, String> responseHeaders = response.headers;
        // All four checks must pass; the header value is compared ignoring case, so "GZIP" also
        // counts.
        return (responseHeaders != null) && (!responseHeaders.isEmpty()) && (responseHeaders.containsKey("Content-Encoding")) && (responseHeaders.get("Content-Encoding").equalsIgnoreCase("gzip"));
    }

    public CPResponseListener<T> getCPResponseListener() {
        return mListener;
    }

    @Override
    protected void deliverResponse(T response) {
        if (isDebug()) {
            Logger.d(TAG, "response :" + response);
        }
        // Assumes a listener was given at construction.
        mListener.onResponse(this, response);
    }

    @Override
    public void deliverError(VolleyError error) {
        if (isDebug()) {
            Logger.d(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!Error " + this, error);
            if (error != null && error.networkResponse != null) {
                Logger.d(TAG, "statusCode :" + error.networkResponse.statusCode);
                Logger.d(TAG, "data :" + error.networkResponse.data);
                Logger.d(TAG, "headers :" + error.networkResponse.headers);
                Logger.d(TAG, "networkTimeMs :" + error.networkResponse.networkTimeMs);
            }
        }
        // For example, a ServerError with status 404 becomes a CPClientError, while one with
        // status 503 falls through to the fallback check.
        if (error != null && ((error instanceof ServerError || error instanceof AuthFailureError)
                && (error.networkResponse.statusCode >= 400 && error.networkResponse.statusCode < 500))) {
            error = new CPClientError(error.networkResponse, parseClientErrorNetworkResponse(error.networkResponse));
        } else if (AppConfig.getInstance().isHttpFallbackOn() && Utils.isInternetConnected(getContext()) && getOriginUrl().startsWith("https://")) {
            CPRequest cloneRequest = createCopy(true);
            CPVolleyManager.addToQueue(cloneRequest);
            // Returning here means this request's listener is not told of the error.
            return;
        }
        // Reached with the wrapped client error, or with the original error when no fallback copy
        // was queued.
        mListener.onErrorResponse(this, error);
    }

    /**
     * Returns null when the body cannot be read or parsed, since every exception is caught here.
     */
    protected ResponseError parseClientErrorNetworkResponse(NetworkResponse networkResponse) {
        ResponseError responseError = null;
        try {
            String responseString = getResponseString(networkResponse);
            if (isDebug()) {
                Logger.d(TAG, "***** ERROR RAW DATA *****" + this);
                Logger.d(TAG, "" + responseString);
                Logger.d(TAG, "***** /ERROR RAW DATA *****");
            }
            Gson gson = new GsonBuilder().create();
            responseError = gson.fromJson(responseString, ResponseError.class);
        } catch (Exception e) {
            if (AppConfig.getInstance().isDebug()) {
                e.printStackTrace();
            }
        }
        return responseError;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A fresh map is built on each call, so changes to the flags or token take effect on the
        // next send.
        Map<String, String> headers = new HashMap();
        if (!TextUtils.isEmpty(mUserAgent)) {
            headers.put("User-Agent", mUserAgent);
        }
        if (isGzipEnabled) {
            // Asking for gzip is what makes isGzipResponse likely to match on the reply.
            headers.put("Accept-Encoding", "gzip");
        }
        if (isCareerPowerApi) {
            headers.put("X-Auth-Token", "YOUR_X_AUTH_TOKEN");
            // The user token is read each time headers are built, so a later login or logout is
            // picked up.
            headers.put("X-JWT-Token", MainApp.getInstance().getUserToken());
            headers.put("cp-origin", "1");
        }
        if (isDebug()) {
            Logger.d(TAG, "URL  :" + getUrl());
            // only header names are logged, values carry tokens
            Logger.d(TAG, "HEADER  :" + headers.keySet());
        }
        return headers;
    }

    public void setUserAgent(String mUserAgent) {
        this.mUserAgent = mUserAgent;
    }

    public void setGzipEnabled(boolean isGzipEnabled) {
        this.isGzipEnabled = isGzipEnabled;
    }

    /**
     * Reads the gzip stream in 8 KB chunks until end of stream; data that is not valid gzip throws
     * IOException, which getResponseString catches.
     */
    protected byte[] decompressResponse(byte[] response) throws IOException {
        ByteArrayInputStream in = null;
        GZIPInputStream gunzip = null;
        ByteArrayOutputStream out = null;
        try {
            in = new ByteArrayInputStream(response);
            gunzip = new GZIPInputStream(in);
            byte[] buffer = new byte[8192];
            int bytesRead;
            out = new ByteArrayOutputStream();
            while ((bytesRead = gunzip.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
            return out.toByteArray();
        } finally {
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
            if (gunzip != null) {
                gunzip.close();
            }

        }
    }

    public void setCareerPowerApi(boolean isCareerPowerApi) {
        this.isCareerPowerApi = isCareerPowerApi;
    }

    public boolean isCareerPowerApi() {
        return isCareerPowerApi;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * This context is what deliverError uses for its connectivity check.
     */
    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public CPResponseListener<T> getListener() {
        return mListener;
    }

    /** A value the sender keeps with the request, for its listener to read back (null: none). */
    private Object mExtra;

    public void setExtra(Object extra) {
        mExtra = extra;
    }

    public Object getExtra() {
        return mExtra;
    }

    public Object getTaskId() {
        return mTaskId;
    }

    public void setTaskId(Object taskId) {
        this.mTaskId = taskId;
    }

    public CPGlobalListener getCPGlobalListener() {
        return mCPGlobalListener;
    }

    public void setCPGlobalListener(CPGlobalListener mCPGlobalListener) {
        this.mCPGlobalListener = mCPGlobalListener;
    }
}
