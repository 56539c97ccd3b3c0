/*
 * Supplies the Google Play resource-preparation fragment with this game's activity_main layout as
 * its content view.
 */
package com.lanmenix.it3;

import com.lanmenix.IslandTribe3.R;
import com.lanmenix.RSEngine.GooglePlay.GooglePlayPrepareResourcesFragment;

public class GamePrepareResourcesFragment extends GooglePlayPrepareResourcesFragment {

    @Override
    public int getContentViewId() {
        return R.layout.activity_main;
    }
}
