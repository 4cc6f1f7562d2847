package ch.quaberen.mobile.android.sdk.utils;

import ch.quaberen.mobile.android.sdk.abo.model.AboResponseWrapper;
import ch.quaberen.mobile.android.sdk.logging.Logger;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.AbonnementRepository;
import ch.quaberen.mobile.android.sdk.utils.dagger.component.LibraryComponent;

import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.HashSet;

import javax.inject.Inject;

/**
 * Runs once per SDK start (QuaberenAccessManager) and brings the stored subscriptions into the
 * current AboResponseWrapper form. A document that no longer reads as a wrapper is replaced by an
 * empty one; the next AboService.getAbos fetches the subscriptions again.
 */
public class RepositoryMigration {

    @Inject
    AbonnementRepository abonnementRepository;

    public RepositoryMigration() {
        LibraryComponent.Holder.getLibraryComponent().inject(this);
        migrateAbonnementRepository();
    }

    private void migrateAbonnementRepository() {
        try {
            abonnementRepository.saveOrUpdate(abonnementRepository.getAbonnementModel());
        } catch (JsonParseException e) {
            Logger.e(e, "Stored subscriptions unreadable, cleared");
            abonnementRepository.saveOrUpdate(new AboResponseWrapper(new ArrayList<>(), new HashSet<>()));
        }
    }
}
