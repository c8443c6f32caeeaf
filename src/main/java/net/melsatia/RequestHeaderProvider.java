/*
 * Supplies parameter and header maps for an OkHttp request, given a string tag.
 */
package net.melsatia;

import java.util.Map;

import okhttp3.Request;

public interface RequestHeaderProvider {

    Map<String, String> requestParams(Request request, String tag);

    Map<String, String> requestHeaders(Request request, String tag);
}
