/*
 * Exposes a List through ItemAdapter for lookups by count, position and value.
 */
package unnamed;

import java.util.List;

public class ListDataAdapter<T> implements ItemAdapter {
    public List<T> items;

    public ListDataAdapter(List<T> items) {
        this(items, 4);
    }

    public ListDataAdapter(List<T> items, int length) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions yield an empty string instead of throwing, e.g. -1 or size().
        if (position < 0 || position >= items.size()) {
            return "";
        }
        return items.get(position);
    }

    @Override
    public int indexOf(Object resource) {
        return items.indexOf(resource);
    }
}
