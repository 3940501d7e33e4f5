/*
 * Base class for upload payloads: it holds a content value of type C, and each subclass turns that
 * value into an InputStream for sending.
 */
package com.minetia.core.http;

import java.io.InputStream;
import java.io.Serializable;

public abstract class HttpUploadContent<C> implements Serializable {
    private C mContent;
    HttpUploadContent(C content) {
        mContent = content;
    }
    protected C getContent(){
        return mContent;
    }
    abstract InputStream getInputStream();
}
