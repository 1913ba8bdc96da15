/*
 * Holds one parsed linked-account reply; the screen fills in its account fields only when status
 * is "0".
 */
package com.CyteTra.apes.bankTransfer.model

data class BankAccount(
    val status : String = "",
    val infomsg : String = "",
    val acno: String? = null,
    val acifsc : String? = null,
    val acname: String? = null,
    val bankname: String? = null
)
