/*
 * Lets a player sign in with an account name and password, prefilled from the first saved account.
 * The other buttons route to registration, phone login, password recovery or back to visitor login
 * through LoginViewManager. WanBaseFragment inflates the layout, then calls initView to bind and
 * label the views and initData to fill the fields. After a successful login request, the account,
 * password and visitor flag go into HistoryAccountImpl before the raw response is handed to
 * LoginImpl. A drop-down of saved accounts shows a colored user or visitor label in the account
 * field while it is open, and the label is stripped again when it closes.
 */
package com.rallabex.sdk.ui.fragment;

import android.graphics.Color;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rallabex.sdk.base.bean.LoginParam;
import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.impl.HistoryAccountImpl;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.ui.LoginViewManager;
import com.rallabex.sdk.base.utils.CommonUtils;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.ShowCompanyInfoUtils;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.base.utils.ToastUtil;
import com.rallabex.sdk.ui.AccountPopView;

import java.util.List;

public class WanAccountLoginFragment extends WanBaseFragment implements View.OnClickListener {

    private EditText editAccount, editPassword;
    private TextView tvForgetPassword, tvEnterGame, tvRegisterQuickly, tvLoginByPhone, tvBackToVisitor;
    private ImageView imgPasswordRight, imgAccountRight;
    /**
     * Built on first use by showAccountList and reused on every later call.
     */
    private AccountPopView accountPopView;

    // 密码显示状态 true 显示密码 false 隐藏密码
    private boolean passwordVisible = false;
    /**
     * Read only in initView to decide whether the return-to-visitor button is shown, so it must be
     * set through setBackVisitor before the view is created; later changes do not affect the
     * button.
     */
    private boolean isBackVisitor = false;

    public WanAccountLoginFragment() {
    }

    public void setBackVisitor(boolean backVisitor) {
        isBackVisitor = backVisitor;
    }

    @Override
    public String setLayoutName() {
        return "wan_fragment_account_login";
    }

    @Override
    public void initView() {
        // top
        setTitle(getResString("wan_str_login_by_account"));
        setImgLogo(ShowCompanyInfoUtils.getSdkLogoId());

        // 账号
        LinearLayout accountLayout = getViewByName("wan_view_account_input");
        // The account and password rows share the same child ids, so each lookup is scoped to its
        // own row layout rather than the root view.
        ImageView imgAccountLeft = accountLayout.findViewById(getViewId("wan_img_edit_left"));
        editAccount = accountLayout.findViewById(getViewId("wan_edit_common"));
        imgAccountRight = accountLayout.findViewById(getViewId("wan_img_edit_right"));
        imgAccountLeft.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_account"));
        editAccount.setHint(getResString("wan_str_hint_input_account"));
        imgAccountRight.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_arrows_bottom"));

        // 密码
        LinearLayout passWordLayout = getViewByName("wan_view_password_input");
        ImageView imgPasswordLeft = passWordLayout.findViewById(getViewId("wan_img_edit_left"));
        editPassword = passWordLayout.findViewById(getViewId("wan_edit_common"));
        imgPasswordRight = passWordLayout.findViewById(getViewId("wan_img_edit_right"));
        imgPasswordLeft.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_lock"));
        editPassword.setHint(getResString("wan_str_hint_input_password"));
        // Starts masked, which matches passwordVisible being false and the closed-eye icon.
        editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        imgPasswordRight.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_password_invisible"));

        // 忘记密码
        tvForgetPassword = getViewByName("wan_tv_account_forget_password");
        // 进入游戏
        tvEnterGame = getViewByName("wan_tv_theme_big_btn");
        // 快速注册
        tvRegisterQuickly = getViewByName("wan_tv_common_btn_left");
        // 手机号登录
        tvLoginByPhone = getViewByName("wan_tv_common_btn_right");

        tvForgetPassword.setText(getResString("wan_str_forget_password_or_account"));
        tvEnterGame.setText(getResString("wan_str_inter_game"));
        tvRegisterQuickly.setText(getResString("wan_str_register_quickly"));
        tvLoginByPhone.setText(getResString("wan_str_login_by_phone"));
        // 手机号登录按钮
        CommonUtils.setTextViewDrawableLeft(tvLoginByPhone, ResourceUtil.getResDraw("wan_icon_small_phone"));
        // 返回游客模式按钮
        tvBackToVisitor = getViewByName("wan_tv_right");
        // The button is only made visible when requested, but its click listener below is attached
        // in either case.
        if (isBackVisitor) {
            tvBackToVisitor.setVisibility(View.VISIBLE);
            tvBackToVisitor.setText(getResString("wan_str_return"));
            CommonUtils.setTextViewDrawableLeft(tvBackToVisitor, ResourceUtil.getResDraw("wan_icon_small_back"));
        }

        tvForgetPassword.setOnClickListener(this);
        tvEnterGame.setOnClickListener(this);
        tvRegisterQuickly.setOnClickListener(this);
        tvLoginByPhone.setOnClickListener(this);
        imgPasswordRight.setOnClickListener(this);
        imgAccountRight.setOnClickListener(this);
        tvBackToVisitor.setOnClickListener(this);
    }

    @Override
    public void initData() {
        getHistoryAccount();
    }

    //设置默认账号和密码
    private void getHistoryAccount() {
        List<String> accountList = HistoryAccountImpl.getInstance().getAccountList();
        // With a null or empty history both fields stay blank; otherwise the first listed account
        // fills them.
        if (accountList == null || accountList.size() == 0) {
            return;
        }

        LogUtil.i("HistoryAccount" + accountList.get(0));
        setAccount(accountList.get(0));
    }

    /**
     * 设置账号和密码
     */
    private void setAccount(String account) {
        // Empty names are ignored. The saved password is read from SpUtil using the account name
        // itself as the key, with an empty default, and each cursor is placed at the end of its
        // text.
        if (!TextUtils.isEmpty(account)) {
            editAccount.setText(account);
            editAccount.setSelection(account.length());

            String password = (String) SpUtil.get(account, "");
            editPassword.setText(password);
            if (!TextUtils.isEmpty(password)) {
                editPassword.setSelection(password.length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by matching the view's identity; the eye icon flips
        // passwordVisible and then applies the new state.
        if (v == imgPasswordRight) {
            passwordVisible = !passwordVisible;
            setPasswordVisible(passwordVisible);

        } else if (v == imgAccountRight) {
            showAccountList();

        } else if (v == tvEnterGame) {
            enterGame();

        } else if (v == tvForgetPassword) {
            forgetPassword();

        } else if (v == tvLoginByPhone) {
            phoneLogin();

        } else if (v == tvRegisterQuickly) {
            quickRegister();

        } else if (v == tvBackToVisitor) {
            LoginViewManager.getInstance().showVisitorLogin();
        }
    }

    private void quickRegister() {
        LoginViewManager.getInstance().showQuickRegister("TYPE_ACCOUNT");
    }

    private void enterGame() {
        // The raw field text is sent as typed, and the same final values are passed on to
        // loginSucc, so the history stores exactly what was submitted.
        final String account = editAccount.getText().toString();
        final String password = editPassword.getText().toString();

        WanRequestHelper.loginByAccount(getActivity(), account, password, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("正在登录...");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                loginSucc(account, password, data);
            }

            @Override
            public void onHttpError(String msg) {
                // The callback's message is shown as is, and the fields are left unchanged so the
                // user can try again.
                ToastUtil.showShort(msg);
            }
        });
    }

    private void loginSucc(String account, String password, String loginData) {
        // The visitor flag in the response decides the stored account type: "1" stores "1", and
        // any other value, including null, stores "0".
        LoginParam param = JsonUtils.jsonToClass(loginData, LoginParam.class);
        if ("1".equals(param.getVisitor_account())) {
            HistoryAccountImpl.getInstance().addNewAccount(account,
                    password, "1");
        } else {
            HistoryAccountImpl.getInstance().addNewAccount(account,
                    password, "0");
        }

        // The history is written before LoginImpl receives the unparsed response string.
        LoginImpl.getInstance().loginSuccess(loginData);
    }

    private void phoneLogin() {
        LoginViewManager.getInstance().showPhoneLogin();
    }

    private void forgetPassword() {
        LoginViewManager.getInstance().showPasswordFindBack("TYPE_ACCOUNT");
    }

    /**
     * The transformation, the input type and the icon are switched together, and afterwards the
     * cursor is moved to the end of the current text.
     */
    private void setPasswordVisible(boolean visible) {
        if (visible) {
            imgPasswordRight.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_password_visible"));
            editPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            imgPasswordRight.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_password_invisible"));
            editPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        editPassword.setSelection(editPassword.getText().toString().length());
    }

    /**
     * 显示历史账号列表
     */
    private void showAccountList() {
        final List<String> accountList = HistoryAccountImpl.getInstance().getAccountList();

        // The popup is configured only once. Its width copies the account field's width at that
        // moment, its height is 300 pixels, and the history list is handed over only here, so
        // later calls reuse that list.
        if (accountPopView == null) {
            accountPopView = new AccountPopView(getActivity());
            accountPopView.setWidth(editAccount.getWidth());
            accountPopView.setHeight(300);
            accountPopView.setData(accountList);

            accountPopView.setOnItemClickListener(new AccountPopView.OnItemClickListener() {
                @Override
                public void onItemClick(String account) {
                    if (!TextUtils.isEmpty(account)) {
                        setAccount(account);
                    }
                }
            });

            // Closing the popup restores the down arrow and removes the type label from the
            // account field.
            accountPopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    imgAccountRight.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_arrows_bottom"));
                    setEditAccountType(false);
                }
            });
        }

        // With a missing or empty history nothing opens, and the arrow keeps pointing down.
        if (accountList != null && accountList.size() > 0) {
            accountPopView.showAsDropDown(editAccount);
            // show
            setEditAccountType(true);
            imgAccountRight.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_arrows_top"));
        }

    }

    /**
     * First strips a leading three-character label (two label characters plus a space), so "游客
     * abc" becomes "abc", and then trims. Passing false writes back the plain name; passing true
     * prefixes the colored label again.
     */
    private void setEditAccountType(boolean isShowAccountType) {
        String account = editAccount.getText().toString();
        if (account.startsWith("用户 ") || account.startsWith("游客 ")) {
            account = account.substring(3, account.length());
        }
        account = account.trim();
        if (!isShowAccountType) {
            editAccount.setText(account);
        } else {
            // The type is looked up under ACCOUNT_TYPE_VISITOR plus the bare name. "0", or no
            // stored value, yields the user label; any other value yields the visitor label.
            String accountType = (String) SpUtil.get(HistoryAccountImpl.ACCOUNT_TYPE_VISITOR + account, "0");

            // 用户类型
            int textColor;
            if ("0".equals(accountType)) {
                accountType = "用户 ";
                textColor = Color.parseColor("#DB5138"); // 红色
            } else {
                accountType = "游客 ";
                textColor = Color.parseColor("#F4AE2C"); // 黄色
            }

            SpannableString spannableString = new SpannableString(accountType + account);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(textColor);
            // Only characters 0 and 1, the two-character label itself, are colored; the space and
            // the name keep the default color.
            spannableString.setSpan(colorSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            editAccount.setText(spannableString);
        }
    }
}
