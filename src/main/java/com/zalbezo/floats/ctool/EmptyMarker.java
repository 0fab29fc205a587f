/*
 * Carries no state; constructing one does nothing beyond allocation.
 */
package com.zalbezo.floats.ctool;

public class EmptyMarker {
    public EmptyMarker() {
    }
}
