/*
 * Signs the user in from a nickname alone. The login button reads the text field, rejects blank
 * input with a toast, records the name through UserInfoManager, closes the dialog and then
 * notifies the listener.
 */
package com.mitevan.yg_basic_lib.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mitevan.yg_basic_lib.R;
import com.mitevan.yg_basic_lib.utils.ToastManager;
import com.mitevan.yg_basic_lib.utils.UserInfoManager;

/**
 * 登录弹框：登录服务的替身，输入昵称即登录（不连接任何登录服务）
 */
public class LoginDialog extends BaseDialog {

    private OnLoginListener onLoginListener;

    public void setOnLoginListener(OnLoginListener onLoginListener) {
        this.onLoginListener = onLoginListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_login, container, false);
        final EditText nameEdit = (EditText) view.findViewById(R.id.et_login_name);
        view.findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim() makes input that is only whitespace count as empty, so it never reaches
                // login.
                String name = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastManager.showToast("请输入昵称");
                    return;
                }
                UserInfoManager.login(name);
                // dismissAllowingStateLoss still dismisses after the host has saved its state. The
                // listener runs only after the dismiss has been requested.
                dismissAllowingStateLoss();
                if (onLoginListener != null) onLoginListener.onLoginSuccess();
            }
        });
        return view;
    }

    public interface OnLoginListener {
        void onLoginSuccess();
    }
}
