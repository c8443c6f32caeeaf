// Stand-in for the Stripe Android SDK's com.stripe.android.model.PaymentIntent (SDK not on Maven Central).
package com.stripe.android.model;

/**
 * A payment intent as the API reports it: only its id and status are kept.
 */
public final class PaymentIntent implements StripeIntent {

    private final String id;
    private final Status status;

    public PaymentIntent(String id, Status status) {
        this.id = id;
        this.status = status;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "PaymentIntent(id=" + id + ", status=" + status + ")";
    }
}
