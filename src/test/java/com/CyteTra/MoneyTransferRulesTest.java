package com.CyteTra;

import android.view.View;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.DmtApi;

import static com.CyteTra.MoneyTransferTest.*;
import static org.junit.Assert.*;

/** The rules money transfer rests on: the OTP, the transfer dialog's checks and the server's PIN, limit and balance checks. */
public class MoneyTransferRulesTest extends PortalTest {
    static final String AUTH = "username=" + USER + "&password=" + PWD;

    @Before
    public void agent() {
        loggedIn(USER, PWD, "Agent");
    }

    static JSONObject get(String pathAndQuery) throws Exception {
        return new JSONObject(CustomHttpClient.executeHttpGet("http://dmrportal.example/appapi1/" + pathAndQuery));
    }

    /** A transfer to Meena Kumari (beneficiary 70003 of remitter 9700000002). */
    static JSONObject transfer(String user, String pwd, String amount, String pin) throws Exception {
        return get("dmr2_transfer?username=" + user + "&password=" + pwd + "&remittermobile=9700000002&bank_id=104"
                + "&bene_id=70003&amount=" + amount + "&mode=IMPS&txnpwd=" + pin);
    }

    @Test
    public void remitterRegistersOnlyWithTheOtpIssuedForIt() throws Exception {
        String reg = "dmr2_sender_registration?" + AUTH + "&sendermobile=9700000088&Name=Uma&lastname=Iyer&pincode=";
        assertEquals("Enter a valid 6 digit pincode", get(reg + "6000").getString("message"));
        assertEquals("0", get(reg + "600001").getString("status"));
        String otp = DmtApi.otpFor("9700000088");
        String check = "dmr2_sender_otpvalidation?" + AUTH + "&sendermobile=";
        assertEquals("Invalid OTP", get(check + "9700000088&otp=" + (otp.equals("000000") ? "111111" : "000000")).getString("message"));
        assertEquals("No registration is waiting for an OTP for 9700000087", get(check + "9700000087&otp=" + otp).getString("message"));
        JSONObject ok = get(check + "9700000088&otp=" + otp);
        assertEquals("0", ok.getString("status"));
        assertEquals("No registration is waiting for an OTP for 9700000088", get(check + "9700000088&otp=" + otp).getString("message"));

        JSONObject info = get("dmr2_getsenderinfo?" + AUTH + "&sendermobile=9700000088");
        JSONObject rem = info.getJSONObject("remitter");
        assertEquals(ok.getString("remitter_id"), rem.getString("id"));
        assertEquals("Uma Iyer", rem.getString("name"));
        assertEquals("25000.00", rem.getString("remaininglimit"));
        assertEquals(0, info.getJSONArray("beneficiary").length());
        assertEquals("Remitter 9700000088 is already registered", get(reg + "600001").getString("message"));
    }

    @Test
    public void transferDialogRefusesAmountOutsideTenTo50000AndServerRefusesWrongPin() throws Exception {
        double before = balance(USER, PWD);
        ZDMRActivityMainpage m = mainpage("9700000002");
        ListView benes = list(m, R.id.lvbenilist, 1);
        row(benes, rowWith(benes, R.id.txtname, "Meena Kumari")).findViewById(R.id.btntransferbene).performClick();
        View tfr = dialogWith(R.id.input_amount2).findViewById(android.R.id.content);
        type(tfr, R.id.input_password2, PIN);
        for (String amount : new String[]{"9", "50001"}) {
            type(tfr, R.id.input_amount2, amount);
            tfr.findViewById(R.id.erroramount2).setVisibility(View.GONE);
            tfr.findViewById(R.id.btntransfer).performClick();
            assertEquals(amount, View.VISIBLE, tfr.findViewById(R.id.erroramount2).getVisibility());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
        type(tfr, R.id.input_amount2, "321");
        type(tfr, R.id.input_password2, "0000");
        tfr.findViewById(R.id.btntransfer).performClick();
        assertEquals(m.getString(R.string.err_msg_sorry) + ": Invalid transaction PIN", infoDialog());
        assertEquals(before, balance(USER, PWD), 0.001);
    }

    @Test
    public void serverChecksPinChangedByChangePinRemainingLimitAndBalance() throws Exception {
        double before = balance(USER, PWD);
        assertEquals("Invalid transaction PIN", transfer(USER, PWD, "100", "1111").getString("message"));
        assertEquals("Amount must be between Rs 10 and Rs 50000", transfer(USER, PWD, "9", PIN).getString("message"));
        assertEquals("Amount must be between Rs 10 and Rs 50000", transfer(USER, PWD, "50001", PIN).getString("message"));
        String left = get("dmr2_getsenderinfo?" + AUTH + "&sendermobile=9700000002").getJSONObject("remitter").getString("remaininglimit");
        int over = (int) Double.parseDouble(left) + 1;
        assertEquals("Amount exceeds the remitter's remaining limit of Rs " + left,
                transfer(USER, PWD, String.valueOf(over), PIN).getString("message"));
        assertEquals(before, balance(USER, PWD), 0.001);

        // the low-balance agent: its PIN is the one Change Pin sets; the balance is checked after it
        String low = "9800000102", lowPwd = "dmtlow123";
        assertEquals("0", new JSONObject(CustomHttpClient.executeHttpGet(AppUtils.CHGPIN_URL.replaceAll("<usnm>", low)
                .replaceAll("<pass>", lowPwd).replaceAll("<opin>", "2581").replaceAll("<npin>", "2582"))).getString("status"));
        assertEquals("Invalid transaction PIN", transfer(low, lowPwd, "500", "2581").getString("message"));
        JSONObject refused = transfer(low, lowPwd, "500", "2582");
        assertEquals("1", refused.getString("status"));
        assertEquals("Insufficient balance: Rs 300.00 is less than Rs 500.00", refused.getString("message"));
        assertEquals(300.0, balance(low, lowPwd), 0.001);
        assertEquals(0, new JSONArray(get("getDmrList?username=" + low + "&password=" + lowPwd).getString("data")).length());
    }

    @Test
    public void beneficiaryIsVerifiedOnlyByTheBankRecord() throws Exception {
        String val = "dmr2_account_validation?" + AUTH + "&remitter_id=50002&bank_id=104&benificiary_account_no=";
        assertEquals("IFSC DSBK0000101 is not a branch of Test City Bank", get(val + "40040050060&benificiary_ifsc=DSBK0000101").getString("message"));
        assertEquals("Account 123456789 not found at Test City Bank", get(val + "123456789&benificiary_ifsc=TCBK0000104").getString("message"));
        String add = "dmr2_addbene?" + AUTH + "&remitter_id=50002&benificiary_mobile=9700000013&benificiary_ifsc=DSBK0000101&bank_id=101&verified=true";
        assertEquals("0", get(add + "&benificiary_account_no=30099988877&benificiary_name=Not+Ramesh").getString("status"));
        assertEquals("Account 30099988877 is already a beneficiary of Suresh Patel",
                get(add + "&benificiary_account_no=30099988877&benificiary_name=Ramesh+Kumar").getString("message"));
        JSONArray benes = get("dmr2_getsenderinfo?" + AUTH + "&sendermobile=9700000002").getJSONArray("beneficiary");
        JSONObject added = benes.getJSONObject(benes.length() - 1);
        assertEquals("Not Ramesh", added.getString("name"));
        assertEquals("0", added.getString("is_verified"));
        assertEquals("Beneficiary Not Ramesh deleted",
                get("dmr_deletebene?" + AUTH + "&remitter_id=50002&bene_id=" + added.getString("id")).getString("message"));
    }
}
