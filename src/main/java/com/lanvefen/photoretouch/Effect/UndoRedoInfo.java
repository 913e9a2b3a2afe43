package com.lanvefen.photoretouch.Effect;

/**
 * One repair step: the image file before it (null for the original) and the one it made.
 */
public class UndoRedoInfo {
    public String unDoMaskPath;
    public String reDoMaskPath;
    public boolean isRepair;

    /**
     * reDoMaskPath starts null and is set only through its public field.
     */
    public UndoRedoInfo(String unDoMaskPath, boolean isRepair) {
        this.unDoMaskPath = unDoMaskPath;
        this.isRepair = isRepair;
    }

    @Override
    public String toString() {
        return "UndoRedoInfo{undo=" + unDoMaskPath + ", redo=" + reDoMaskPath + ", repair=" + isRepair + "}";
    }
}
