// Stand-in for com.google.android.gms.wallet.IsReadyToPayRequest (Google Pay API), which no reachable registry
// serves. It only holds the request JSON; the PaymentsClient stand-in does not read it.
package com.google.android.gms.wallet;

public final class IsReadyToPayRequest {
    private final String json;

    private IsReadyToPayRequest(String json) {
        this.json = json;
    }

    public static IsReadyToPayRequest fromJson(String json) {
        return new IsReadyToPayRequest(json);
    }
}
