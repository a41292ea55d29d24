/*
 * Lists launchable apps with a lock checkbox each and keeps their lock state in two databases. On
 * first show, an empty DataBaseNew package table starts GetAppsInfo. That task scans launcher
 * activities off the main thread, inserts every new package, records theme packages in the saved
 * theme JSON through adddata, and reads each package's lock flag. When the table has rows,
 * getappList instead rebuilds the list from them. Both paths sort by label and pass listpackage to
 * the adapter, which copies it. Tapping a row toggles its lock: unlocking deletes the package from
 * getapppackage in DataBase, locking inserts it, and DataBaseNew's flag is set to match.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.R;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.adapters.AppListAdapter;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.models.PackageInfoClass;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.models.ThemeData;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.utils.DataBase;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.utils.DataBaseNew;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.utils.PrefUtils;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.utils.Utils;

public class AppListFragment extends Fragment {
    private View view;
    private ListView lvapp;
    private Gson gson=new Gson();
    private ProgressBar progressLarge;
    private AppListAdapter adapter;
    /**
     * Theme entries read from and written back to PrefUtils as JSON by adddata.
     */
    private ArrayList<ThemeData> appDatas;
    private DataBaseNew db1;
    /**
     * The rows in display order; the click listener reads labels from it by list position, which
     * works because the adapter holds a copy of this same sorted list.
     */
    private ArrayList<PackageInfoClass> listpackage;
    // The scan below runs on a worker thread and reads the activity from here, as getActivity()
    // is null once the fragment has left it.
    private Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_app_list,container,false);
        initView();
        return view;
    }

    private void initView() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Applock");
        activity = getActivity();

        db1 = new DataBaseNew(getActivity());
        listpackage = new ArrayList<>();

        adapter = new AppListAdapter(getActivity());
        lvapp= (ListView) view.findViewById(R.id.list_apps);
        progressLarge=(ProgressBar)view.findViewById(R.id.progressLarge);
        lvapp.setOnItemClickListener(mItemClickListener);
        lvapp.setAdapter(adapter);

        db1.open();
        Cursor cs = db1.getPackageList();


        // The cursor only serves to count stored packages and is closed on both branches before
        // the next step opens the database again.
        if (cs.getCount() == 0) {
            cs.close();
            db1.close();

            // With nothing stored yet the device is scanned; once rows exist, later visits take
            // the else branch and read only the stored rows.
            new GetAppsInfo().execute();

        } else {
            cs.close();
            db1.close();
            getappList();
        }



    }

    /**
     * Rebuilds listpackage from DataBaseNew on the main thread, reading column 1 as package name,
     * column 2 as lock flag and column 3 as label.
     */
    private void getappList() {
        listpackage = new ArrayList<PackageInfoClass>();

        DataBaseNew db1 = new DataBaseNew(getActivity());
        db1.open();

        Cursor cs = db1.getPackageList();

        if (cs.getCount() > 0) {

            if (cs.moveToFirst()) {

                do {

                    // The package saved under "app_name" in user defaults is left out of the list.
                    if (cs.getString(1).equalsIgnoreCase(
                            Utils.getFromUserDefaults(getActivity(), "app_name")) == true) {

                    } else {
                        PackageInfoClass mPack = new PackageInfoClass();
                        // apostrophes are stored as ^ in the database
                        mPack.setAppname(cs.getString(3).replace("^", "'"));
                        mPack.setAppsPackagename((cs.getString(1)));
                        mPack.setAppsIcon((cs.getString(1)));

                        // Only the text "1" counts as locked; any other value, including "0",
                        // shows the row unchecked.
                        if (cs.getString(2).equals("1")) {
                            mPack.status = true;
                        } else {
                            mPack.status = false;
                        }

                        listpackage.add(mPack);

                    }


                } while (cs.moveToNext());

            }

            // String.compareTo is case sensitive, so "Zebra" sorts before "apple" because
            // upper-case letters come first.
            Collections.sort(listpackage, new Comparator<PackageInfoClass>() {
                @Override
                public int compare(PackageInfoClass lhs,
                                   PackageInfoClass rhs) {

                    return (lhs.getAppname()).compareTo(rhs.getAppname());

                }
            });

            // Only reached when rows exist; with an empty table the adapter keeps whatever it
            // showed before.
            adapter.AddMydata(listpackage);
        }

        cs.close();
        db1.close();
    }

    /**
     * Toggles the lock state of the tapped row; the row's current status decides the direction.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The click sound plays only when the stored setting equals 1, and the player releases
            // itself when playback ends.
            if (Utils.getIntegerFromUserDefaults(getActivity(), "param_valid_sound") == 1) {
                MediaPlayer valid = MediaPlayer.create(getActivity(), R.raw.lock_sound);
                valid.setOnCompletionListener(MediaPlayer::release);
                valid.start();
            }

            // Unlock path: removes the locked row from getapppackage, marks the package "0" in
            // DataBaseNew and unchecks the row.
            if (adapter.getItem(position).status == true) {

                Toast.makeText(
                        getActivity(),
                        listpackage.get(position).getAppname() + " Unlocked",
                        Toast.LENGTH_SHORT).show();

                DataBase db = new DataBase(getActivity());
                db1 = new DataBaseNew(getActivity());

                db.open();
                // Deletes only rows that carry flag=1 for this package name.
                db.delete("getapppackage",
                        "packagename='"
                                + adapter.getItem(position)
                                .getAppsPackagename() + "' and flag=1");

                db.close();

                db1.open();
                db1.updateAppList(
                        adapter.getItem(position).getAppsPackagename(), "0");
                db1.close();

                adapter.setSelected(position, false);
            } else {

                Toast.makeText(
                        getActivity(),
                        " Locked :" + listpackage.get(position).getAppname(),
                        Toast.LENGTH_SHORT).show();
                // Lock path: inserts the package with flag "1" into getapppackage.
                ContentValues values = new ContentValues();
                values.put("packagename", adapter.getItem(position)
                        .getAppsPackagename());
                values.put("flag", "1");
                DataBase db = new DataBase(getActivity());
                db1 = new DataBaseNew(getActivity());

                db.open();
                long val = db.insert("getapppackage", values);
                db.close();

                db1.open();
                db1.updateAppList(adapter.getItem(position).getAppsPackagename(),
                        val != -1 ? "1" : "0");
                db1.close();

                // insert returns -1 on failure. Only then do the row and the package list column
                // stay unlocked.
                if (val != -1) {
                    adapter.setSelected(position, true);
                }
            }

        }
    };

    /**
     * Scans the launcher apps on a worker thread and fills listpackage; the adapter receives it
     * only in onPostExecute on the main thread.
     */
    public class GetAppsInfo extends AsyncTask<String, String, String> {


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The progress bar stays visible until onPostExecute hides it, or until onDestroy
            // does.
            progressLarge.setVisibility(View.VISIBLE);

        }

        @Override
        public String doInBackground(String... params) {

            listpackage = new ArrayList<>();

            // Matches each activity declared with action MAIN and category LAUNCHER.
            final Intent mainIntent = new Intent("android.intent.action.MAIN",
                    null);
            mainIntent.addCategory("android.intent.category.LAUNCHER");

            List<ResolveInfo> pkgAppsList = activity.getPackageManager().queryIntentActivities(mainIntent, 0);

            boolean status = false;
            for (int i = 0; i < pkgAppsList.size(); i++) {
                String apps_Appname= pkgAppsList.get(i).activityInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString();
                String apps_packagename= pkgAppsList.get(i).activityInfo.packageName;
                // skip apps whose label is already in the list
                status = true;
                // Compares labels case-insensitively, so an activity labeled "camera" that follows
                // one labeled "Camera" is dropped.
                for (int j = 0; j < listpackage.size(); j++) {
                    status = true;
                    PackageInfoClass packageObject = new PackageInfoClass();
                    if (listpackage.get(j).getAppname().equalsIgnoreCase(apps_Appname)) {
                        status = false;

                        break;
                    }
                }

                // The default home app is resolved anew for each listed activity so it can be
                // excluded below.
                final Intent homeIntent = new Intent("android.intent.action.MAIN");
                homeIntent.addCategory("android.intent.category.HOME");
                PackageManager packagemanager = activity.getPackageManager();
                ResolveInfo resolveinfo = packagemanager
                        .resolveActivity(homeIntent, 0);
                String launcherpackagename = resolveinfo.activityInfo.packageName;

                // An app is added only when it is not the default home app, not
                // "com.google.android.launcher", not the package saved under "app_name", and its
                // label was not seen before.
                if (!apps_packagename.equals(launcherpackagename)
                        && (!apps_packagename
                        .equals("com.google.android.launcher"))
                        && (apps_packagename
                        .equalsIgnoreCase(Utils.getFromUserDefaults(
                                activity, "app_name")) == false)
                        && (status != false)) {

                    db1 = new DataBaseNew(activity);
                    PackageInfoClass mPack = new PackageInfoClass();
                    mPack.setAppname(apps_Appname);
                    mPack.setAppsPackagename(apps_packagename);
                    mPack.setAppsIcon(apps_packagename);
                    listpackage.add(mPack);

                    db1.open();


                    // A package already stored in DataBaseNew keeps its row; only unseen packages
                    // are inserted.
                    Cursor cs1 = db1.getPackageList(apps_packagename);
                    if (cs1 == null) {
                        cs1.close();
                    } else {
                        if (cs1.getCount() > 0) {

                            cs1.close();
                        } else {

                            // New packages start with flag "0", unlocked, and their label has
                            // apostrophes turned into ^, e.g. "It's" is stored as "It^s";
                            // getappList turns it back.
                            db1.inserAppList(apps_packagename, "0",
                                    apps_Appname.replace("'", "^"), "1");
                            // Packages whose name contains the theme_packagename string resource
                            // are also recorded as themes, and only when they are first inserted.
                            if (apps_packagename.contains(activity.getResources().getString(R.string.theme_packagename))){

                                adddata(apps_packagename,apps_Appname);
                            }
                            cs1.close();

                        }
                    }

                    // A non-empty result for this package with "1" marks the app locked; an empty
                    // one leaves it unlocked.
                    Cursor cs = db1.getPackageListUnique(apps_packagename, "1");
                    if (cs == null) {


                        mPack.status = false;
                    } else {

                        if (cs.getCount() > 0) {

                            mPack.status = true;

                        } else {

                            mPack.status = false;

                        }
                    }
                    cs.close();

                    db1.close();

                }
            }

            return null;
        }

        @Override
        public void onPostExecute(String server_response) {
            super.onPostExecute(server_response);
            // Same case-sensitive label order as getappList, so both paths show apps in the same
            // order.
            Collections.sort(listpackage, new Comparator<PackageInfoClass>() {
                @Override
                public int compare(PackageInfoClass lhs,
                                   PackageInfoClass rhs) {

                    return (lhs.getAppname()).compareTo(rhs.getAppname());

                }
            });
            progressLarge.setVisibility(View.GONE);
            // The adapter copies listpackage, so the click listener's position lookups into
            // listpackage match the rows shown.
            adapter.AddMydata(listpackage);

        }
    }

    /**
     * Keeps the JSON theme list saved in PrefUtils in step with installed theme packages. With
     * nothing saved it starts a fresh list whose first entry, id "0", stands for this app, and
     * adds the new package as id "1" only if it ships a drawable named "banner". With a saved list
     * it either marks the matching entry downloaded or appends the new one under the same banner
     * rule, then writes the whole list back.
     */
    private void adddata(String packageName,String appName) {
        ThemeData themes1=new ThemeData();
        Type themes=new TypeToken<List<ThemeData>>(){}.getType();
        if (PrefUtils.getTheme(activity).equals("")){
            appDatas=new ArrayList<>();
            ThemeData data1=new ThemeData();
            data1.setPackagename(activity.getPackageName());
            data1.setTheme_id("0");
            data1.setBanner_name("default");
            data1.setBanner_img(activity.getString(android.R.string.cancel));
            data1.setIs_download(true);
            appDatas.add(data1);


            ThemeData data=new ThemeData();
            data.setIs_download(true);
            data.setBanner_img("banner");
            data.setBanner_name(appName);
            data.setTheme_id("1");
            data.setPackagename(packageName);
            if (getDrawable(packageName,"banner")!=null) {
                appDatas.add(data);
            }
            PrefUtils.setTheme(activity,gson.toJson(appDatas));

        }else {

            // indexOf relies on ThemeData.equals with a probe that only has its package name set,
            // so that method decides what counts as a match.
            appDatas=gson.fromJson(PrefUtils.getTheme(activity),themes);
            themes1.setPackagename(packageName);
            if (appDatas.indexOf(themes1)!=-1){
                int pos=appDatas.indexOf(themes1);
                // The entry is rebuilt with is_download true and put back at the same index, so
                // the saved order stays the same.
                ThemeData data=new ThemeData();
                data.setIs_download(true);
                data.setBanner_img(appDatas.get(pos).getBanner_img());
                data.setBanner_name(appDatas.get(pos).getBanner_name());
                data.setPackagename(appDatas.get(pos).getPackagename());
                data.setTheme_id(appDatas.get(pos).getTheme_id());
                appDatas.remove(pos);
                appDatas.add(pos,data);

            }else {

                ThemeData data=new ThemeData();
                data.setIs_download(true);
                data.setBanner_img("banner");
                data.setBanner_name(appName);
                data.setTheme_id("1");
                data.setPackagename(packageName);
                // Without a "banner" drawable the package is left out, but the list is still
                // written back below.
                if (getDrawable(packageName,"banner")!=null) {
                    appDatas.add(data);
                }

            }

            PrefUtils.setTheme(activity,gson.toJson(appDatas));
        }



    }

    /**
     * Loads a drawable by name from another installed package; callers here use it only as a
     * presence test. getIdentifier returns 0 when no such drawable exists, and a package that is
     * not installed also yields null.
     */
    private Bitmap getDrawable(String packageName, String resourcename) {

        try {
            Resources resources = activity.getPackageManager().getResourcesForApplication(packageName);
            int resourceId = resources.getIdentifier(resourcename,"drawable", packageName);
            if (resourceId != 0)
            {
                Log.d("tag","resID = " +resourceId);
                // The cast requires the drawable to be a BitmapDrawable; any other kind throws a
                // ClassCastException, which this method does not catch.
                BitmapDrawable icon = (BitmapDrawable) resources.getDrawable(resourceId);
                Bitmap bitmap= icon.getBitmap();
                Log.d("tag","resID = " +resourceId);
                return bitmap;
            }
            else
            {
                return null;
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        return null;
    }

    private void dismissProgressDialog() {
        // Hides the scan's progress bar if it is still showing.
        if (progressLarge != null && progressLarge.getVisibility() == View.VISIBLE) {
            progressLarge.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Hides the progress bar before the fragment is torn down.
        dismissProgressDialog();
        super.onDestroy();
    }

}
