/*
 * Named user interaction kinds, each carrying the string form that toString returns.
 */
package unnamed;

/** Interaction Types */
public enum InteractionType {
    CLICK("click"),
    INVITATION_ACCEPTED("invitationAccept");

    InteractionType(String interactionName) {
        this.value = interactionName;
    }

    /**
     * Returns the stored value, e.g. INVITATION_ACCEPTED gives invitationAccept.
     */
    @Override
    public final String toString() {
        return value;
    }

    public String value;

}
