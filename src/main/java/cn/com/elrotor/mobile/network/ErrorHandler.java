/*
 * Maps a throwable to a Chinese prompt from NetworkConstants by testing its type in a fixed order:
 * Retrofit HTTP errors, then Gson errors, then connection, timeout and unknown-host failures. A
 * null or unmatched throwable keeps GENERIC_ERROR.
 */
package cn.com.elrotor.mobile.network;

import android.util.Log;

import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

public class ErrorHandler {

    public static String getErrorMessage(Throwable e) {
        String errorMessage = NetworkConstants.GENERIC_ERROR;
        if (e != null) {
            // The stack trace is printed for every non-null throwable, even when the message stays
            // generic.
            e.printStackTrace();
            if (e instanceof HttpException) {
                errorMessage = NetworkConstants.NETWORK_BUSY;

            } else if (e instanceof JsonIOException || e instanceof JsonParseException ||
                    e instanceof JsonSyntaxException) {
                errorMessage = NetworkConstants.NETWORK_UNSTABLE;
            } else if (e instanceof ConnectException) {
                errorMessage = NetworkConstants.SERVER_UNREACHABLE;

            } else if (e instanceof SocketTimeoutException) {
                errorMessage = NetworkConstants.SERVER_UNREACHABLE;

            } else if (e instanceof UnknownHostException) {
                errorMessage = NetworkConstants.SERVER_UNREACHABLE;
            }
            // Logs only while NetConfig.logEnabled is set, which HttpClient2.init assigns.
            if (NetConfig.logEnabled) Log.d("ErrorHandler", "" + errorMessage);
        }
        return errorMessage;
    }
}
