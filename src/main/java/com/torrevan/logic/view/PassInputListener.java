/*
 * Every method has an empty default, so a listener overrides only the events it cares about;
 * PassView calls all six at fixed points.
 */
package com.torrevan.logic.view;

/**
 * What PassView tells its owner. The verification-code dialog listens to the input state
 * (full, empty, submit); the code page listens to the keyboard and the finished input.
 */
public interface PassInputListener {

    default void onInputFull() {
    }

    default void onInputEmpty() {
    }

    default void onSubmit() {
    }

    default void onKeyboardShow() {
    }

    default void onKeyboardHide() {
    }

    default void onInputFinish() {
    }
}
