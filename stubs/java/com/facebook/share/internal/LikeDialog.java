// Stand-in for the Facebook SDK's like dialog (see FacebookDialogBase: it answers cancelled).
package com.facebook.share.internal;

import android.app.Activity;

import com.facebook.internal.FacebookDialogBase;

public class LikeDialog extends FacebookDialogBase<LikeContent, LikeDialog.Result> {

    public static final class Result {
    }

    public LikeDialog(Activity activity) {
        super(activity);
    }
}
