/*
 * Volley request that can send an optional JSON string body and uses Gson to parse the response
 * into a ResponseMetadata subtype given by a Class object. For a GET, setParams drops null values
 * and appends the rest as query parameters to the original URL, then stores the result as the
 * redirect URL. For other methods the map reaches the superclass through getParams. createCopy
 * rebuilds an equivalent request and can upgrade http to https, and clone uses it when the app
 * config enables cloning. A null parse result is reported as NullResponseError rather than as a
 * success.
 */
package com.cynerix.volley;

import android.content.Context;
import android.net.Uri;

import com.cynerix.app.AppConfig;
import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.utils.Logger;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

/**
 * A request for retrieving a T type object from the response body at a given
 * URL.
 */
public class CPGsonRequest<T extends ResponseMetadata> extends CPRequest<T> {

    /**
     * The same charset names the Content-Type and encodes the body, so the two always agree.
     */
    protected static final String PROTOCOL_CHARSET = "utf-8";

    /** Content type for request. */
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);


    private final Class<T> mClazz;
    /**
     * Holds the same map object the caller passed to setParams, so stripNullParams removes entries
     * from the caller's map as well.
     */
    private Map<String, String> mParams;
    /**
     * Null means there is no JSON body, and getBody and getBodyContentType then defer to the
     * superclass.
     */
    private String mRequestBody;

    @Override
    public CPGsonRequest<T> createCopy(boolean forceHttps) {
        if (isDebug()) Logger.d("CPRequest", "Cloning request on Request Object :" + this);
        // The copy starts from the original URL, not getUrl, so setParams rebuilds a GET query
        // once instead of appending it twice.
        String originUrl = getOriginUrl();
        if (forceHttps) {
            if (originUrl.startsWith("http://")) {
                originUrl = originUrl.replaceFirst("http://", "https://");
            }
        }

        CPGsonRequest<T> req = new CPGsonRequest<T>(getContext(), getMethod(), originUrl, mRequestBody,
                getCPResponseListener(), getTaskId(), getClazz(), getPriority());
        // This has to run after construction, because setParams reads getMethod and getOriginUrl
        // from the new request.
        req.setParams(mParams);
        req.setCareerPowerApi(isCareerPowerApi());
        req.setTag(getTag());
        if (isDebug()) Logger.d("CPRequest", "Clone Request Object :" + this);
        return req;
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        if (AppConfig.getInstance().isCloneRequestOn()) {
            return createCopy(false /* forceHttps */);
        } else {
            // With cloning turned off in the config, the superclass's clone behaviour applies.
            return super.clone();
        }
    }

    /**
     * Creates a new GET request.
     *
     * @param url     URL to fetch the JSON at
     * @param clazz   Relevant class object, for Gson's reflection
     */
    public CPGsonRequest(Context context, String url, CPResponseListener<T> listener,
                         Class<T> clazz, Map<String, String> params) {
        this(context, Request.Method.GET, url, listener, clazz, params);
    }

    /**
     * Creates a new request with the given method.
     *
     * @param method  the HTTP method to use
     * @param url     URL to fetch the JSON at
     * @param clazz   Relevant class object, for Gson's reflection
     */
    public CPGsonRequest(Context context, int method, String url, CPResponseListener<T> listener,
                         Class<T> clazz, Map<String, String> params) {
        // No body, no tag and NORMAL priority; params are applied afterwards because setParams
        // needs the method and URL already set.
        this(context, method, url, null, listener, null, clazz, Priority.NORMAL);
        setParams(params);
    }


    public CPGsonRequest(Context context, String url, String requestBody, CPResponseListener<T> listener,
                         Class<T> clazz) {
        // The body decides the method: null gives GET, anything else gives POST.
        this(context, requestBody == null ? Method.GET : Method.POST, url, requestBody, listener, null, clazz, Priority.NORMAL);
    }

    public CPGsonRequest(Context context, int method, String url, String requestBody,
                         CPResponseListener<T> listener, Class<T> clazz) {
        this(context, method, url, requestBody, listener, null, clazz, Priority.NORMAL);
    }

    public CPGsonRequest(Context context, int method, String url, String requestBody,
                         CPResponseListener<T> listener, Object tag, Class<T> clazz) {
        this(context, method, url, requestBody, listener, tag, clazz, Priority.NORMAL);
    }

    /**
     * Makes a new request which has scope to make post request and other types
     */
    public CPGsonRequest(Context context, int method, String url, String requestBody,
                         CPResponseListener<T> listener, Object tag, Class<T> clazz, Priority priority) {
        super(context, method, url, listener, tag, priority);
        this.mClazz = clazz;
        this.mRequestBody = requestBody;
        if (isDebug()) Logger.d("CPRequest", "Constructor : " + this);
    }

    public void setParams(Map<String, String> params) {
        this.mParams = params;
        // Runs before the query is built, so no null value reaches appendQueryParameter.
        stripNullParams();
        if (getMethod() == Method.GET) {
            if (params != null) {
                Uri.Builder builder = Uri.parse(getOriginUrl()).buildUpon();
                Iterator<String> iterator = params.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Uri.Builder encodes each key and value, and pairs appear in the map's own
                    // iteration order.
                    builder.appendQueryParameter(key, params.get(key));
                }
                Uri uri = builder.build();
                if (isDebug()) Logger.d("CPRequest", "QUERY BUILD :" + uri);
                setRedirectUrl(uri.toString());
            }
        }
    }

    private void stripNullParams() {
        if (mParams != null) {
            Iterator<String> iterator = mParams.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = mParams.get(key);
                if (value == null) {
                    // Removing through the iterator is what allows deletion while walking the
                    // keySet; calling mParams.remove here would break the iteration.
                    iterator.remove();
                    if (isDebug()) Logger.d("CPRequest", "This Key is getting Null value : " + key + " For Request :" + this);
                }
            }

            if (isDebug()) {
                String query = null;
                iterator = mParams.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = mParams.get(key);
                    // Builds an unencoded string for the log only, e.g. {a=1, b=2} gives
                    // "?a=1&b=2".
                    if (query == null) {
                        query = "?" + key + "=" + value;
                    } else {
                        query = query + "&" + key + "=" + value;
                    }

                }
                if (isDebug()) Logger.d("CPRequest", getOriginUrl() + query);
            }
        } else {
            if (isDebug()) Logger.d("CPRequest", "" + getUrl());
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // The listener receives the response before the debug logging runs.
        super.deliverResponse(response);
        if (isDebug()) {
            Logger.d("CPRequest", "***** RESPONSE *****" + this);
            Logger.d("CPRequest", response + "");
            Logger.d("CPRequest", "***** /RESPONSE *****");
        }
    }


    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> returnValue;
        try {
            String data = getResponseString(response);
            if (isDebug()) {
                Logger.d("CPRequest", "***** RAW DATA *****" + this);
                if (isCareerPowerApi()) {
                    Logger.d("CPRequest", data + "");
                    Logger.d("CPRequest", "***** /RAW DATA *****");
                }
            }
            // A new Gson is built for each response.
            Gson gson = new GsonBuilder().create();
            T retValue = gson.fromJson(data, mClazz);
            returnValue = Response.success(retValue, HttpHeaderParser.parseCacheHeaders(response));
            // Gson returns null for an empty body or a JSON null, and that case becomes a
            // NullResponseError instead of a success with no payload.
            if (retValue == null) {
                returnValue = Response.error(new NullResponseError());
            }
        } catch (UnsupportedEncodingException e) {
            // A body that can't be decoded, like malformed JSON, is reported as a ParseError.
            returnValue = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            returnValue = Response.error(new ParseError(e));
        } catch (Exception e) {
            // Any other exception is wrapped in a plain VolleyError, so the request still ends
            // through Volley's error path.
            returnValue = Response.error(new VolleyError(e));
        }
        return returnValue;
    }

    @Override
    public Map<String, String> getParams() {
        // Returns the stripped map for every method; for a GET the same pairs are already in the
        // redirect URL.
        return mParams;
    }

    public Map<String, String> getRequestParams() {
        return mParams;
    }

    public Class<T> getClazz() {
        return mClazz;
    }

    @Override
    public String getBodyContentType() {
        // Reports the JSON content type only when a body string is set.
        return mRequestBody == null ? super.getBodyContentType() : PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        try {
            // With a JSON body, returns its UTF-8 bytes. Otherwise the superclass builds the body;
            // if it throws AuthFailureError, the error is printed and null is returned.
            return mRequestBody == null ? super.getBody() : mRequestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException uee) {
            Logger.d("CPRequest", "Unsupported Encoding while trying to get the bytes of %s using %s : requestBody" + mRequestBody);
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        // Used by the debug logs above to identify the request.
        return "CPGsonRequest{" +
                getUrl() +
                "mRequestBody='" + mRequestBody +
                "', mClazz=" + mClazz +
                ", mParams=" + mParams +
                ", mParams=" + mParams +
                ", mPriority=" + getPriority() +
                ", isCareerPowerApi=" + isCareerPowerApi() +
                '}';
    }
}
