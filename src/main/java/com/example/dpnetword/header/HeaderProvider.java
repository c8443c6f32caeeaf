package com.example.dpnetword.header;

import java.util.Map;

/**
 * Common request data of the En app. buildHeaders collects the values (session, language, device)
 * that travel with every request; getHeaders gives the headers to send for what was built last.
 */
public interface HeaderProvider {

    Map<String, String> getHeaders();

    Map<String, String> buildHeaders();
}
