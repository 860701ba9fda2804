/*
 * T is the result type of each call, such as LoginResult, Boolean or String.
 */
package com.torrevan.logic.manager;

/**
 * The game's callback for every SDK call that answers: a result, or a code and a message.
 */
public interface IGameCallBack<T> {

    void onSuccess(T data);

    void onFailure(int code, String msg);
}
