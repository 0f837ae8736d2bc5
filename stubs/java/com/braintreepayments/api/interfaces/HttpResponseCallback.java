// Stand-in for Braintree core's HttpResponseCallback (the served Braintree SDKs don't load here):
// the answer of HttpClient.get, delivered on the main thread.
package com.braintreepayments.api.interfaces;

public interface HttpResponseCallback {

    /** The request answered 2xx; {@code responseBody} is its body. */
    void success(String responseBody);

    /** The request could not be made or answered with a non-2xx status. */
    void failure(Exception exception);
}
