/*
 * Debug-level logging under the fixed tag "ULog".
 */
package com.zensarel.unity.ad;

import android.util.Log;

class ULog
{
    static void log(String message)
    {
        Log.d("ULog", message);
    }
}
