package com.garsavan.android.quitpro.fragments;

/**
 * Declares no fields or methods, so it carries no state.
 */
class EmptyHolder {
}
