/*
 * Keeps one shared cache of saved accounts and a user id and token pair. Each read or write goes
 * to system settings when the debug flag is off and DeviceUtil.isSettingsAvailable() is true, and
 * to StorageUtil otherwise, with values passed through CryptoUtil. A comma-separated list under
 * ACCOUNT_LIST_KEY names the accounts, and each name keys its own JSON record. refreshAccounts
 * rebuilds accountList from these only when the list text changes, and every lookup calls it
 * first. saveAccount adds a name, writes its record, marks it current and forces the next rebuild.
 */
package com.obrilor.sdk.internal;

import android.content.Context;
import android.database.Cursor;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrilor.sdk.internal.result.LoginAction;
import com.obrilor.sdk.pay.FunSdkHelper;
import com.obrilor.sdk.pay.UserAccount;
import com.obrilor.sdk.util.CryptoUtil;
import com.obrilor.sdk.util.DeviceUtil;
import com.obrilor.sdk.util.StorageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A single enum constant gives one instance, so every caller shares the fields below.
 */
public enum AccountStore {

    INSTANCE;

    /**
     * userId and userToken come from setUserCredentials, or from loadUserCredentials when the
     * getter finds them empty.
     */
    private String userId;
    private String userToken;
    /**
     * Decrypted list text that accountList was last built from; null makes the next refresh
     * rebuild.
     */
    private String lastAccountsRaw;
    /**
     * Stays null until a refresh finds a non-empty list; an empty stored list later clears it but
     * does not null it.
     */
    private List<AccountEntry> accountList;

    /**
     * Reads the two columns from the first row only; by the projection order, column 0 is the id
     * and column 1 the token. With no row, both fields keep their old values. Exceptions are
     * printed and dropped, and the cursor is closed in finally.
     */
    private void loadUserCredentials(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(AccountUri.accountUri, new String[]{"obrilor_userid",
                    "obrilor_token"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                this.userId = cursor.getString(0);
                this.userToken = cursor.getString(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private String readRawAccounts(Context context) {
        String raw;
        if (!FunSdkHelper.getInstance().isDebug() && DeviceUtil.isSettingsAvailable()) {
            raw = Settings.System.getString(context.getContentResolver(), StorageUtil.ACCOUNT_LIST_KEY);
        } else {
            raw = StorageUtil.get(context, StorageUtil.ACCOUNT_LIST_KEY, null);
        }
        // Only non-empty text is decrypted, so null or empty is returned as it is.
        if (!TextUtils.isEmpty(raw)) {
            raw = CryptoUtil.decrypt(raw, null);
        }
        return raw;
    }

    /**
     * Builds accountList again from storage, one entry per name whose record parses to a JSON
     * object.
     */
    private void refreshAccounts(Context context) {
        String rawAccounts = readRawAccounts(context);
        if (TextUtils.isEmpty(rawAccounts)) {
            if (this.accountList != null) {
                this.accountList.clear();
            }
            return;
        }
        // Skips all per-account reads when the list is unchanged, e.g. "a,b" read twice in a row.
        if (this.accountList != null && TextUtils.equals(this.lastAccountsRaw, rawAccounts)) {
            return;
        }

        // The list holds comma-separated account names; each name keys its own encrypted JSON record
        String[] ids = rawAccounts.split(",");
        // Runs once per rebuild, before any per-account read.
        DeviceUtil.prepare();
        List<AccountEntry> list = new ArrayList<>();
        for (String id : ids) {
            String value;
            // Each record is read from the same backend that holds the list.
            if (!FunSdkHelper.getInstance().isDebug() && DeviceUtil.isSettingsAvailable()) {
                value = Settings.System.getString(context.getContentResolver(), id);
            } else {
                value = StorageUtil.get(context, id, null);
            }
            value = CryptoUtil.decrypt(value, null);
            // A parse failure is printed and that name is skipped, and a null parse result is
            // skipped too, so the list can hold fewer entries than there are names. A missing
            // numeric key reads as 0.
            try {
                JSONObject jsonObject = JSONObject.parseObject(value);
                if (jsonObject != null) {
                    AccountEntry account = new AccountEntry();
                    account.id = jsonObject.getString("accountId");
                    account.name = jsonObject.getString("accountName");
                    account.type = jsonObject.getIntValue("accountType");
                    account.token = jsonObject.getString("token");
                    account.time = jsonObject.getLongValue("time");
                    list.add(account);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Both fields change only after a full rebuild, so lastAccountsRaw always matches the
        // current list.
        this.lastAccountsRaw = rawAccounts;
        this.accountList = list;
    }

    /**
     * Compares the entry name, not its id, with the account's user id and takes the first match,
     * giving a type-2 action with that name and token. Returns null for a null account, an empty
     * id or no match.
     */
    public LoginAction findLoginAction(Context context, UserAccount account) {
        if (account != null && !TextUtils.isEmpty(account.getUserId())) {
            refreshAccounts(context);
            if (this.accountList != null) {
                for (AccountEntry entry : this.accountList) {
                    if (TextUtils.equals(entry.name, account.getUserId())) {
                        return new LoginAction(2, entry.name, entry.token, null);
                    }
                }
            }
        }
        return null;
    }

    /**
     * One UserAccount per cached entry, in list order, with a null name for visitors. Returns null
     * if no list was ever built, and an empty list after it was cleared.
     */
    public List<UserAccount> listAccounts(Context context) {
        refreshAccounts(context);
        if (this.accountList != null) {
            List<UserAccount> accounts = new ArrayList<>();
            for (AccountEntry entry : this.accountList) {
                accounts.add(new UserAccount(entry.type, entry.type == UserAccount.TYPE_VISITOR ? null : entry.name));
            }
            return accounts;
        }
        return null;
    }

    /**
     * Reads and decrypts the list the same way readRawAccounts does.
     */
    public void saveAccount(Context context, String userId, JSONObject account) {
        String list;
        if (!FunSdkHelper.getInstance().isDebug() && DeviceUtil.isSettingsAvailable()) {
            list = Settings.System.getString(context.getContentResolver(), StorageUtil.ACCOUNT_LIST_KEY);
        } else {
            list = StorageUtil.get(context, StorageUtil.ACCOUNT_LIST_KEY, null);
        }
        if (!TextUtils.isEmpty(list)) {
            list = CryptoUtil.decrypt(list, null);
        }
        boolean updated = false;
        if (TextUtils.isEmpty(list)) {
            list = userId;
            updated = true;
        } else {
            // Checks for the whole name as the full list, the first item, the last item or a
            // middle item. With list "a,b": "b" matches the end and nothing changes, while "c"
            // makes "a,b,c".
            if (!list.equals(userId) && !list.startsWith(userId + ",") && !list.endsWith("," + userId) && !list.contains("," + userId + ",")) {
                list = list + "," + userId;
                updated = true;
            }
        }
        // The list is written back only when a name was added.
        if (updated) {
            if (!FunSdkHelper.getInstance().isDebug() && DeviceUtil.isSettingsAvailable()) {
                Settings.System.putString(context.getContentResolver(), StorageUtil.ACCOUNT_LIST_KEY, CryptoUtil.encrypt(list, null));
            } else {
                StorageUtil.put(context, StorageUtil.ACCOUNT_LIST_KEY, CryptoUtil.encrypt(list, null));
            }
        }
        // The record and the current-account key are written on every call, even for a name
        // already listed.
        if (!FunSdkHelper.getInstance().isDebug() && DeviceUtil.isSettingsAvailable()) {
            Settings.System.putString(context.getContentResolver(), userId, CryptoUtil.encrypt(JSON.toJSONString(account), null));
            Settings.System.putString(context.getContentResolver(), StorageUtil.CURRENT_ACCOUNT_KEY, CryptoUtil.encrypt(userId, null));
        } else {
            StorageUtil.put(context, userId, CryptoUtil.encrypt(JSON.toJSONString(account), null));
            StorageUtil.put(context, StorageUtil.CURRENT_ACCOUNT_KEY, CryptoUtil.encrypt(userId, null));
        }
        // Forces a rebuild on the next lookup, so a changed record is seen even when the list text
        // is the same.
        this.lastAccountsRaw = null;
    }

    /**
     * Non-empty values here stop the getters from querying the provider.
     */
    public void setUserCredentials(String userId, String userToken) {
        this.userId = userId;
        this.userToken = userToken;
    }

    /**
     * Reads the current name from CURRENT_ACCOUNT_KEY, decrypts it if non-empty and matches it
     * against entry names. Returns null when no list exists, no name is stored or no entry
     * matches.
     */
    public UserAccount getCurrentAccount(Context context) {
        refreshAccounts(context);
        if (this.accountList != null) {
            String current;
            if (!FunSdkHelper.getInstance().isDebug() && DeviceUtil.isSettingsAvailable()) {
                current = Settings.System.getString(context.getContentResolver(), StorageUtil.CURRENT_ACCOUNT_KEY);
            } else {
                current = StorageUtil.get(context, StorageUtil.CURRENT_ACCOUNT_KEY, null);
            }
            if (!TextUtils.isEmpty(current)) {
                current = CryptoUtil.decrypt(current, null);
            }
            if (!TextUtils.isEmpty(current)) {
                for (AccountEntry entry : this.accountList) {
                    if (TextUtils.equals(current, entry.name)) {
                        return new UserAccount(entry.type, entry.type == UserAccount.TYPE_VISITOR ? null : entry.name);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Takes the non-visitor entry with the largest time; with strict >, the first of equal times
     * wins and time 0 never wins. Times 100 (visitor), 50 and 80 give the entry at 80.
     */
    public UserAccount getLatestAccount(Context context) {
        refreshAccounts(context);
        AccountEntry latest = null;
        if (this.accountList != null) {
            long lastTime = 0L;
            for (AccountEntry entry : this.accountList) {
                if (entry.type != UserAccount.TYPE_VISITOR && entry.time > lastTime) {
                    lastTime = entry.time;
                    latest = entry;
                }
            }
        }
        if (latest != null) {
            return new UserAccount(latest.type, latest.type == UserAccount.TYPE_VISITOR ? null : latest.name);
        }
        return null;
    }

    /**
     * Loading fills both id and token. If the provider returns no row, the query runs again on the
     * next call.
     */
    public String getUserId(Context context) {
        if (TextUtils.isEmpty(this.userId)) {
            loadUserCredentials(context);
        }
        return this.userId;
    }

    public String getUserToken(Context context) {
        if (TextUtils.isEmpty(this.userToken)) {
            loadUserCredentials(context);
        }
        return this.userToken;
    }

    /**
     * Returns the cached entry itself, so changes a caller makes show up in later lookups until
     * the next rebuild.
     */
    public AccountEntry findAccountByName(Context context, String name) {
        refreshAccounts(context);
        if (this.accountList != null) {
            for (AccountEntry entry : this.accountList) {
                if (TextUtils.equals(entry.name, name)) {
                    return entry;
                }
            }
        }
        return null;
    }

    /**
     * Fields hold the record's JSON keys accountId, accountName, accountType, token and time.
     */
    public static class AccountEntry {
        public String id;
        public String name;
        public int type;
        public String token;
        public long time;
    }
}
