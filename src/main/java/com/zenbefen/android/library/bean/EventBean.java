/*
 * Payload posted through EventUtil: sign and action identify the event, and object carries its
 * data.
 */
package com.zenbefen.android.library.bean;

public class EventBean {

    public String sign;
    public String action;
    public Object object;

    public EventBean(String sign, String action, Object object) {
        this.sign = sign;
        this.action = action;
        this.object = object;
    }
}
