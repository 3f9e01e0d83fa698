/*
 * Contract for a sign-in screen: it receives the sign result, global settings and user info, and
 * reports its own sign type through getSignType.
 */
package com.mitevan.app.uke.study.ui.main.view;

import com.mitevan.app.uke.study.ui.main.bean.SignBean;
import com.mitevan.yg_basic_lib.bean.GlobalSettingBean;
import com.mitevan.yg_basic_lib.bean.UserInfoBean;
import com.mitevan.yg_basic_lib.mvp.IBaseView;

public interface SignView extends IBaseView{

    void showSignResult(SignBean.Data data);

    void showGlobalSetting(GlobalSettingBean.DataBean dataBean);

    String getSignType();

    void showUserInfo(UserInfoBean.Data  data);

}
