package unnamed;

/**
 * A preview being dragged away: how far it is (0 to 1 of the distance that closes it), and that
 * it was dragged far enough to close.
 */
public interface OnDragToFinishListener {

    void onDragged(float percent);

    void onDismiss();
}
