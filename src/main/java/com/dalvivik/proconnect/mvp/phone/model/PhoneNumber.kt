/*
 * A number and name tagged with a PhoneNumberType. isThereName is true when number is non-empty.
 */
package com.dalvivik.proconnect.mvp.phone.model

class PhoneNumber(val type: PhoneNumberType, val number: String?, val name: String?) {
    val isThereName: Boolean = !number.isNullOrEmpty()
}
