/*
 * Stand-in for the iFlytek speech SDK's result codes (com.iflytek.cloud.ErrorCode), which no
 * registry serves. Only the code the app compares with.
 */
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
}
