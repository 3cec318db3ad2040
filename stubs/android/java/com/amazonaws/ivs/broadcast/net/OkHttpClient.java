/*
 * Stand-in for the Amazon IVS broadcast SDK, which is not served here; the project keeps only the SDK's
 * Java layer (src/main/java/com/amazonaws/ivs/broadcast). This is one of the HTTP clients its native
 * layer fetches through; HttpClientFactory (in that layer) picks one. The stand-in native layer makes no
 * requests, so it has no members.
 */
package com.amazonaws.ivs.broadcast.net;

public class OkHttpClient implements HttpClient {
}
