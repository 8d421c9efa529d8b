/*
 * Callbacks for a text element being selected or changing selection, with an editing flag.
 */
package unnamed;

public interface ActionListener {
    void onSelected(TextElement text);

    void onSelectionChanged(TextElement text, boolean isEditing);
}
