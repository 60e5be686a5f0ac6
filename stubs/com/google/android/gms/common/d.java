// Stand-in for Google Play services' connection failure listener.
package com.google.android.gms.common;

public interface d {

	void a(a_2 result);
}
