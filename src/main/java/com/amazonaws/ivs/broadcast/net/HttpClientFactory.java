/*
 * Picks an HTTP client implementation and builds it. create asks getHttpImplementation which
 * implementations are available, logs the choice, and maps it to a client, reusing
 * CronetHttpClient's shared instance or making a new client object for the other two.
 */
package com.amazonaws.ivs.broadcast.net;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class HttpClientFactory
{
    private static final String              TAG               = "AmazonIVSNet";
    private static final boolean             CRONET_ENABLED    = false;
    /**
     * This map is shared by all calls and filled once, on the first lookup; the shown code never
     * adds CRONET to it.
     */
    private static final Map<Implementation, Boolean> supported = Collections.synchronizedMap(
            new EnumMap<>( Implementation.class ) );

    public enum Implementation
    {
        CRONET, OKHTTP, HTTP_URL_CONNECTION
    }

    private HttpClientFactory() {}

    public static HttpClient create( Context context )
    {
        Implementation impl = getHttpImplementation( context );
        Log.i( TAG, "create http client " + impl.toString().toLowerCase() );

        switch ( impl ) {
            case CRONET:
                return CronetHttpClient.getInstance( context );
            case OKHTTP:
                return new OkHttpClient();
            default:
                return new HttpUrlConnectionClient();
        }
    }

    private static Implementation getHttpImplementation( Context context )
    {
        // Locking on the map makes the empty check and the fill one step, so two first callers
        // cannot both fill it.
        synchronized ( supported ) {
        if ( supported.isEmpty() ) {
            supported.put( Implementation.HTTP_URL_CONNECTION, true );
            try {
                // This looks the class up by name without initialising it; if it is found, OKHTTP
                // counts as available.
                Class.forName( "okhttp3.y", false, HttpClientFactory.class.getClassLoader() );
                supported.put( Implementation.OKHTTP, true );
            } catch ( ClassNotFoundException e ) {
                // OkHttp is not on the classpath
            }
        }
        }

        // values() runs in declaration order, so the first available entry wins: OKHTTP when it
        // was found, otherwise HTTP_URL_CONNECTION.
        for ( Implementation impl : Implementation.values() ) {
            if ( supported.containsKey( impl ) && supported.get( impl ) ) {
                return impl;
            }
        }
        return Implementation.HTTP_URL_CONNECTION;
    }
}
