/*
 * Integer result codes held as named constants whose names only repeat their values. CODE_100 and
 * CODE_101 have the same values as GlobalConfig's REQUEST_CODE_LOGIN and REQUEST_CODE_REGISTER, so
 * the two sets cannot be told apart by value alone.
 */
package com.torrevan.logic.configs;

public class ResultCode {
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_10 = 10;
    public static final int CODE_11 = 11;
    public static final int CODE_100 = 100;
    public static final int CODE_101 = 101;
    public static final int CODE_200 = 200;
    public static final int CODE_201 = 201;
    public static final int CODE_202 = 202;
    public static final int CODE_203 = 203;
    public static final int CODE_204 = 204;
    public static final int CODE_205 = 205;
    public static final int CODE_206 = 206;
    public static final int CODE_207 = 207;
}
