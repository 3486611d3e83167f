package com.calrovel.live.activity.effects;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrovel.live.R;
import com.calrovel.live.activity.BaseActivity;
import com.calrovel.live.activity.effects.adapter.StickerAdapter;
import com.calrovel.live.activity.effects.display.CameraDisplay;
import com.calrovel.live.activity.effects.view.StickerItem;
import com.calrovel.live.utils.ScreenUtils;
import com.sensetime.sensearsourcemanager.SenseArMaterial;
import com.sensetime.sensearsourcemanager.SenseArMaterialService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base of the host's camera screen: the effect display on the room's GL surface and the sticker
 * panel in rlSTBeautyRoot. Each sticker category lists the SenseAR materials of its group; a tap
 * on a sticker is handled by CameraActivity$34 (download, then apply on the display).
 */
public class CameraActivity extends BaseActivity {
    /** SenseAR material groups shown as sticker categories, with their titles. */
    private static final String[] STICKER_CATEGORY_KEYS = {"sticker_2d", "sticker_3d", "sticker_hand_action"};
    private static final String[] STICKER_CATEGORY_NAMES = {"2D贴纸", "3D贴纸", "手势贴纸"};

    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected CameraDisplay cameraDisplay;

    View beautyRoot;
    View stickerLayout;
    TextView stickerHintView;
    private RecyclerView stickerListView;
    private LinearLayout stickerCategoryView;

    HashMap<String, StickerAdapter> stickerAdapters = new HashMap<>();
    HashMap<String, ArrayList<StickerItem>> stickerItems = new HashMap<>();
    int selectedCategoryPosition = -1;
    int selectedStickerPosition = -1;
    /** Material id of the sticker picked last; "" when none is picked. */
    String selectedMaterialId = "";

    /**
     * Sets up the effect display on root's GL surface and the sticker panel; the host calls it
     * with the room container it broadcasts from.
     */
    protected void initCameraDisplay(RelativeLayout root, boolean isLive) {
        GLSurfaceView glSurfaceView = root.findViewById(R.id.id_gl_sv);
        glSurfaceView.setVisibility(isLive ? View.VISIBLE : View.GONE);
        cameraDisplay = new CameraDisplay(glSurfaceView);

        beautyRoot = root.findViewById(R.id.rlSTBeautyRoot);
        stickerLayout = root.findViewById(R.id.ll_sticker_layout);
        stickerHintView = root.findViewById(R.id.tv_sticker_hint);
        stickerCategoryView = root.findViewById(R.id.ll_sticker_category);
        stickerListView = root.findViewById(R.id.rv_sticker_list);
        stickerListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        stickerLayout.findViewById(R.id.iv_close_sticker).setOnClickListener(this);
        initStickerCategories();
    }

    private void initStickerCategories() {
        for (int i = 0; i < STICKER_CATEGORY_KEYS.length; i++) {
            final String key = STICKER_CATEGORY_KEYS[i];
            final int position = i;
            final ArrayList<StickerItem> items = new ArrayList<>();
            final StickerAdapter adapter = new StickerAdapter(items);
            stickerItems.put(key, items);
            stickerAdapters.put(key, adapter);

            TextView tab = new TextView(this);
            tab.setText(STICKER_CATEGORY_NAMES[i]);
            int padding = ScreenUtils.dip2px(this, 8.0F);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showStickerCategory(position);
                }
            });
            stickerCategoryView.addView(tab);

            // Items, materials and adapter positions keep the same order, as CameraActivity$34
            // indexes all three with the tapped position.
            SenseArMaterialService.d().fetchMaterialsFromGroupId(key, new SenseArMaterialService.FetchMaterialListener() {
                @Override
                public void onSuccess(List<SenseArMaterial> materials) {
                    items.clear();
                    for (SenseArMaterial material : materials) {
                        items.add(new StickerItem(material.a, material.p));
                    }
                    adapter.setClickStickerListener(new CameraActivity$34(CameraActivity.this, key, position, materials));
                    adapter.notifyDataSetChanged();
                }
            });
        }
        showStickerCategory(0);
    }

    private void showStickerCategory(int position) {
        stickerListView.setAdapter(stickerAdapters.get(STICKER_CATEGORY_KEYS[position]));
        for (int i = 0; i < stickerCategoryView.getChildCount(); i++) {
            ((TextView) stickerCategoryView.getChildAt(i)).setTextColor(getResources().getColor(i == position ? R.color.color_ff9600 : R.color.white));
        }
    }

    /**
     * Drops the highlight of the sticker chosen before, ahead of choosing another.
     */
    void prepareStickerChange() {
        if (selectedCategoryPosition >= 0) {
            stickerAdapters.get(STICKER_CATEGORY_KEYS[selectedCategoryPosition]).setSelectedPosition(-1);
        }
    }

    /**
     * Redraws the sticker lists of every category.
     */
    void prepareStickerViews() {
        for (StickerAdapter adapter : stickerAdapters.values()) {
            adapter.notifyDataSetChanged();
        }
    }

    void updateStickerItemView(StickerItem item, int position, String categoryKey) {
        stickerAdapters.get(categoryKey).notifyItemChanged(position);
    }

    /**
     * Takes the chosen sticker off the display and out of the panel.
     */
    protected void resetBeautyView() {
        if (cameraDisplay == null) {
            return;
        }
        selectedMaterialId = "";
        prepareStickerChange();
        selectedCategoryPosition = -1;
        selectedStickerPosition = -1;
        stickerLayout.findViewById(R.id.iv_close_sticker).setBackground(getResources().getDrawable(R.drawable.close_sticker_selected));
        cameraDisplay.enableSticker(false);
        cameraDisplay.clearSticker();
        prepareStickerViews();
    }

    /**
     * Brings the panel up to date when it is shown: the hint shows while no sticker is chosen.
     */
    protected void refreshBeautyView() {
        if (cameraDisplay == null) {
            return;
        }
        stickerHintView.setVisibility(selectedStickerPosition == -1 ? View.VISIBLE : View.GONE);
        prepareStickerViews();
    }

    protected void setBeautyEnabled(boolean enabled) {
        if (cameraDisplay != null) {
            cameraDisplay.enableBeautify(enabled);
        }
    }

    protected void switchCameraFacing() {
        if (cameraDisplay != null) {
            cameraDisplay.switchCamera();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.view_hide_beauty:
                if (beautyRoot != null) {
                    beautyRoot.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_close_sticker:
                resetBeautyView();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (cameraDisplay != null) {
            cameraDisplay.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cameraDisplay != null) {
            cameraDisplay.onPause();
        }
    }
}
