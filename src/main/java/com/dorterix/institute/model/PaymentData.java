/*
 * Bundles a payment request's fields as public strings. Being Serializable, one instance can be
 * passed whole between components; required fields that are never set stay null.
 */
package com.dorterix.institute.model;

import java.io.Serializable;

/**
 * Payment parameters posted to actionUrl. The optional codUrl, timeoutUrl, cancelUrl and
 * customNote default to empty.
 */
public final class PaymentData implements Serializable {
    public String key, hash, txnId, serviceProvider, amount, firstName, email, phone, productInfo,
        successUrl, failureUrl, udf1, udf2, udf3, udf4, udf5, paymentGateway, actionUrl;
    public String codUrl = "", timeoutUrl = "", cancelUrl = "", customNote = "";
}
