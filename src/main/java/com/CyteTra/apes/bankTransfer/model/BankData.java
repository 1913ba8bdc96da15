/*
 * Holds one bank's name and id exactly as given to the constructor, exposed read-only through
 * getters.
 */
package com.CyteTra.apes.bankTransfer.model;

public class BankData {

    private String bank_name,bank_id;

    public BankData(String bank_name, String bank_id)
    {
        this.bank_id = bank_id;
        this.bank_name = bank_name;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_id() {
        return bank_id;
    }
}
