/*
 * Empty model type that the presenter names through getModelClass.
 */
package com.calnoren.saas.mvp.visit;

import com.calnoren.common.base.BaseAppModel;

public class BrandPictureModel extends BaseAppModel {
}
