/*
 * Persists a single channel id and keeps it in memory after the first read, so later reads skip
 * storage until setChannelId replaces both the cached and the stored value.
 */
package ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences;

import ch.quaberen.mobile.android.sdk.storage.repository.base.GenericRepository;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ChannelRepository extends GenericRepository<Integer> {

    private Integer channelId;

    private int readChannelId() {
        return readData();
    }


    /**
     * The cache is the boxed field, and only a null value there triggers a read from storage.
     */
    public int getChannelId() {
        if (channelId == null) {
            channelId = readChannelId();
        }
        return channelId;
    }

    @Override
    protected Type getTypeToken() {
        return new TypeToken<Integer>() {
        }.getType();
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
        save(channelId);
    }

    @Override
    protected String getPreferenceKey() {
        return "ChannelRepository";
    }

    @Override
    protected String getTag() {
        return "ChannelRepository";
    }
}
