/*
 * Picks which gestures initSwipeRefreshLayout enables: pull-down, load-more, both, or none for
 * CLOSE.
 */
package com.calnoren.common.base;

public enum RefreshType {
    TOP, BOTTOM, BOTH, CLOSE
}
