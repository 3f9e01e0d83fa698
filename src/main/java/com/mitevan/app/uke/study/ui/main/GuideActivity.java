/*
 * Shows a three-page tutorial over the main screen. A tap on either guide image advances a step
 * counter: step 2 hides the model image and swaps the picture, step 3 swaps it again, and step 4
 * finishes the screen. The close button, the last tap and the back key all finish with result code
 * 100.
 */
package com.mitevan.app.uke.study.ui.main;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.mitevan.app.uke.study.R;
import com.mitevan.yg_basic_lib.base.BaseActivity;
import com.mitevan.yg_basic_lib.utils.StatusBarUtil;

public class GuideActivity extends BaseActivity {

    /**
     * Starts at 1 for the first page; onClicks raises it on each image tap.
     */
    private int currentStep = 1;
    private ImageView guideImage;
    private ImageView guideModelImage;

    @Override
    public void initialize(Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, Color.parseColor("#F6E18C"), 125);

        findViewById(R.id.iv_close).setOnClickListener(this);
        guideImage = (ImageView)findViewById(R.id.iv_guide);
        guideModelImage = (ImageView)findViewById(R.id.iv_guide_model);
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void initViews() {
        guideImage.setOnClickListener(this);
        guideModelImage.setOnClickListener(this);
    }

    @Override
    public void initListeners() {}

    @Override
    public int getLayoutResId() {
        return R.layout.layout_guide_main;
    }

    @Override
    public void onClicks(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                setResult(100);
                finish();
                break;
            case R.id.iv_guide:
            case R.id.iv_guide_model:
                // Example: the third tap raises the step from 3 to 4, so the screen closes with
                // result 100. There is no default case because no step beyond 4 is reachable
                // before finish.
                currentStep ++;
                switch (currentStep) {
                    case 2:
                        guideModelImage.setVisibility(View.GONE);
                        guideImage.setImageResource(R.mipmap.dialog_guide_2);
                        break;
                    case 3:
                        guideImage.setImageResource(R.mipmap.dialog_guide_3);
                        break;
                    case 4:
                        setResult(100);
                        finish();
                        break;
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Setting result 100 first gives the caller the same result as the close button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(100);
            finish();
        }
        // The default back handling still runs after finish has been requested.
        return super.onKeyDown(keyCode, event);
    }
}
