// Stand-in for the Facebook SDK's game request dialog (see FacebookDialogBase: it answers
// cancelled).
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog extends FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> {

    public static final class Result {
    }

    public GameRequestDialog(Activity activity) {
        super(activity);
    }
}
