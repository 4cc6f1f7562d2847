package ch.datatrans.payment.android;

class ResultMapping {
}
