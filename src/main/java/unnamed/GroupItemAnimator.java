package unnamed;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * The filter panel's group titles' item animator; its animations are ended before the titles jump
 * to a group.
 */
public class GroupItemAnimator extends DefaultItemAnimator {
}
