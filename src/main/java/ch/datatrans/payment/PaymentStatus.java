package ch.datatrans.payment;

/**
 * The state of a payment: created, running (started or suspended), or ended.
 */
public enum PaymentStatus
{
	CREATED, STARTED, SUSPENDED, CANCELLED, COMPLETED, FAILED
}
