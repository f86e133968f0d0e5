package com.dalvivik.proconnect.base.view

import android.os.Bundle
import android.view.View
import com.dalvivik.proconnect.base.presenter.BasePresenter

/**
 * The presenter is created once, on first use, attached when the view has been created and
 * detached when it is destroyed, so a fragment returning from the back stack attaches it again.
 * Subclasses call setupViews themselves.
 */
abstract class BaseFragment<P : BasePresenter<*>?> : BaseViewFragment(), IBaseView {

    @Suppress("UNCHECKED_CAST")
    protected val mPresenter: P by lazy { getPresenter() as P }

    abstract fun getPresenter(): P?

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (mPresenter as BasePresenter<IBaseView>?)?.attachView(this)
    }

    override fun onDestroyView() {
        mPresenter?.detachView()
        super.onDestroyView()
    }
}
