/*
 * Shows the interstitial image named in the global settings and keeps its target content. Tapping
 * the image opens that target in the common web view. Every tap on the image or the close button
 * dismisses the dialog. When the settings or the interstitial entry are missing, no image is
 * loaded and target stays null.
 */
package com.mitevan.app.uke.study.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mitevan.app.uke.study.R;
import com.mitevan.yg_basic_lib.bean.GlobalSettingBean;
import com.mitevan.yg_basic_lib.dialog.BaseDialog;
import com.mitevan.yg_basic_lib.ui.CommonWebViewActivity;
import com.mitevan.yg_basic_lib.utils.GlobalSettingManager;
import com.mitevan.yg_basic_lib.utils.image.ImageManager;

/**
 * 插屏广告：全局设置里的插屏图片，点击打开其网页
 */
public class AdvertDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Stays null until the settings supply a value; when it is null or empty, tapping the image
     * only closes the dialog.
     */
    private String target;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_advert, container, false);
        ImageView advert = (ImageView) view.findViewById(R.id.iv_advert);
        advert.setOnClickListener(this);
        view.findViewById(R.id.tv_advert_close).setOnClickListener(this);
        GlobalSettingBean.DataBean data = GlobalSettingManager.getSettingData();
        if (data != null && data.getInterstitial() != null) {
            target = data.getInterstitial().getTarget_content();
            ImageManager.getInstance().displayImage(getContext(), data.getInterstitial().getImg_url(), advert);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // The image and the close button share this handler; only a tap on the image with a
        // non-empty target opens the web page.
        if (v.getId() == R.id.iv_advert && target != null && target.length() > 0) {
            CommonWebViewActivity.start(getContext(), target);
        }
        // dismissAllowingStateLoss avoids the exception a plain dismiss throws when the host's
        // state has already been saved.
        dismissAllowingStateLoss();
    }
}
