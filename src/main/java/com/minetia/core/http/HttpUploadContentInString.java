/*
 * Upload payload backed by a String, encoded as UTF-8 into a fresh in-memory stream on each call.
 */
package com.minetia.core.http;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class HttpUploadContentInString extends HttpUploadContent<String> {
    public HttpUploadContentInString(String content) {
        super(content);
    }
    @Override
    InputStream getInputStream() {
        ByteArrayInputStream inputStream = null;
        try {
            // UTF-8 is a charset every Java platform must support, so the catch is not reached in
            // practice; null content throws NullPointerException here instead.
            inputStream = new ByteArrayInputStream(getContent().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return inputStream;
    }
}
