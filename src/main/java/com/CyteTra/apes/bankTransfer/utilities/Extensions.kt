package com.CyteTra.apes.bankTransfer.utilities

import android.app.Activity
import android.app.Dialog
import android.view.Window
import com.CyteTra.R

/**
 * One dialog is shared across calls; it is built again when another activity asks for it.
 */
var progressDialog: Dialog? = null

    // The message is accepted for callers but not shown by the dialog layout.
    @JvmOverloads
    fun progressON(activity: Activity?,message: String = "Loading") {
        activity?.let {
            if (progressDialog?.ownerActivity != activity) {
                if (progressDialog?.isShowing == true && progressDialog?.ownerActivity?.isDestroyed == false) {
                    progressDialog?.dismiss()
                }
                progressDialog =
                    Dialog(
                        activity,
                        R.style.TransparentProgressDialogWithPngImage
                    )
                progressDialog?.setOwnerActivity(activity)

                progressDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
                progressDialog?.setContentView(R.layout.remove_border_pdialog)
                progressDialog?.window?.setBackgroundDrawableResource(R.color.transparent)

                val wlp = progressDialog?.window?.attributes

                // Place the dialog a quarter of the screen height below centre.
                wlp?.y = activity.resources.displayMetrics.heightPixels / 4
                progressDialog?.window?.attributes = wlp

                // Not cancelable, so back presses cannot dismiss it; only progressOFF does.
                progressDialog?.setCancelable(false)

            }
            // Showing a dialog on a finishing activity can fail, and re-showing an already visible
            // one is skipped.
            if (!activity.isFinishing
                && progressDialog?.isShowing == false
            ) {
                progressDialog?.show()
            }
        }
    }

    /**
     * Safe to call when nothing was ever shown; it dismisses but keeps the instance for reuse.
     */
    fun progressOFF() {
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        }
    }
