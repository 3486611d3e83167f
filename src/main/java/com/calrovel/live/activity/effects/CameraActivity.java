/*
 * Runs the host's sticker panel and passes the chosen sticker to a CameraDisplay.
 * initCameraDisplay must run before the panel methods do anything: it builds the display, finds
 * the panel views and, through initStickerCategories, makes one item list and adapter per category
 * key and fetches each group's materials. A tap goes to StickerClickListener, which removes the
 * chosen sticker, applies one already downloaded, or starts a download that
 * StickerDownloadListener and StickerLoadedRunnable finish on the main thread. The selection is
 * kept on the activity: selectedCategoryPosition and selectedStickerPosition, both -1 when nothing
 * is chosen, and selectedMaterialId, which decides whether a finished download gets applied.
 */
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

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calrovel.live.R;
import com.calrovel.live.activity.BaseActivity;
import com.calrovel.live.activity.effects.adapter.StickerAdapter;
import com.calrovel.live.activity.effects.display.CameraDisplay;
import com.calrovel.live.activity.effects.utils.LogUtils;
import com.calrovel.live.activity.effects.utils.NetworkUtils;
import com.calrovel.live.activity.effects.view.StickerItem;
import com.calrovel.live.activity.effects.view.StickerState;
import com.calrovel.live.utils.ScreenUtils;
import com.calrovel.live.utils.ToastUtils;
import com.sensetime.sensearsourcemanager.SenseArMaterial;
import com.sensetime.sensearsourcemanager.SenseArMaterialService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Base of the host's camera screen: the effect display on the room's GL surface and the sticker
 * panel in rlSTBeautyRoot. Each sticker category lists the SenseAR materials of its group; a tap
 * on a sticker is handled by StickerClickListener (download, then apply on the display).
 */
public class CameraActivity extends BaseActivity {
    /** SenseAR material groups shown as sticker categories, with their titles. */
    private static final String[] STICKER_CATEGORY_KEYS = {"sticker_2d", "sticker_3d", "sticker_hand_action"};
    private static final String[] STICKER_CATEGORY_NAMES = {"2D贴纸", "3D贴纸", "手势贴纸"};

    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until initCameraDisplay runs; that is why resetBeautyView, refreshBeautyView,
     * setBeautyEnabled, switchCameraFacing, onResume and onPause all check it first.
     */
    protected CameraDisplay cameraDisplay;

    View beautyRoot;
    View stickerLayout;
    TextView stickerHintView;
    private RecyclerView stickerListView;
    private LinearLayout stickerCategoryView;

    /**
     * Both maps are keyed by the entries of STICKER_CATEGORY_KEYS and are filled once in
     * initStickerCategories; each item list there is the one given to that category's adapter.
     */
    HashMap<String, StickerAdapter> stickerAdapters = new HashMap<>();
    HashMap<String, ArrayList<StickerItem>> stickerItems = new HashMap<>();
    /**
     * Together with selectedStickerPosition this names the chosen sticker: an index into
     * STICKER_CATEGORY_KEYS and a position in that category's list. Both are -1 when no sticker is
     * chosen.
     */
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
        // The display is built either way; only the surface's visibility depends on isLive.
        glSurfaceView.setVisibility(isLive ? View.VISIBLE : View.GONE);
        cameraDisplay = new CameraDisplay(glSurfaceView);

        beautyRoot = root.findViewById(R.id.rlSTBeautyRoot);
        stickerLayout = root.findViewById(R.id.ll_sticker_layout);
        stickerHintView = root.findViewById(R.id.tv_sticker_hint);
        stickerCategoryView = root.findViewById(R.id.ll_sticker_category);
        stickerListView = root.findViewById(R.id.rv_sticker_list);
        stickerListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        stickerLayout.findViewById(R.id.iv_close_sticker).setOnClickListener(this);
        // Comes last, because building the categories needs stickerCategoryView and
        // stickerListView found first.
        initStickerCategories();
    }

    private void initStickerCategories() {
        for (int i = 0; i < STICKER_CATEGORY_KEYS.length; i++) {
            final String key = STICKER_CATEGORY_KEYS[i];
            // Captured so that the tab's click and the fetch callback each know which category
            // they belong to.
            final int position = i;
            final ArrayList<StickerItem> items = new ArrayList<>();
            final StickerAdapter adapter = new StickerAdapter(items);
            stickerItems.put(key, items);
            stickerAdapters.put(key, adapter);

            TextView tab = new TextView(this);
            tab.setText(STICKER_CATEGORY_NAMES[i]);
            // 8 dp, converted to pixels for this screen's density.
            int padding = ScreenUtils.dip2px(this, 8.0F);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showStickerCategory(position);
                }
            });
            stickerCategoryView.addView(tab);

            // Items, materials and adapter positions keep the same order, as StickerClickListener
            // indexes all three with the tapped position.
            SenseArMaterialService.d().fetchMaterialsFromGroupId(key, new SenseArMaterialService.FetchMaterialListener() {
                @Override
                public void onSuccess(List<SenseArMaterial> materials) {
                    // Cleared first, so a second delivery replaces the list rather than appending
                    // to it.
                    items.clear();
                    for (SenseArMaterial material : materials) {
                        // material.a becomes the item's id and material.p its path;
                        // StickerClickListener later stores material.a in selectedMaterialId.
                        items.add(new StickerItem(material.a, material.p));
                    }
                    // The listener keeps this materials list, so a tapped position indexes the
                    // same order as items.
                    adapter.setClickStickerListener(new StickerClickListener(CameraActivity.this, key, position, materials));
                    adapter.notifyDataSetChanged();
                }
            });
        }
        // Shows the first category at start, even while its adapter is still empty before its
        // fetch returns.
        showStickerCategory(0);
    }

    private void showStickerCategory(int position) {
        // Each category has its own adapter, so a highlight set in one survives switching to
        // another tab.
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
            // Only the chosen category's adapter holds a highlight; setting it to -1 clears it.
            // This reads selectedCategoryPosition, so it must run before that field is changed.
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
        // Redraws only the one row, for example after a state change from NORMAL_STATE to
        // LOADING_STATE.
        stickerAdapters.get(categoryKey).notifyItemChanged(position);
    }

    /**
     * Takes the chosen sticker off the display and out of the panel.
     */
    protected void resetBeautyView() {
        if (cameraDisplay == null) {
            // Before initCameraDisplay the panel views are null as well, so nothing is touched.
            return;
        }
        // Clearing this also stops a download still in progress from being applied later by
        // StickerLoadedRunnable.
        selectedMaterialId = "";
        // Called before the positions are set to -1, since it uses selectedCategoryPosition to
        // find the adapter to clear.
        prepareStickerChange();
        selectedCategoryPosition = -1;
        selectedStickerPosition = -1;
        // The close button takes its "selected" look whenever no sticker is on, matching the
        // tap-again path in StickerClickListener.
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
        // The hint shows only while selectedStickerPosition is -1, that is, with no sticker
        // chosen.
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
                    // beautyRoot is null until initCameraDisplay runs, hence the check.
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
        // The display's GL surface pauses and resumes with the screen.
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

    @NBSInstrumented
    static class StickerClickListener implements View.OnClickListener {
        final CameraActivity activity;
        final String categoryKey;
        final int categoryPosition;
        final List materials;

        StickerClickListener(CameraActivity activity, String categoryKey, int categoryPosition, List materials) {
            this.activity = activity;
            this.categoryKey = categoryKey;
            this.categoryPosition = categoryPosition;
            this.materials = materials;
        }

        @Override
        public void onClick(View view) {
            // The matching onClickEventExit sits at the end, and no branch returns early, so every
            // tap reaches it.
            NBSActionInstrumentation.onClickEventEnter(view, this);
            // Offline only posts OfflineToastRunnable. There is no return, so the click carries on.
            if (!NetworkUtils.isNetworkAvailable(this.activity.getApplicationContext())) {
                this.activity.runOnUiThread(new OfflineToastRunnable(this));
            }
            this.activity.stickerHintView.setVisibility(View.GONE);
            // The tapped row's tag, parsed as a number, serves as its position in this category;
            // parseInt throws if the tag is not numeric.
            final int tag = Integer.parseInt(view.getTag().toString());
            StickerItem item = this.activity.stickerAdapters.get(this.categoryKey).getItem(tag);
            // A tap on a sticker that is still downloading is only logged.
            if (item != null && item.state == StickerState.LOADING_STATE) {
                LogUtils.log("CameraActivity", String.format(Locale.getDefault(), "正在下载，请稍后点击!", new Object[0]), new Object[0]);
            } else if (this.activity.selectedCategoryPosition == this.categoryPosition && this.activity.selectedStickerPosition == tag) {
                // Clicking the selected sticker again removes it
                this.activity.selectedMaterialId = "";
                this.activity.stickerAdapters.get(this.categoryKey).setSelectedPosition(-1);
                this.activity.selectedCategoryPosition = -1;
                this.activity.selectedStickerPosition = -1;
                this.activity.stickerLayout.findViewById(R.id.iv_close_sticker).setBackground(this.activity.getResources().getDrawable(R.drawable.close_sticker_selected));
                this.activity.cameraDisplay.enableSticker(false);
                this.activity.cameraDisplay.clearSticker();
                // The whole category is redrawn so that the removed highlight disappears.
                this.activity.stickerAdapters.get(this.categoryKey).notifyDataSetChanged();

            }else {
                // tag indexes the adapter, materials and stickerItems alike, so all three must
                // keep the same order.
                SenseArMaterial material = (SenseArMaterial) this.materials.get(tag);
                // This is set before loading ends, so when several taps overlap, only the last one is
                // applied by StickerLoadedRunnable.
                this.activity.selectedMaterialId = material.a;
                // A sticker not yet downloaded goes to LOADING_STATE and its row is redrawn before
                // the download starts; StickerDownloadListener gets tag so it can update that same
                // row later.
                if (item.state == StickerState.NORMAL_STATE) {
                    item.state = StickerState.LOADING_STATE;
                    this.activity.updateStickerItemView(item, tag, this.categoryKey);
                    SenseArMaterialService.d().a(this.activity, material, new StickerDownloadListener(this, item, tag));
                } else if (item.state == StickerState.DONE_STATE) {
                    // Order matters. Say category 0, position 2 is chosen and the user taps
                    // category 1, position 4: the sticker_2d adapter is cleared to -1 first, then
                    // the positions become 1 and 4, and the sticker_3d adapter highlights 4.
                    this.activity.prepareStickerChange();
                    this.activity.prepareStickerViews();
                    this.activity.selectedCategoryPosition = this.categoryPosition;
                    this.activity.selectedStickerPosition = tag;
                    this.activity.stickerLayout.findViewById(R.id.iv_close_sticker).setBackground(this.activity.getResources().getDrawable(R.drawable.close_sticker));
                    this.activity.stickerAdapters.get(this.categoryKey).setSelectedPosition(tag);
                    this.activity.cameraDisplay.enableSticker(true);
                    // The path comes from the same item list that getItem read, which
                    // StickerLoadedRunnable filled in when the download finished.
                    this.activity.cameraDisplay.changeSticker(this.activity.stickerItems.get(this.categoryKey).get(tag).path);
                }
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    /**
     * Posted by StickerClickListener when a sticker is tapped with no network: tells the user.
     */
    static class OfflineToastRunnable implements Runnable {
        final StickerClickListener listener;

        OfflineToastRunnable(StickerClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            // Runs on the UI thread, where runOnUiThread placed it, with the activity as the
            // toast's context.
            ToastUtils.showToast(this.listener.activity, "网络不可用，请检查网络后再试");
        }
    }

    /**
     * Download result of the sticker that StickerClickListener moved to LOADING_STATE. A success is
     * completed on the main thread by StickerLoadedRunnable; a failure puts the item back to
     * NORMAL_STATE, so that a later tap downloads it again.
     */
    static class StickerDownloadListener implements SenseArMaterialService.MaterialDownloadListener {
        final StickerClickListener listener;
        final StickerItem item;
        final int position;

        StickerDownloadListener(StickerClickListener listener, StickerItem item, int position) {
            this.listener = listener;
            this.item = item;
            this.position = position;
        }

        @Override
        public void onSuccess(SenseArMaterial material) {
            // The success is handed to the main thread because it changes views and the activity's
            // shared selection fields; runOnUiThread runs it at once if the caller is already on
            // that thread.
            this.listener.activity.runOnUiThread(new StickerLoadedRunnable(this, material));
        }

        @Override
        public void onFailure(SenseArMaterial material, int code, final String message) {
            this.listener.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Going back to NORMAL_STATE lets the next tap start the download again
                    // instead of being blocked as LOADING_STATE.
                    item.state = StickerState.NORMAL_STATE;
                    CameraActivity activity = listener.activity;
                    activity.updateStickerItemView(item, position, listener.categoryKey);
                    ToastUtils.showToast(activity, "贴纸下载失败");
                }
            });
        }
    }

    /**
     * Finishes a download on the main thread: it marks the item DONE_STATE with its path, applies
     * it only if it is still the last pick, and redraws its row either way.
     */
    static class StickerLoadedRunnable implements Runnable {
        final StickerDownloadListener callback;
        final SenseArMaterial material;

        StickerLoadedRunnable(StickerDownloadListener callback, SenseArMaterial material) {
            this.callback = callback;
            this.material = material;
        }

        @Override
        public void run() {
            StickerItem item = this.callback.item;
            // material.p is kept as the item's path, which the DONE_STATE branch of
            // StickerClickListener later passes to changeSticker.
            item.path = this.material.p;
            item.state = StickerState.DONE_STATE;
            // Apply the sticker only if it is still the one the user picked last
            if (this.callback.listener.activity.selectedMaterialId.equals(this.material.a)) {
                this.callback.listener.activity.prepareStickerChange();
                this.callback.listener.activity.prepareStickerViews();
                // The positions come from the listener that started the download, not from the
                // category tab showing now.
                this.callback.listener.activity.selectedCategoryPosition = this.callback.listener.categoryPosition;
                this.callback.listener.activity.selectedStickerPosition = this.callback.position;
                this.callback.listener.activity.stickerLayout.findViewById(R.id.iv_close_sticker).setBackground(this.callback.listener.activity.getResources().getDrawable(R.drawable.close_sticker));
                this.callback.listener.activity.stickerAdapters.get(this.callback.listener.categoryKey).setSelectedPosition(this.callback.position);
                this.callback.listener.activity.cameraDisplay.enableSticker(true);
                this.callback.listener.activity.cameraDisplay.changeSticker(this.callback.item.path);
            }
            // Redrawn even when the sticker is not applied, so the row leaves its loading look.
            this.callback.listener.activity.updateStickerItemView(this.callback.item, this.callback.position, this.callback.listener.categoryKey);
        }
    }
}
