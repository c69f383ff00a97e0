// Stand-in for the Facebook sign-in SDK's FacebookCallback (com.facebook): the outcome of a Facebook action.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
