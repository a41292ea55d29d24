/*
 * Shows FirstActivity's static url, icon and name lists in a three-column grid through
 * AppList_Adapter_main. The lists are read when this screen is created.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.splashdata.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.R;
import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.splashdata.adapter.AppList_Adapter_main;

/**
 * Every catalog entry that the launch screen loaded, in a grid.
 */
public class MoreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        RecyclerView more_list = (RecyclerView) findViewById(R.id.more_list);
        more_list.setLayoutManager(new GridLayoutManager(this, 3));
        // The three lists must be filled and index-aligned before this screen opens. The adapter
        // takes its item count from listName.
        more_list.setAdapter(new AppList_Adapter_main(this, FirstActivity.listUrl, FirstActivity.listIcon, FirstActivity.listName));
    }
}
