package com.dalvivik.proconnect.base.view

import com.dalvivik.proconnect.base.presenter.BasePresenter

/**
 * The presenter is created on first use, so setupViews may read it before attachPresenter; the
 * subclass attaches it, and it is detached when the activity is destroyed.
 */
abstract class BaseActivity<P : BasePresenter<*>> : BaseViewActivity(), IBaseView {

    protected val mPresenter: P by lazy { getPresenter() }

    abstract fun getPresenter(): P

    @Suppress("UNCHECKED_CAST")
    protected fun attachPresenter() {
        (mPresenter as BasePresenter<IBaseView>).attachView(this)
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }
}
