package bd.com.leads.verifid.listeners;

import android.util.Log;

import bd.com.leads.verifid.models.APIStatus;

/**
 * Receives the outcome of one server call: the parsed result with its status and message, or an
 * error message when no usable reply came back.
 */
public interface OnFetchDataListener<T> {
    void onFetchData(T result, APIStatus status, String message);

    default void didError(String message) {
        Log.e("ERROR", String.valueOf(message));
    }
}
