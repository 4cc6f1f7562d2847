/*
 * Holds what a settle needs besides the inherited transaction id; ProtocolCodec.buildSettleRequest
 * writes merchantId, refno and recurring from these fields.
 */
package ch.datatrans.payment;

/**
 * Settles a transaction the payment page authorized.
 */
final class SettleRequest extends OperationRequest
{
	final String merchantId;
	final String refno;
	final boolean recurring;

	SettleRequest(String transactionId, String merchantId, String refno, boolean recurring)
	{
		super(transactionId);
		this.merchantId = merchantId;
		this.refno = refno;
		this.recurring = recurring;
	}
}
