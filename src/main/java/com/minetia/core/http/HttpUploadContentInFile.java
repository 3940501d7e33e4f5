/*
 * Upload payload backed by a File, opening a new FileInputStream on each getInputStream call.
 */
package com.minetia.core.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class HttpUploadContentInFile extends HttpUploadContent<File> {
    public HttpUploadContentInFile(File content) {
        super(content);
    }

    @Override
    InputStream getInputStream() {
        // A file that cannot be opened raises IllegalStateException, carrying the path and the
        // FileNotFoundException as its cause. The caller owns the returned stream and must close
        // it.
        FileInputStream fileInputStream = null;
        try {
            fileInputStream=new FileInputStream(getContent());
        } catch (FileNotFoundException e) {
            throw new IllegalStateException("Cannot open upload file: " + getContent(), e);
        }
        return fileInputStream;
    }
}
