/*
 * Drives one screen. It reads the agent's login from the default shared preferences, fetches the
 * AEPS wallet balance and then the linked bank account, posts account updates and wallet payouts,
 * and writes each JSON reply into the views. Every network call goes through request, which shows
 * the shared progress dialog, runs the call on a new thread and hands the reply string back on the
 * UI thread, with "" standing for a failed call. A payout is sent only once fine location is
 * granted, either on tap or from the permission result, and it carries the last known network
 * location.
 */
package com.CyteTra.apes.bankTransfer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import android.preference.PreferenceManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.CyteTra.AppUtils
import com.CyteTra.CustomHttpClient
import com.CyteTra.R
import com.CyteTra.apes.ApesHome
import com.CyteTra.apes.TransactionDialogue
import com.CyteTra.apes.bankTransfer.model.BankAccount
import com.CyteTra.apes.bankTransfer.utilities.PermissionUtility
import com.CyteTra.apes.bankTransfer.utilities.progressOFF
import com.CyteTra.apes.bankTransfer.utilities.progressON
import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair
import org.json.JSONObject
import java.net.URLEncoder

/**
 * Request code that ties the location request raised in onCreate to its answer in
 * onRequestPermissionsResult; results with any other code are ignored there.
 */
const val LOCATION_PERMISSION_CONSTANT = 101

/**
 * Moves AEPS wallet money to the agent's linked bank account: shows the account (getregac), lets the agent set
 * it (Updateregbank) and pays an amount out of the AEPS wallet to it (getpayout); the bank-transfer slip
 * follows. A payout needs the location permission.
 */
class MoveToBank : Activity() {
    private lateinit var txtAepsBalance: TextView
    private lateinit var txtInfomsg: TextView
    private lateinit var inputAcname: EditText
    private lateinit var inputAcno: EditText
    private lateinit var inputAcifsc: EditText
    private lateinit var inputBankname: EditText
    private lateinit var inputAmount: EditText
    /**
     * Login values are read once in onCreate from the "username" and "pin" preferences; they stay
     * "" when nothing is stored and are still sent with every request.
     */
    private var username = ""
    private var pwd = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_move_to_bank)
        txtAepsBalance = findViewById<TextView>(R.id.txt_aeps_balance)!!
        txtInfomsg = findViewById<TextView>(R.id.txt_infomsg)!!
        inputAcname = findViewById<EditText>(R.id.input_acname)!!
        inputAcno = findViewById<EditText>(R.id.input_acno)!!
        inputAcifsc = findViewById<EditText>(R.id.input_acifsc)!!
        inputBankname = findViewById<EditText>(R.id.input_bankname)!!
        inputAmount = findViewById<EditText>(R.id.input_amount)!!

        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        username = prefs.getString("username", "") ?: ""
        pwd = prefs.getString("pin", "") ?: ""

        findViewById<ImageView>(R.id.linlay_backoperator)!!.setOnClickListener { onBackPressed() }
        findViewById<Button>(R.id.btn_update_bank)!!.setOnClickListener { updateAccount() }
        findViewById<Button>(R.id.btn_payout)!!.setOnClickListener {
            // When the permission is already granted the payout runs at once; otherwise the system
            // dialog is raised and payout runs later from onRequestPermissionsResult, so a tap
            // never calls payout twice.
            if (PermissionUtility.checkPermission(this, PermissionUtility.ACCESS_FINE_LOCATION)) {
                payout()
            } else {
                PermissionUtility.requestPermission(this,
                    arrayOf(PermissionUtility.ACCESS_FINE_LOCATION, PermissionUtility.ACCESS_COARSE_LOCATION),
                    LOCATION_PERMISSION_CONSTANT)
            }
        }
        // Offline, nothing is fetched: the balance keeps its layout text and the account fields
        // stay empty.
        if (AppUtils.isOnline(this)) loadAccount()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == LOCATION_PERMISSION_CONSTANT) {
            // Only the first result is checked, which is fine location because it comes first in
            // the array passed from onCreate; an empty array, as from a cancelled request, counts
            // as denied.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                payout()
            } else {
                AppUtils.getInfoDialog1(this, getString(R.string.aeps_tile_move_bank), getString(R.string.aeps_err_location))
            }
        }
    }

    /**
     * A fresh list is built on each call, because payout appends its own pairs to the returned
     * list.
     */
    private fun loginParams(): ArrayList<NameValuePair> = arrayListOf(
        BasicNameValuePair("username", username), BasicNameValuePair("pwd", pwd))

    /** Runs the request off the main thread and hands its reply (or "" on failure) back on it. */
    private fun request(call: () -> String, done: (String) -> Unit) {
        progressON(this)
        Thread {
            // Any exception from the call becomes "", which parseAccount turns into null and
            // showBalance into a "-" balance.
            val res = try { call() } catch (e: Exception) { e.printStackTrace(); "" }
            // progressOFF runs before done, so a follow-up request started inside done, as in
            // loadAccount, shows the dialog again.
            runOnUiThread {
                progressOFF()
                done(res)
            }
        }.start()
    }

    private fun parseAccount(res: String): BankAccount? = try {
        val o = JSONObject(res)
        // status and infomsg are required, and a missing one makes the whole parse null; the
        // account fields use optString, which yields "" when a key is absent.
        BankAccount(o.getString("status"), o.getString("infomsg"), o.optString("acno"), o.optString("acifsc"),
            o.optString("acname"), o.optString("bankname"))
    } catch (e: Exception) {
        null
    }

    private fun showAccount(account: BankAccount) {
        txtInfomsg.text = account.infomsg
        // A status other than "0" shows only the message and leaves whatever is already in the
        // fields.
        if (account.status == "0") {
            inputAcname.setText(account.acname)
            inputAcno.setText(account.acno)
            inputAcifsc.setText(account.acifsc)
            inputBankname.setText(account.bankname)
        }
    }

    private fun loadAccount() {
        // Placeholders in the URL template are replaced with URL-encoded values; the one-argument
        // encode turns a space into "+", so "a b" is sent as "a+b".
        val balanceUrl = AppUtils.BALANCE_URL.replace("<usnm>", URLEncoder.encode(username))
            .replace("<pass>", URLEncoder.encode(pwd))
        request({ CustomHttpClient.executeHttpGet(balanceUrl) }) { balance ->
            showBalance(balance)
            // The account is fetched only after the balance reply arrives, so the two calls never
            // overlap; an account reply that cannot be parsed is dropped with no message.
            request({ CustomHttpClient.executeHttpPost(AppUtils.URL_GET_LINKED_ACCOUNT, loginParams()) }) { res ->
                parseAccount(res)?.let { showAccount(it) }
            }
        }
    }

    private fun showBalance(res: String) {
        try {
            val o = JSONObject(res)
            // A reply whose Message is not SUCCESS, compared ignoring case, leaves the balance
            // text untouched; only unparsable JSON or a missing key shows "-".
            if (o.getString("Message").equals("SUCCESS", true))
                txtAepsBalance.text = getString(R.string.aeps_wallet) + "  " + getString(R.string.balanceruppes) + " " +
                        o.getString("Balance2")
        } catch (e: Exception) {
            txtAepsBalance.text = getString(R.string.aeps_wallet) + "  " + getString(R.string.balanceruppes) + " -"
        }
    }

    private fun updateAccount() {
        val acname = inputAcname.text.toString().trim()
        val acno = inputAcno.text.toString().trim()
        // The IFSC is sent in upper case, so "ab12" goes out as "AB12".
        val acifsc = inputAcifsc.text.toString().trim().uppercase()
        val bankname = inputBankname.text.toString().trim()
        // All four fields are required; the first empty one stops the update before any network
        // check.
        if (acname.isEmpty() || acno.isEmpty() || acifsc.isEmpty() || bankname.isEmpty()) {
            AppUtils.getInfoDialog1(this, getString(R.string.aeps_linked_account), getString(R.string.aeps_err_bank_fields))
            return
        }
        // A tap while offline does nothing and shows no message.
        if (!AppUtils.isOnline(this)) return
        val url = AppUtils.URL_UPDATE_LINKED_ACCOUNT.replace("<username>", URLEncoder.encode(username))
            .replace("<pwd>", URLEncoder.encode(pwd)).replace("<acno>", URLEncoder.encode(acno))
            .replace("<acifsc>", URLEncoder.encode(acifsc)).replace("<acname>", URLEncoder.encode(acname))
            .replace("<bankname>", URLEncoder.encode(bankname))
        request({ CustomHttpClient.executeHttpGet(url) }) { res ->
            val account = parseAccount(res)
            if (account == null) {
                // A reply that cannot be parsed is shown raw as the dialog message.
                AppUtils.getInfoDialog1(this, getString(R.string.err_msg_sorry), res)
            } else {
                // The fields are refreshed from the reply before the dialog shows the server's
                // message.
                showAccount(account)
                AppUtils.getInfoDialog1(this, getString(R.string.aeps_linked_account), account.infomsg)
            }
        }
    }

    private fun payout() {
        val amount = inputAmount.text.toString().trim()
        if (amount.isEmpty()) {
            inputAmount.error = getString(R.string.aeps_err_amount)
            return
        }
        if (!AppUtils.isOnline(this)) return
        // Both coordinates stay 0.0 and are sent as "0.0" when there is no last known network fix
        // or the location service throws a SecurityException.
        var latitude = 0.0
        var longitude = 0.0
        try {
            val lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)?.let {
                latitude = it.latitude
                longitude = it.longitude
            }
        } catch (e: SecurityException) {
        }
        val params = loginParams()
        params.add(BasicNameValuePair("amount", amount))
        params.add(BasicNameValuePair("latitude", latitude.toString()))
        params.add(BasicNameValuePair("longitude", longitude.toString()))
        // The POST carries username, pwd, amount, latitude and longitude; the amount goes out as
        // typed, after trimming.
        request({ CustomHttpClient.executeHttpPost(AppUtils.URL_Get_Payout, params) }) { res ->
            try {
                val o = JSONObject(res)
                // Any status other than "0" is a refusal: its infomsg is shown and the amount
                // stays in the field.
                if (o.getString("status") != "0") {
                    AppUtils.getInfoDialog1(this, getString(R.string.aeps_tile_move_bank), o.getString("infomsg"))
                } else {
                    // These steps run in order, so if a slip key is missing the amount is already
                    // cleared and the new balance already shown when the catch opens the error
                    // dialog with the raw reply.
                    inputAmount.setText("")
                    txtAepsBalance.text = getString(R.string.aeps_wallet) + "  " + getString(R.string.balanceruppes) +
                            " " + o.getString("balance")
                    TransactionDialogue().transactionDialogue(this, o.getString("date"), username, o.getString("acno"),
                        o.getString("acifsc"), getString(R.string.balanceruppes) + " " + o.getString("amount"),
                        o.getString("infomsg"), o.getString("mode"), o.getString("bankref"), o.getString("acname"),
                        o.getString("email"), o.getString("customercare"), 2)
                }
            } catch (e: Exception) {
                AppUtils.getInfoDialog1(this, getString(R.string.err_msg_sorry), res)
            }
        }
    }

    override fun onBackPressed() {
        // Back, whether from the arrow image or the system key, finishes this screen and starts
        // ApesHome as a new activity.
        finish()
        startActivity(Intent(this, ApesHome::class.java))
        overridePendingTransition(R.anim.slide_right, R.anim.abc_anim)
    }
}
