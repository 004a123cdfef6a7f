/*
 * Expandable list activity base that runs SecurityChecker.checkSecurity on itself after every
 * platform resume.
 */
package com.lenovo.leos.epc;

import android.app.ExpandableListActivity;

import com.lenovo.leos.epc.security.SecurityChecker;

public class SecurityExpandableListActivity extends ExpandableListActivity {
	@Override
	protected void onResume() {
		super.onResume();
		SecurityChecker.checkSecurity(this);
	}
}
