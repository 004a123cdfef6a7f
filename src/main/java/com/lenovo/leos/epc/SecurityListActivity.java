/*
 * List activity base that runs SecurityChecker.checkSecurity on itself after every platform
 * resume.
 */
package com.lenovo.leos.epc;

import android.app.ListActivity;

import com.lenovo.leos.epc.security.SecurityChecker;

public class SecurityListActivity extends ListActivity {
	@Override
	protected void onResume() {
		super.onResume();
		SecurityChecker.checkSecurity(this);
	}
}
