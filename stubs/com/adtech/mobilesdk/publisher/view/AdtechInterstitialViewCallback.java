// Stand-in of the Adtech mobile SDK (an ad service, not shipped here): only the members this app calls.
package com.adtech.mobilesdk.publisher.view;

import com.adtech.mobilesdk.publisher.ErrorCause;

public interface AdtechInterstitialViewCallback {
    void onAdLeave();

    void onAdSuccess();

    void onAdFailure(ErrorCause cause);

    void onAdFailureWithSignal(ErrorCause cause, int... signals);

    void onAdSuccessWithSignal(int... signals);

    void onCustomMediation();
}
