/*
 * Presenter for the brand photo screen; it only names BrandPictureModel as its model class.
 */
package com.calnoren.saas.mvp.visit;

import com.calnoren.common.base.BaseAppPresenter;

/**
 * 品牌照片
 */
public class BrandPicturePresenter extends BaseAppPresenter<BrandPictureView, BrandPictureModel> {

    @Override
    protected Class<BrandPictureModel> getModelClass() {
        return BrandPictureModel.class;
    }
}
