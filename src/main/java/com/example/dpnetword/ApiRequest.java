package com.example.dpnetword;

import java.io.File;

import app.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * An En request: the full URL plus its parameters, or a raw JSON body. HttpClient sends it as a
 * POST (form fields, or JSON when a body is set) through the app's OkHttp stack.
 */
public class ApiRequest extends RequestParams {

    public ApiRequest(String url) {
        super(url);
    }

    public void addParam(String key, String value) {
        putParam(key, value);
    }

    public void put(String key, String value) {
        putParam(key, value);
    }

    /**
     * A file part; the request must be multipart (setMultipart).
     */
    public void addFile(String key, File file) {
        putParam(key, file);
    }

    /**
     * Adds a file part, sent once multipart is set; files put under the same key are all sent,
     * in the order they were put.
     */
    @SuppressWarnings("unchecked")
    public void put(String key, File file) {
        Object files = getParams().get(key);
        if (!(files instanceof List)) {
            files = new ArrayList<File>();
            putParam(key, files);
        }
        ((List<File>) files).add(file);
    }

    /**
     * Sends the string as an application/json body; added params then go into the query.
     */
    public void setJsonBody(String json) {
        setBodyContent(json);
    }
}
