package com.mj.payment.manager.prefs;

import com.mj.tv.appstore.manager.prefs.SharedPrefs;

/** The payment pages' name for the store's settings file (SharedPrefs): "days" is shared by both. */
public class PrefsHelper extends SharedPrefs {
}
