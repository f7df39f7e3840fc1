// Stand-in for the Facebook SDK's result callback (FacebookCallback); the sign-in service can't be
// had here.
package com.facebook;

public interface FacebookCallback<T> {

    void onSuccess(T result);

    void onCancel();

    /**
     * Takes Exception, not the SDK's FacebookException.
     */
    void onError(Exception error);
}
