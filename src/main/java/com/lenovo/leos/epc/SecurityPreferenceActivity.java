/*
 * Preference activity base that runs SecurityChecker.checkSecurity on itself after every platform
 * resume.
 */
package com.lenovo.leos.epc;

import android.preference.PreferenceActivity;

import com.lenovo.leos.epc.security.SecurityChecker;

public class SecurityPreferenceActivity extends PreferenceActivity {
	@Override
	protected void onResume() {
		super.onResume();
		SecurityChecker.checkSecurity(this);
	}
}
