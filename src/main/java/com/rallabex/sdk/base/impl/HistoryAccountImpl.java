/*
 * Keeps most-recent-first lists of login names, one for game and visitor accounts and one for
 * phone numbers. Each list is stored in SpUtil as a JSON array string under the key "account" or
 * "phone". getHistoryAccount seeds the lists from the server only when neither exists locally.
 * addAccount moves a name to the head of its list and drops any earlier copy. It also saves the
 * password under the name itself and the visitor flag under ACCOUNT_TYPE_VISITOR plus the name.
 * getHistoryList returns null for a missing or empty entry, and callers treat null as "nothing
 * saved".
 */
package com.rallabex.sdk.base.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class HistoryAccountImpl {
    private static HistoryAccountImpl historyAccount;
    public static String TYPE_ACCOUNT = "account";
    public static String TYPE_PHONE = "phone";
    public static String ACCOUNT_TYPE_VISITOR = "account_type_visitor";

    public static HistoryAccountImpl getInstance() {
        if (historyAccount == null) {
            // Double-checked creation; the lock taken is LoginImpl.class.
            synchronized (LoginImpl.class) {
                if (historyAccount == null) {
                    historyAccount = new HistoryAccountImpl();
                }
            }
        }
        return historyAccount;
    }


    public void getHistoryAccount(Activity context) {
        LogUtil.showLine();
        LogUtil.i("get account list");
        // A stored "[]" is non-empty text, so it counts as present and blocks the request.
        if (getAccountList() == null && getPhoneList() == null) {
            LogUtil.i("no account , request account list!");
            WanRequestHelper.getHistoryAccount(context, new HttpCallback() {
                @Override
                public void onHttpSuccess(String data) {
                    LogUtil.i("request account list success ,save! ");
                    //手机号码列表
                    String phoneList = JsonUtils.getStringValue(data, "phones_list");
                    //手机号登录记录不需要保存账号和密码
                    saveHistoryData(TYPE_PHONE, phoneList);

                    //游戏账号登录记录
                    String accountList = JsonUtils.getStringValue(data, "accounts_list");
                    //游客账号登录记录
                    String visitorList = JsonUtils.getStringValue(data, "visitor_list");

                    //保存游戏账号与游客账号登录记录
                    saveHistoryAccount(JsonUtils.jsonArrayToStringList(accountList), "0");
                    // Each name is pushed to the head in turn, so order ends up reversed and
                    // visitors come first. For example, accounts [a, b] and visitors [v] are
                    // stored as [v, b, a].
                    saveHistoryAccount(JsonUtils.jsonArrayToStringList(visitorList), "1");
                }

                @Override
                public void onHttpError(String msg) {
                    LogUtil.i("request account list error: " + msg);
                }
            });

        } else {
            LogUtil.i("has account, return");
        }

    }


    //保存登录记录数据
    private void saveHistoryAccount(List<String> list, String accountType) {
        // A null or empty list writes nothing.
        if (list != null && list.size() > 0) {
            for (String account : list) {
                addNewAccount(account, "", accountType);
            }
        }

    }

    // 获取登录记录账号
    public List<String> getAccountList() {
        return getHistoryList(TYPE_ACCOUNT);
    }

    // 获取登录记录手机
    public List<String> getPhoneList() {
        return getHistoryList(TYPE_PHONE);
    }

    //保存游戏登录记录
    public void addNewAccount(String name, String password, String accountType) {
        addAccount(TYPE_ACCOUNT, name, password, accountType);
    }

    //保存手机登录记录
    public void addNewPhone(String phoneNumber, String password, String accountType) {
        addAccount(TYPE_PHONE, phoneNumber, password, accountType);
    }


    private void addAccount(String type,
                            String account,
                            String password,
                            String accountType) {


        // A null or empty name is only logged. No list, password or flag is written.
        if (TextUtils.isEmpty(account)) {
            LogUtil.e("add new account fail, name is empty:" + account);
        } else {

            // The trimmed name is what gets stored, used as a key and compared for duplicates.
            account = account.trim();
            List<String> accountList = new ArrayList<>();

            // insert(0) head
            accountList.add(0, account);

            // save password
            if (!TextUtils.isEmpty(password)) {
                // An empty password leaves any password saved earlier for this name untouched.
                SpUtil.put(account, password);
            }
            // 0 代表正常账号，1 代表游客账号
            SpUtil.put(ACCOUNT_TYPE_VISITOR + account, accountType);


            // Reads the stored list of the same type so the new name can be put ahead of it.
            List<String> savedList;
            if (TYPE_ACCOUNT.equals(type)) {
                savedList = getAccountList();
            } else {
                savedList = getPhoneList();
            }

            if (savedList != null) {
                // Removes the old copy so the name appears once. For example, saved [b, a] plus a
                // becomes [a, b].
                if (savedList.contains(account)) {
                    savedList.remove(account);
                }


                accountList.addAll(savedList);


            }

            // The rebuilt list replaces the whole stored string for this type.
            String accountData = JsonUtils.stringListToJsonString(accountList);
            saveHistoryData(type, accountData);

        }
    }


    // key account phone
    private List<String> getHistoryList(String type) {
        // The default "" makes a missing key return null instead of an empty list.
        String accountData = (String) SpUtil.get(type, "");
        if (TextUtils.isEmpty(accountData)) {
            return null;
        }

        return JsonUtils.jsonArrayToStringList(accountData);
    }


    public void saveHistoryData(String type, String accountData) {
        // A null or empty type is ignored, but a null or empty accountData is still written.
        if (!TextUtils.isEmpty(type)) {
            SpUtil.put(type, accountData);
        }
    }


    public void clearTopAccount() {
        List<String> list = getAccountList();
        if (list != null && list.size() > 0) {
            // Drops the most recent name only from the list. Its password and visitor-flag entries
            // stay in SpUtil.
            list.remove(0);
            String accountData = JsonUtils.stringListToJsonString(list);
            saveHistoryData(TYPE_ACCOUNT, accountData);
        }

    }
}
