package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.service;

import android.content.Context;

/**
 * Keeps the lock service's state in the "service_preference" preferences.
 */
public class ServicePreference {

    Context context;

    public ServicePreference(Context context) {
        this.context = context;
    }

    /**
     * Records whether the lock was just passed.
     */
    public void SetLockUnlock(boolean unlocked) {
        context.getSharedPreferences("service_preference", Context.MODE_PRIVATE).edit()
                .putBoolean("lock_unlock", unlocked).commit();
    }
}
