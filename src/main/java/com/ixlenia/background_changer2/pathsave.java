package com.ixlenia.background_changer2;

import android.graphics.Path;

/**
 * One erase stroke of MyScratchView: its path and the reveal size it was started with.
 */
public class pathsave {
    private final Path p;
    private final int revealSize;

    public pathsave(Path p, int revealSize) {
        this.p = p;
        this.revealSize = revealSize;
    }

    public Path getP() {
        return p;
    }

    public int getRevealSize() {
        return revealSize;
    }
}
