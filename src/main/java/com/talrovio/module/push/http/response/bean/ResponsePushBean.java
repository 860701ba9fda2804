/*
 * Payload of the device bind reply, holding only next_time, in epoch seconds, read through
 * getNext_time.
 */
package com.talrovio.module.push.http.response.bean;

/**
 * Data of the device bind answer: the next time (epoch seconds) an anonymous bind may be sent.
 */
public class ResponsePushBean {
    private long next_time;

    public long getNext_time() {
        return next_time;
    }
}
