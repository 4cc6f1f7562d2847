/*
 * Reads a JSON asset from the app package and parses it with Gson into a FeatureCollection. The
 * asset name comes straight from the caller, and read failures end in null rather than an
 * exception.
 */
package com.zalririx.sdk.auth;

import android.content.Context;

import com.zalririx.sdk.api.domains.FeatureCollection;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

@Instrumented
public class FeatureCollectionLoader {
    private final Context context;
    private final Gson gson;

    public FeatureCollectionLoader(Context context, Gson gson) {
        this.context = context;
        this.gson = gson;
    }

    /**
     * The argument is used as the asset path passed to AssetManager.open.
     */
    public FeatureCollection loadFeatureCollection(String googleServiceId) {
        InputStream stream = null;
        try {
            FeatureCollection featureCollection;
            stream = context.getAssets().open(googleServiceId);

            // The whole stream is read into one UTF-8 string before parsing.
            String strCountriesFc = okio.Okio.buffer(okio.Okio.source(stream)).readString(Charset.forName("utf-8"));

            featureCollection = GsonInstrumentation.fromJson(gson, strCountriesFc, FeatureCollection.class);

            return featureCollection;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing in finally releases the asset stream on both success and failure; a close
            // error is printed and does not replace the result.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
