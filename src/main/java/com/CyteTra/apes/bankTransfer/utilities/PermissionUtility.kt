/*
 * Wraps the AndroidX permission calls. checkPermission tests one permission against the
 * application context, and requestPermission asks the activity for several at once. The answer
 * then arrives in that activity's onRequestPermissionsResult under the given request code.
 */
package com.CyteTra.apes.bankTransfer.utilities

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class PermissionUtility {

    companion object {
        @JvmStatic
        val READ_EXTERNAL_STORAGE: String = Manifest.permission.READ_EXTERNAL_STORAGE
        val ACCESS_FINE_LOCATION: String = Manifest.permission.ACCESS_FINE_LOCATION
        val ACCESS_COARSE_LOCATION: String = Manifest.permission.ACCESS_COARSE_LOCATION
        val CAMERA: String = Manifest.permission.CAMERA
        val WRITE_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE

        /**
         * The check returns true only for PERMISSION_GRANTED and never prompts the user.
         */
        fun checkPermission(context: Context, permission: String): Boolean {
            val result: Boolean =
                ContextCompat.checkSelfPermission(
                    context.applicationContext,
                    permission
                ) == PackageManager.PERMISSION_GRANTED

            return result
        }

        fun requestPermission(activity: Activity, permissions: Array<String>, requestCode: Int) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode)
        }
    }
}
