/*
 * Gson fills the private fields by reflection. Fields absent from the JSON stay false or null, so
 * success defaults to false.
 */
package com.zaldavia.baselibrary.network;

/**
 * The backend's envelope: a success flag, a message and the payload.
 */
public class BaseResponse<T> {
    private boolean success;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
