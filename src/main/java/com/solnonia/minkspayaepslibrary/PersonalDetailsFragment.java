/*
 * The mobile number and partner agent id from the arguments are passed into the save unchanged.
 * Click listeners are attached in onResume and removed in onPause, so Next and Back respond only
 * while the page is resumed. After each save the details are read back, so a second Next reuses
 * the redirect type, state ids and approval status just written. The host activity must implement
 * OnStepOneListener, or attaching throws.
 */
package com.solnonia.minkspayaepslibrary;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

/**
 * Step one of the agent registration: the agent's personal details and the shop's details. The
 * form is filled from what SharedPrefManager holds (the gateway's copy for a known agent). Next
 * checks that every field except the alternate mobile is filled, saves the details into
 * SharedPrefManager (where KYCFragment reads them) and hands over to the listener, which moves
 * the pager to the KYC page.
 */
public class PersonalDetailsFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument keys in newInstance order: developer key, mobile number, partner agent id,
     * latitude, longitude.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PARAM5 = "param5";

    String developer_key;
    String mobile_no;
    String partner_agent_id;
    String latitude;
    String longitude;

    EditText edt_name, edt_mobile, edt_alternate_mobile, edt_email, edt_dob;
    EditText edt_address, edt_area, edt_city, edt_district, edt_state, edt_pincode;
    EditText edt_shop_name, edt_shop_address, edt_shop_area, edt_shop_city, edt_shop_district,
            edt_shop_state, edt_shop_pincode;

    /**
     * Besides filling the form, these details supply the redirect type, state ids and approval
     * status, which have no fields on this page.
     */
    HashMap<String, String> parameters;
    private OnStepOneListener mListener;
    private Button nextBT;
    private Button backBT;

    /**
     * Passing the values through arguments lets the framework restore them when it recreates the
     * fragment.
     */
    public static PersonalDetailsFragment newInstance(String param1, String param2, String param3,
                                                      String param4, String param5) {
        PersonalDetailsFragment fragment = new PersonalDetailsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        args.putString(ARG_PARAM4, param4);
        args.putString(ARG_PARAM5, param5);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments these fields stay null, and the mobile field shows empty.
        if (getArguments() != null) {
            developer_key = getArguments().getString(ARG_PARAM1);
            mobile_no = getArguments().getString(ARG_PARAM2);
            partner_agent_id = getArguments().getString(ARG_PARAM3);
            latitude = getArguments().getString(ARG_PARAM4);
            longitude = getArguments().getString(ARG_PARAM5);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_personal_details, container, false);
        edt_name = view.findViewById(R.id.edt_name);
        edt_mobile = view.findViewById(R.id.edt_mobile);
        edt_alternate_mobile = view.findViewById(R.id.edt_alternate_mobile);
        edt_email = view.findViewById(R.id.edt_email);
        edt_dob = view.findViewById(R.id.edt_dob);
        edt_address = view.findViewById(R.id.edt_address);
        edt_area = view.findViewById(R.id.edt_area);
        edt_city = view.findViewById(R.id.edt_city);
        edt_district = view.findViewById(R.id.edt_district);
        edt_state = view.findViewById(R.id.edt_state);
        edt_pincode = view.findViewById(R.id.edt_pincode);
        edt_shop_name = view.findViewById(R.id.edt_shop_name);
        edt_shop_address = view.findViewById(R.id.edt_shop_address);
        edt_shop_area = view.findViewById(R.id.edt_shop_area);
        edt_shop_city = view.findViewById(R.id.edt_shop_city);
        edt_shop_district = view.findViewById(R.id.edt_shop_district);
        edt_shop_state = view.findViewById(R.id.edt_shop_state);
        edt_shop_pincode = view.findViewById(R.id.edt_shop_pincode);

        // The retailer's mobile number comes from the caller and is shown only.
        edt_mobile.setText(mobile_no);
        // Disabled so the user cannot edit it; the save uses mobile_no from the arguments.
        edt_mobile.setEnabled(false);

        // A key missing from the stored details gives null, which the field shows as empty.
        parameters = SharedPrefManager.getInstance(getActivity()).getPersonalDetails();
        edt_name.setText(parameters.get("name"));
        edt_alternate_mobile.setText(parameters.get("alternate_mobile_no"));
        edt_email.setText(parameters.get("email_id"));
        edt_dob.setText(parameters.get("dob"));
        edt_address.setText(parameters.get("address"));
        edt_area.setText(parameters.get("area"));
        edt_city.setText(parameters.get("city"));
        edt_district.setText(parameters.get("district"));
        edt_state.setText(parameters.get("state_name"));
        edt_pincode.setText(parameters.get("pin_code"));
        edt_shop_name.setText(parameters.get("company_name"));
        edt_shop_address.setText(parameters.get("shop_address"));
        edt_shop_area.setText(parameters.get("shop_area"));
        edt_shop_city.setText(parameters.get("shop_city"));
        edt_shop_district.setText(parameters.get("shop_district"));
        edt_shop_state.setText(parameters.get("shop_state_name"));
        edt_shop_pincode.setText(parameters.get("shop_pin_code"));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The buttons are looked up here so that onResume, which runs later, can attach the
        // listeners.
        nextBT = view.findViewById(R.id.next);
        backBT = view.findViewById(R.id.back);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listeners are set on every resume and cleared on pause, so a press while paused
        // reaches no handler.
        nextBT.setOnClickListener(this);
        backBT.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        nextBT.setOnClickListener(null);
        backBT.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.next) {
            // Every field must be filled, except the alternate mobile number.
            boolean hasErrors = false;
            // The alternate mobile is left out. Every listed field is checked before returning,
            // and a value of only spaces counts as empty.
            EditText[] required = {edt_name, edt_email, edt_dob, edt_address, edt_area, edt_city,
                    edt_district, edt_state, edt_pincode, edt_shop_name, edt_shop_address, edt_shop_area,
                    edt_shop_city, edt_shop_district, edt_shop_state, edt_shop_pincode};
            for (EditText editText : required) {
                if (DefineMethods.isInvalidValidData(editText.getText().toString())) {
                    editText.setError(getString(R.string.sol_err_required));
                    hasErrors = true;
                }
            }
            if (hasErrors)
                return;

            // A new agent is saved as "register"; a known one keeps the type it was loaded with,
            // with its state ids and approval status.
            String redirectType = parameters.get("redirect_type");
            // A new agent has no stored redirect type, so it is saved as "register".
            if (DefineMethods.isInvalidValidData(redirectType))
                redirectType = "register";
            // The state ids come from the loaded details, not the form, and must be numeric
            // strings; otherwise parseInt throws.
            int state_id = Integer.parseInt(parameters.get("state_id"));
            int shop_state_id = Integer.parseInt(parameters.get("shop_state_id"));

            // text trims each field. mobile_no and partner_agent_id come from the arguments, and
            // the approval status carries over from the loaded details.
            boolean data_saved_status = SharedPrefManager.getInstance(getActivity()).saveUserDetails(redirectType,
                    text(edt_name), text(edt_email), text(edt_dob), text(edt_address), text(edt_area),
                    text(edt_city), text(edt_district), state_id, text(edt_pincode), text(edt_shop_name),
                    text(edt_alternate_mobile), text(edt_shop_address), text(edt_shop_area), text(edt_shop_city),
                    shop_state_id, text(edt_shop_district), text(edt_shop_pincode), text(edt_shop_state),
                    text(edt_state), mobile_no, partner_agent_id, parameters.get("aeps_approval_status"));
            // Reloaded so that a later save reads the redirect type and ids that were just stored.
            parameters = SharedPrefManager.getInstance(getActivity()).getPersonalDetails();

            // The pager moves on only when the save reports success and a host is still attached.
            if (data_saved_status && mListener != null) {
                mListener.onNextPressed(PersonalDetailsFragment.this);
            }
        }

        if (v.getId() == R.id.back) {
            if (mListener != null) {
                mListener.onBackPressed(PersonalDetailsFragment.this);
            }
        }
    }

    /**
     * Trimmed text of the field, in the form in which it is saved.
     */
    private String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnStepOneListener; otherwise attaching throws a RuntimeException
        // that names the context.
        if (context instanceof OnStepOneListener) {
            mListener = (OnStepOneListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnStepOneListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that no callback reaches a detached host; the button references are dropped
        // with it.
        mListener = null;
        nextBT = null;
        backBT = null;
    }

    /**
     * Implemented by the host activity: onNextPressed follows a successful save, and onBackPressed
     * follows the back button.
     */
    public interface OnStepOneListener {
        void onNextPressed(Fragment fragment);

        void onBackPressed(Fragment fragment);
    }
}
