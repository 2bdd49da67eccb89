// Stand-in for com.google.android.gms.wallet.PaymentData (Google Pay API), which no reachable registry serves.
// The PaymentsClient stand-in never pays, so no instance is ever made; only toJson is kept for the callers.
package com.google.android.gms.wallet;

public final class PaymentData {
    private final String json;

    private PaymentData(String json) {
        this.json = json;
    }

    public String toJson() {
        return json;
    }
}
