/*
 * Runs the start screen: on creation it requests a native ad, reports an app token once (tracked
 * by a stored flag), and fills a horizontal strip with up to five promoted apps read from a cached
 * JSON reply, which is refetched on a background thread when it is six or more hours old. The
 * start button asks for storage permissions on API 23 and later, then opens email setup or PIN
 * setup depending on whether an email is saved. A popup menu offers more apps, sharing, rating and
 * a privacy page, with network checks first. Public static lists and Glob fields hold the parsed
 * list and links, and onResume may show a rate-us dialog paced by a stored counter.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.splashdata.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.R;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.activity.AddEmailIdActivity;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.pinlock.SetPinLockActivity;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.utils.PrefUtils;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.splashdata.adapter.AppList_Adapter_main;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.splashdata.tokendata.CallAPI;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.splashdata.tokendata.Glob;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.splashdata.tokendata.PreferencesUtils;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.splashdata.tokendata.SendAppToken;

public class FirstActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shared through the class rather than the instance; onCreate empties it each time the screen
     * is created.
     */
    public static ArrayList<String> mResults = new ArrayList<String>();
    RecyclerView app_list;
    ImageView start, overflow, moredata;
    PreferencesUtils pref;
    /**
     * Parallel lists: index n of listIcon, listName and listUrl describe the same app, so they are
     * always cleared and filled together in showMoreApps.
     */
    public static ArrayList<String> listIcon = new ArrayList<>();
    public static ArrayList<String> listName = new ArrayList<>();
    public static ArrayList<String> listUrl = new ArrayList<>();
    private boolean dataAvailable = false;
    /**
     * Age of the cached app list in milliseconds, computed in setAppInList from the stored fetch
     * time.
     */
    private long diffMills = 0;
    /**
     * Set once a fetch succeeds, so that an empty "data" array in the fresh reply does not trigger
     * another fetch from showMoreApps and loop.
     */
    private boolean isAlreadyCall = false;
    /**
     * Whole hours since the last fetch, truncated; for example 5 h 59 min gives 5. It is 0 when
     * the stored time can't be parsed.
     */
    private int totalHours = 0;
    public static boolean rate_us_dialog = false;
    public Animation animjump;
    LinearLayout banner_layout, fl_adplaceholder, adsize;
    private NativeAd nativeAd;
    private SharedPreferences sp;
    /**
     * Token-sent flag read from "gm": empty before the first run, "0" while the token still has to
     * be sent, "1" once it has been handed to SendAppToken.
     */
    private String gm;
    static SharedPreferences.Editor editor;
    int i = 0;

    /**
     * Rate-us counter copied from the "dialog_count" preference; it cycles 1 to 5 and the dialog
     * is posted only when it reads 1.
     */
    static int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_first);
        // Finds its views itself, so it only needs setContentView to have run first.
        loadAdmobSmallNativeAd();


        animjump = AnimationUtils.loadAnimation(this, R.anim.jump);

        mResults.clear();
        pref = PreferencesUtils.getInstance(this);
        setStoreToken(getResources().getString(R.string.app_name));
        // Marks the screen as entered normally; onBackPressed sets this to 1 before leaving.
        Glob.exitdata = -1;
        bind();
        // Must follow bind, because showMoreApps sets the adapter on app_list.
        setAppInList();
    }

    private void bind() {
        start = (ImageView) findViewById(R.id.start);
        start.setOnClickListener(this);
        app_list = (RecyclerView) findViewById(R.id.grid_More_Apps);
        // One row laid out horizontally, so the promoted apps scroll sideways.
        GridLayoutManager mLayoutManager = new GridLayoutManager(FirstActivity.this, 1, GridLayoutManager.HORIZONTAL, false);
        app_list.setLayoutManager(mLayoutManager);

        overflow = (ImageView) findViewById(R.id.overflow);
        overflow.setOnClickListener(this);

        moredata = (ImageView) findViewById(R.id.moredata);
        moredata.setOnClickListener(this);

    }

    /**
     * An empty saved email means setup isn't done, so the user goes to AddEmailIdActivity first;
     * otherwise straight to SetPinLockActivity.
     */
    private void callNext() {
        if (PrefUtils.getEmailId(FirstActivity.this).equalsIgnoreCase("")) {
            startActivity(new Intent(getApplicationContext(), AddEmailIdActivity.class));
        } else {
            startActivity(new Intent(getApplicationContext(), SetPinLockActivity.class));
        }
    }


    /**
     * option picks the follow-up once both storage permissions are granted: "1" continues setup
     * through callNext, "2" runs ShareApp. If any permission is denied nothing happens, and the
     * user must tap again.
     */
    public void Mpermission(final String option) {
        Dexter.withActivity(FirstActivity.this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // check if all permissions are granted
                if (report.areAllPermissionsGranted()) {
                    if (option.equals("1")) {
                        callNext();
                    } else if (option.equals("2")) {
                        ShareApp();
                    }
                }

            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continues the request without showing custom rationale, so the system permission
                // dialog appears again.
                token.continuePermissionRequest();
            }
        }).check();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start:
                // Runtime permissions exist only from API 23, so older devices skip the request
                // and go straight on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Mpermission("1");
                } else {
                    callNext();
                }
                break;

            case R.id.overflow:
                overflow.startAnimation(animjump);
                // MoreActivity opens only when the jump animation ends, not at the tap itself.
                animjump.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        startActivity(new Intent(FirstActivity.this, MoreActivity.class));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;

            case R.id.moredata:
                PopupMenu popup = new PopupMenu(FirstActivity.this, v);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.more:
                                // MoreApps opens Glob.acc_link, which showMoreApps fills from the
                                // "ac_link" field of the cached reply.
                                if (isOnline()) {
                                    MoreApps();
                                } else {
                                    Toast.makeText(FirstActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();

                                }
                                break;
                            case R.id.share:
                                // Sharing writes the banner image into the media store, so storage
                                // permission is requested first on API 23 and later.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    Mpermission("2");
                                } else {
                                    ShareApp();
                                }
                                break;
                            case R.id.rate:
                                RateApp();
                                break;

                            case R.id.privacy_policy:
                                if (isOnline()) {
                                    startActivity(new Intent(getApplicationContext(), WebActivity.class));
                                } else {
                                    Toast.makeText(FirstActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();

                                }
                                break;
                        }
                        // Returning false leaves the click unconsumed; every action has already
                        // been started above.
                        return false;
                    }
                });
                popup.inflate(R.menu.main_menu1);
                popup.show();
                break;
        }
    }

    /**
     * Sends the app token at most once. On first launch "gm" is empty and is set to "0"; when
     * online and still "0", SendAppToken starts with the app name and "gm" becomes "1". When
     * offline it stays "0", so the next launch tries again.
     */
    private void setStoreToken(String name) {
        sp = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        gm = sp.getString("gm", "");

        if (i == 0 && gm.equals("")) {
            SharedPreferences.Editor edittor = sp.edit();
            edittor.putString("gm", "0");
            // commit writes synchronously, so the re-read on the next line sees "0".
            edittor.commit();
            gm = sp.getString("gm", "");
        }

        if (isOnline()) {
            try {
                if (gm.equals("0")) {
                    // "gm" is set to "1" right after the task is started, not when it finishes, so
                    // the token is not sent again on later launches.
                    new SendAppToken(getApplicationContext()).execute(name);
                    editor = sp.edit();
                    editor.putString("gm", "1");
                    editor.commit();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Chooses between the cached list and a network fetch by the age of the last fetch. The stored
     * time and the current time are both formatted with the same pattern as setTimeForApp, then
     * parsed back.
     */
    private void setAppInList() {
        Calendar ca2 = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String postDate = sdf.format(ca2.getTime());
        // Empty before the first successful fetch; parsing it then throws, and totalHours falls to
        // 0, so the cache path is tried and showMoreApps fetches because no JSON is stored yet.
        String myDate = pref.getPrefString("time_of_get_app_splash");
        try {

            Date toDate = sdf.parse(postDate);
            Date fromDate = sdf.parse(myDate);
            diffMills = toDate.getTime() - fromDate.getTime();
            totalHours = (int) (diffMills / (3600 * 1000));

        } catch (Exception e) {
            e.printStackTrace();
            totalHours = 0;
        }
        // cached list is reused for 6 hours
        if (totalHours >= 0 && totalHours < 6) {
            showMoreApps();
        } else {
            if (isOnline()) {
                callApiForApplist();
            } else {
                showMoreApps();
            }
        }
    }

    /**
     * Builds the promoted-app strip from the stored reply. Optional "ac_link" and "privacy_link"
     * override the Glob values only when they are non-empty; "data" is required, and if it is
     * absent the JSONException is only logged and no list is shown.
     */
    private void showMoreApps() {
        String json_FirstRegister = pref.getPrefString("splash1_json");
        if (!TextUtils.isEmpty(json_FirstRegister)) {
            try {
                JSONObject jsonObject_FirstRegister = new JSONObject(json_FirstRegister);
                if (jsonObject_FirstRegister.optString("ac_link") != null && !TextUtils.isEmpty(jsonObject_FirstRegister.optString("ac_link"))) {
                    Glob.acc_link = jsonObject_FirstRegister.optString("ac_link");
                }
                if (jsonObject_FirstRegister.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObject_FirstRegister.optString("privacy_link"))) {
                    Glob.privacy_link = jsonObject_FirstRegister.optString("privacy_link");
                }

                JSONArray jsonArray = jsonObject_FirstRegister.getJSONArray("data");
                Log.e("---array", "" + jsonArray.toString());
                // An empty array clears nothing, so any entries already in the static lists stay.
                if (jsonArray.length() != 0) {
                    dataAvailable = true;
                    listIcon.clear();
                    listName.clear();
                    listUrl.clear();

                    // Reads the first five entries, or all of them when "data" holds fewer.
                    for (int i = 0; i < 5 && i < jsonArray.length(); i++) {
                        // Each entry needs "application_name", "application_link" and "icon"; a
                        // missing key throws and stops the loop, leaving the lists only partly
                        // filled and no adapter set.
                        JSONObject obj = jsonArray.getJSONObject(i);
                        String name = obj.getString("application_name");
                        String url = obj.getString("application_link");
                        String icon = obj.getString("icon");
                        // The stored "icon" value is a file name, turned into a full image address
                        // by a fixed prefix.
                        listIcon.add("http://catalog.example/media/images/" + icon);
                        listName.add(name);
                        listUrl.add(url);
                    }

                    final AppList_Adapter_main adapterApp = new AppList_Adapter_main(FirstActivity.this, listUrl, listIcon, listName);

                    // This method is also reached from the fetch callback on a non-UI thread, so
                    // the adapter is attached on the UI thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            app_list.setAdapter(adapterApp);
                        }
                    });

                } else {
                    // Asks the server once when the cache holds no apps; after a successful fetch,
                    // isAlreadyCall stops this path from fetching again.
                    if (!isAlreadyCall) {
                        callApiForApplist();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            callApiForApplist();
        }
    }

    /**
     * Fetches on a new thread so the network call doesn't block the UI. On success the raw reply
     * is saved, the fetch time is stamped and setAppInList runs again; the age is then 0 hours, so
     * showMoreApps builds the list from the new reply. Failure and cancellation are ignored, and
     * the current list stays as it is.
     */
    private void callApiForApplist() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The path is built from Glob.appID; the first argument is passed as an empty
                // string.
                CallAPI.callGet("", "splash_11/" + Glob.appID, false, new CallAPI.ResultCallBack() {
                    @Override
                    public void onSuccess(int code, String response) {
                        isAlreadyCall = true;
                        System.out.println("Response-" + response);
                        System.out.println("Code-" + code);
                        pref.setPrefString("splash1_json", response);

                        // The time is stamped before setAppInList runs again, or the reply would
                        // still look stale and be fetched a second time.
                        setTimeForApp();
                        setAppInList();
                    }

                    @Override
                    public void onFailure(int code, String response) {

                    }

                    @Override
                    public void onCancelled() {

                    }
                });
            }
        }).start();
    }

    /**
     * Stores the current time in "time_of_get_app_splash" with the same pattern setAppInList
     * parses; changing one pattern without the other makes the age unreadable, and it falls to 0.
     */
    public void setTimeForApp() {
        Calendar ca2 = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String postDate = sdf.format(ca2.getTime());
        pref.setPrefString("time_of_get_app_splash", postDate);
    }

    public void RateApp() {
        // Opens this app's own store page through a market: URI.
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK with CLEAR_TASK opens the store in its own task.
        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    private void MoreApps() {

        // Glob.acc_link comes from the cached reply's "ac_link" when one was present.
        Uri uri = Uri.parse(Glob.acc_link);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    public void ShareApp() {

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("image/*");
        i.putExtra(Intent.EXTRA_TEXT, Glob.app_name + "\nCreated By : " + Glob.app_link);
        // Decodes the banner drawable and inserts it into the shared image store on each share,
        // then attaches the returned content URI as the shared image next to the text.
        i.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), BitmapFactory.decodeResource(getResources(), R.drawable.banner), null, null)));
        startActivity(Intent.createChooser(i, "Share App using"));
    }

    /**
     * A network that is still connecting also counts as online, so the calls made after this check
     * can still fail.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Marks the exit path before BackActivity starts; onCreate resets the value to -1.
        Glob.exitdata = 1;
        Intent i = new Intent(FirstActivity.this, BackActivity.class);
        startActivity(i);
        // Finishes this screen so returning from BackActivity doesn't land back here.
        finish();
    }

    /**
     * Online, the ad container is shown and the fallback banner layout is hidden while a native ad
     * loads; offline, the banner layout is shown instead and no ad is requested.
     */
    private void loadAdmobSmallNativeAd() {

        adsize = (LinearLayout) findViewById(R.id.adsize);
        banner_layout = (LinearLayout) findViewById(R.id.banner_layout);
        fl_adplaceholder = (LinearLayout) findViewById(R.id.fl_adplaceholder);
        if (isOnline()) {
            adsize.setVisibility(View.VISIBLE);
            banner_layout.setVisibility(View.GONE);

            //------------------------- Show Native Ad -----------------------//
            nativeAd = new NativeAd(this, getResources().getString(R.string.fb_native));
            // Only onAdLoaded changes the screen; the other callbacks just log.
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {

                    Log.e("TAG", "Native ad finished downloading all assets.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("TAG", "Native ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.d("TAG", "Native ad is loaded and ready to be displayed!");

                    fl_adplaceholder = (LinearLayout) findViewById(R.id.fl_adplaceholder);
                    LayoutInflater inflater = LayoutInflater.from(FirstActivity.this);
                    // Add the Audience Network ad to the layout
                    LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.ad_unit, fl_adplaceholder, false);
                    // The inflated ad_unit is added into the placeholder before its child views
                    // are looked up and filled.
                    fl_adplaceholder.addView(adView);

                    LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                    // The AdChoices view goes in first position of its container, ahead of
                    // anything already there.
                    AdChoicesView adChoicesView = new AdChoicesView(FirstActivity.this, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);

                    AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_ad_icon);
                    TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                    MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
                    TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                    TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
                    TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
                    Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

                    // Setting the Text
                    nativeAdTitle.setText(nativeAd.getAdvertiserName());
                    nativeAdBody.setText(nativeAd.getAdBodyText());
                    nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                    // Without a call to action the button stays invisible but keeps its space, and
                    // it is still set as clickable below.
                    nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                    sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                    // You can use the following to specify the clickable areas.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCallToAction);

                    // Register the Title and CTA button to listen for clicks.
                    nativeAd.registerViewForInteraction(
                            adView,
                            nativeAdMedia,
                            nativeAdIcon,
                            clickableViews);
                }

                @Override
                public void onAdClicked(Ad ad) {

                    Log.d("TAG", "Native ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression
                    Log.d("TAG", "Native ad impression logged!");
                }
            });

            // Request an ad
            nativeAd.loadAd();
        } else {
            adsize.setVisibility(View.GONE);
            banner_layout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Posts the rate dialog after 100 ms when the counter reads 1 and the screen isn't finishing,
     * then checks again in case it began finishing. The counter moves only while "isRated" is
     * true: 1, 2, 3, 4, 5, then back to 1, so the dialog comes up every fifth resume.
     */
    private void rateUs() {

        id = Glob.getPref(this, "dialog_count");
        if ((id == 1) && !isFinishing())
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing())
                        showRateUsDialog();
                }
            }, 100);

        if (Glob.getBoolPref(FirstActivity.this, "isRated")) {

            id = id + 1;
            // Wraps at 6, keeping the counter in the range 1 to 5.
            if (id == 6) {
                id = 1;
            }
            Glob.setPref(FirstActivity.this, "dialog_count", id);
        }
    }


    /**
     * Builds a full-screen, translucent dialog that back can't dismiss, so the user must pick a
     * rating or decline. It is shown only while Glob.dialog is true.
     */
    public void showRateUsDialog() {
        final Dialog dialog = new Dialog(FirstActivity.this, android.R.style.Theme_Translucent);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        double height = metrics.heightPixels;
        double width = metrics.widthPixels;

        dialog.setCancelable(false);

        dialog.getWindow().setBackgroundDrawableResource(R.color.black_trans);

        // A factor of 1.0 gives the full real screen size, system bars included, since
        // getRealMetrics is used.
        dialog.getWindow().setLayout((int) (width * 1.0), (int) (height * 1.0));

        dialog.setContentView(R.layout.rate_dialog);

        SimpleRatingBar simpleRatingBar = (SimpleRatingBar) dialog.findViewById(R.id.rate_bar);

        simpleRatingBar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {

                // Any change of rating opens the store page, whatever the value, then clears
                // Glob.dialog so it isn't shown again.
                gotoStore();
                Glob.dialog = false;
                dialog.dismiss();
            }
        });

        // This view is the decline option: it clears "isRated", so the counter stops advancing,
        // and resets "dialog_count" to 1.
        TextView no = (TextView) dialog.findViewById(R.id.rate);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Glob.dialog = false;
                Glob.setBoolPref(FirstActivity.this, "isRated", false);
                Glob.setPref(FirstActivity.this, "dialog_count", 1);
                dialog.cancel();
            }
        });
        if (Glob.dialog) {
            dialog.show();
        }
    }

    /**
     * Same store launch as RateApp, reached from the rating bar.
     */
    public void gotoStore() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The rate-us check runs on each resume only while the static flag is set.
        if (rate_us_dialog) {
            rateUs();
        }
    }

    // The native ad is released with the screen.
    @Override
    protected void onDestroy() {
        // nativeAd stays null when the screen was created offline, so it is destroyed only if it
        // was requested.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }
}
