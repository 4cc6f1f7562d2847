package ch.quaberen.mobile.android.sdk.registration.model;

/**
 * Payment method of the customer, sent to the server by name.
 */
public enum PaymentMethodType {
  visa,
  masterCard,
  postFinance,
  americanExpress,
  twint,
  reka
}
