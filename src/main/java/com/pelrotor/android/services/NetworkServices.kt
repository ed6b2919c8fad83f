/*
 * Extension property returning a Context's ConnectivityManager system service through a cast.
 */
package com.pelrotor.android.services

import android.content.Context
import android.net.ConnectivityManager

val Context.connectivityManager
    inline get() = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
