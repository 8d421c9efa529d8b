package unnamed;

/**
 * Something that belongs to one user.
 */
public interface UidProvider {
    String getUid();
}
