/*
 * One static flag: BuoyWebActivity sets it in onCreate and clears it in onDestroy.
 */
package com.torrevan.logic.floatview;

/**
 * State of the float menu: while its page is open, a shake does not toggle the float ball.
 */
public class ControllerMenu {
    public static boolean shakeBlocked = false;
}
