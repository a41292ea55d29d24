/*
 * Main screen with a navigation drawer of six entries; five replace the content frame with a
 * fragment and one opens a dialog choosing pattern or PIN setup. Creation starts loading an
 * interstitial ad, stores the package name under "app_name", builds the toolbar and menu, shows
 * the fragment picked by AllButtonsActivity.fragmentPosition, then wires the drawer toggle. The
 * toggle callbacks keep drawerState current, and a selection or back press reads it to close an
 * open drawer first. A back press with the drawer closed finishes with RESULT_OK and may show the
 * loaded ad. A delayed task can open usage-access settings on matching devices.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.activity;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;

import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.R;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.adapters.MenuOptionAdapter;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.fragments.AppListFragment;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.fragments.ChangeBackgroundFragment;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.fragments.PhotoLockFragment;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.fragments.SettingsFragment;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.fragments.VideoLockFragment;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.models.OptionMenu;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.patternlock.SetPatternLockActivity;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.pinlock.SetPinLockActivity;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.utils.Utils;

public class NavigationDrawerActivity extends AppCompatActivity {

	MenuOptionAdapter navigationDrawerAdapter;
	private ListView lvDrawer;
	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	private int PARAM_VALID_LIST = 0;
	public Toolbar toolbar;
	/**
	 * True only between the toggle's onDrawerOpened and onDrawerClosed callbacks.
	 */
	private boolean drawerState = false;
	Fragment fragment;
	/**
	 * Static so showFBInterstitial can reach it without an instance; each load replaces it with a
	 * new ad object.
	 */
	public static InterstitialAd interstitialAdFB;

	ArrayList<OptionMenu> listOptionMenu = new ArrayList<OptionMenu>();
	/**
	 * Bound to the main thread's looper; its pending task is cleared in onDestroy.
	 */
	private final Handler handler = new Handler();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation_drawer);

		loadFBInterstitialAd();
		Utils.saveToUserDefaults(getApplicationContext(), "app_name", getPackageName());
		// initView must come first, because the toggle built in initDrawer needs drawerLayout and
		// toolbar.
		initView();
		initDrawer();
		// Runs 2000 ms after creation. On API 21 and above, when the manufacturer and model
		// together contain "sony" in any letter case, it opens the usage access settings if that
		// access is not granted. Leaving sooner cancels it.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					final String phoneModel = Build.MANUFACTURER + " " + Build.MODEL;
					// Both sides are lowercased, so the check ignores letter case in manufacturer
					// and model.
					if (phoneModel.toLowerCase().contains("Sony".toLowerCase())) {
						if (needPermissionForBlocking(getApplicationContext()))
							startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
					}
				}
			}
		}, 2000);

	}

	private void initView() {

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			toolbar.setTitle("" + getString(R.string.app_name));
			setSupportActionBar(toolbar);
		}

		lvDrawer = (ListView) findViewById(R.id.lvDrawer);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		drawerLayout.setStatusBarBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

		navigationDrawerAdapter = new MenuOptionAdapter(NavigationDrawerActivity.this);
		lvDrawer.setAdapter(navigationDrawerAdapter);

		// Insertion order sets the list positions 0 to 5 that displayFragments switches on.
		OptionMenu applock = new OptionMenu();
		applock.title = "App Lock";
		applock.resource = R.drawable.lock;
		listOptionMenu.add(applock);


		OptionMenu photovault = new OptionMenu();
		photovault.title = "Photo Vault";
		photovault.resource = R.drawable.iv_photo;
		listOptionMenu.add(photovault);


		OptionMenu videovault = new OptionMenu();
		videovault.title = "Video Vault";
		videovault.resource = R.drawable.iv_vedio;
		listOptionMenu.add(videovault);


		OptionMenu changeback = new OptionMenu();
		changeback.title = "Change Background";
		changeback.resource = R.drawable.background;
		listOptionMenu.add(changeback);

		OptionMenu changepassword = new OptionMenu();
		changepassword.title = "Change Password";
		changepassword.resource = R.drawable.password;
		listOptionMenu.add(changepassword);

		OptionMenu settings = new OptionMenu();
		settings.title = "Settings";
		settings.resource = R.drawable.settings;
		listOptionMenu.add(settings);


		navigationDrawerAdapter.addAll(listOptionMenu);

		// The starting screen comes from a static field of another activity, not from the intent.
		displayFragments(AllButtonsActivity.fragmentPosition);

		lvDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				PARAM_VALID_LIST = position;
				displayFragments(position);

			}
		});


	}

	private void initDrawer() {

		// The toggle ties the toolbar's drawer icon to the drawer's open and closed states.
		drawerToggle = new ActionBarDrawerToggle(this,
				drawerLayout, toolbar,
				R.string.drawer_open,
				R.string.drawer_close) {
			/**
			 * Called when a drawer has settled in a completely closed state.
			 */
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				drawerState = false;
			}

			/**
			 * Called when a drawer has settled in a completely open state.
			 */
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				drawerState = true;

			}
		};

		// Registering the toggle is what makes its callbacks run and keep drawerState up to date.
		drawerLayout.setDrawerListener(drawerToggle);

	}

	/**
	 *@param intFragment use this parameter to display proper fragment
	 */
	public void displayFragments(int intFragment) {
		if (drawerState == true) {
			drawerLayout.closeDrawers();
		}
		// Cleared so that case 4, or any position outside 0 to 5, leaves the current fragment in
		// place.
		fragment = null;
		switch (intFragment) {
			case 0:
				fragment = new AppListFragment();
				break;
			case 1:
				fragment = new PhotoLockFragment(this);
				break;
			case 2:
				fragment = new VideoLockFragment(this);
				break;
			case 3:
				fragment = new ChangeBackgroundFragment(this);
				break;
			case 4:

				changePasswordDialog();
				break;
			case 5:

				fragment = new SettingsFragment(this);
				break;

		}
		if (fragment != null) {
			// Allows the swap even after instance state was saved, at the cost of the change being
			// lost if that state is restored.
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
		}
	}


	@Override
	public void onDestroy() {
		// Drops the delayed device check so it cannot start an activity after this one is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Called after state restore so the drawer icon matches whether the drawer reopened.
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}


	/**
	 * Pattern setup uses request code 2 and PIN setup request code 1 with "from_main" set to true;
	 * both dismiss the dialog, and their results reach onActivityResult, which only delegates to
	 * the superclass.
	 */
	private void changePasswordDialog() {

		View dialog_view = getLayoutInflater().inflate(R.layout.dialog_change_password, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(NavigationDrawerActivity.this);
		builder.setView(dialog_view);
		builder.setCancelable(true);

		final LinearLayout llPattern = (LinearLayout) dialog_view.findViewById(R.id.lout_pattern);
		final LinearLayout llPin = (LinearLayout) dialog_view.findViewById(R.id.lout_pin);

		final AlertDialog dialog = builder.create();

		llPattern.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivityForResult(new Intent(getBaseContext(), SetPatternLockActivity.class), 2);
				dialog.dismiss();
			}
		});

		llPin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getBaseContext(), SetPinLockActivity.class);
				intent.putExtra("from_main", true);
				startActivityForResult(intent, 1);
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onBackPressed() {
		// With the drawer open, back only closes it and the activity stays.
		if (drawerState == true) {
			drawerLayout.closeDrawers();
		} else {
			// finish only schedules teardown, so the ad can still be shown from the static field
			// right after it.
			setResult(RESULT_OK);
			finish();

			// Starting positions 3 to 5 leave without an ad.
			if (AllButtonsActivity.fragmentPosition == 0 || AllButtonsActivity.fragmentPosition == 1 ||
					AllButtonsActivity.fragmentPosition == 2 )
				showFBInterstitial();
		}
	}


	private static PendingIntent PENDINGINTENT;

	/**
	 * Returns true for every mode other than MODE_ALLOWED, including MODE_DEFAULT; checkOpNoThrow
	 * returns a mode instead of throwing when the check is denied.
	 */
	public boolean needPermissionForBlocking(Context context) {
		AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
		int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
				android.os.Process.myUid(), context.getPackageName());
		return (mode != AppOpsManager.MODE_ALLOWED);

	}


	/**
	 * Builds a new interstitial with the placement id from resources and starts an asynchronous
	 * load; the listener only logs, except on dismissal.
	 */
	private void loadFBInterstitialAd() {

		interstitialAdFB = new InterstitialAd(this, this.getResources().getString(R.string.fb_interstitial));
// Set listeners for the Interstitial Ad
		interstitialAdFB.setAdListener(new InterstitialAdListener() {
		@Override
		public void onInterstitialDisplayed(Ad ad) {
			// Interstitial ad displayed callback
			Log.e("TAG", "Interstitial ad displayed.");
		}

		@Override
		public void onInterstitialDismissed(Ad ad) {
			// Interstitial dismissed callback
			Log.e("TAG", "Interstitial ad dismissed.");
			// The dismissed ad is destroyed. A new one is loaded only while this screen is still in
			// use, so that another can be ready for the next exit.
			ad.destroy();
			if (!isFinishing())
				loadFBInterstitialAd();
		}

		@Override
		public void onError(Ad ad, AdError adError) {
			// Ad error callback
			Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
		}

		@Override
		public void onAdLoaded(Ad ad) {
			// Interstitial ad is loaded and ready to be displayed
			Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");

		}

		@Override
		public void onAdClicked(Ad ad) {
			// Ad clicked callback
			Log.d("TAG", "Interstitial ad clicked!");
		}

		@Override
		public void onLoggingImpression(Ad ad) {
			// Ad impression logged callback
			Log.d("TAG", "Interstitial ad impression logged!");
		}
	});

		interstitialAdFB.loadAd();
}
	/**
	 * Shows the ad only if one has finished loading; otherwise the call is a no-op.
	 */
	public static void showFBInterstitial(){
		if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
			interstitialAdFB.show();
		}
	}
}
