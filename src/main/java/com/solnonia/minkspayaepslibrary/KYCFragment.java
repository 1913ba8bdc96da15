/*
 * Collects KYC documents for an agent: a PAN card image and number, plus either a driving licence
 * (front image) or a voter ID (front and back images), each with the name as printed. Tapping an
 * image slot checks permissions, then chooseOption offers gallery or camera, and the request code
 * it picks comes back through onActivityResult. That method decodes a compressed bitmap, shows it
 * with Glide and, after checking the typed fields, posts it to a PAN, licence or voter-ID
 * verification endpoint through Volley multipart requests. The responses set the verification
 * flags and the accepted names, which addAgent sends when Next passes its checks. On success, or
 * on Back, control goes to the host activity through OnStepTwoListener, which onAttach requires.
 */
package com.solnonia.minkspayaepslibrary;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KYCFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle keys that newInstance writes and onCreate reads: the developer key and the agent's
     * mobile number.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM3 = "param3";
    /**
     * Request codes for startActivityForResult. chooseOption maps the slot letter (P, F or B) and
     * the source (gallery or camera) to one of them, and onActivityResult switches on it to know
     * which image came back, so the six values must stay distinct.
     */
    public static final int RESULT_CAMERA_PANCARD = 111;
    public static final int RESULT_CAMERA_FRONT = 141;
    public static final int RESULT_GALLERY_PANCARD = 110;
    public static final int RESULT_GALLERY_FRONT = 130;
    public static final int RESULT_CAMERA_BACK = 150;
    public static final int RESULT_GALLERY_BACK = 161;
    /**
     * Preview views for the PAN card, the ID front and the voter ID back images; onActivityResult
     * loads the decoded bitmaps into them.
     */
    ImageView img_pan;
    ImageView img_front;
    ImageView img_back;
    ProgressBar progressBar;
    TextView txt_error_msg;
    LinearLayout linearLayout;
    /**
     * Filled from the trimmed input on Next. addAgent's getParams reads this field when Volley
     * builds the body, so it sends the value held at send time.
     */
    String pan_no;
    /**
     * Set only when the user accepts the server's name in the PAN dialog. addAgent sends each one
     * only when DefineMethods.isInvalidValidData accepts it.
     */
    String contact_person_name = "";
    String business_name = "";


    /**
     * Read from the licence input on Next and again in fetchDrivingDetails. verifyDLDetails sends
     * whatever value this field holds when its request body is built.
     */
    String driving_licence_number;
    //epic_number == Voter ID Number
    String epic_number;

    /**
     * Files behind the three images. openCamera sets the matching one before starting the camera
     * so that onActivityResult can decode the photo written there. A gallery pick replaces it with
     * the picked file's path.
     */
    File panimage = null;
    File imagefront = null;
    File imageback = null;
    /**
     * Letter of the last tapped slot (F, B or P); the tap handlers also pass the same letter
     * straight to chooseOption.
     */
    String type = "";
    EditText edt_pancard_number, edt_epic_number, edt_driving_number;
    String developer_key;

    /**
     * Chosen address proof, either "driving_licence" or "votingcard", switched by radioGroup. It
     * decides which inputs are shown, which number Next checks, which verification an ID-front
     * image triggers, and which number and images addAgent sends. The default matches the initial
     * layout set in onCreateView.
     */
    String doc_type = "driving_licence";
    /**
     * Either "individualPan" or "businessPan", switched by radioGroup2. It is sent to PAN
     * verification and, together with the PAN's fourth character, decides whether an accepted name
     * is stored as the contact name or the business name.
     */
    String pan_type = "individualPan";

    /**
     * Takes the "verified" flag from licence verification or the "verification" flag from voter
     * verification, whichever answered last. addAgent sends it as the text "true" or "false".
     */
    boolean isAddressProofVerified = false;

    /**
     * Results of the PAN, licence and voter checks. Each is set true only on its success path, and
     * set false on the failures this class catches.
     */
    boolean isPanVerified = false;
    boolean isDLVerified = false;
    boolean isVVerified = false;
    /**
     * The agent's mobile number from the fragment arguments; addAgent sends it trimmed as
     * mobile_no.
     */
    String mobile_no;
    /**
     * The host activity, set in onAttach and cleared in onDetach. Callbacks null-check it because
     * a network response can arrive after the fragment has detached.
     */
    private OnStepTwoListener mListener;
    private String mParam1;
    private String mParam2;
    LinearLayout linear_dl;
    LinearLayout linear_epic;
    EditText edt_name_as_per_ID;
    EditText edt_name_as_per_pan;
    TextView label_id;
    TextView label_pan;
    RadioGroup radioGroup, radioGroup2;
    RadioButton radiobutton1, radiobutton2;

    /**
     * Status icons that the checks switch between the success and failure drawables.
     */
    ImageView img_pan_verify_check_icon;
    ImageView img_ID_verify_check_icon;
    ImageView img_v_verify_check_icon;

    /**
     * Compressed, decoded bitmaps of the three images. Each upload re-encodes them as JPEG, and
     * addAgent leaves out any that is still null.
     */
    Bitmap thumbnail_pancard = null;
    Bitmap thumbnail_back = null;
    Bitmap thumbnail_front = null;

    /**
     * Hands every hostname check to the platform's default HttpsURLConnection verifier, so it
     * accepts exactly what that default accepts.
     */
    private static final HostnameVerifier DUMMY_VERIFIER = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };
    private AppCompatButton nextBT;
    private AppCompatButton backBT;
    /**
     * Personal details loaded from SharedPrefManager when the view is created.
     */
    HashMap<String, String> parameters;

    /**
     * Puts the arguments in a Bundle so that the framework restores them when it re-creates the
     * fragment: param1 becomes the developer_key header and param3 the agent's mobile number.
     */
    public static KYCFragment newInstance(String param1, String param3) {
        KYCFragment fragment = new KYCFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both fields stay null. addAgent's getParams calls mobile_no.trim()
        // and its headers use developer_key, so callers should create the fragment through
        // newInstance.
        if (getArguments() != null) {
            developer_key = getArguments().getString(ARG_PARAM1);
            mobile_no = getArguments().getString(ARG_PARAM3);
        }
    }

    /**
     * Code sent with the permission request, which is made on the activity. After the prompt, this
     * class waits for the next tap, which checks the permissions again through checkPermission.
     */
    public static final int REQUEST_PERMISSION_CODE = 13;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_kyc, container, false);
        img_back = view.findViewById(R.id.img_back);
        img_pan = view.findViewById(R.id.img_pan);
        img_front = view.findViewById(R.id.img_front);
        progressBar = view.findViewById(R.id.progressbar);
        txt_error_msg = view.findViewById(R.id.txt_error_message);
        linearLayout = view.findViewById(R.id.linearlayout);
        img_pan_verify_check_icon = view.findViewById(R.id.img_pan_verify_check_icon);
        img_ID_verify_check_icon = view.findViewById(R.id.img_ID_verify_check_icon);
        img_v_verify_check_icon = view.findViewById(R.id.img_v_verify_check_icon);

        edt_pancard_number = view.findViewById(R.id.edt_pancard_number);
        edt_epic_number = view.findViewById(R.id.edt_epic_numbers);
        edt_driving_number = view.findViewById(R.id.edt_driving_number);

        radiobutton1 = view.findViewById(R.id.radio_driving);
        radiobutton2 = view.findViewById(R.id.radio_voter_id);

        radioGroup = view.findViewById(R.id.radioGroup);
        radioGroup2 = view.findViewById(R.id.radioGroup2);

        linear_dl = view.findViewById(R.id.linear_dl);
        linear_epic = view.findViewById(R.id.linear_epic_number);
        edt_name_as_per_ID = view.findViewById(R.id.edt_name_as_per_ID);
        edt_name_as_per_pan = view.findViewById(R.id.edt_name_as_per_pan);
        label_id = view.findViewById(R.id.label_id);
        label_pan = view.findViewById(R.id.label_pan);


        edt_pancard_number = view.findViewById(R.id.edt_pancard_number);

        // The AllCaps filters upper-case all typed text, so names and PAN, licence and EPIC
        // numbers reach validation and the server in capitals. setFilters replaces any filters
        // declared on these inputs in the layout.
        edt_name_as_per_pan.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        edt_pancard_number.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        edt_epic_number.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        edt_driving_number.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        edt_name_as_per_ID.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        // Loaded once per view creation from SharedPrefManager.
        parameters = SharedPrefManager.getInstance(getActivity()).getPersonalDetails();


        TextView txt_voter_label = view.findViewById(R.id.txt_voting_label);
        TextView txt_driving_licence_label = view.findViewById(R.id.txt_driving_licence_label);
        RelativeLayout relative_layout_front = view.findViewById(R.id.relative_layout_front);
        RelativeLayout relative_layout_back = view.findViewById(R.id.relative_layout_back);
        RelativeLayout relative_layout_pancard = view.findViewById(R.id.relative_layout_pancard);

        // The initial state matches the default doc_type "driving_licence": the licence input is
        // shown, the voter input is hidden, and the back-image slot is hidden because a licence
        // needs only its front image.
        linear_epic.setVisibility(View.GONE);
        txt_voter_label.setVisibility(View.GONE);
        linear_dl.setVisibility(View.VISIBLE);
        txt_driving_licence_label.setVisibility(View.VISIBLE);
        relative_layout_back.setVisibility(View.GONE);

        // Each slot tap records its letter. It then either opens the gallery/camera chooser or, if
        // any of the three permissions is missing, only requests them; in that case no chooser
        // appears on that tap.
        relative_layout_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "F";
                if (checkPermission()) {
                    chooseOption("F");
                } else {
                    requestPermission();
                }

            }
        });

        relative_layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "B";
                if (checkPermission()) {
                    chooseOption("B");
                } else {
                    requestPermission();
                }
            }
        });

        relative_layout_pancard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "P";
                if (checkPermission()) {
                    chooseOption("P");
                } else {
                    requestPermission();
                }
            }
        });

        // Switching the address proof updates doc_type, the visible inputs and the name label. The
        // back-image slot appears only for voter ID. Images and numbers already entered stay in
        // their fields, so a later Next uses those that match the current doc_type.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_driving) {
                    doc_type = "driving_licence";
                    linear_dl.setVisibility(View.VISIBLE);
                    txt_driving_licence_label.setVisibility(View.VISIBLE);
                    linear_epic.setVisibility(View.GONE);
                    txt_voter_label.setVisibility(View.GONE);

                    relative_layout_back.setVisibility(View.GONE);
                    label_id.setText("Enter Name (as per Driving Licence)");
                    edt_name_as_per_ID.setHint("Enter Name (as per Driving Licence)");
                } else if (checkedId == R.id.radio_voter_id) {
                    doc_type = "votingcard";
                    linear_dl.setVisibility(View.GONE);
                    txt_driving_licence_label.setVisibility(View.GONE);
                    linear_epic.setVisibility(View.VISIBLE);
                    txt_voter_label.setVisibility(View.VISIBLE);
                    relative_layout_back.setVisibility(View.VISIBLE);
                    label_id.setText("Enter Name (as per Voting ID)");
                    edt_name_as_per_ID.setHint("Enter Name (as per Voting ID)");
                }
            }
        });

        // Only changes pan_type and the name label; a PAN image already verified is not sent
        // again.
        radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.radio_indiviaual) {
                    pan_type = "individualPan";
                    label_pan.setText("Enter Name (as per Pan)");
                } else if (checkedId == R.id.radio_business) {
                    pan_type = "businessPan";
                    label_pan.setText("Enter Business Name (as per Pan)");
                }
            }
        });
        return view;
    }

    // make permission request to the user
    private void requestPermission() {
        ActivityCompat.requestPermissions(getActivity(), new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, REQUEST_PERMISSION_CODE);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The buttons are found here, but listeners are attached in onResume and the Next listener
        // is removed in onPause.
        nextBT = view.findViewById(R.id.next);
        backBT = view.findViewById(R.id.back);
    }

    @Override
    public void onResume() {
        super.onResume();
        nextBT.setOnClickListener(this);
        backBT.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        nextBT.setOnClickListener(null);
        backBT.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.next) {
            pan_no = edt_pancard_number.getText().toString();
            driving_licence_number = edt_driving_number.getText().toString();
            epic_number = edt_epic_number.getText().toString();

            pan_no = pan_no.trim();
            driving_licence_number = driving_licence_number.trim();
            epic_number = epic_number.trim();

            // Check for pan card
            boolean invalidPanNo = false;
            boolean isInvalidValidPanNo = DefineMethods.isInValidPanNo(pan_no);
            if (isInvalidValidPanNo) {
                edt_pancard_number.setError("Invalid Pan Card number");
                invalidPanNo = true;
                //Set Image as False for image view
                img_pan_verify_check_icon.setImageResource(R.drawable.ic_un_succesful);
                isPanVerified = false;
            } else {
                //Set Image as True for image view
                img_pan_verify_check_icon.setImageResource(R.drawable.ic_success);
                isPanVerified = true;
            }

            //check for driving licence
            boolean invalidDLNo = false;
            // Only the number for the current doc_type is checked. For example, with "votingcard"
            // selected, an empty licence input doesn't block Next, and addAgent doesn't send it.
            if (doc_type.equalsIgnoreCase("driving_licence")) {
                boolean isInvalidValidDlNo = DefineMethods.isInvalidValidData(driving_licence_number);
                if (isInvalidValidDlNo) {
                    edt_driving_number.setError("Invalid Driving Licence number");
                    invalidDLNo = true;
                }
            }

            //check for voting id
            boolean invalidEpicNo = false;
            if (doc_type.equalsIgnoreCase("votingcard")) {
                boolean isInvalidValidEpicNo = DefineMethods.isInvalidValidData(epic_number);
                if (isInvalidValidEpicNo) {
                    edt_epic_number.setError("Invalid Epic Number");
                    invalidEpicNo = true;
                }
            }

            boolean hasErrors = false;

            if (invalidPanNo || invalidDLNo || invalidEpicNo) {
                hasErrors = true;
            }
            //Set Image as False for image view
            if (!isPanVerified) {
                img_pan_verify_check_icon.setImageResource(R.drawable.ic_un_succesful);
                hasErrors = true;
            }

            // The update endpoint is passed directly. addAgent retries with that endpoint only
            // when a different URL reports "mobile no already taken", so that retry does not apply
            // to this call.
            if (!hasErrors)
                addAgent("https://prod-mt-api.aeps-provider.example/api/v1/aeps/sdk/updateAgent");
        }

        // Back only hands control to the host; nothing entered here is saved.
        if (v.getId() == R.id.back) {
            if (mListener != null) {
                mListener.onBackPressed(KYCFragment.this);
            }

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnStepTwoListener) {
            mListener = (OnStepTwoListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        nextBT = null;
        backBT = null;
    }

    /**
     * Returns true only if camera, storage read and storage write are all granted. For example,
     * camera granted but storage denied gives false.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        int result2 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int result3 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return result == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED && result3 == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The PAN image is shown first, and then the typed PAN number and name are checked
                // again. The verification request starts only if both pass, so the user should
                // fill them before capturing. Either way the bitmap stays in thumbnail_pancard,
                // and addAgent sends it.
                case RESULT_CAMERA_PANCARD: {

                    try {
                        thumbnail_pancard = getimageBitmap(panimage);
                        Glide.with(this).load(thumbnail_pancard).into(img_pan);

                        //then call the verify
                        String name_on_pan = edt_name_as_per_pan.getText().toString();
                        String enter_pan_number = edt_pancard_number.getText().toString();

                        boolean shouldReturn = false;
                        boolean isInvalidValidPanNo = DefineMethods.isInValidPanNo(enter_pan_number);
                        if (isInvalidValidPanNo) {
                            edt_pancard_number.setError("Invalid Pan Card number");
                            //Set Image as False for image view
                            img_pan_verify_check_icon.setImageResource(R.drawable.ic_un_succesful);
                            isPanVerified = false;
                            shouldReturn = true;
                        }

                        //check if name entered before
                        boolean isInvalidName = DefineMethods.isInvalidValidData(name_on_pan);
                        if (isInvalidName) {
                            edt_name_as_per_pan.setError("Enter name as per pancard");
                            shouldReturn = true;
                        }

                        if (!shouldReturn) {
                            verifyPanDetails(thumbnail_pancard, name_on_pan, enter_pan_number);
                        }
                    } catch (Exception ex) {
                        isPanVerified = false;
                        Toast.makeText(getActivity(), "Failed! " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                // The same flow as the camera case, after the picked URI is resolved to a file
                // that replaces panimage.
                case RESULT_GALLERY_PANCARD: {
                    Uri imageUri = data.getData();
                    try {
                        panimage = new File(getRealPathFromURI(imageUri));
                        thumbnail_pancard = getimageBitmap(panimage);
                        Glide.with(this).load(thumbnail_pancard).into(img_pan);

                        //then call the verify
                        String name_on_pan = edt_name_as_per_pan.getText().toString();
                        String enter_pan_number = edt_pancard_number.getText().toString();
                        boolean shouldReturn = false;
                        boolean isInvalidValidPanNo = DefineMethods.isInValidPanNo(enter_pan_number);
                        if (isInvalidValidPanNo) {
                            edt_pancard_number.setError("Invalid Pan Card number");
                            shouldReturn = true;
                        }

                        //check if name entered before
                        boolean isInvalidName = DefineMethods.isInvalidValidData(name_on_pan);
                        if (isInvalidName) {
                            edt_name_as_per_pan.setError("Invalid Name");
                            shouldReturn = true;
                        }
                        if (!shouldReturn) {
                            verifyPanDetails(thumbnail_pancard, name_on_pan, enter_pan_number);
                        }
                    } catch (Exception ex) {
                        isPanVerified = false;
                        Toast.makeText(getActivity(), "Failed! " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                // For a licence, extraction starts straight away without checking typed fields,
                // because fetchDrivingDetails reads the licence number later. For a voter ID, name
                // and EPIC are checked first, but the image is still decoded and shown; only the
                // verification request is skipped when a check fails.
                case RESULT_GALLERY_FRONT: {
                    Uri imageUri = data.getData();
                    if (doc_type.equalsIgnoreCase("driving_licence")) {
                        try {
                            imagefront = new File(getRealPathFromURI(imageUri));
                            thumbnail_front = getimageBitmap(imagefront);
                            Glide.with(this).load(thumbnail_front).into(img_front);
                            fetchDrivingDetails(thumbnail_front);
                        } catch (Exception ex) {
                            isDLVerified = false;
                            Toast.makeText(getActivity(), "Failed! " + ex.getMessage(), Toast.LENGTH_SHORT).show();

                        }
                    }
                    if (doc_type.equalsIgnoreCase("votingcard")) {
                        String name = edt_name_as_per_ID.getText().toString();
                        // Stored in the field because verifyVoterDetails' getParams reads
                        // epic_number rather than a parameter.
                        epic_number = edt_epic_number.getText().toString();

                        boolean shouldReturn = false;
                        //check if name entered before
                        boolean isInvalidName = DefineMethods.isInvalidValidData(name);
                        if (isInvalidName) {
                            edt_name_as_per_ID.setError("Invalid Name");
                            shouldReturn = true;
                        }

                        //check if epic number is valid
                        boolean isInvalidVoterNo = DefineMethods.isInvalidValidData(epic_number);
                        if (isInvalidVoterNo) {
                            edt_epic_number.setError("Invalid Epic number");
                            shouldReturn = true;
                        }
                        try {
                            imagefront = new File(getRealPathFromURI(imageUri));
                            thumbnail_front = getimageBitmap(imagefront);
                            Glide.with(this).load(thumbnail_front).into(img_front);
                            if (!shouldReturn) {
                                // The state sent with voter verification comes from
                                // SharedPrefManager, not from this screen.
                                verifyVoterDetails(thumbnail_front, name, SharedPrefManager.getInstance(getActivity()).getState());
                            }
                        } catch (Exception ex) {
                            isVVerified = false;
                            Toast.makeText(getActivity(), "Failed! " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
                // Decodes the photo openCamera wrote to imagefront. In the voter branch,
                // verification is sent with whatever name and EPIC are typed, without the checks
                // the gallery case runs.
                case RESULT_CAMERA_FRONT:
                    try {
                        thumbnail_front = getimageBitmap(imagefront);
                        Glide.with(this).load(thumbnail_front).into(img_front);
                        if (doc_type.equalsIgnoreCase("driving_licence")) {
                            fetchDrivingDetails(thumbnail_front);
                        }
                        if (doc_type.equalsIgnoreCase("votingcard")) {
                            String name = edt_name_as_per_ID.getText().toString();
                            epic_number = edt_epic_number.getText().toString();
                            verifyVoterDetails(thumbnail_front, name, SharedPrefManager.getInstance(getActivity()).getState());
                        }
                    } catch (Exception ex) {
                        Toast.makeText(getActivity(), "Failed! " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // The back image is only stored and shown here. It is uploaded only by addAgent,
                // as voter_img_backside.
                case RESULT_GALLERY_BACK:
                    Uri imageUri = data.getData();
                    try {
                        imageback = new File(getRealPathFromURI(imageUri));
                        thumbnail_back = getimageBitmap(imageback);
                        Glide.with(this).load(thumbnail_back).into(img_back);

                    } catch (Exception ex) {
                        Toast.makeText(getActivity(), "Failed! " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    break;

                case RESULT_CAMERA_BACK:
                    // Decodes the photo that openCamera wrote to imageback; it is uploaded only by
                    // addAgent.
                    thumbnail_back = getimageBitmap(imageback);
                    Glide.with(this).load(thumbnail_back).into(img_back);
                    break;
                default:
                    break;
            }
        } else {
            // Shown for every request code whenever the result isn't RESULT_OK.
            Toast.makeText(getActivity(), "You have not select any image", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Queries the content resolver for the URI. A null cursor falls back to the URI's own path.
     * Otherwise it returns the MediaStore DATA column of the first row, which callers wrap in a
     * File for compression and decoding.
     */
    private String getRealPathFromURI(Uri contentUri) {
        ContentResolver contentResolver = getActivity().getContentResolver();
        Cursor cursor = contentResolver.query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(idx);
        }
    }

    /**
     * Hides the form behind the progress bar and posts pan_type, pan_no, name and the image as
     * pan_image. If "error" is true, the message is shown and the PAN is marked failed. If
     * "verified" is true, it is marked successful. Otherwise a dialog shows the server's name: Yes
     * accepts it and stores it, and No leaves every flag as it was.
     */
    private void verifyPanDetails(Bitmap thumbnail, String name, String pan_no) {
        progressBar.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.GONE);

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, "https://prod-users.aeps-provider.example/api/v1/kyc/verify/pan",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        progressBar.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.VISIBLE);
                        if (response != null) {
                            try {
                                // The response bytes are decoded with the platform's default
                                // charset before JSON parsing.
                                JSONObject objresponse = new JSONObject(new String(response.data));
                                boolean error = objresponse.getBoolean("error");
                                if (error) {
                                    String msg = objresponse.getString("message");
                                    txt_error_msg.setVisibility(View.VISIBLE);
                                    txt_error_msg.setText("" + msg);
                                    edt_pancard_number.setError(msg);
                                    //Set Image as False for image view
                                    img_pan_verify_check_icon.setImageResource(R.drawable.ic_un_succesful);
                                    isPanVerified = false;
                                } else {
                                    JSONObject data = objresponse.getJSONObject("data");
                                    String upstreamName = data.getString("upstreamName");
                                    boolean isPanVerify = data.getBoolean("verified");

                                    if (isPanVerify) {
                                        //Set Image as True for image view
                                        img_pan_verify_check_icon.setImageResource(R.drawable.ic_success);
                                        isPanVerified = true;
                                    } else {
                                        //add alertDialog to ask user for OK to proceed
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                        builder.setCancelable(true);
                                        builder.setTitle("Confirm");
                                        builder.setMessage(upstreamName + "\nDo you want to proceed with this name?");
                                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog, final int button) {
                                                dialog.dismiss();
                                                img_pan_verify_check_icon.setImageResource(R.drawable.ic_success);
                                                isPanVerified = true;
                                                // Check if business pan
                                                if (pan_no != null && pan_no.length() == 10) {
                                                    //Check for contact person
                                                    if (pan_type.equalsIgnoreCase("individualPan") || (pan_no.charAt(3) == 'P')) {
                                                        contact_person_name = upstreamName;
                                                    }

                                                    if (pan_type.equalsIgnoreCase("businessPan") || (pan_no.charAt(3) == 'C') || (pan_no.charAt(3) == 'H')) {
                                                        business_name = upstreamName;
                                                    }
                                                }
                                            }
                                        });

                                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog, final int button) {
                                                dialog.dismiss();
                                            }
                                        });
                                        builder.show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                isPanVerified = false;
                                Toast.makeText(getActivity(), "Failed " + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
                txt_error_msg.setVisibility(View.VISIBLE);
                txt_error_msg.setText("" + error.getMessage());
            }
        }) {
            // Volley calls this while building the body, so pan_type is read at send time, while
            // pan_no and name are the values passed to verifyPanDetails.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> stringMap = new HashMap<>();
                stringMap.put("pan_type", pan_type.trim());
                stringMap.put("pan_no", pan_no.trim());
                stringMap.put("name", name.trim());
                return stringMap;
            }

            @Override
            protected Map<String, VolleyMultipartRequest.DataPart> getByteData() {
                Map<String, VolleyMultipartRequest.DataPart> paramsInner = new HashMap<>();
                long imagename = System.currentTimeMillis();
                paramsInner.put("pan_image", new VolleyMultipartRequest.DataPart(imagename + ".JPEG", getFileDataFromDrawable(thumbnail)));
                return paramsInner;
            }
        };
        // 40000 ms initial timeout with 0 retries, so a slow server gets one attempt of up to 40
        // seconds before the error listener runs.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                40000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the shared request queue singleton; Volley delivers both listeners on the main
        // thread, which lets them change views directly.
        MinksSingletone.getInstance(getActivity()).addToRequestQueue(multipartRequest);

    }

    /**
     * Encodes the bitmap as JPEG at quality 100 into memory. Every upload uses it, and it expects
     * a non-null bitmap.
     */
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * The dialog can't be dismissed by tapping outside it; it closes by choosing an item or
     * Cancel. Item 0 is the gallery and item 1 the camera. A slot letter other than P, F or B
     * leaves request at 0, which matches no case in onActivityResult.
     */
    public void chooseOption(String type) {
        CharSequence[] itemslist = {"Gallery", "Camera"};
        AlertDialog.Builder a_builder = new AlertDialog.Builder(getActivity());
        a_builder.setCancelable(false);
        a_builder.setTitle("Select your option:");

        a_builder.setItems(itemslist, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == 0) {//gallery
                    int request = 0;
                    switch (type) {
                        case "P":
                            request = RESULT_GALLERY_PANCARD;
                            break;
                        case "F":
                            request = RESULT_GALLERY_FRONT;
                            break;
                        case "B":
                            request = RESULT_GALLERY_BACK;
                            break;
                    }
                    openGallery(request);
                }
                if (which == 1) { // camera
                    int request = 0;
                    switch (type) {
                        case "P":
                            request = RESULT_CAMERA_PANCARD;
                            break;
                        case "F":
                            request = RESULT_CAMERA_FRONT;
                            break;
                        case "B":
                            request = RESULT_CAMERA_BACK;
                            break;
                    }
                    openCamera(request);

                }

            }
        });
        a_builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        a_builder.show();
    }

    /**
     * Runs only if some app can handle the capture intent. The target file is created and recorded
     * in the slot's File field before launch, because the camera result carries no data and
     * onActivityResult decodes that file. The FileProvider authority is the package name plus
     * ".provider". If file creation fails, nothing is launched and the user gets no message.
     */
    private void openCamera(int request) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = DefineMethods.createImageFile(getActivity());
                switch (request) {
                    case RESULT_CAMERA_PANCARD:
                        panimage = photoFile;
                        break;
                    case RESULT_CAMERA_FRONT:
                        imagefront = photoFile;
                        break;
                    case RESULT_CAMERA_BACK:
                        imageback = photoFile;
                        break;
                }
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(getActivity(),
                        getActivity().getApplicationContext().getPackageName() + ".provider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, request);
            }
        }
    }

    /**
     * Opens the system picker for external images. The returned URI is resolved to a path in
     * onActivityResult.
     */
    private void openGallery(int request) {
        Intent intent_upload = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent_upload, request);
    }

    /**
     * Hides the form and posts the agent's numbers, accepted names, address-proof flag and images,
     * with the developer key as a header. On "error" false, the host is told to move on. On an
     * error, the message is shown, and in one case the same data is sent again to the update
     * endpoint.
     */
    private void addAgent(final String url) {
        progressBar.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.GONE);
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        progressBar.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.VISIBLE);
                        if (response != null) {
                            JSONObject resultObject;
                            try {
                                resultObject = new JSONObject(new String(response.data));
                                boolean error = resultObject.getBoolean("error");

                                // When the message is "All fields are required" and the first
                                // mobile_no entry says the number is already taken, the request is
                                // repeated once against the update endpoint. The URL comparison
                                // stops this from repeating on the update endpoint itself. Other
                                // field errors show the whole JSON; other messages show just the
                                // text.
                                if (error) {
                                    /**
                                     * Special Condition for Mobile number already exist
                                     */
                                    String msg = resultObject.getString("message");
                                    txt_error_msg.setVisibility(View.VISIBLE);
                                    if (msg.equalsIgnoreCase("All fields are required")) {
                                        JSONObject data = resultObject.getJSONObject("data");
                                        if (data.has("mobile_no")) {
                                            JSONArray mobile_no_array = data.getJSONArray("mobile_no");
                                            String mobile_no_msg = mobile_no_array.getString(0);
                                            if ("The mobile no has already been taken.".equalsIgnoreCase(mobile_no_msg)
                                                    && !"https://prod-mt-api.aeps-provider.example/api/v1/aeps/sdk/updateAgent".equals(url)) {
                                                addAgent("https://prod-mt-api.aeps-provider.example/api/v1/aeps/sdk/updateAgent");
                                            } else {
                                                txt_error_msg.setText("" + resultObject.toString());
                                            }
                                        } else
                                            txt_error_msg.setText("" + resultObject.toString());
                                    } else {
                                        txt_error_msg.setText(msg);
                                    }
                                    linearLayout.setVisibility(View.VISIBLE);
                                } else {
                                    // The only path that moves the flow forward; it needs the
                                    // server's "error" to be false.
                                    if (mListener != null) {
                                        mListener.onNextPressed(KYCFragment.this);
                                    }
                                }
                            } catch (JSONException e) {
                                // An unparseable body or missing keys show the parser's message in
                                // a toast and in the error text, and bring the form back.
                                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                txt_error_msg.setText("" + e.getMessage());
                                linearLayout.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                linearLayout.setVisibility(View.VISIBLE);
                                txt_error_msg.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure or timeout shows Volley's message and restores the form;
                // nothing is retried.
                txt_error_msg.setText("" + error.getMessage());
                linearLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                txt_error_msg.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Built at send time from the fields. Names go in only if isInvalidValidData
                // accepts them, and exactly one of voter_id_no or driving_license_no is added,
                // matching doc_type. "handler_id" is always the fixed text "5".
                Map<String, String> paramsInner = new HashMap<>();
                paramsInner.put("handler_id", "5");

                paramsInner.put("pan_no", pan_no.trim());
                paramsInner.put("isAddressProofVerified", (isAddressProofVerified + ""));
                if (!DefineMethods.isInvalidValidData(contact_person_name))
                    paramsInner.put("name", contact_person_name);

                if (!DefineMethods.isInvalidValidData(business_name))
                    paramsInner.put("company_name", business_name);

                paramsInner.put("mobile_no", mobile_no.trim());

                if (doc_type.equalsIgnoreCase("votingcard"))
                    paramsInner.put("voter_id_no", epic_number.trim());

                if (doc_type.equalsIgnoreCase("driving_licence"))
                    paramsInner.put("driving_license_no", driving_licence_number.trim());

                return paramsInner;
            }

            @Override
            protected Map<String, VolleyMultipartRequest.DataPart> getByteData() {
                Map<String, VolleyMultipartRequest.DataPart> paramsInner = new HashMap<>();

                if (doc_type.equalsIgnoreCase("votingcard")) {
                    long imagename = System.currentTimeMillis();
                    if (thumbnail_front != null) {
                        paramsInner.put("voter_img", new VolleyMultipartRequest.DataPart(imagename + ".JPEG", getFileDataFromDrawable(thumbnail_front)));
                    }

                    if (thumbnail_back != null) {
                        paramsInner.put("voter_img_backside", new VolleyMultipartRequest.DataPart(imagename + ".JPEG", getFileDataFromDrawable(thumbnail_back)));
                    }
                }

                if (doc_type.equalsIgnoreCase("driving_licence")) {
                    long imagename = System.currentTimeMillis();
                    if (thumbnail_front != null)
                        paramsInner.put("driving_license_image", new VolleyMultipartRequest.DataPart(imagename + ".JPEG", getFileDataFromDrawable(thumbnail_front)));
                }

                if (thumbnail_pancard != null) {
                    long imagename = System.currentTimeMillis();
                    paramsInner.put("pan_image", new VolleyMultipartRequest.DataPart(imagename + ".JPEG", getFileDataFromDrawable(thumbnail_pancard)));
                }
                return paramsInner;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("developer_key", developer_key);
                return headers;
            }

        };
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                40000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MinksSingletone.getInstance(getActivity()).addToRequestQueue(multipartRequest);
    }

    /**
     * Posts the licence image to the extract endpoint. On success, it reads name, dob, number and
     * issueDate, reloads the typed licence number into driving_licence_number, then calls
     * verifyDLDetails with the extracted dob and issue date. Missing keys throw JSONException and
     * mark the licence unverified. A reply with "error" true only brings the form back.
     */
    private void fetchDrivingDetails(Bitmap thumbnail) {

        progressBar.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.GONE);

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, "https://prod-users.aeps-provider.example/api/v1/kyc/extract/dl",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        progressBar.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.VISIBLE);
                        if (response != null) {
                            try {

                                JSONObject objresponse = new JSONObject(new String(response.data));
                                boolean error = objresponse.getBoolean("error");

                                if (!error) {
                                    JSONObject data_object = objresponse.getJSONObject("data");
                                    String name = data_object.getString("name");
                                    name = name.replaceAll(" ", " ");
                                    name = name.trim();

                                    String dob = data_object.getString("dob");
                                    dob = dob.trim();

                                    String number = data_object.getString("number");
                                    number = number.trim();
                                    number = number.replaceAll(" ", " ");

                                    String issueDate = data_object.getString("issueDate");

                                    issueDate = issueDate.trim();

                                    String num = edt_name_as_per_ID.getText().toString();
                                    num = num.replaceAll(" ", " ");
                                    num = num.trim();

                                    // Stored in the field because verifyDLDetails sends
                                    // driving_licence_number, the typed number rather than the
                                    // extracted one.
                                    driving_licence_number = edt_driving_number.getText().toString();
                                    driving_licence_number = driving_licence_number.replaceAll(" ", " ");
                                    driving_licence_number = driving_licence_number.trim();

                                    // Chained call. The progress bar that onResponse hid is shown
                                    // again by verifyDLDetails while the second request runs.
                                    verifyDLDetails(thumbnail, dob, issueDate);
                                }
                            } catch (JSONException e) {
                                Toast.makeText(getActivity(), "Failed " + e.getMessage(), Toast.LENGTH_LONG).show();
                                isDLVerified = false;
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failure or timeout: restore the form, show Volley's message and mark the
                // licence unverified.
                progressBar.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                isDLVerified = false;
            }
        }) {
            @Override
            protected Map<String, VolleyMultipartRequest.DataPart> getByteData() {
                Map<String, VolleyMultipartRequest.DataPart> paramsInner = new HashMap<>();
                long imagename = System.currentTimeMillis();
                // Only the image is sent for extraction; this request has no text parameters.
                paramsInner.put("licence_image", new VolleyMultipartRequest.DataPart(imagename + ".JPEG", getFileDataFromDrawable(thumbnail)));
                return paramsInner;
            }
        };
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                40000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MinksSingletone.getInstance(getActivity()).addToRequestQueue(multipartRequest);

    }

    private void verifyDLDetails(Bitmap thumbnail, String dobText, String issueDateText) {

        String replacedText = "\\/";
        dobText = dobText.replaceAll(replacedText, "/");
        // Final copies are needed because dobText is reassigned, and the anonymous request class
        // can capture only effectively final locals.
        final String fDobText = dobText;
        final String fIssueDateText = issueDateText;

        progressBar.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.GONE);
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, "https://prod-users.aeps-provider.example/api/v1/kyc/verify/dl",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        progressBar.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.VISIBLE);
                        if (response != null) {
                            try {
                                JSONObject objresponse = new JSONObject(new String(response.data));
                                boolean error = objresponse.getBoolean("error");
                                // With "error" false, the "verified" value goes to
                                // isAddressProofVerified, while the ID icon and isDLVerified are
                                // set to success whatever that value is.
                                if (!error) {
                                    JSONObject dataObject = objresponse.getJSONObject("data");
                                    boolean is_verified = dataObject.getBoolean("verified");
                                    isAddressProofVerified = is_verified;
                                    img_ID_verify_check_icon.setImageResource(R.drawable.ic_success);
                                    isDLVerified = true;
                                }
                            } catch (JSONException e) {
                                // A parse failure only shows a toast; the flags keep their earlier
                                // values.
                                Toast.makeText(getActivity(), "Failed " + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only restores the form; no message is shown and the flags are
                // unchanged.
                progressBar.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paramsInner = new HashMap<>();
                paramsInner.put("dob", fDobText.trim());
                // Reads the field at send time, so it carries the number that fetchDrivingDetails
                // last reloaded from the input.
                paramsInner.put("number", driving_licence_number.trim());
                paramsInner.put("issueDate", fIssueDateText.trim());
                return paramsInner;
            }

            @Override
            protected Map<String, VolleyMultipartRequest.DataPart> getByteData() {
                Map<String, VolleyMultipartRequest.DataPart> paramsInner = new HashMap<>();
                long imagename = System.currentTimeMillis();
                paramsInner.put("licence_image", new VolleyMultipartRequest.DataPart(imagename + ".JPEG", getFileDataFromDrawable(thumbnail)));
                return paramsInner;
            }
        };
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                40000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MinksSingletone.getInstance(getActivity()).addToRequestQueue(multipartRequest);

    }

    /**
     * DefineMethods.compressImage returns the path of a compressed copy, which is decoded as
     * ARGB_8888. BitmapFactory.decodeFile returns null when that path can't be decoded.
     */
    public Bitmap getimageBitmap(File image) {
        String filePath = DefineMethods.compressImage(image.getAbsolutePath());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Posts state, the EPIC number from the field, the name and the front image. With "error"
     * false, the "verification" value goes to isAddressProofVerified, and only a true value sets
     * the success icon and isVVerified. A malformed reply leaves everything unchanged without a
     * message.
     */
    private void verifyVoterDetails(Bitmap thumbnail, String name, String state) {

        progressBar.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.GONE);
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, "https://prod-users.aeps-provider.example/api/v1/kyc/verify/voterid",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        progressBar.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.VISIBLE);
                        if (response != null) {
                            try {
                                JSONObject objresponse = new JSONObject(new String(response.data));
                                boolean error = objresponse.getBoolean("error");
                                if (!error) {
                                    JSONObject jsonObject = objresponse.getJSONObject("data");
                                    boolean verification = jsonObject.getBoolean("verification");
                                    isAddressProofVerified = verification;
                                    if (verification) {
                                        img_v_verify_check_icon.setImageResource(R.drawable.ic_success);
                                        isVVerified = true;
                                    }
                                }
                            } catch (JSONException e) {

                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is only logged and the form restored; no message is shown to
                // the user.
                error.printStackTrace();
                progressBar.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paramsInner = new HashMap<>();
                paramsInner.put("state", state.trim());
                // Read from the field at send time; both callers set epic_number just before the
                // call.
                paramsInner.put("epicNumber", epic_number.trim());
                paramsInner.put("name", name.trim());
                return paramsInner;
            }

            @Override
            protected Map<String, VolleyMultipartRequest.DataPart> getByteData() {
                Map<String, VolleyMultipartRequest.DataPart> paramsInner = new HashMap<>();
                long imagename = System.currentTimeMillis();
                paramsInner.put("voter_image", new VolleyMultipartRequest.DataPart(imagename + ".JPEG", getFileDataFromDrawable(thumbnail)));
                return paramsInner;
            }
        };
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                40000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MinksSingletone.getInstance(getActivity()).addToRequestQueue(multipartRequest);

    }

    /**
     * Callbacks that the host activity must implement. onNextPressed follows only a successful
     * addAgent reply, and onBackPressed only the Back button.
     */
    public interface OnStepTwoListener {
        void onNextPressed(Fragment fragment);

        void onBackPressed(Fragment fragment);
    }
}
