// Stand-in for Google Play services' connection callbacks: told when a client connects or disconnects.
package com.google.android.gms.common;

import android.os.Bundle;

public interface c {

	// connected
	void a(Bundle connectionHint);

	// disconnected
	void b();
}
