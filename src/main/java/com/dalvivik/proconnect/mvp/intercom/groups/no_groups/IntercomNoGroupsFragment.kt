/*
 * Shows the intercom screen for having no groups, with two cards that ask the presenter to pair as
 * master or as member. onCreateView inflates the layout, then onViewCreated runs setupViews, which
 * builds a stand-by dialog before it wires the card click handlers. The presenter calls
 * showStandByDialog when the device is not in stand-by, and the dialog's OK button dismisses it.
 * The dialog is built once for each view creation.
 */
package com.dalvivik.proconnect.mvp.intercom.groups.no_groups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView

import com.afollestad.materialdialogs.MaterialDialog
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseFragment
import com.dalvivik.proconnect.utils.DialogFactory

import org.jetbrains.anko.sdk27.coroutines.onClick

class IntercomNoGroupsFragment(

) : BaseFragment<IntercomNoGroupsPresenter>(), INoIntercomGroupsView {

    /**
     * Null until setupViews runs, so showStandByDialog does nothing before then because of the
     * safe call.
     */
    private var standByDialog: MaterialDialog? = null

    override fun getPresenter() = IntercomNoGroupsPresenter.createPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_intercom_no_active_groups, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun showStandByDialog() {
        standByDialog?.show()
    }

    /**
     * The dialog is built before the listeners are attached, so a card click can never reach
     * showStandByDialog while the dialog is still null.
     */
    override fun setupViews(){
        standByDialog = DialogFactory.createPopupPositiveDialog(
            requireContext(),
            R.string.intercomSwitchStandbyTitle,
            R.string.intercomSwitchStandbyMessage,
            R.color.warmGrey,
            {
                standByDialog?.dismiss()
            }, R.string.commonActionsOk
        )

        setupListeners()
    }

    private fun setupListeners() {
        requireView()
            .findViewById<CardView>(R.id.fragment_intercom_no_groups_create_new)
            .onClick {
                mPresenter.pairMaster()
            }

        requireView()
            .findViewById<CardView>(R.id.fragment_intercom_no_groups_join)
            .onClick {
                mPresenter.pairMember()
            }
    }

    companion object {
        fun newInstance(): IntercomNoGroupsFragment {
            return IntercomNoGroupsFragment()
        }
    }
}
