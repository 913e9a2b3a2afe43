/*
 * Pairs a chroma tab with the slider position committed for it; ChromaActivity appends one of
 * these for each finished drag.
 */
package com.lanvefen.photoretouch.EditSelect;

public class ChromaObject {
    private ChromaActivity.BOTTOM_TAB bottom_tab;
    private int progress;

    public ChromaObject(ChromaActivity.BOTTOM_TAB bottom_tab , int progress){
        this.bottom_tab = bottom_tab;
        this.progress = progress;
    }

    public ChromaActivity.BOTTOM_TAB getBottom_tab() {
        return bottom_tab;
    }

    public int getProgress() {
        return progress;
    }
}
