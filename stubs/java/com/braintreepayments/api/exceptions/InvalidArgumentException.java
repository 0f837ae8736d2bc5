// Stand-in for Braintree core's InvalidArgumentException (the served Braintree SDKs don't load
// here): thrown when a client token or other argument is missing or unusable.
package com.braintreepayments.api.exceptions;

public class InvalidArgumentException extends Exception {

    public InvalidArgumentException(String message) {
        super(message);
    }
}
