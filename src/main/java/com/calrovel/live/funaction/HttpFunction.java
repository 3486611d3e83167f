/*
 * Tells whether a reply's business code is exactly the string "200". The three methods give the
 * same answer, and a null code gives false.
 */
package com.calrovel.live.funaction;

/**
 * Reads the business code of a server reply.
 */
public class HttpFunction {
    public static final String SUCCESS_CODE = "200";

    public static boolean isSuccess(String code) {
        return SUCCESS_CODE.equals(code);
    }

    public static boolean isSuccessCode(String code) {
        return isSuccess(code);
    }

    public static boolean baseFunctionCode(String code) {
        return isSuccess(code);
    }
}
