// Stand-in for xUtils 2's RequestParams: form fields, multipart once a file is added.
package com.lidroid.xutils.http;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final List<Object[]> ps = new ArrayList<Object[]>();
    private boolean multi;

    public RequestParams() {
    }

    public RequestParams(String charset) {
    }

    public void addBodyParameter(String name, String value) {
        ps.add(new Object[] {name, value == null ? "" : value});
    }

    public void addBodyParameter(String name, File file, String mime) {
        ps.add(new Object[] {name, file, mime});
        multi = true;
    }

    public RequestBody body() {
        if (!multi) {
            FormEncodingBuilder f = new FormEncodingBuilder();
            for (Object[] p : ps) f.add((String) p[0], (String) p[1]);
            return f.build();
        }
        MultipartBuilder m = new MultipartBuilder().type(MultipartBuilder.FORM);
        for (Object[] p : ps) {
            if (p[1] instanceof File) {
                File f = (File) p[1];
                m.addFormDataPart((String) p[0], f.getName(),
                        RequestBody.create(MediaType.parse((String) p[2]), f));
            } else {
                m.addFormDataPart((String) p[0], (String) p[1]);
            }
        }
        return m.build();
    }

    public String toString() {
        StringBuilder s = new StringBuilder();
        for (Object[] p : ps) s.append(s.length() > 0 ? "&" : "").append(p[0]).append('=').append(p[1]);
        return s.toString();
    }
}
