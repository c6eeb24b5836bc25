// Stand-in for the Google Mobile Ads mediation test suite (not served by any registry here): it
// opens the suite's screen from the given context and nothing more.
package com.google.android.ads.mediationtestsuite;

import android.content.Context;
import android.content.Intent;

public class MediationTestSuite {
    public static void launch(Context context) {
        context.startActivity(new Intent().setClassName(context, MediationTestSuite.class.getName()));
    }
}
