/*
 * Activity base that runs SecurityChecker.checkSecurity on itself after every platform resume.
 */
package com.lenovo.leos.epc;

import android.app.Activity;

import com.lenovo.leos.epc.security.SecurityChecker;

public class SecurityActivity extends Activity {
	@Override
	protected void onResume() {
		super.onResume();
		SecurityChecker.checkSecurity(this);
	}
}
