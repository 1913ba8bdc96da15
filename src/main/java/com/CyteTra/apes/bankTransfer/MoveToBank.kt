package com.CyteTra.apes.bankTransfer

/**
 * Request code for location permission requests; a result callback can match on this value to tell
 * its reply apart.
 */
const val LOCATION_PERMISSION_CONSTANT = 101

class MoveToBank : android.app.Activity()
