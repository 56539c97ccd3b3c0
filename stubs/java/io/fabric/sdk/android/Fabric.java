// Stand-in for the Fabric SDK: starts none of the kits it is given; no crash report is sent.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
