/*
 * View interface the activity implements; it adds no methods.
 */
package com.calnoren.saas.mvp.visit;

import com.calnoren.common.base.BaseAppView;

public interface BrandPictureView extends BaseAppView {
}
