/*
 * Contract through which a view receives contacts to add to its list.
 */
package com.dalvivik.proconnect.mvp.phone.contacts

import com.dalvivik.proconnect.base.view.IBaseView
import com.dalvivik.proconnect.mvp.phone.model.Contact

interface ISpeedDialView : IBaseView {
    fun addDataToRecyclerView(contactList: List<Contact>)
}
