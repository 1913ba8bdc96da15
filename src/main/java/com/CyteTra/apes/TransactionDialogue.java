/*
 * Shows a transaction receipt in an untitled dialog that cannot be cancelled, and lets the user
 * share it as an image. The two transactionDialogue overloads fill the same
 * custom_share_transaction layout, one with recharge or bill details and one with bank transfer
 * details, and key chooses which section is visible. Tapping share checks the storage write
 * permission on Android 6.0 and later. It then captures the dialog window as a bitmap, writes it
 * to external storage through saveBitmap and sends it through shareIt. The imagePath field carries
 * the saved file from saveBitmap to shareIt, so these must run in that order, and a null path
 * makes shareIt do nothing.
 */
package com.CyteTra.apes;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.CyteTra.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class TransactionDialogue {
    /**
     * Set by saveBitmap to the written file and read by shareIt; both dialogs made by this object
     * share it, so each save overwrites it.
     */
    File imagePath;

    /**
     * Builds and shows the recharge or bill receipt. key 1 shows the ll section and hides llBank;
     * any other key leaves the layout's own visibility. Because the dialog cannot be cancelled,
     * back presses and outside taps do not close it, and ivClose is the only way out.
     */
    public void transactionDialogue(final Activity context, String categoryImage, String billName, String transactionAmount,
                                    String MobileNo, String operatorid , String recharge_id, String recharge_status , String date , String email , String customercare,int key)
    {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_share_transaction);

        LinearLayout ll,llRef;

        if(key == 1)
        {
            ll = (LinearLayout) dialog.findViewById(R.id.ll);
            ll.setVisibility(View.VISIBLE);

            llRef = (LinearLayout) dialog.findViewById(R.id.llBank);
            llRef.setVisibility(View.GONE);

        }
 

        ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
        ImageView ivIconImage = (ImageView) dialog.findViewById(R.id.iconImage);
        TextView tvMobileNumber = (TextView) dialog.findViewById(R.id.tvMobileNumber);
        TextView tvAmount = (TextView) dialog.findViewById(R.id.tvAmount);
        TextView tvlive = (TextView) dialog.findViewById(R.id.tvLiveId);
        TextView tvtxn = (TextView) dialog.findViewById(R.id.tvTxnId);
        TextView tvmsg = (TextView) dialog.findViewById(R.id.tvTxnStatus);
        TextView tvdate = (TextView) dialog.findViewById(R.id.tvDate);
        TextView tvCusCare = (TextView) dialog.findViewById(R.id.tvMobileNo);
        TextView tvemail = (TextView) dialog.findViewById(R.id.tvEmail);
        TextView tvShare = (TextView) dialog.findViewById(R.id.tvShare);
        TextView tvBillName = (TextView) dialog.findViewById(R.id.tvBillName);

        // Glide loads categoryImage into the icon in the background and shows mobile_1 until the
        // load finishes.
        Glide.with(context)
                .load(categoryImage)
                .placeholder(R.drawable.mobile_1)
                .into(ivIconImage);

        tvMobileNumber.setText(MobileNo);
        tvAmount.setText(transactionAmount);
        tvlive.setText(operatorid);
        tvtxn.setText(recharge_id);
        tvBillName.setText(billName);
        tvdate.setText(date);
        tvmsg.setText(recharge_status);
        // Each label string resource is joined directly to its value, so a label "Mobile: " plus
        // customercare "9000" gives "Mobile: 9000"; any spacing must be in the resource.
        tvCusCare.setText(context.getString(R.string.mobile_no) + customercare);
        tvemail.setText(context.getString(R.string.email) + email);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Below API 23 the storage permission is granted at install time, so the
                // screenshot is shared at once. On 23 and later, a missing permission only
                // triggers the request with code 2; nothing is shared on that tap, and the user
                // must tap share again once the permission is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if(!(checkPermission(context,WRITE_EXTERNAL_STORAGE))){
                        requestPermission(context,WRITE_EXTERNAL_STORAGE,2);
                    }else {
                        // The capture is taken while the dialog is showing, so it records the
                        // receipt as currently laid out.
                        Bitmap screenshot = takeScreenshot(dialog);
                        saveBitmap(screenshot);
                        shareIt(context);
                    }
                } else {
                    Bitmap screenshot = takeScreenshot(dialog);
                    saveBitmap(screenshot);
                    shareIt(context);
                }


            }
        });

        dialog.show();
    }

    /**
     * Builds the bank transfer receipt on the same layout. key 2 hides ll and shows llBank, the
     * reverse of the other overload, and no icon image is loaded; the close and share flow is the
     * same.
     */
    public void transactionDialogue(final Activity context,String datetime, String remitter, String accno,
                                    String ifsc, String ramount, String rstatus,
                                    String mode,String bankref , String benename ,String email, String customercare,int key)
    {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_share_transaction);

        LinearLayout ll,llRef;

        if(key == 2)
        {
            ll = (LinearLayout) dialog.findViewById(R.id.ll);
            ll.setVisibility(View.GONE);

            llRef = (LinearLayout) dialog.findViewById(R.id.llBank);
            llRef.setVisibility(View.VISIBLE);

        }

        ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
        TextView tvrmobile = (TextView) dialog.findViewById(R.id.tvRMobile);
        TextView tvdate = (TextView) dialog.findViewById(R.id.tvDateTime);
        TextView tvAccNo = (TextView) dialog.findViewById(R.id.tvAccountNumber);
        TextView tvIfsc = (TextView) dialog.findViewById(R.id.tvIFSC);
        TextView tvramount = (TextView) dialog.findViewById(R.id.tvRAmount);
        TextView tvmsg = (TextView) dialog.findViewById(R.id.tvRStatus);
        TextView tvmode = (TextView) dialog.findViewById(R.id.tvMode);
        TextView tvbankref = (TextView) dialog.findViewById(R.id.tvBankId);
        // benename goes into tvBillName, the same view the other overload uses for the bill name.
        TextView tvbenename = (TextView) dialog.findViewById(R.id.tvBillName);
        TextView tvemail = (TextView) dialog.findViewById(R.id.tvEmail);
        TextView tvCusCare = (TextView) dialog.findViewById(R.id.tvMobileNo);
        TextView tvShare = (TextView) dialog.findViewById(R.id.tvShare);



        tvrmobile.setText(remitter);
        tvdate.setText(datetime);
        tvAccNo.setText(accno);
        tvbenename.setText(benename);
        tvIfsc.setText(ifsc);
        tvramount.setText(ramount);
        tvmsg.setText(rstatus);
        tvmode.setText(mode);
        tvbankref.setText(bankref);
        tvCusCare.setText(context.getString(R.string.mobile_no) + customercare);
        tvemail.setText(context.getString(R.string.email) + email);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same permission gate and capture, save and share order as in the recharge
                // receipt.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if(!(checkPermission(context,WRITE_EXTERNAL_STORAGE))){
                        requestPermission(context,WRITE_EXTERNAL_STORAGE,2);
                    }else {
                        Bitmap screenshot = takeScreenshot(dialog);
                        saveBitmap(screenshot);
                        shareIt(context);
                    }
                } else {
                    Bitmap screenshot = takeScreenshot(dialog);
                    saveBitmap(screenshot);
                    shareIt(context);
                }

            }
        });

        dialog.show();
    }


    /**
     * Any result other than PERMISSION_GRANTED counts as not granted, which sends the share tap
     * into the request path.
     */
    boolean checkPermission(Context context, String permissionArg) {

        int res = ContextCompat.checkSelfPermission(context, permissionArg);
        return  res == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Wraps the single permission in a one-element array, as requestPermissions needs. The answer
     * arrives in the activity's onRequestPermissionsResult with the given requestCode, which both
     * dialogs pass as 2.
     */
    void requestPermission(Activity context,String permissionArg, Integer requestCode) {

        String[] permission = new String[1];
        permission[0] = permissionArg;
        ActivityCompat.requestPermissions(context, permission, requestCode);
    }

    //create bitmap screen capture
    public Bitmap takeScreenshot(Dialog dialog) {
        // The decor view's root covers the whole dialog window, so the capture includes every
        // visible receipt field; enabling the drawing cache lets getDrawingCache return the
        // rendered bitmap.
        View v1 = dialog.getWindow().getDecorView().getRootView();
        v1.setDrawingCacheEnabled(true);
        Bitmap bitmap = v1.getDrawingCache();
        return bitmap;
    }

    public void saveBitmap(Bitmap bitmap) {
        // Always the same file name in the external storage root, so each share replaces the
        // previous slip.
        imagePath = new File(Environment.getExternalStorageDirectory() + "/screenshot.png");
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imagePath);
            // Quality 100 keeps the most detail; the stream is flushed and closed before the path
            // is used by shareIt.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            // On failure the error is logged and imagePath is cleared, so shareIt shares nothing.
            Log.e("GREC", e.getMessage(), e);
            imagePath = null;
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
            imagePath = null;
        }
    }

    private void shareIt(Activity context) {
        if (imagePath == null) {
            return;
        }
        // FileProvider turns the file into a content URI that other apps can read. The authority
        // string must match a provider declared for the app, and the file must lie under one of
        // its configured paths, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, "com.CyteTra.provider", imagePath);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/*");
        String shareBody = "Your transaction slip.";
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Transaction");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The chooser lets the user pick the target app; the subject and text travel with the
        // image stream.
        context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

}
