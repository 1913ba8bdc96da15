/*
 * Keeps an agent's registration data in one private preferences file, behind a single process-wide
 * instance that getInstance creates on first use. saveUserDetails and saveKYCDetails each write
 * their whole group of fields in one synchronous commit, while saveRedirectType writes just the
 * redirect type in the background. saveUserDetails also rewrites the redirect type, so whichever
 * of the two calls comes last decides its value. getPersonalDetails reads the personal group back
 * as strings and turns the two int state ids into text. getState returns only the home state name,
 * and no method here reads the KYC fields back.
 */
package com.solnonia.minkspayaepslibrary;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * The registration data of the agent, kept in the library's own preferences file: the redirect
 * type ("register" for a new agent, "update" for one the gateway already knows), the personal and
 * shop details of step one, and the KYC details the gateway returned.
 */
public class SharedPrefManager {

    /**
     * File name passed to getSharedPreferences; data already saved under one name is not seen if
     * this name changes.
     */
    private static final String SHARED_PREF_NAME = "minkspay_aeps_pref";

    /**
     * Written both by saveRedirectType and by saveUserDetails; getPersonalDetails returns it with
     * the personal details.
     */
    private static final String KEY_REDIRECT_TYPE = "redirect_type";

    // personal and shop details
    private static final String KEY_NAME = "name";
    private static final String KEY_EMAIL_ID = "email_id";
    private static final String KEY_DOB = "dob";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_AREA = "area";
    private static final String KEY_CITY = "city";
    private static final String KEY_DISTRICT = "district";
    /**
     * Stored with putInt, unlike the string keys around it, so it must be read with getInt;
     * getString on an int entry throws ClassCastException.
     */
    private static final String KEY_STATE_ID = "state_id";
    private static final String KEY_PIN_CODE = "pin_code";
    private static final String KEY_COMPANY_NAME = "company_name";
    private static final String KEY_ALTERNATE_MOBILE_NO = "alternate_mobile_no";
    private static final String KEY_SHOP_ADDRESS = "shop_address";
    private static final String KEY_SHOP_AREA = "shop_area";
    private static final String KEY_SHOP_CITY = "shop_city";
    /**
     * Also an int entry, read with getInt for the same reason as KEY_STATE_ID.
     */
    private static final String KEY_SHOP_STATE_ID = "shop_state_id";
    private static final String KEY_SHOP_DISTRICT = "shop_district";
    private static final String KEY_SHOP_PIN_CODE = "shop_pin_code";
    private static final String KEY_SHOP_STATE_NAME = "shop_state_name";
    private static final String KEY_STATE_NAME = "state_name";
    private static final String KEY_MOBILE_NO = "mobile_no";
    private static final String KEY_PARTNER_AGENT_ID = "partner_agent_id";
    private static final String KEY_AEPS_APPROVAL_STATUS = "aeps_approval_status";

    // KYC details
    private static final String KEY_AGENT_ID = "agent_id";
    private static final String KEY_AGENT_CODE = "agent_code";
    private static final String KEY_PAN_NO = "pan_no";
    private static final String KEY_PAN_IMAGE = "pan_image";
    private static final String KEY_AADHAR_CARD_NO = "aadhar_card_no";
    private static final String KEY_AADHAR_CARD_IMG = "aadhar_card_img";
    private static final String KEY_DRIVING_LICENSE_NO = "driving_license_no";
    private static final String KEY_DRIVING_LICENSE_IMAGE = "driving_license_image";
    private static final String KEY_AEPS_APPROVAL_REMARK = "aeps_approval_remark";
    private static final String KEY_AADHAR_CARD_IMG_BACKSIDE = "aadhar_card_img_backside";

    /**
     * Created once and never replaced, so only the Context of the first getInstance call is used
     * to open the file.
     */
    private static SharedPrefManager mInstance;
    private final SharedPreferences sharedPreferences;

    private SharedPrefManager(Context context) {
        // The application context is kept rather than the caller's, so the long-lived singleton
        // does not hold on to an Activity after it closes; MODE_PRIVATE limits the file to this
        // app.
        sharedPreferences = context.getApplicationContext().getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads calling at the same moment cannot each build an instance; every
     * later call ignores its context argument.
     */
    public static synchronized SharedPrefManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefManager(context);
        }
        return mInstance;
    }

    public void saveRedirectType(String redirectType) {
        // apply queues the write and reports no result, unlike the commit used by the two save
        // methods.
        sharedPreferences.edit().putString(KEY_REDIRECT_TYPE, redirectType).apply();
    }

    /**
     * Stores the personal and shop details, with the redirect type they were saved under. Returns
     * true when they were written.
     */
    public boolean saveUserDetails(String redirectType, String name, String email_id, String dob, String address,
                                   String area, String city, String district, int state_id, String pin_code,
                                   String company_name, String alternate_mobile_no, String shop_address,
                                   String shop_area, String shop_city, int shop_state_id, String shop_district,
                                   String shop_pin_code, String shop_state_name, String state_name,
                                   String mobile_no, String partner_agent_id, String aeps_approval_status) {
        // Every field goes into one editor so the group is written together; a null String
        // argument removes that key, and getPersonalDetails then reports it as "".
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_REDIRECT_TYPE, redirectType);
        editor.putString(KEY_NAME, name);
        editor.putString(KEY_EMAIL_ID, email_id);
        editor.putString(KEY_DOB, dob);
        editor.putString(KEY_ADDRESS, address);
        editor.putString(KEY_AREA, area);
        editor.putString(KEY_CITY, city);
        editor.putString(KEY_DISTRICT, district);
        editor.putInt(KEY_STATE_ID, state_id);
        editor.putString(KEY_PIN_CODE, pin_code);
        editor.putString(KEY_COMPANY_NAME, company_name);
        editor.putString(KEY_ALTERNATE_MOBILE_NO, alternate_mobile_no);
        editor.putString(KEY_SHOP_ADDRESS, shop_address);
        editor.putString(KEY_SHOP_AREA, shop_area);
        editor.putString(KEY_SHOP_CITY, shop_city);
        editor.putInt(KEY_SHOP_STATE_ID, shop_state_id);
        editor.putString(KEY_SHOP_DISTRICT, shop_district);
        editor.putString(KEY_SHOP_PIN_CODE, shop_pin_code);
        editor.putString(KEY_SHOP_STATE_NAME, shop_state_name);
        editor.putString(KEY_STATE_NAME, state_name);
        editor.putString(KEY_MOBILE_NO, mobile_no);
        editor.putString(KEY_PARTNER_AGENT_ID, partner_agent_id);
        editor.putString(KEY_AEPS_APPROVAL_STATUS, aeps_approval_status);
        // commit writes on the calling thread and returns false if the write failed, so the caller
        // can react; on the main thread it blocks until the write ends.
        return editor.commit();
    }

    /**
     * Stores the KYC details the gateway returned. Returns true when they were written.
     */
    public boolean saveKYCDetails(String agent_id, String agent_code, String pan_no, String pan_image,
                                  String aadhar_card_no, String aadhar_card_img, String driving_license_no,
                                  String driving_license_image, String aeps_approval_remark,
                                  String aadhar_card_img_backside) {
        // Same single-editor pattern as saveUserDetails; these ten keys do not overlap the
        // personal ones, so saving KYC details leaves the personal details as they were.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_AGENT_ID, agent_id);
        editor.putString(KEY_AGENT_CODE, agent_code);
        editor.putString(KEY_PAN_NO, pan_no);
        editor.putString(KEY_PAN_IMAGE, pan_image);
        editor.putString(KEY_AADHAR_CARD_NO, aadhar_card_no);
        editor.putString(KEY_AADHAR_CARD_IMG, aadhar_card_img);
        editor.putString(KEY_DRIVING_LICENSE_NO, driving_license_no);
        editor.putString(KEY_DRIVING_LICENSE_IMAGE, driving_license_image);
        editor.putString(KEY_AEPS_APPROVAL_REMARK, aeps_approval_remark);
        editor.putString(KEY_AADHAR_CARD_IMG_BACKSIDE, aadhar_card_img_backside);
        return editor.commit();
    }

    /**
     * The redirect type and the personal and shop details, keyed by the names they are saved
     * under. A detail never saved is "" (a state id never saved is "0").
     */
    public HashMap<String, String> getPersonalDetails() {
        HashMap<String, String> details = new HashMap<>();
        // Only keys stored as strings belong in this array; the two int state ids are added after
        // the loop. A string key added to saveUserDetails but not here is missing from the
        // returned map.
        String[] keys = {KEY_REDIRECT_TYPE, KEY_NAME, KEY_EMAIL_ID, KEY_DOB, KEY_ADDRESS, KEY_AREA, KEY_CITY,
                KEY_DISTRICT, KEY_PIN_CODE, KEY_COMPANY_NAME, KEY_ALTERNATE_MOBILE_NO, KEY_SHOP_ADDRESS,
                KEY_SHOP_AREA, KEY_SHOP_CITY, KEY_SHOP_DISTRICT, KEY_SHOP_PIN_CODE, KEY_SHOP_STATE_NAME,
                KEY_STATE_NAME, KEY_MOBILE_NO, KEY_PARTNER_AGENT_ID, KEY_AEPS_APPROVAL_STATUS};
        for (String key : keys) {
            details.put(key, sharedPreferences.getString(key, ""));
        }
        // A state id never saved reads as 0 and becomes "0"; a saved state_id of 27 comes back as
        // "27".
        details.put(KEY_STATE_ID, String.valueOf(sharedPreferences.getInt(KEY_STATE_ID, 0)));
        details.put(KEY_SHOP_STATE_ID, String.valueOf(sharedPreferences.getInt(KEY_SHOP_STATE_ID, 0)));
        return details;
    }

    /**
     * The agent's home state name, as the voter id check needs it.
     */
    public String getState() {
        // Empty string until saveUserDetails has stored a state name.
        return sharedPreferences.getString(KEY_STATE_NAME, "");
    }
}
