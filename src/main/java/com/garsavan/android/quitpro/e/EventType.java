/*
 * Kinds of event; drawHeatmap uses smoked points for SMOKED, resisted points otherwise.
 */
package com.garsavan.android.quitpro.e;

public enum EventType {
	SMOKED,
	Event,
	RESISTED;
}
