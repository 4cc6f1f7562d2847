/*
 * Package-private class that declares no fields or methods.
 */
package ch.datatrans.payment.android;

class PaymentStub {

}
