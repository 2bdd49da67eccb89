/*
 * Fixed settings for card payments and shipping: the payment environment value, the accepted card
 * networks and authentication methods, the countries allowed for shipping, the currency and
 * country codes, and the gateway name and parameters for tokenization.
 */
package com.priralor.kvadratm2.Helpers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class Constants
{
    public static final int PAYMENTS_ENVIRONMENT = 3;

    /**
     * Arrays.asList gives a fixed-size list, so add or remove throws while set still works.
     */
    public final static List<String> SUPPORTED_NETWORKS = Arrays.asList(
        "MASTERCARD",
        "VISA"
    );

    public final static List<String> SUPPORTED_METHODS = Arrays.asList(
            "PAN_ONLY",
            "CRYPTOGRAM_3DS"
    );

    /**
     * The allowed countries for shipping (ISO 3166-1 alpha-2 country codes).
     */
    public final static List<String> SHIPPING_SUPPORTED_COUNTRIES =
            Arrays.asList("RU", "KZ", "KG", "UA", "BY");

    public final static String CURRENCY_CODE = "RUB";

    public static final String PAYMENT_GATEWAY_TOKENIZATION_NAME = "sberbank";

    /**
     * Filled by the instance initializer of an anonymous HashMap subclass; final only fixes the
     * reference, so the entries can still be changed at runtime.
     */
    public static final HashMap<String, String> PAYMENT_GATEWAY_TOKENIZATION_PARAMETERS =
            new HashMap<String, String>(){
                {
                    put("gateway", PAYMENT_GATEWAY_TOKENIZATION_NAME);
                    put("gatewayMerchantId", "YOUR_GATEWAY_MERCHANT_ID");
                }
            };

    public final static String COUNTRY_CODE = "RU";
}
