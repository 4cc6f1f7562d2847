/*
 * Adapts a Retrofit callback for list endpoints into a paged result: on success it reads the
 * next-page cursor from the Link header and passes the page together with the list body to
 * onSuccess. On failure it behaves like HttpCallback, turning transport errors and error bodies
 * into an ErrorResponseImpl for the error-side onFailure.
 */
package com.zalririx.sdk.internal.adapters.https.model;

import android.net.Uri;

import com.zalririx.sdk.auth.GsonProvider;
import com.zalririx.sdk.api.domains.Page;
import com.zalririx.sdk.api.domains.PagedContainer;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Instrumented
public abstract class PagedHttpCallback<T> implements Callback<List<T>>, HttpErrorCallback {

    public abstract void onSuccess(PagedContainer<T> pagedResponse);

    @Override
    public void onFailure(Call<List<T>> call, Throwable t) {
        onFailure(new ErrorResponseImpl(t));
    }

    @Override
    public void onResponse(Call<List<T>> call, Response<List<T>> response) {
        if (response.isSuccessful()) {
            final String link = response.headers().get("Link");
            // Stays null when there is no Link header or its items parameter is unusable, so no
            // next page is offered.
            Page page = null;

            if (link != null) {
                // Strips the angle brackets and the ";rel=next" suffix so the rest parses as a
                // URI, e.g. "</passes?items=20&after=abc>;rel=next" becomes
                // "/passes?items=20&after=abc", giving after "abc" and items 20.
                final Uri parseUri = Uri.parse(
                        link.replace("<", "")
                                .replace(">", "")
                                .replace(";rel=next", "")
                );

                final String after = parseUri.getQueryParameter("after");
                // A missing or non-numeric items parameter throws NumberFormatException, which is
                // caught so the list is still delivered.
                try {
                    final Integer items = Integer.valueOf(parseUri.getQueryParameter("items"));
                    page = Page.create(items, after);
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }
            onSuccess(new PagedContainer<>(page, response.body()));
        } else {
            final Gson gson = GsonProvider.createGson();
            // As in HttpCallback, an unreadable or unparsable error body falls back to the status
            // code, -1 and the status message.
            try {
                final String jsonErrorResponse = response.errorBody().string();
                if(gson instanceof Gson){
                    onFailure(GsonInstrumentation.fromJson(gson, jsonErrorResponse, ErrorResponseImpl.class));
                }
                else {
                    onFailure(gson.fromJson(jsonErrorResponse, ErrorResponseImpl.class));
                }
            } catch (Exception e) {
                e.printStackTrace();
                onFailure(new ErrorResponseImpl(response.code(), -1, response.message()));
            }
        }
    }
}
