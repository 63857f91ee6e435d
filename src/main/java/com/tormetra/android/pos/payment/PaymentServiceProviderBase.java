/*
 * Gives providers one shared mapping from a card brand string to a payment type id.
 */
package com.tormetra.android.pos.payment;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Base of the payment service providers.
 */
public abstract class PaymentServiceProviderBase implements IPaymentServiceProvider {

    /** Cashless label of a card whose type is not known. */
    public static final String CARD_TYPE_UNKNOWN = "UNKNOWN";

    public static final long PAYMENTTYPE_ID_DEBIT_CARD = 2;
    public static final long PAYMENTTYPE_ID_CREDIT_CARD = 3;
    public static final long PAYMENTTYPE_ID_OTHER_CARD = 4;

    /**
     * Entries must already be lower-case letters only, since they are compared with the normalised
     * brand.
     */
    private static final List<String> DEBIT_CARD_BRANDS = Arrays.asList("girocard", "maestro", "vpay");
    private static final List<String> CREDIT_CARD_BRANDS = Arrays.asList("visa", "mastercard", "americanexpress", "amex");

    /**
     * The payment type id of a card brand: debit cards, credit cards, and any other brand or none.
     */
    protected Long evaluatePaymenttypeByString(String cardBrand) {
        // Lower-cases and strips everything but letters, so "American Express" becomes
        // "americanexpress" and "V PAY" becomes "vpay"; null becomes empty.
        String brand = cardBrand != null ? cardBrand.toLowerCase(Locale.ROOT).replaceAll("[^a-z]", "") : "";
        if (DEBIT_CARD_BRANDS.contains(brand)) {
            return PAYMENTTYPE_ID_DEBIT_CARD;
        }
        if (CREDIT_CARD_BRANDS.contains(brand)) {
            return PAYMENTTYPE_ID_CREDIT_CARD;
        }
        // Unknown brands, an empty string and null all land here; "diners", for example, gives 4.
        return PAYMENTTYPE_ID_OTHER_CARD;
    }
}
