/*
 * Contract for a reversible action: undo, redo, and ask whether each is possible.
 */
package com.eltator.ui.sign;

public interface UndoCommand {
    void redo();

    void undo();

    boolean canRedo();

    boolean canUndo();
}
