// Stand-in for com.google.android.gms.wallet.PaymentDataRequest (Google Pay API), which no reachable registry
// serves. It only holds the request JSON; the PaymentsClient stand-in does not read it.
package com.google.android.gms.wallet;

public final class PaymentDataRequest {
    private final String json;

    private PaymentDataRequest(String json) {
        this.json = json;
    }

    public static PaymentDataRequest fromJson(String json) {
        return new PaymentDataRequest(json);
    }
}
