/*
 * Shows the six bundled lock-screen backgrounds in a two-column grid. onCreateView inflates the
 * layout and calls init, which sets the action bar title and the grid's layout manager and then
 * schedules setAdapter. setAdapter wraps each drawable id in an AppData holding the drawable and
 * its resource entry name, and hands that list to BackgroundListAdapter. onDestroyView drops the
 * pending schedule.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.R;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.adapters.BackgroundListAdapter;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.models.AppData;

public class ChangeBackgroundFragment extends Fragment {
    /**
     * The order here is the grid order, and setAdapter makes one item per id, so adding an id adds
     * a cell.
     */
    private int[] Image={R.drawable.applock_0,R.drawable.applock_1,R.drawable.applock_2,R.drawable.applock_3,R.drawable.applock_4,R.drawable.applock_5};
    private RecyclerView gridWallPaper;
    private ArrayList<AppData> appDatas;
    View view;
    Activity activity;
    private final Handler handler = new Handler();

    public ChangeBackgroundFragment(Activity activity) {
        this.activity=activity;
    }

    // The system recreates the fragment through this one, e.g. after a rotation.
    public ChangeBackgroundFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Overwrites whatever the one-argument constructor stored, so the no-argument path
            // used on recreation also gets an activity.
            activity = getActivity();
            view = inflater.inflate(R.layout.fragment_change_background, container, false);
            init();
        return view;
    }

    /**
     * Needs view to be set first, because it looks up the grid in it; the cast requires the host
     * to be an AppCompatActivity with a support action bar.
     */
    public void init() {
        ((AppCompatActivity)activity).getSupportActionBar().setTitle("Change Background");
        gridWallPaper= (RecyclerView) view.findViewById(R.id.gridWallPaper);
        gridWallPaper.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The adapter is attached 200 ms after init on this thread's Handler, so the grid stays
        // empty until then; a view destroyed sooner cancels it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setAdapter();
            }
        },200);
    }

    private void setAdapter() {
        appDatas = new ArrayList<AppData>();
        for(int i=0;i<Image.length;i++) {
            AppData appData=new AppData();
            appData.setUrl(getActivity().getResources().getDrawable(Image[i]));
            // The name is the entry name of the id, for example applock_3 for
            // R.drawable.applock_3, not a file path.
            appData.name = getActivity().getResources().getResourceEntryName(Image[i]);
            appDatas.add(appData);
        }
        gridWallPaper.setAdapter(new BackgroundListAdapter(getActivity(),appDatas));
    }

    @Override
    public void onDestroyView() {
        // A null token removes every callback and message on this handler, so a setAdapter still
        // waiting when the view goes is dropped rather than run against the old grid.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
