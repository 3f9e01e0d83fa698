/*
 * Base presenter holding a view and a model. onDestroy detaches the view by setting it to null, so
 * code that runs later must check mView before using it.
 */
package com.mitevan.yg_basic_lib.mvp;

/**
 * 基础Presenter：持有View和Model
 */
public abstract class BasePresenter {

    protected IBaseView mView;
    protected BaseModel mModel;

    public BasePresenter(IBaseView view) {
        this.mView = view;
        // getModel() runs inside this constructor, before any subclass field initializers have
        // run, so an override must not depend on those fields.
        this.mModel = getModel();
    }

    /**
     * 创建Model
     */
    public abstract BaseModel getModel();

    public void detachView() {
        mView = null;
    }

    public void onDestroy() {
        detachView();
    }
}
