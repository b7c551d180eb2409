/*
 * An immutable record of one erase stroke: its path and the reveal size in force when it began.
 * Because of this, changing the size later does not alter strokes already made.
 */
package com.ixlenia.background_changer2;

import android.graphics.Path;

/**
 * One erase stroke of MyScratchView: its path and the reveal size it was started with.
 */
public class pathsave {
    private final Path path;
    private final int revealSize;

    public pathsave(Path path, int revealSize) {
        this.path = path;
        this.revealSize = revealSize;
    }

    public Path getPath() {
        return path;
    }

    public int getRevealSize() {
        return revealSize;
    }
}
