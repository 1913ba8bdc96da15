/*
 * Holds the app's shared constants and helpers in one static class: configuration strings, key
 * names, request templates with angle-bracket tokens, process-wide lists of model objects, and a
 * few UI helpers. There is no instance state, and everything is reached through the class. The two
 * connectivity checks read the active network the same way, but only isOnline also shows a
 * blocking notice dialog when offline. showToastBlue and getInfoDialog1 build styled messages and
 * swallow any exception, so a failure shows nothing instead of reaching the caller.
 */
package com.CyteTra;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    /**
     * The three PDF_ values are not final, so any code can reassign them at run time, while
     * APP_NAME below is final and fixed at compile time.
     */
    public static String PDF_COMPANY="SampleCompany";// put your company name
    public static String PDF_CALL="support@portal.example";
    public static String PDF_WEBSITE="http://portal.example";
    public static final String APP_NAME = "SampleCompany";

    /**
     * Operator lists, one per service group, shared across the whole process. Because they are
     * static, they outlive any single screen, and entries added by one part of the app are visible
     * to every other part. Nothing in this class fills or clears them, so a reload that only
     * appends keeps the old entries next to the new ones.
     */
    public static List<ModelOperator> operatorlistMOB = new ArrayList<>();
    public static List<ModelOperator> operatorlistDTH = new ArrayList<>();
    public static List<ModelOperator> operatorlistELE = new ArrayList<>();
    public static List<ModelOperator> operatorlistGAS = new ArrayList<>();
    public static List<ModelOperator> operatorlistPOP = new ArrayList<>();
    public static List<ModelOperator> operatorlistLAND = new ArrayList<>();
    public static List<ModelOperator> operatorlistLOAN = new ArrayList<>();
    public static List<ModelOperator> operatorlistFTAG = new ArrayList<>();
    public static List<ModelOperator> operatorlistINS = new ArrayList<>();

    public static List<ModelOperator> operatorlistWTR = new ArrayList<>();
    public static List<ModelOperator> operatorlistBROAD = new ArrayList<>();
    public static List<ModelOperator> operatorlistCABLE = new ArrayList<>();

    public static List<ModelOperator> operatorlistGOOGLE = new ArrayList<>();


    /**
     * State and bank lists follow the same shared static pattern, and nothing here sorts or
     * deduplicates them.
     */
    public static List<ModelState> statelist = new ArrayList<>();
    public static List<ModelBank> banklist = new ArrayList<>();

    /**
     * Both toll-free lists hold the same model type, so which list a caller reads decides which
     * set it sees.
     */
    public static List<ModelBanner> bannerlist = new ArrayList<>();
    public static List<ModelCompany> compinfolist = new ArrayList<>();
    public static List<ModelDTHToll> dthtolllist = new ArrayList<>();
    public static List<ModelDTHToll> mobiletolllist = new ArrayList<>();


    /**
     * Every key string in this class is distinct, so no two keys collide when they index the same
     * store. If data was saved under a key's old text, changing the value makes lookups with the
     * new text miss it.
     */
    public static final String PIN_EDIT_TEXT_PREFERENCE = "pin";
    public static final String USER_NAME_EDIT_TEXT_PREFERENCE = "username";
    public static final String REMEMBER_PREFERENCE = "rememberme";
    public static final String UPDATE_PREFERENCE = "updatepref";
    public static final String LANGUAGE_PREFERENCE = "languagepref";
    public static final String LANGUAGECHOOSE_PREFERENCE = "languageprefchoos";
    public static final String OPTRPOSITION_PREFERENCE = "operatorpospref";
    public static final String OPTRPOSITION_CODE_PREF = "operatorprefcode";
    public static final String OPTRPOSITION_NAME_PREF = "operatorprefname";
    public static final String OPTRPOSITION_LOGO_PREF = "operatorpreflogo";
    public static final String WELCOME_PREFERENCE = "welcomepref";
    public static final String COMPREMK_PREFERENCE = "complaintrmk_pref";
    public static final String UT_PREFERENCE = "ut_type";
    public static final String UN_PREFERENCE = "un_name";

    public static final String FCM_PREFERENCE = "fcmpref";
    public static final String VALIDATE_MOB_PREF = "valimobpref";
    public static final String VALIDATE_NAME_PREF = "valinamepref";
    public static final String REMITTERID_PREF = "remitteridpref";
    public static final String REMITERMOBILE_PREF = "remitmobilepref";
    public static final String REMITERNAME_PREF = "remitnamepref";

    /**
     * Balance and limit keys, each distinct from every other key in the class.
     */
    public static final String BAL1_PREFERENCE = "bal1pref";
    public static final String BAL2_PREFERENCE = "bal2pref";
    public static final String BALTFRMOBILE_PREFERENCE = "baltfrmobilepref";
    public static final String BALTFRNAME_PREFERENCE = "baltfrnamepref";
    public static final String BALTFRBALANCE_PREFERENCE = "baltfrbalancepref";
    public static final String REMAININGLIMIT_PREF = "remainlmtpref";
    public static final String CONSUMEDLIMIT_PREF = "consumlmtpref";
    public static final String RECHID_PREFERENCE = "rechid_pref";

    //aadhar details
    public static String kycaadharyesno="aadharkycyesno";


    /**
     * Unlike the final keys above, these three are mutable strings, so code can reassign them at
     * run time.
     */
    public static String ClientID="clientidotp";
    public static String DeveloperKey="DeveloperKeyminks";
    public static String DeveloperPass="DeveloperPassminks";



    /**
     * In the request templates, tokens such as <usnm> or <acno> are literal text inside the
     * string. Nothing in this class substitutes them, so a caller must replace each token before
     * the address can be used.
     */
    public static final String URL_GET_LINKED_ACCOUNT = "https://portal.example/appapi1/getregac";
    /**
     * Uses <pwd> for the password token, while most templates use <pass>, so a replacement written
     * for <pass> leaves this one untouched.
     */
    public static final String URL_UPDATE_LINKED_ACCOUNT = "https://portal.example/appapi1/Updateregbank?username=<username>&pwd=<pwd>&acno=<acno>&acifsc=<acifsc>&acname=<acname>&bankname=<bankname>";
    public static final String URL_Get_Payout = "https://portal.example/appapi1/getpayout";
    public static final String URL_Aeps_Test = "https://portal.example/appapi1/aepstest";
    public static final String URL_Get_Aeps_Bank = "https://portal.example/appapi1/getaepsbank";


    //transactionreport
    public static final String AEPS_txnlist = "https://portal.example/appapi1/Aeps_report?username=<mob>&password=<pin>&from=<sdt>&to=<edt>";


    //getotpagainst aadhar
    public static final String getOTP_URL = "https://portal.example/appapi1/AdharVerification_get_otp?username=<usnm>&password=<pass>&aadhaar_number=<adno>&pan=<panno>";
    public static final String verifyotp_URL = "https://portal.example/appapi1/AdharVerification_submit_otp?username=<usnm>&password=<pass>&client_id=<clntid>&otp=<otp>&mobile_number=<mob>";


    //new register
    public static final String NEWREGISTER_URL = "https://portal.example/appapi1/callreq?mobile=<mob>&EmailId=<email>&Name=<name>";

    /**
     * BALANCE_URL and LOGIN_URL hold identical text, so both produce the same request.
     */
    public static final String BALANCE_URL = "https://portal.example/appapi1/balance?username=<usnm>&pwd=<pass>";
    /**
     * These dmr2_ templates differ from the *_URL2 group further down: those use dmr_ paths, and
     * the add and transfer variants there carry no <veryn> or <txpw> token.
     */
    public static final String DMR_VALIDATE_URL = "https://portal.example/appapi1/dmr2_getsenderinfo?username=<usnm>&password=<pass>&sendermobile=<valimob>";
    public static final String DMR_REGISTER_URL = "https://portal.example/appapi1/dmr2_sender_registration?username=<usnm>&password=<pass>&sendermobile=<valimob>&Name=<stnm>&lastname=<lstnm>&pincode=<pincd>";
    public static final String BANK_LIST_URL = "https://portal.example/appapi1/dmr2_getbanklist?username=<usnm>&pwd=<pass>";
    public static final String DMR_ACCVALIDATE_URL1 = "https://portal.example/appapi1/dmr2_account_validation?username=<usnm>&password=<pass>&remitter_id=<rmtid>&bank_id=<bkid>&benificiary_account_no=<beneacc>&benificiary_ifsc=<beneifsc>";
    public static final String DMR_ADDBENE_URL = "https://portal.example/appapi1/dmr2_addbene?username=<usnm>&password=<pass>&remitter_id=<rmtid>&benificiary_name=<benename>&benificiary_mobile=<benemob>&benificiary_ifsc=<beneifsc>&benificiary_account_no=<beneacc>&bank_id=<bkid>&verified=<veryn>";
    public static final String DMR_SUGESTIONLIST_URL = "https://portal.example/appapi1/Dmr2_getbene_suggestion?username=<usnm>&password=<pass>&sendermobile=<valimob>";
    public static final String DMR_DELETEBENE_URL = "https://portal.example/appapi1/dmr_deletebene?username=<usnm>&password=<pass>&remitter_id=<rmtid>&bene_id=<beneid>";
    /**
     * Carries eight tokens, and replacing only some of them leaves the rest as literal
     * angle-bracket text in the request.
     */
    public static final String DMR_TRANSFER_URL1 = "https://portal.example/appapi1/dmr2_transfer?username=<usnm>&password=<pass>&remittermobile=<valimob>&bank_id=<bkid>&bene_id=<beneid>&amount=<amt>&mode=<impsneft>&txnpwd=<txpw>";
    public static final String DMR_FINALSCREEN_URL = "https://portal.example/appapi1/GetDmrList/getDmtDetail?username=<usnm>&password=<pass>&UId=<uid>";
    public static final String DMR_OTPREGISTER_URL = "https://portal.example/appapi1/dmr2_sender_otpvalidation?username=<usnm>&password=<pass>&sendermobile=<valimob>&otp=<otp>";

    /**
     * circlecode is written as a fixed value, not a token, so every recharge request sends the
     * same circle unless this string changes.
     */
    public static final String RECHARGE_URL = "https://portal.example/appapi1/recharge?username=<usnm>&pwd=<pass>&operatorcode=<opcd>&circlecode=4&number=<mob>&amount=<amt>";
    public static final String DAILYREPORT_URL = "https://portal.example/appapi1/getSummary?username=<usnm>&pwd=<pass>";
    public static final String TXNLAST10REPORT_URL = "https://portal.example/appapi1/getBalanceLedger?username=<usnm>&password=<pass>";



    /**
     * Report templates take the date range through <frdt> and <todt>. Their position in the query
     * differs between templates, which matters only to code that builds these strings by position
     * instead of by token.
     */
    public static final String RECHARGEREPORTDATE_URL = "https://portal.example/appapi1/getlist?username=<usnm>&password=<pass>&from=<frdt>&to=<todt>";
    public static final String RECHARGEREPORTDOWNLINE_URL = "https://portal.example/appapi1/getDownlineRecharge?from=<frdt>&to=<todt>&username=<usnm>&password=<pass>";
    public static final String TRANSFERREPORT_URL = "https://portal.example/appapi1/getDmrList?from=<frdt>&to=<todt>&username=<usnm>&password=<pass>";
    public static final String BILLPAYREPORT_URL = "https://portal.example/appapi1/getbilllist?username=<usnm>&password=<pass>";

    /**
     * Uses the same getlist path as RECHARGEREPORTDATE_URL but filters by <mob> instead of a date
     * range.
     */
    public static final String SEARCHRECHARGE_URL = "https://portal.example/appapi1/getlist?username=<usnm>&password=<pass>&number=<mob>";

    public static final String CHGPASSWORD_URL = "https://portal.example/appapi1/change_password?username=<usnm>&pwd=<pass>&oldpwd=<opwd>&newpwd=<npwd>";
    public static final String CHGPIN_URL = "https://portal.example/appapi1/change_pin?username=<usnm>&pwd=<pass>&oldpin=<opin>&newpin=<npin>";
    public static final String FORGOTPASSWORD_URL = "https://portal.example/appapi1/forgot_password?mobile=<mob>";
    public static final String RESETPWD_URL = "https://portal.example/appapi1/reset_password?username=<usnm>&pwd=<pass>&OthersId=<usrmob>";

    public static final String DEALERLIST_URL = "https://portal.example/appapi1/getUserlist?username=<usnm>&password=<pass>";
    public static final String CHILDDEALERLIST_URL = "https://portal.example/appapi1/getUserlist/getDownlineUserlist?username=<usnm>&password=<pass>&distid=<did>";
    public static final String PAYREQLIST_URL = "https://portal.example/appapi1/payment_request_list?username=<usnm>&pwd=<pass>";

    public static final String UPDATE_BIRTHDATE_URL = "https://portal.example/appapi1/setbirthdate?username=<usnm>&pwd=<pass>&birthdate=<dob>";
    /**
     * The wallet token is spelled <w12> here and in the transfer templates but <wl12> in the
     * ledger and report templates below, so each spelling needs its own replacement.
     */
    public static final String PAYREQUESTNEW_URL = "https://portal.example/appapi1/payment_request2?username=<usnm>&pwd=<pass>&payment_type=<ptyp>&amount=<amt>&txnId=<txid>&Remark=<rmk>&type=<w12>";

    public static final String PAYMENTTRANSFER_URL = "https://portal.example/appapi1/fund_transfer/addBalance?username=<usnm>&pwd=<pass>&OthersId=<mob>&amount=<amt>&remark=<rmk>&type=<w12>";
    public static final String PAYMENTREVERT_URL = "https://portal.example/appapi1/fund_transfer/revertBalance?username=<usnm>&pwd=<pass>&OthersId=<mob>&amount=<amt>&remark=<rmk>&type=<w12>";
    public static final String DISTLEDGERREPORT_URL = "https://portal.example/appapi1/getDistributorLedger?username=<usnm>&pwd=<pass>&fromdate=<frdt>&todate=<todt>&wtype=<wl12>";
    public static final String LADGERREPORT_URL = "https://portal.example/appapi1/getLedgerReport?username=<usnm>&pwd=<pass>&from=<frdt>&to=<todt>&transaction_type=<ttyp>&wtype=<wl12>";
    public static final String DBRVTREPORT_URL = "https://portal.example/appapi1/getRevertReport?username=<usnm>&pwd=<pass>&from=<frdt>&to=<todt>&wtype=<wl12>";
    public static final String TOPUPRECEIVEREPORT_URL = "https://portal.example/appapi1/getTopupReprot?username=<usnm>&pwd=<pass>&from=<frdt>&to=<todt>&wtype=<wl12>";

    public static final String LOGIN_URL = "https://portal.example/appapi1/balance?username=<usnm>&pwd=<pass>";
    public static final String LAST10_URL = "https://portal.example/appapi1/getlist/getlasttxns?username=<usnm>&password=<pass>";
    /**
     * GETOPERATOR_URL and GETCITY_URL end with an empty parameter, so the value is appended to the
     * end of the string rather than substituted for a token.
     */
    public static final String GETOPERATOR_URL = "https://portal.example/appapi1/Getcompany?serivce=";
    /**
     * Unlike the API templates, this one uses http and has no path or query.
     */
    public static final String GETOPERATORIMAGE_URL = "http://portal.example";
    public static final String COMPLAINT_URL = "https://portal.example/appapi1/complain?username=<usnm>&password=<pass>&recharge_id=<rid>&remark=<rmk>";
    public static final String COMPLAINTLIST_URL = "https://portal.example/appapi1/complain/getcomplainList?username=<usnm>&password=<pass>";
    /**
     * ROFFER_URL and RPLAN_URL use the same getPlan path; one is keyed by <mob>, the other by
     * <cir>.
     */
    public static final String ROFFER_URL = "https://portal.example/appapi1/getPlan?username=<usnm>&pwd=<pass>&number=<mob>&operator=<opcd>";
    public static final String MYCOMMISSION_URL = "https://portal.example/appapi1/mycommission?username=<usnm>&password=<pass>";
    public static final String SALETARGET_URL = "https://portal.example/appapi1/getTarget?username=<usnm>&pwd=<pass>";


    public static final String GETSTATE_URL = "https://portal.example/appapi1/add_retailer/getstate";
    public static final String GETCITY_URL = "https://portal.example/appapi1/add_retailer/getcity?state_id=";
    public static final String CREATEUSER_URL = "https://portal.example/appapi1/add_retailer?username=<usnm>&pwd=<pass>&name=<name>&mobile=<mob>&email=<eml>&state_id=<stid>&city_id=<ctid>&bdate=<dob>&usertype=<utyp>&adhar=<adh>&pan=<pan>";

    public static final String RPLAN_URL = "https://portal.example/appapi1/getPlan?username=<usnm>&pwd=<pass>&circle=<cir>&operator=<opcd>";
    /**
     * Mutable shared strings: whatever one screen stores here stays visible to every other until
     * it is reassigned or the process ends.
     */
    public static String RECHARGE_REQUEST_MOBILENO = "";
    public static String RECHARGE_REQUEST_PIN = "";

    public static final String CALLREQUEST_URL = "https://portal.example/appapi1/callreq?username=<usnm>&pwd=<pass>";
    public static final String CHAT_URL = "https://portal.example/appapi1/chat?username=<usnm>&pwd=<pass>";

    public static final String BANNERLIST_URL = "https://portal.example/appapi1/getbannerlist";
    public static final String DTHINFO_URL = "https://portal.example/appapi1/getCustomerName?username=<usnm>&pwd=<pass>&number=<mob>&mcode=<opcd>";
    /**
     * The two toll-free templates differ only in their fixed service_id value.
     */
    public static final String TOLLFREE_URL = "https://portal.example/appapi1/getTollFreeNumbers?service_id=2";
    public static final String MOBILETOLLFREE_URL = "https://portal.example/appapi1/getTollFreeNumbers?service_id=1";
    public static final String APPLYLOAN_URL = "https://portal.example/appapi1/applyloan";

    public static final String GETQRCODE_URL = "https://portal.example/appapi1/getIcici_qr?username=<usnm>&pwd=<pass>&amount=<amnt>&wallet=<w12>";
    public static final String GETALERTMESSAGE_URL = "https://portal.example/appapi1/getalertmsg?username=<usnm>&pwd=<pass>";

    /**
     * Same text as DMR_DELETEBENE_URL, so both name the same request.
     */
    public static final String DMR_DELETEBENE_URL2 = "https://portal.example/appapi1/dmr_deletebene?username=<usnm>&password=<pass>&remitter_id=<rmtid>&bene_id=<beneid>";

    /**
     * Unlike DMR_ADDBENE_URL, this has no <veryn> token, and the transfer template below has no
     * <txpw> token.
     */
    public static final String DMR_ADDBENE_URL2 = "https://portal.example/appapi1/dmr_addbene?username=<usnm>&password=<pass>&remitter_id=<rmtid>&benificiary_name=<benename>&benificiary_mobile=<benemob>&benificiary_ifsc=<beneifsc>&benificiary_account_no=<beneacc>&bank_id=<bkid>";
    public static final String DMR_TRANSFER_URL2 = "https://portal.example/appapi1/dmr_transfer?username=<usnm>&password=<pass>&remittermobile=<valimob>&bank_id=<bkid>&bene_id=<beneid>&amount=<amt>&mode=<impsneft>";
    public static final String DMR_ACCVALIDATE_URL2 = "https://portal.example/appapi1/dmr_account_validation?username=<usnm>&password=<pass>&remitter_id=<rmtid>&bank_id=<bkid>&benificiary_account_no=<beneacc>&benificiary_ifsc=<beneifsc>";
    public static final String DMR_VALIDATE_URL2 = "https://portal.example/appapi1/dmr_getsenderinfo?username=<usnm>&password=<pass>&sendermobile=<valimob>";


    public static final String UpiDetails_URL = "https://portal.example/appapi1/GetUpiIds?username=<usnm>&pwd=<pass>";
    public static final String UpiCallback_URL = "https://portal.example/appapi1/Upi_callback?username=<usnm>&pwd=<pass>&amount=<amnt>&response=<resp>&remark=<rmk>";


    /**
     * These templates take MobileNo and PinNo through <mob> and <pin>, not the <usnm>/<pass> pair,
     * so a helper that fills only that pair leaves the credentials as tokens.
     */
    public static final String MINKSTXNLISTDATE_URL = "https://portal.example/appapi1/AEPSTransactionDetail?MobileNo=<mob>&PinNo=<pin>&StartDate=<stdt>&EndDate=<eddt>";
    public static final String MINKSTXNSTATUS_URL = "https://portal.example/appapi1/CheckAEPSTransactionStatus?MobileNo=<mob>&PinNo=<pin>&TransactionId=<txnid>";
    public static final String MINKSGETTXNID_URL = "https://portal.example/appapi1/AddAEPSTransaction?MobileNo=<mob>&PinNo=<pin>&Amount=<amnt>&type=<typ>";


    /**
     * Bill payment and bill fetch share their operator, account, mobile, option and city tokens;
     * only the payment adds <amt> and <cnm>.
     */
    public static final String ELERECHARGE_URL = "https://portal.example/appapi1/doBillrecharge?username=<usnm>&pwd=<pass>&mcode=<opcd>&serviceno=<accno>&customer_mobile=<cmob>&option1=<opt1>&Amount=<amt>&custname=<cnm>&option2=<opt2>&ddlcity=<dcty>";
    public static final String BILLFETCH_URL = "https://portal.example/appapi1/getBillAmount?username=<usnm>&pwd=<pass>&mcode=<opcd>&serviceno=<accno>&customer_mobile=<cmob>&option1=<opt1>&option2=<opt2>&ddlcity=<dcty>";

    /**
     * <pwd> and <amnt> again differ from the more common <pass> and <amt> spellings.
     */
    public static final String MOVETOWALLET_ACCOUNT = "https://portal.example/appapi1/MoveToWallet?username=<usnm>&pwd=<pwd>&amount=<amnt>";
    public static final String FCM_URL = "https://portal.example/appapi1/notifyparams?username=<usnm>&pwd=<pass>&key=<key>&imei=<imei>";


    /**
     * Returns true when an active network exists and is connected or connecting; otherwise it
     * shows a non-cancellable notice dialog and returns false. The caller gets false at once,
     * while the dialog stays up until a button is pressed. Any exception, such as one raised when
     * the context cannot host a window, is swallowed and also yields false.
     */
    public static boolean isOnline(final Context contint) {

        try {
            ConnectivityManager conMgr = (ConnectivityManager) contint
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active, and the null check
            // below treats that as offline.
            NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnectedOrConnecting())
                return true;
            else {

                final Dialog dialog = new Dialog(contint);
                dialog.getWindow();
                // Must run before setContentView, because Android rejects window features
                // requested after content has been added.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.internetdialog);
                // A failure while setting the transparent background is ignored, so the dialog
                // still shows with its default background.
                try {
                    dialog.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT));
                } catch (Exception e) {
                }
                // With cancelling disabled, back presses and outside touches do not dismiss the
                // dialog; only the two buttons below close it.
                dialog.setCancelable(false);
                dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The attributes object is edited in place before show, so the animation style
                // takes effect when the dialog appears.
                WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                wmlp.windowAnimations = R.style.DialogAnimation_2;
                Button btn_cancel = dialog.findViewById(R.id.btninternetcancel);
                // Both buttons only dismiss the dialog and neither rechecks the network, so the
                // caller has to call again to retry.
                btn_cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                Button btn_ok = dialog.findViewById(R.id.btninternetok);
                btn_ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

                return false;
            }
        } catch (Exception ignore) {
        }
        // Reached only when an exception was caught above, so errors read as offline.
        return false;
    }

    /**
     * Same check as isOnline with no UI, for callers that must not show a dialog; exceptions also
     * give false.
     */
    public static boolean isOnlinenodialog(final Context contint) {

        try {
            ConnectivityManager conMgr = (ConnectivityManager) contint
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnectedOrConnecting())
                return true;
            else {

                return false;
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * Shows a short toast recoloured with a fixed background filter and white text. If any step
     * throws, the exception is swallowed and no toast appears.
     */
    public static void showToastBlue(Context contint, String msg) {
        try {
            Toast toast = Toast.makeText(contint, msg, Toast.LENGTH_SHORT);
            View view = toast.getView();
            // SRC_IN keeps the background's shape and replaces its colour, so the outline of the
            // platform toast stays.
            view.getBackground().setColorFilter(Color.parseColor("#555156"), PorterDuff.Mode.SRC_IN);
            TextView text = view.findViewById(android.R.id.message);
            text.setTextColor(Color.parseColor("#ffffff"));
            toast.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows a non-cancellable alert with the given title and message, and both buttons only
     * dismiss it. Any failure while building it is swallowed, so nothing is shown and the caller
     * is not told.
     */
    public static void getInfoDialog1(Context continfo,  final String title,  final  String message) {
        try {


            final Dialog dialog1 = new Dialog(continfo);
            dialog1.getWindow();
            dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog1.setContentView(R.layout.fancyalertdialog);
            try {
                dialog1.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT));
            } catch (Exception e) {
            }
            dialog1.setCancelable(false);
            // Width fills the parent here, unlike the wrap-content offline dialog in isOnline.
            dialog1.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams wmlp = dialog1.getWindow().getAttributes();
            wmlp.windowAnimations = R.style.DialogAnimation_2;

            TextView titleholder = dialog1.findViewById(R.id.title);
            TextView msgholder = dialog1.findViewById(R.id.message);

            // Concatenating with an empty string turns a null argument into the text "null"
            // instead of throwing, so a null title displays as "null".
            titleholder.setText(""+title);
            msgholder.setText(""+message);
            Button closebtn = dialog1.findViewById(R.id.negativeBtn);

            closebtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    dialog1.dismiss();
                }
            });
            Button btnpositive = dialog1.findViewById(R.id.positiveBtn);

            btnpositive.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog1.dismiss();

                }
            });
            // show returns at once; the method does not wait for a button press.
            dialog1.show();

        } catch (Exception ex) {

        }
    }


}
