package com.zensarel.unity.ad;

class ULog
{
    /**
     * Every handler in this package logs only through this method.
     */
    static void log(String message)
    {
    }
}
