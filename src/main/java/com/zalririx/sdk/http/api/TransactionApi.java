/*
 * Two lookups, one transaction by its String id or a page of transactions; the id and the Page are
 * non-null, while the callbacks carry no annotation.
 */
package com.zalririx.sdk.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalririx.sdk.api.domains.Page;
import com.zalririx.sdk.api.domains.invoice.Transaction;
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback;
import com.zalririx.sdk.internal.adapters.https.model.PagedHttpCallback;

/**
 * Transaction lookups. All results come through callbacks.
 */
public interface TransactionApi {

    void getTransaction(@NonNull String transactionId,  HttpCallback<Transaction> httpCallback);

    void getTransactions(@NonNull Page page,  PagedHttpCallback<Transaction> httpCallback);
}
