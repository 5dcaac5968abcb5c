/*
 * Pairs an int code, fixed at construction, with an optional payload of type T that stays null
 * until setData is called.
 */
package com.jalberen.EventBus;

/**
 * EventBus 的事件，code 见 EventCode
 */
public class MessageEvent<T> {

    private int code;
    private T data;

    public MessageEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
