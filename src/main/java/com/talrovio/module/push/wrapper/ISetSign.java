/*
 * Contract for request objects that fill their own signature field before sending.
 */
package com.talrovio.module.push.wrapper;

public interface ISetSign {
    void setSign();
}
