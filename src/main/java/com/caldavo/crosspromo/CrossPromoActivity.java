/*
 * Shows a landscape screen that lists other games as icon buttons with titles in a table of two or
 * three lines, a single row of banners, and a start button that closes the screen. onCreate
 * registers the activity as the CrossPromo delegate, then Creator.initView runs initObjects,
 * tryScaleObjects and createList in that order: the first allocates one view per game and banner,
 * the second computes pixel sizes from the display, and the third places the views and records
 * which model id sits at each index. Every button starts with a loading animation; onResume
 * triggers a model reload, and onGameModelLoaded swaps in images. A click maps the view id back to
 * a model id and opens that game's store link.
 */
package com.caldavo.crosspromo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class CrossPromoActivity extends Activity implements CrossPromo.ICrossPromoDelegate {
    /**
     * Set in onCreate and cleared in onResume, so the model reload runs only on the first resume
     * after the activity is created.
     */
    private boolean mNeedModelsReload = false;
    /**
     * Index-parallel to ButtonRowBanners and mButtonModelIds to ButtonRow; createList fills both,
     * and the lookups below translate between view index and model id.
     */
    private ArrayList<Integer> mBannerModelIds = new ArrayList<Integer>();
    private ArrayList<Integer> mButtonModelIds = new ArrayList<Integer>();

    public static void initCrossPromo(Context context) {
        CrossPromo.init(context);
    }

    //The start game button
    Button btnStartGame;
    //Layout of games button IDs
    TableLayout gameTable;
    /**
     * Assigned in createList only for the lines actually reached, so with a single game only the
     * first-line rows are looked up.
     */
    TableRow row_1_Ico, row_2_Ico, row_1_Title, row_2_Title, bannerIco, row_3_Ico, row_3_Title;

    //Banners panel
    TableLayout bannerTable;

    //Arrary of buttons for all games
    ImageButton ButtonRow[];
    ImageButton ButtonRowBanners[];
    //Arrary of TextView
    TextView titleRow[];

    /**
     * listRows is fixed at 2 in initObjects; rowWidth is the number of items per line, rounded up.
     */
    int listRows, rowWidth;
    int row_ico_width, row_ico_hight;
    int row_title_width, row_title_hight;
    int row_banner_width, row_banner_hight;
    int textSize;
    /**
     * Set by setScaleGameIco on large, squarish screens; it switches createList from two to three
     * lines of games.
     */
    boolean thirt_line;
    //----------------------------------------------------------------------
    //Activity create event
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("CrossPromo Activity ", "In OnCreate CrossPromo");
        super.onCreate(savedInstanceState);
        // The theme is applied after super.onCreate but before setContentView, which is where it
        // must happen to affect the inflated layout; the dialog_mode extra skips it.
        if (!getIntent().hasExtra("dialog_mode"))
            super.setTheme(R.style.AppTheme);
        setContentView(R.layout.crosspromo_activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        //Create new interface in view
        CrossPromo.getInstance().setDelegate(this);
        Creator crCore = new Creator();
        crCore.initView();
        mNeedModelsReload = true;

        Log.i("CrossPromo Activity ", "Finish Update CrossPromo Info");
    }

    //----------------------------------------------------------------------
    //Init base objects in our activity
    void initObjects() {
        LinearLayout bannerList = (LinearLayout) findViewById(R.id.BannerList);
        bannerList.setGravity(Gravity.CENTER);
        // createList computes items per line from this as a ceiling, e.g. 5 games over 2 gives 3.
        listRows = 2;
        rowWidth = 0;
        thirt_line = false;
        /*----------------------------------------------------------*/
        //Find the start game button
        btnStartGame = (Button) findViewById(R.id.StartGameBtn);
        //Get application name and icon
        PackageManager pm = getPackageManager();

        ApplicationInfo appInfo = this.getApplicationInfo();
        TextView gameName = (TextView) findViewById(R.id.GameName);
        if (gameName != null)
            gameName.setText(pm.getApplicationLabel(appInfo).toString());
        //=====================================================================
        ImageView DefIco = (ImageView) findViewById(R.id.SelectedGame);
        if (DefIco != null) {
            Drawable dr = pm.getApplicationIcon(appInfo);
            DefIco.setPadding(0, 0, 0, 0);
            DefIco.setScaleType(ImageView.ScaleType.FIT_XY);
            DefIco.setImageDrawable(dr);
        }
        /*----------------------------------------------------------*/
        //Init table for all games IDs
        gameTable = (TableLayout) findViewById(R.id.TableGamesList);
        //Init table for all banner IDs
        bannerTable = (TableLayout) findViewById(R.id.TableBannerList);
        //Init the array of elements in table
        //Init array of <ImageButton>
        int elements = CrossPromo.getInstance().getNumGameItems();
        int bannerElements = CrossPromo.getInstance().getNumBanners();
        if (elements > 0) {
            ButtonRow = new ImageButton[elements];
            //Init array of <TextView>(title)
            titleRow = new TextView[elements];
            for (int i = 0; i < elements; i++) {
                ButtonRow[i] = new ImageButton(this);
                titleRow[i] = new TextView(this);
            }
        } else {
            ButtonRow = null;
        }

        // This text view is a placeholder that shows only when there are no games to list.
        TextView TextView = (TextView) findViewById(R.id.TextView);
        if (TextView != null) {
            TextView.setVisibility(elements > 0 ? View.INVISIBLE : View.VISIBLE);
        }

        if (bannerElements > 0) {
            ButtonRowBanners = new ImageButton[bannerElements];
            for (int i = 0; i < bannerElements; i++) {
                ButtonRowBanners[i] = new ImageButton(this);
            }
        } else {
            ButtonRowBanners = null;
        }
    }

    boolean isNeedThirdLine() {
        return thirt_line;
    }

    void setBottomPanelScale(float ScreenWidth, float ScreenHeight, float dpi) {
        /*----------------------------------------------------------*/
        //Change starting positions of the lower panels
        RelativeLayout BottomPanel = (RelativeLayout) findViewById(R.id.BottomPanel);
        // Scales the panel uniformly so its layout width fills the screen; delta is half the
        // height it gains. Example: layout 800x100 on a 1600-pixel screen gives ratio 2, a scaled
        // height of 200 and a delta of (200-100)/2 = 50, so Y becomes pivotY - 50.
        float ratio = ScreenWidth / BottomPanel.getLayoutParams().width;
        BottomPanel.setScaleX(ratio);
        BottomPanel.setScaleY(ratio);
        float delta = BottomPanel.getLayoutParams().height * ratio - BottomPanel.getLayoutParams().height;
        delta /= 2.0F;
        BottomPanel.setY(BottomPanel.getPivotY() - delta);
    }

    //----------------------------------------------------------------------
    //Resize banners panel to device screen size
    void setBannerScale(float ScreenWidth, float ScreenHeight, float dpi) {
        /*----------------------------------------------------------*/
        // Resize banner panel
        RelativeLayout ScrollBannerParent = (RelativeLayout) findViewById(R.id.ScrollBannerParent);
        //Get number of banners
        int banners = CrossPromo.getInstance().getNumBanners();
        // The same width-to-screen ratio is applied to both dimensions, so the banner strip keeps
        // its aspect ratio.
        float Ratio = ScreenWidth / ScrollBannerParent.getLayoutParams().width;
        // Forcing at least one banner keeps the division below from dividing by zero.
        if (banners == 0) {
            banners++;
        }
        ScrollBannerParent.getLayoutParams().width = (int) (ScrollBannerParent.getLayoutParams().width * Ratio);
        ScrollBannerParent.getLayoutParams().height = (int) (ScrollBannerParent.getLayoutParams().height * Ratio);
        ScrollBannerParent.setY(ScrollBannerParent.getPivotY());
        // Each banner gets an equal share of the screen width, e.g. 1920 pixels over 4 banners
        // gives 480 each.
        row_banner_width = (int) ScreenWidth / banners;
        row_banner_hight = ScrollBannerParent.getLayoutParams().height;
    }

    //----------------------------------------------------------------------
    //Resize game icons to device screen size
    void setScaleGameIco(float ScreenWidth, float ScreenHeight, float dpi) {
        /*----------------------------------------------------------*/
        //Resize games panel
        double dRatio = ScreenWidth / ScreenHeight;

        // Both factors are 1 on a 16:9 screen and grow as the aspect moves away from it. Example
        // 1920x1080: dRatio 1.778, dY 1, dRatioIcons 1, SizeRatio 1.05. Example 2048x1536: dRatio
        // 1.333, dY 1.333, dRatioIcons 1.25, SizeRatio 1.333 * 1.30 = 1.733.
        double dY = Math.abs(16.0 / 9.0 / dRatio);
        double dRatioIcons = Math.abs(1.0 - dRatio / (16.0 / 9.0)) + 1;
        //====
        double SizeRatio = dY * (dRatioIcons + 0.05);
        //Calculate screen diagonal
        double diagonal = Math.sqrt(Math.pow(ScreenWidth / dpi, 2) + Math.pow(ScreenHeight / dpi, 2));

        // The diagonal is in inches, using xdpi for both axes. Aspects that round to 13 or less
        // (4:3 rounds to 13) on screens over 6 inches shrink the rows and add a third line; in the
        // 2048x1536 example SizeRatio becomes 1.733 / 1.43, about 1.21.
        if (Math.round(dRatio * 10) <= Math.round(4.0f / 3.0f * 10) && diagonal > 6.0) {
            SizeRatio /= 1.43;
            thirt_line = true;
        }
        //Find game panel
        RelativeLayout ScrollParent = (RelativeLayout) findViewById(R.id.ScrollParent);
        TableLayout GameTable = (TableLayout) findViewById(R.id.TableGamesList);
        // Padding values here and below are raw pixels, not density-scaled.
        GameTable.setPadding(30, 0, 30, 0);

        // Width is scaled to the screen width, while height also takes SizeRatio, so the game area
        // gets taller on screens narrower than 16:9.
        float Ratio = ScreenWidth / ScrollParent.getLayoutParams().width;
        ScrollParent.getLayoutParams().width = (int) (ScrollParent.getLayoutParams().width * (double) Ratio);
        double dHeight = ScrollParent.getLayoutParams().height * (double) Ratio * SizeRatio;
        ScrollParent.getLayoutParams().height = (int) dHeight;
        //====
        double halfHeight = dHeight / 2.0;

        //Compute size of icons and titles in the screen
        row_ico_hight = (int) (.68 * halfHeight);
        // Icons are square and take 68% of half the area height, titles the other 32%, so one icon
        // row plus one title row fill exactly half. Example: dHeight 400 gives a half of 200,
        // icons 136 and titles 64.
        row_ico_width = row_ico_hight;
        row_title_width = row_ico_width;
        row_title_hight = (int) (halfHeight * .32);
        // Scale size if need third line
        if (thirt_line) {
            // With a third line the container grows by 45% to hold it, and icons widen by 26
            // pixels while their height stays the same.
            ScrollParent.getLayoutParams().height = (int) (ScrollParent.getLayoutParams().height * 1.45);
            row_ico_width += 26;
        }
        // Text size grows with the width ratio but never drops below 12 sp. Example: Ratio 2 gives
        // 20; Ratio 1 gives 8, raised to 12.
        textSize = (int) (12.0 * Ratio) - 4;
        if (textSize < 12)
            textSize = 12;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reload runs on the Timer's own thread after a 100 ms delay, not on the UI thread.
        if(mNeedModelsReload)
            new Timer().schedule(new TimerTask() {
                public void run() {
                    CrossPromo.getInstance().reloadModels();
                }
            }, 100L);


        mNeedModelsReload = false;
    }

    //----------------------------------------------------------------------
    //The main resolution scaler
    void tryScaleObjects() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int ScreenWidth = dm.widthPixels;
        int ScreenHeight = dm.heightPixels;
        // Horizontal density stands in for both axes in the diagonal calculation.
        float dpi = dm.xdpi;
        // All three scalers must run before createList, which reads the row sizes and textSize
        // they set.
        setBottomPanelScale(ScreenWidth, ScreenHeight, dpi);

        //Resize banner panel
        setBannerScale(ScreenWidth, ScreenHeight, dpi);

        setScaleGameIco(ScreenWidth, ScreenHeight, dpi);
    }

    //----------------------------------------------------------------------
    int getBannerIndexByModelId(int modelId) {
        // A linear search that returns the first matching index, or -1 when the id is not shown as
        // a banner.
        for (int i = 0; i < mBannerModelIds.size(); i++) {
            if (mBannerModelIds.get(i) == modelId)
                return i;
        }
        return -1;
    }

    int getButtonIndexByModelId(int modelId) {
        for (int i = 0; i < mButtonModelIds.size(); i++) {
            if (mButtonModelIds.get(i) == modelId)
                return i;
        }
        return -1;
    }

    int getBannerModelId(int bannerIndex) {
        // Out-of-range indexes return -1 instead of throwing, which onClick relies on for the id
        // one past the last banner.
        return  (bannerIndex >= 0 && bannerIndex < mBannerModelIds.size()) ? mBannerModelIds.get(bannerIndex) : -1;
    }

    int getButtonModelId(int buttonIndex) {
        return (buttonIndex >= 0 && buttonIndex < mButtonModelIds.size()) ? mButtonModelIds.get(buttonIndex) : -1;
    }

    @Override
    public void onGameModelLoaded(int modelIndex) {
        // One model can appear both as a game button and as a banner, so both lists are checked
        // and each match is updated.
        CrossPromoGameModel model = CrossPromo.getInstance().getGameModel(modelIndex);
        if (model == null)
            return;

        int modelId = model.getID();

        int buttonIndex = getButtonIndexByModelId(modelId);
        if (buttonIndex > -1) {
            // The index comes from mButtonModelIds, which createList fills in the same order as
            // ButtonRow, so it is a valid array index.
            ImageButton button = ButtonRow[buttonIndex];
            updateButton(button, model);
        }

        int bannerIndex = getBannerIndexByModelId(modelId);
        if (bannerIndex > -1) {
            ImageButton button = ButtonRowBanners[bannerIndex];
            updateBanner(button, model);
        }
    }

    private void updateButton(ImageButton button, CrossPromoGameModel model) {
        if (button == null)
            return;

        // An unloaded model gets the loading animation at 40% scale; the cast assumes
        // loading_animation is an animation-list drawable. A loaded one shows its icon at full
        // scale.
        if (model == null || !model.isLoaded()) {
            button.setImageURI(Uri.EMPTY);
            button.setBackgroundResource(R.drawable.loading_animation);
            button.setScaleX(.4f);
            button.setScaleY(.4f);
            ((AnimationDrawable) button.getBackground()).start();

        } else {
            button.setImageURI(Uri.parse(model.getUri()));
            button.setBackgroundResource(R.drawable.back_alpha);
            button.setScaleX(1.f);
            button.setScaleY(1.f);
        }
    }

    private void updateBanner(ImageButton button, CrossPromoGameModel model) {
        if (button == null)
            return;

        if (model == null || !model.isLoaded()) {
            button.setImageURI(Uri.EMPTY);
            button.setBackgroundResource(R.drawable.loading_animation);
            // The spinner is scaled unevenly here to fit the wide banner shape.
            button.setScaleX(.15f);
            button.setScaleY(.35f);
            ((AnimationDrawable) button.getBackground()).start();

        } else {
            button.setImageURI(Uri.parse(model.getBannerUri()));
            button.setBackgroundResource(R.drawable.banner_back);
            button.setScaleX(1.f);
            button.setScaleY(1.f);
        }
    }

    void StartGame() {
        // CrossPromo is notified before finish.
        CrossPromo.onActivityClosed();
        finish();
    }

    //----------------------------------------------------------------------
    //Class for all creation elements
    class Creator implements View.OnClickListener {
        //Init method
        void initView() {
            initObjects();
            tryScaleObjects();
            createList();
            if (btnStartGame != null)
                btnStartGame.setOnClickListener(this);
        }

        //Click on item event
        public void onClick(View v) {
            // Game buttons have ids 0 to numGameItems-1 and banners follow them. Example: with 6
            // games and 2 banners, id 7 is banner index 1. Ids outside the range fall to
            // StartGame, which is how the start button, sharing this listener, closes the screen.
            int id = v.getId();
            int numGameItems = CrossPromo.getInstance().getNumGameItems();
            int numBanners = CrossPromo.getInstance().getNumBanners();

            //If clicked on game icon or banner
            if (id > -1 && id <= numGameItems + numBanners) {

                int modelId = -1;
                if (id >= numGameItems) {
                    // banner
                    int index = id - numGameItems;
                    modelId = CrossPromoActivity.this.getBannerModelId(index);
                }
                else {
                    modelId = CrossPromoActivity.this.getButtonModelId(id);
                }


                //Get app store link
                String uri = null;
                CrossPromoGameModel model = CrossPromo.getInstance().getGameModelById(modelId);
                if (model != null) {
                    uri = model.getUrlStore();
                    // Null or empty store links are ignored and the click does nothing.
                    if (uri != null && !uri.isEmpty()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        startActivity(intent);
                    }
                }
            } else {
                StartGame();
            }
        }

        //This method creates interface objects
        void createList() {
            int ItemsCount = CrossPromo.getInstance().getNumGameItems();
            int line = 1;
            int lines = 2;
            if (isNeedThirdLine())
                lines = 3;

            // Items per line is the ceiling of ItemsCount / listRows.
            if ((ItemsCount % listRows) == 0) {
                rowWidth = ItemsCount / listRows;
            } else {
                rowWidth = ItemsCount / listRows;
                rowWidth++;
            }

            for (int i = 0; i < ItemsCount; i++) {
                if (line == 1) {
                    row_1_Ico = (TableRow) findViewById(R.id.Line_1_Ico);
                    row_1_Ico.setGravity(Gravity.START);

                    row_1_Title = (TableRow) findViewById(R.id.Line_1_Title);
                    row_1_Title.setGravity(Gravity.TOP);
                }
                if (line == 2) {
                    row_2_Ico = (TableRow) findViewById(R.id.Line_2_Ico);
                    row_2_Ico.setGravity(Gravity.START);

                    row_2_Title = (TableRow) findViewById(R.id.Line_2_Title);
                    row_2_Title.setGravity(Gravity.TOP);
                }

                if (line == 3) {
                    row_3_Ico = (TableRow) findViewById(R.id.Line_3_Ico);
                    row_3_Ico.setGravity(Gravity.START);

                    row_3_Title = (TableRow) findViewById(R.id.Line_3_Title);
                    row_3_Title.setGravity(Gravity.TOP);
                }

                if (line == lines)
                    line = 0;
                line++;
            }
            // One LayoutParams instance is shared by all icons, and another by all titles.
            TableRow.LayoutParams lpt = new TableRow.LayoutParams();
            lpt.width = row_ico_width;
            lpt.height = row_ico_hight;

            TableRow.LayoutParams lptT = new TableRow.LayoutParams();
            lptT.width = row_title_width;
            lptT.height = row_title_hight;
            TableLayout.LayoutParams Tlp = new TableLayout.LayoutParams();

            gameTable.setLayoutParams(Tlp);
            gameTable.setGravity(Gravity.TOP);
            line = 1;

            // Cleared and refilled in ButtonRow order so that index i always holds the model id of
            // ButtonRow[i].
            mButtonModelIds.clear();

            for (int i = 0; i < ItemsCount; i++) {

                CrossPromoGameModel model = CrossPromo.getInstance().getGameModel(i);
                mButtonModelIds.add(model.getID());

                ButtonRow[i].setLayoutParams(lpt);
                // The view id equals the array index; onClick uses it to find the model. Titles
                // get the same id but have no click listener.
                ButtonRow[i].setId(i);
                ButtonRow[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
                ButtonRow[i].setPadding(15, 8, 15, 0);
                // Each button starts in the loading state until onGameModelLoaded updates it.
                updateButton(ButtonRow[i], null);

                titleRow[i].setLayoutParams(lptT);
                titleRow[i].setId(i);
                titleRow[i].setTextSize(textSize);
                titleRow[i].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                titleRow[i].setPadding(7, 0, 7, 0);
                titleRow[i].setTypeface(null, Typeface.BOLD);
                titleRow[i].setSingleLine(false);
                titleRow[i].setEllipsize(TextUtils.TruncateAt.END);
                // Titles are limited to two lines, with the end cut off by an ellipsis.
                titleRow[i].setLines(2);


                titleRow[i].setText(model.getTitle());

                ButtonRow[i].setOnClickListener(this);

                if (line == 1) {
                    row_1_Ico.addView(ButtonRow[i]);
                    row_1_Title.addView(titleRow[i]);
                } else if (line == 2) {
                    row_2_Ico.addView(ButtonRow[i]);
                    row_2_Title.addView(titleRow[i]);
                } else if (line == 3) {
                    row_3_Ico.addView(ButtonRow[i]);
                    row_3_Title.addView(titleRow[i]);
                }
                if (line == lines) {
                    line = 0;
                }
                line++;
            }

            //Banner part
            TableRow.LayoutParams lptb = new TableRow.LayoutParams();
            lptb.width = row_banner_width;
            lptb.height = row_banner_hight;

            TableLayout.LayoutParams Blp = new TableLayout.LayoutParams();

            bannerTable.setLayoutParams(Blp);
            bannerTable.setGravity(Gravity.CENTER);
            mBannerModelIds.clear();

            int banners = CrossPromo.getInstance().getNumBanners();
            for (int i = 0; i < banners; i++) {

                // Banner model ids come from CrossPromo by position and are stored in display
                // order for getBannerModelId.
                int modelId = CrossPromo.getInstance().getBannerModelId(i);
                CrossPromoGameModel model = CrossPromo.getInstance().getGameModelById(modelId);
                mBannerModelIds.add(modelId);

                ButtonRowBanners[i].setLayoutParams(lptb);
                // Offsetting by ItemsCount places banner ids directly after game ids, which is how
                // onClick separates the two.
                ButtonRowBanners[i].setId(i + ItemsCount);
                ButtonRowBanners[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
                ButtonRowBanners[i].setPadding(0, 0, 0, 0);
                ButtonRowBanners[i].setOnClickListener(this);

                updateBanner(ButtonRowBanners[i], null);

                // All banners are added to the same single row.
                bannerIco = (TableRow) findViewById(R.id.BannerIco);
                bannerIco.addView(ButtonRowBanners[i]);
            }
        }
    }
}
