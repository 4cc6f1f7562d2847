/*
 * Persists one FeatureCollection per community as a JSON file in the app's cache dir, implementing
 * CommunityFeatureStore. storeFeatures serialises with Gson and writes the file, loadFeatures
 * reads and parses it back, and clearFeatures deletes it; all three find the file through
 * extentFile. Read, parse and write failures are logged through the LogWriter rather than thrown,
 * so loadFeatures then returns null and storeFeatures gives up without signalling the caller.
 */
package com.zalririx.sdk.cache;

import android.content.Context;

import com.zalririx.sdk.api.domains.FeatureCollection;
import com.zalririx.sdk.api.services.tracking.domain.CommunityId;
import com.zalririx.sdk.auth.GsonProvider;
import com.zalririx.sdk.community.CommunityFeatureStore;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.internal.domains.Log;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

@Instrumented
public class FileExtentCache implements CommunityFeatureStore {

    private final Context context;
    private LogWriter logger;
    private static final String TAG = FileExtentCache.class.getSimpleName();

    /**
     *
     * @param context Android Context;
     *                extent files are written to its cache dir,
     *                see {@link Context#getCacheDir()}
     */
    public FileExtentCache(Context context, LogWriter logger) {
        this.context = context;
        this.logger = logger;
    }

    /**
     * One file per community: a CommunityId whose value() is 42 maps to a file named 42-extent in
     * the cache dir, so storing again for the same id replaces the earlier content.
     */
    private File extentFile(CommunityId communityId) {
        return new File(context.getCacheDir(), communityId.value() + "-extent");
    }

    @Override
    public void clearFeatures(CommunityId communityId) {
        // File.delete() returns false when there is no file; that result is ignored, so clearing a
        // community with nothing cached does nothing.
        extentFile(communityId).delete();

    }

    @Override
    public FeatureCollection loadFeatures(CommunityId communityId) {
        File extentFile = extentFile(communityId);
        // Try-with-resources closes the stream on every path. A missing file raises
        // FileNotFoundException, a subclass of IOException, so it is logged as an error and the
        // method ends in null.
        try (InputStreamReader inputStreamReader =
                    new InputStreamReader(new FileInputStream(extentFile))) {
            Gson gson = GsonProvider.createGson();
            return GsonInstrumentation.fromJson(gson, inputStreamReader, FeatureCollection.class);
        } catch (IOException e) {
            logger.log(Log.create(Log.Level.error, TAG, "getCommunityExtentByCommunityId", e));
        } catch (JsonSyntaxException  e) {
            logger.log(Log.create(Log.Level.error, TAG, "getCommunityExtentByCommunityId", e));
        } catch (JsonIOException e) {
            logger.log(Log.create(Log.Level.error, TAG, "getCommunityExtentByCommunityId", e));
        }
        // Reached only after one of the catches, so callers must treat null as no usable cached
        // extent.
        return null;
    }

    @Override
    public void storeFeatures(CommunityId communityId, FeatureCollection extent) {
        File extentFile = extentFile(communityId);
        // FileOutputStream truncates any existing file before writing. Reader and writer both use
        // the platform default charset, so the saved text is read back with the encoding it was
        // written in.
        try (OutputStreamWriter writer =
                    new OutputStreamWriter(new FileOutputStream(extentFile))) {
            Gson gson = GsonProvider.createGson();
            String extentJson = GsonInstrumentation.toJson(gson, extent);
            writer.write(extentJson);
            writer.flush();
            writer.close();
        } catch (FileNotFoundException e) {
            logger.log(Log.create(Log.Level.error, TAG, "persistExtentForCommunityId", e));
        } catch (IOException e) {
            logger.log(Log.create(Log.Level.error, TAG, "persistExtentForCommunityId", e));
        }
    }
}
