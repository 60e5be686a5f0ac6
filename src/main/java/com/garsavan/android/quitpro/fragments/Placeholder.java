package com.garsavan.android.quitpro.fragments;

/**
 * Has no members or behaviour of its own.
 */
class Placeholder {
}
