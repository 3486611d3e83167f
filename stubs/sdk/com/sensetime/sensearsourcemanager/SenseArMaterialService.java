// Stand-in for the SenseAR material service, under the short names the app calls (d = the shared
// service, a = download a material): a plain stand-in (the SenseAR sticker renderer and its material
// server are not rebuilt). It holds no materials, so a group's material list is empty and every
// download reports to its listener, on the main thread, that the material is not found.
package com.sensetime.sensearsourcemanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class SenseArMaterialService {
    private static final int ERROR_MATERIAL_NOT_FOUND = -1;

    public interface MaterialDownloadListener {
        void onSuccess(SenseArMaterial material);

        void onFailure(SenseArMaterial material, int code, String message);
    }

    public interface FetchMaterialListener {
        void onSuccess(List<SenseArMaterial> materials);
    }

    private static SenseArMaterialService instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized SenseArMaterialService d() {
        if (instance == null) {
            instance = new SenseArMaterialService();
        }
        return instance;
    }

    public void a(Context context, final SenseArMaterial material, final MaterialDownloadListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(material, ERROR_MATERIAL_NOT_FOUND, "no material " + material.a);
            }
        });
    }

    public void fetchMaterialsFromGroupId(String groupId, final FetchMaterialListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(new ArrayList<SenseArMaterial>());
            }
        });
    }
}
