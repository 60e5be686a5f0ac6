/*
 * Declares an empty package-private class with no members.
 */
package com.garsavan.android.quitpro.fragments;

class EmptyHolder {
}
