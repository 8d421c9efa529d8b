package unnamed;

import io.realm.internal.OsResults;

/**
 * List view over an OsResults. Reads check the realm's validity before touching the results.
 */
public class RealmResultsList<E> extends RealmCollectionBase<E> {
    /**
     * Creates a new list based on an OsResults.
     *
     * @param realm    {@link BaseRealm} of the list.
     * @param osResults {@link OsResults} results to base the list on.
     * @param clazz    class type for this view.
     */
    public RealmResultsList(BaseRealm realm, OsResults osResults, Class<E> clazz) {
        super(realm, osResults, clazz);
    }

    /**
     * Creates a new list based on an OsResults.
     *
     * @param realm {@link BaseRealm} for the list.
     * @param osResults {@link OsResults} for the list.
     * @param className class name of the entity type.
     */
    public RealmResultsList(BaseRealm realm, OsResults osResults, String className) {
        super(realm, osResults, className);
    }

    /**
     * Loads the list.
     *
     * @return always {@code true}.
     */
    public boolean load() {
        // Validity is checked first, so the results are never loaded through an invalid realm.
        realm.checkIfValid();
        osResults.load();
        return true;
    }

    /**
     * Reports if the list is loaded.
     *
     * @return {@code true} if the list is loaded, {@code false} otherwise.
     */
    @Override
    public boolean isLoaded() {
        // Same validity check as load before querying state.
        realm.checkIfValid();
        return osResults.isLoaded();
    }
}
