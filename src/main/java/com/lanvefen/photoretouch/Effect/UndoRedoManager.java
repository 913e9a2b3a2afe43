package com.lanvefen.photoretouch.Effect;

import java.util.ArrayList;
import java.util.List;

/**
 * The steps done so far; current is the index of the step shown, -1 for none.
 */
public class UndoRedoManager {
    private final List<UndoRedoInfo> mInfos = new ArrayList<>();
    private int current = -1;

    /**
     * Adds a step after the current one, dropping the steps that were undone.
     */
    public void addAction(UndoRedoInfo info) {
        // Example: with three steps and current at 0, steps 1 and 2 are dropped and the new step
        // becomes step 1.
        mInfos.subList(current + 1, mInfos.size()).clear();
        mInfos.add(info);
        current++;
    }

    public UndoRedoInfo getLastInfo() {
        // Throws when there are no steps.
        return mInfos.get(mInfos.size() - 1);
    }

    public boolean canUndo() {
        return current >= 0;
    }

    public boolean canRedo() {
        return current < mInfos.size() - 1;
    }

    /**
     * Returns the current step and steps back before it.
     */
    public UndoRedoInfo undo() {
        // Call only when canUndo() holds. redo() likewise needs canRedo().
        return mInfos.get(current--);
    }

    /**
     * Steps forward and returns that step.
     */
    public UndoRedoInfo redo() {
        return mInfos.get(++current);
    }

    public void clean() {
        mInfos.clear();
        current = -1;
    }
}
