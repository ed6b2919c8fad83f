/*
 * Extension properties returning a Context's TelephonyManager and WindowManager; each access calls
 * getSystemService again and casts the result.
 */
package com.pelrotor.android.services

import android.content.Context
import android.telephony.TelephonyManager
import android.view.WindowManager

val Context.telephonyManager
    inline get() = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

val Context.windowManager
    inline get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager
