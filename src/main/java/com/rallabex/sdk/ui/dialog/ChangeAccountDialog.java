/*
 * Converts a visitor account into a regular account. The user types a name and password, the input
 * is checked, an optional forced agreement step runs, and then the server request is sent. On
 * success the local account history gets the new credentials, the session is logged out and the
 * user is told to log in again. The isMustChange flag decides whether the user can leave: when it
 * is set, the return button is hidden and touching outside does nothing. The agreementAccept flag
 * is shared by the checkbox, the forced agreement dialog and register, which refuses to send while
 * it is false.
 */
package com.rallabex.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallabex.sdk.base.callback.DialogClickCallBack;
import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.impl.HistoryAccountImpl;
import com.rallabex.sdk.base.impl.InitImpl;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.utils.CommonUtils;
import com.rallabex.sdk.base.utils.DataCheckUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.ShowCompanyInfoUtils;
import com.rallabex.sdk.base.utils.ToastUtil;

public class ChangeAccountDialog extends BaseDialog implements View.OnClickListener, TextWatcher {

    /**
     * Built on the first click of the agreement link and reshown on later clicks.
     */
    private WebDialog agreementDialog;

    private EditText editAccount;
    private EditText editPassword;

    /**
     * 默认同意协议
     */
    private boolean agreementAccept = true;

    /**
     * 账号密码
     */

    private ImageView imgAccountRight;
    /**
     * Each right-hand icon clears its own field when clicked and is visible only while that field
     * has text (see afterTextChanged).
     */
    private ImageView imgPasswordRight;


    /**
     * 标题
     */
    private TextView tvTitle;
    /**
     * logo
     */
    private ImageView imgLogo;
    /**
     * 温馨提示
     */
    private TextView tvVisitorTips;

    /**
     * 开始游戏
     */
    private TextView tvEnterGame;

    /**
     * 返回登陆
     */
    private TextView tvBackToLogin;


    /**
     * 帐号说明
     */
    private TextView tvTips;

    /**
     * 用户协议查看
     */
    private ImageView imgAgreementAccept;
    private TextView tvAgreement;

    public static ChangeAccountDialog getInstance(Activity activity, boolean isMustChange) {
        return new ChangeAccountDialog(activity, isMustChange);
    }

    public ChangeAccountDialog(Activity context, boolean isMustChange) {
        super(context);

        setTitle(null); //dialog无窗口标题
        // The back key never closes this dialog; only a touch outside can, and only when the
        // change is optional.
        setCancelable(false);//dialog响应关闭 根据业务需求设定
        setCanceledOnTouchOutside(!isMustChange);//dialog背景不可点击 此处根据业务需求定
        setContentView(ResourceUtil.getLayoutId("wan_fragment_account_login"));//登陆界面

        tvTitle = getViewByName("wan_tv_title");
        tvTitle.setText(getResString("wan_str_change_account"));
        tvTitle.setVisibility(View.VISIBLE);

        imgLogo = getViewByName("wan_img_logo");

        // All the input wiring below runs only when the layout has a logo view; without it, the
        // fields and listeners stay unset.
        if (imgLogo != null) {
            imgLogo.setBackgroundResource(ShowCompanyInfoUtils.getSdkLogoId());
            imgLogo.setVisibility(View.VISIBLE);

            tvVisitorTips = getViewByName("wan_tv_visitor_tip");
            tvVisitorTips.setText(getResString("wan_str_visitor_tips"));
            tvVisitorTips.setVisibility(View.VISIBLE);

            LinearLayout accountLayout = getViewByName("wan_view_account_input");
            // The account and password rows reuse one input layout, so each child is looked up
            // inside its own row by the same ids.
            ImageView imgAccountLeft = accountLayout.findViewById(getViewId("wan_img_edit_left"));
            editAccount = accountLayout.findViewById(getViewId("wan_edit_common"));
            imgAccountRight = accountLayout.findViewById(getViewId("wan_img_edit_right"));
            imgAccountRight.setVisibility(View.GONE);
            imgAccountLeft.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_account"));
            editAccount.setHint(getResString("wan_str_hint_input_account"));
            imgAccountRight.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_delete"));

            LinearLayout passWordLayout = getViewByName("wan_view_password_input");
            ImageView imgPasswordLeft = passWordLayout.findViewById(getViewId("wan_img_edit_left"));
            editPassword = passWordLayout.findViewById(getViewId("wan_edit_common"));
            imgPasswordRight = passWordLayout.findViewById(getViewId("wan_img_edit_right"));
            imgPasswordRight.setVisibility(View.GONE);
            imgPasswordLeft.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_lock"));
            editPassword.setHint(getResString("wan_str_hint_input_password"));
            imgPasswordRight.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_delete"));

            tvTips = getViewByName("wan_tv_account_left_tips");
            tvEnterGame = getViewByName("wan_tv_theme_big_btn");
            tvBackToLogin = getViewByName("wan_tv_common_btn_left");

            tvTips.setText(getResString("wan_str_allow_change_password_and_account"));
            tvTips.setTextColor(context.getResources().getColor(ResourceUtil.getResCol("wan_color_origin")));
            tvEnterGame.setText(getResString("wan_str_ok"));
            tvBackToLogin.setText(getResString("wan_str_moment_register"));
            CommonUtils.setTextViewDrawableLeft(tvBackToLogin, ResourceUtil.getResDraw("wan_icon_small_back"));


            // When isMustChange is true the return option is hidden so the user cannot skip
            // conversion; when false it stays visible.
            if (isMustChange) {
                tvBackToLogin.setVisibility(View.GONE);// 隐藏返回登陆按钮
                tvVisitorTips.setText("根据国家相关规定，您的游戏账号服务时限已到，请转为正式账号。");
            } else {
                tvVisitorTips.setText("根据国家相关规定，游客账号无法使用充值服务，请转正为式账号。");
                tvBackToLogin.setVisibility(View.VISIBLE);
            }

            LinearLayout agreementLayout = getViewByName("wan_ly_agreement_common");
            imgAgreementAccept = getViewByName("wan_tv_agreement_accept");
            tvAgreement = getViewByName("wan_tv_agreement_user");

            // When force_read is "1" the checkbox row is made INVISIBLE, so it still takes space,
            // because consent is then collected by a separate dialog in enterGame.
            if (InitImpl.getInstance().getInitParam().getForce_read().equals("1")) {
                agreementLayout.setVisibility(View.INVISIBLE);
            } else {
                agreementLayout.setVisibility(View.VISIBLE);
            }

            tvEnterGame.setOnClickListener(this);
            tvBackToLogin.setOnClickListener(this);
            imgPasswordRight.setOnClickListener(this);
            imgAccountRight.setOnClickListener(this);
            imgAgreementAccept.setOnClickListener(this);
            tvAgreement.setOnClickListener(this);

            // Both fields share one watcher; afterTextChanged rechecks both whenever either one
            // changes.
            editAccount.addTextChangedListener(this);
            editPassword.addTextChangedListener(this);
        }
    }

    /**
     * Dispatches by comparing the clicked view with the stored fields; a click on the checkbox
     * flips agreementAccept and redraws its icon.
     */
    @Override
    public void onClick(View v) {
        if (v == imgAccountRight) {
            editAccount.setText("");
        } else if (v == imgPasswordRight) {
            editPassword.setText("");
        } else if (v == imgAgreementAccept) {
            agreementAccept = !agreementAccept;
            setAgreementAccept(agreementAccept);
        } else if (v == tvAgreement) {
            showAgreementDetail();
        } else if (v == tvEnterGame) {
            enterGame();
        } else if (v == tvBackToLogin) {
            backToLogin();
        }
    }

    private void backToLogin() {
        dismiss();
    }

    /**
     * 转正
     */
    private void enterGame() {
        // The checks run in order and stop at the first failure, so a bad user name is reported
        // before the password is checked.
        final String account = editAccount.getText().toString();
        final String password = editPassword.getText().toString();
        //判断输入
        if (!DataCheckUtils.isUserName(account)) {
            ToastUtil.showShort("请输入3-18位字母数字的用户名！");
        } else if (!DataCheckUtils.isPassword(password)) {
            ToastUtil.showShort("请输入6-20位字母数字的密码！");
        } else {
            // When reading is forced, both buttons of the agreement dialog lead to register: OK
            // sets agreementAccept to true and proceeds, while cancel sets it to false, so
            // register only shows the not-agreed toast.
            if (InitImpl.getInstance().getInitParam().getForce_read().equals("1")) {
                //需要强制阅读用户协议
                String agreementUrl = InitImpl.getInstance().getInitParam().agreement_url;

                AgreementDialog.getInstance(context, agreementUrl, new DialogClickCallBack() {

                    @Override
                    public void onOk() {
                        agreementAccept = true;
                        register(account, password);
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        agreementAccept = false;
                        register(account, password);
                    }
                });
            } else {
                register(account, password);
            }
        }
    }

    /**
     * Sends the conversion only while agreementAccept is true; the loading indicator is tied to
     * the request's start and end callbacks, so it closes after both success and error.
     */
    private void register(final String account, final String password) {
        if (!agreementAccept) {
            ToastUtil.showShort("未同意用户协议");
        } else {
            //用户协议有无强制阅读，无论如何都需要接受
            WanRequestHelper.getOfficialAccount(context, account, password, new HttpCallback() {
                @Override
                public void onHttpStart() {
                    super.onHttpStart();
                    showLoading("正在转成正式账号...");
                }

                @Override
                public void onHttpEnd() {
                    super.onHttpEnd();
                    dismissLoading();
                }

                @Override
                public void onHttpSuccess(String data) {
                    LogUtil.i("游客转正式账号成功");
                    // History is updated before logout: the top entry is cleared and the new
                    // credentials are added.
                    HistoryAccountImpl.getInstance().clearTopAccount();
                    HistoryAccountImpl.getInstance().addNewAccount(account, password, "0");

                    LoginImpl.getInstance().logout();
                    ToastUtil.showShort("请重新登录");
                    dismiss();
                }

                @Override
                public void onHttpError(String msg) {
                    // On error the dialog stays open with its input, so the user can correct it
                    // and retry.
                    ToastUtil.showShort(msg);
                }
            });
        }
    }

    private void setAgreementAccept(boolean accept) {
        // Only redraws the icon; the caller owns the flag.
        int iconRes = accept ? ResourceUtil.getResMipmap("wan_icon_pick") : ResourceUtil.getResMipmap("wan_icon_unpick");
        imgAgreementAccept.setBackgroundResource(iconRes);
    }

    private void showAgreementDetail() {
        if (agreementDialog == null) {
            // The first click only builds the dialog through the factory; the else branch reshows
            // the stored instance on later clicks.
            agreementDialog = WebDialog.getFullScreenDialog(context, InitImpl.getInstance().getInitParam().agreement_url, "用户协议");
        } else {
            agreementDialog.show();
        }
    }

    //文本框事件-----------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs for either field because both register this watcher, so each clear icon tracks its
        // own field; for example, typing one letter into the password shows only the password
        // icon.
        imgAccountRight.setVisibility(editAccount.getText().toString().length() > 0 ? View.VISIBLE : View.GONE);
        imgPasswordRight.setVisibility(editPassword.getText().toString().length() > 0 ? View.VISIBLE : View.GONE);
    }
}
