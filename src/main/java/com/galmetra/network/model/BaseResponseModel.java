/*
 * A generic reply envelope; T is the items type of each endpoint.
 */
package com.galmetra.network.model;

/**
 * The envelope of every API reply: {"code": ..., "message": ..., "items": ...}. Gson fills it by
 * field name; CheckGsonResponseBodyConverter has already turned a non-success code into ApiError.
 */
public class BaseResponseModel<T> {
    public int code;
    public String message;
    /**
     * Null when the reply had no items; callers such as TaskFragment cast it to their own type.
     */
    public T items;

    public T getItems() {
        return items;
    }
}
