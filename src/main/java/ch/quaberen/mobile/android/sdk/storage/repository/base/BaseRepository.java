package ch.quaberen.mobile.android.sdk.storage.repository.base;

import android.content.Context;

import ch.quaberen.mobile.android.sdk.utils.dagger.component.LibraryComponent;

import com.google.gson.Gson;

import javax.inject.Inject;

/**
 * Base of the shared-preferences repositories. It injects itself on construction, so subclasses
 * can already use context and gsonConverter in their own constructors.
 */
public abstract class BaseRepository {

    @Inject
    protected Context context;

    @Inject
    protected Gson gsonConverter;

    public BaseRepository() {
        LibraryComponent.Holder.getLibraryComponent().inject(this);
    }
}
