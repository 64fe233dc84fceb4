/*
 * ApiRequest that uploads files and text fields as a multipart form body, built with the Apache
 * MIME entity builder. Parts are collected on the builder, send() builds the entity once, and
 * Volley then reads its content type and serialised bytes through the overrides below.
 */
package jp.obtarel.common.api;

import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import jp.obtarel.common.util.AppLogger;

import org.apache.http.HttpEntity;

/**
 * The entity is built only in send(), so getBodyContentType() and getBody() need send() first, and parts added afterwards
 * are not sent.
 */
public class MultipartApiRequest extends ApiRequest {

    private final MultipartEntityBuilder builder;
    private HttpEntity entity;

    public MultipartApiRequest(int type, String tag, String url, String boundary, ApiResponseHandler handler) {
        super(type, tag, url, handler);
        this.builder = MultipartEntityBuilder.create();
        this.builder.setMode(org.apache.http.entity.mime.HttpMultipartMode.BROWSER_COMPATIBLE);
        // The boundary is prefixed with "--", so "abc" becomes "--abc"; lax mode and the UTF-8
        // charset apply to every part.
        this.builder.setLaxMode().setBoundary("--" + boundary).setCharset(Charset.forName("utf-8"));
        // 30 seconds gives a 30000 ms timeout; for non-GET methods the retry count set by the
        // constructor stays at 0.
        this.setTimeoutSeconds(30);
    }

    public MultipartApiRequest addFilePart(String name, File file) {
        // Every file part is labelled image/jpeg whatever its content, and the file's own name is
        // sent as the filename.
        this.builder.addBinaryBody(name, file, org.apache.http.entity.ContentType.create("image/jpeg"), file.getName());
        return this;
    }

    public MultipartApiRequest addTextPart(String name, String text) {
        this.builder.addTextBody(name, text, org.apache.http.entity.ContentType.create("text/plain", "utf-8"));
        return this;
    }

    @Override
    public void send() {
        this.entity = this.builder.build();
        super.send();
    }

    @Override
    public String getBodyContentType() {
        // The entity's content type includes the boundary parameter that the server needs to split
        // the parts.
        return this.entity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            this.entity.writeTo(out);
        } catch (IOException e) {
            // On a write failure, whatever bytes were written so far are still returned.
            AppLogger.error("IOException writing to ByteArrayOutputStream");
        } finally {
            try {
                out.close();
            } catch (IOException ignore) {}
        }
        return out.toByteArray();
    }
}
