package com.cynerix.modules.storefront;

import java.io.Serializable;

import vo.c_2;

/**
 * Read-only pair of an upload url and its Fields. Neither has a setter.
 */
public class PostURLRoot implements Serializable {

    @c_2(value = "fields")
    private Fields fields;

    @c_2(value = "url")
    private String url;

    public Fields getFields() {
        return fields;
    }

    public String getUrl() {
        return url;
    }

}
