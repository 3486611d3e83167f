/*
 * Shows a three-column grid of nearby live rooms, which appears only once location permission is
 * granted and GPS is on. checkPermissionAndLocate runs on the first lazy load and on every later
 * show, and the permission-result and GPS-settings callbacks repeat its checks. When they pass,
 * requestNearbyList sends a coordinate pair to the server. The response goes through
 * fragmentHandler to doHandler, which replaces the contents of liveModels in place. Tapping an
 * item calls enterRoom, and RoomEnterResponseTask later reads clickedView, liveModels and the
 * chosen model from this fragment.
 */
package com.calrovel.live.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.adapter.NearbyAdapter;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.SharedPreferencesTool;
import com.calrovel.live.view.LinkMicDialog;
import com.calrovel.live.view.LoadingDialog;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.helper.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class NearByFragment extends BaseLazyFragment {

    private static final String TAG = NearByFragment.class.getSimpleName();
    private static final int MSG_LOAD_LIST = 200;
    /**
     * Request code for every permission request made here; onRequestPermissionsResult ignores any
     * other code.
     */
    private static final int REQUEST_CODE_PERMISSION = 1;//动态权限
    /**
     * Request code for the system location-settings screen; onActivityResult re-reads the GPS
     * state when it returns.
     */
    private static final int REQUEST_CODE_GPS_SETTINGS = 3;
    private Activity activity;
    /**
     * Guards the first automatic list request: once showLocationContent or onActivityResult has
     * requested the list, later shows of the fragment don't request it again. Pull-to-refresh
     * bypasses this flag.
     */
    private boolean needLoad = true;
    /**
     * Coarse comes first, so on the generic path grantResults[0] in onRequestPermissionsResult
     * holds the coarse result.
     */
    private String[] locationPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Set by findLastLocation; if neither the network nor the GPS provider is enabled, it keeps
     * its previous value.
     */
    private String provider;

    /**
     * Same list instance as the adapter's backing data and passed whole to the viewer activity, so
     * it is only ever mutated in place, never reassigned after initRecyclerView.
     */
    ArrayList<LiveModel> liveModels;

    XRecyclerView recyclerView;
    private NearbyAdapter adapter;
    RelativeLayout emptyLayout;

    /**
     * Fallback pair sent when there is neither a last-known fix nor a saved pair for this user;
     * either source overwrites it.
     */
    private double longitude = 116.39, latitude = 39.9;
    /**
     * Set just before enterRoom so RoomEnterResponseTask can pass the tapped view to the viewer
     * activity.
     */
    View clickedView;



    /**
     * 判断GPS是否开启
     */
    private boolean isGpsEnabled() {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as GPS off.
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 检查并获取权限，定位
     */
    private void checkPermissionAndLocate() {
        // On the two brands matched here, either permission is enough, but a null last-known
        // network location is also treated as blocked access and leads to the settings dialog
        // instead of the list.
        if ("OPPO".equals(Build.BRAND)||"vivo".equals(Build.BRAND)) {
            LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (lm == null) {
                    return;
                }
                Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location == null) {
                    //无法获取位置
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    showPermissionSettingDialog();
                }
                else {
                    //可获取位置，显示内容
                    showLocationContent();
                }
            }
            else {
                requestPermissions(locationPermissions, REQUEST_CODE_PERMISSION);
            }
        }
        else {
            // On every other device both permissions must already be granted before the content
            // path runs.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                //权限已被授予，直接显示内容
                showLocationContent();
            }
            else {
                //权限未被授予
                requestPermissions(locationPermissions, REQUEST_CODE_PERMISSION);
            }
        }
    }


    private void initRecyclerView() {
        liveModels = new ArrayList<>();
        recyclerView.setPullRefreshEnabled(true);
        // Load-more stays off because one request returns the whole nearby list; onLoadMore is
        // empty.
        recyclerView.setLoadingMoreEnabled(false);

        adapter = new NearbyAdapter(R.layout.item_nearby, liveModels);

        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.setAdapter(adapter);
    }

    /**
     * 获取位置并请求附近列表
     */
    private void requestNearbyList() {

        // A fresh cached fix wins; the saved pair is used only when no fix is available.
        Location location = this.findLastLocation(activity);
        if (location == null) {
            // Saved values are stored per user id, and both must be present to be used; for
            // example "121.47" and "31.23" become 121.47 and 31.23.
            String longitude = SharedPreferencesTool.getString(activity, UserInfoManager.INSTANCE.getUserIdtoString(), "longitude");
            String latitude = SharedPreferencesTool.getString(activity, UserInfoManager.INSTANCE.getUserIdtoString(), "latitude");
            if (longitude != null && latitude != null){
                this.latitude = Double.parseDouble(latitude);
                this.longitude = Double.parseDouble(longitude);
            }
        }
        else {

            this.longitude = location.getLongitude();
            this.latitude = location.getLatitude();
            // The new fix is saved as strings under the same per-user keys, so the next call can
            // fall back to it.
            SharedPreferencesTool.putString(activity, UserInfoManager.INSTANCE.getUserIdtoString(), "longitude", String.valueOf(longitude));
            SharedPreferencesTool.putString(activity, UserInfoManager.INSTANCE.getUserIdtoString(), "latitude", String.valueOf(latitude));
        }

        // Longitude is sent before latitude, both as strings, along with the user id and token.
        // Only onSuccess is overridden, and it forwards the raw response string.
        HttpAction.getInstance().getNearbyList(AppConfig.NEARBY_LIST, UserInfoManager.INSTANCE.getUserIdtoString(), String.valueOf(longitude),
                String.valueOf(latitude),
                UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        // If fragmentHandler is null, the response is dropped.
                        if (fragmentHandler != null) {
                            fragmentHandler.obtainMessage(MSG_LOAD_LIST, response).sendToTarget();
                        }
                    }
                });
    }

    /**
     * 显示定位内容
     */
    private void showLocationContent() {
        // Even with permission, the list appears only while the GPS provider is enabled; otherwise
        // the empty layout and the GPS prompt are shown.
        if (isGpsEnabled()) {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (needLoad) {
                requestNearbyList();
                needLoad = false;
            }
        }
        else {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            showGpsDialog();
        }
    }


    public static NearByFragment newInstance() {

        NearByFragment fragment = new NearByFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    private void setListeners() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh calls requestNearbyList directly, so it always re-fetches whatever
                // needLoad holds.
                requestNearbyList();
            }

            @Override
            public void onLoadMore() {

            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                clickedView = view;
                // The adapter position is shifted down by one before indexing liveModels (a tap at
                // position 3 opens liveModels.get(2)). ext is 1 and sid is the current user id.
                enterRoom(1 , UserInfoManager.INSTANCE.getUserIdtoString(),  position - 1);
            }
        });
    }


    private void showGpsDialog() {
        LinkMicDialog dialog = new LinkMicDialog();
        dialog.init(activity, "提示", "请开启GPS定位服务", "取消", "确定", new LinkMicDialog.Callback() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Launched for a result, so coming back from settings goes through
                // onActivityResult with REQUEST_CODE_GPS_SETTINGS.
                startActivityForResult(intent, REQUEST_CODE_GPS_SETTINGS);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showPermissionSettingDialog() {
        LinkMicDialog dialog = new LinkMicDialog();
        dialog.init(activity, "提示", "位置信息功能无法正常使用，\n请从设置->权限管理界面开启", "取消", "确定", new LinkMicDialog.Callback() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                // Only on the two matched brands does confirming open this app's details page in
                // settings; elsewhere confirm just dismisses the dialog.
                if ("OPPO".equals(Build.BRAND)||"vivo".equals(Build.BRAND)) {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onLazyLoad() {
        // The first lazy load and every later show both run the full permission and GPS check.
        checkPermissionAndLocate();
    }

    @Override
    public void onUserHidden() {
        super.onUserHidden();

    }

    @Override
    public void onUserVisible() {
        checkPermissionAndLocate();
    }

    @Override
    public void doHandler(Message msg) {
        switch (msg.what) {
            case MSG_LOAD_LIST:
                // Called before parsing, so the pull-refresh indicator stops whether or not the
                // response is usable.
                recyclerView.refreshComplete();
                if (msg.obj != null) {
                    // Parsed as a CommonListResult of LiveModel; the list is only replaced when
                    // HttpFunction.isSuccess accepts the result code.
                    CommonListResult result = (CommonListResult) JsonUtil.getInstance().fromJson((String) msg.obj, new TypeToken<CommonListResult<LiveModel>>() {}.getType());
                    if (HttpFunction.isSuccess(result.code)) {
                        liveModels.clear();
                        liveModels.addAll(result.data);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is ignored; only the current GPS state decides between the list and the empty
        // layout.
        if (requestCode == REQUEST_CODE_GPS_SETTINGS) {
            if (isGpsEnabled()) {
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                if (needLoad) {
                    requestNearbyList();
                    needLoad = false;
                }
            }
            else {
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept as an Activity because every system-service lookup and permission check here goes
        // through it.
        activity = (Activity) context;
    }

    public NBSTraceUnit _nbs_trace;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(NearByFragment.class.getName(),"com.calrovel.live.fragment.NearByFragment",container);
        // On Lollipop and later, the layout extends under the status bar and the bar is tinted
        // white. On KitKat only the translucent-status flag is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.white));
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            if (window != null) {
                WindowManager.LayoutParams winParams = window.getAttributes();
                int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                winParams.flags |= bits;
                window.setAttributes(winParams);
            }
        }
        View view = inflater.inflate(R.layout.fragment_near_by, container, false);

        // These views must exist before checkPermissionAndLocate runs, since every path there
        // toggles their visibility.
        emptyLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
        recyclerView = (XRecyclerView) view.findViewById(R.id.xrecyclerview);
        view.findViewById(R.id.bt_set_permission).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v){
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onSetPermissionClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // initRecyclerView creates the adapter, and setListeners needs it, so this order is
        // required.
        initRecyclerView();
        setListeners();
        NBSFragmentSession.fragmentOnCreateViewEnd(NearByFragment.class.getName(),"com.calrovel.live.fragment.NearByFragment");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // The matched brands re-read the actual permission state instead of trusting
            // grantResults.
            if ("OPPO".equals(Build.BRAND)||"vivo".equals(Build.BRAND)) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    //权限仍未被授予，再次请求
                    requestPermissions(permissions, REQUEST_CODE_PERMISSION);
                }
                else {
                    LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                    if (lm == null) {
                        return;
                    }
                    // Same availability test as in checkPermissionAndLocate: a null network fix
                    // sends the user to the settings dialog.
                    Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (location == null) {
                        //无法获取位置
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        showPermissionSettingDialog();
                    }
                    else {
                        //可获取位置，显示内容
                        showLocationContent();
                    }
                }
            }
            else {
                // Only the first result, the coarse permission given the array order, decides
                // success here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //权限已被授予，直接显示内容
                    showLocationContent();
                }
                else {
                    //权限未被授予
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);

                    // After a denial, a false rationale flag means the system will no longer show
                    // the prompt, so the user is pointed to settings instead.
                    if (permissions.length > 0 && !shouldShowRequestPermissionRationale(permissions[0])) {
                        //用户选择了"不再提醒"
                        showPermissionSettingDialog();
                    }
                }
            }
        }
    }

    private void enterRoom(int ext, String sid , int position) {
        LoadingDialog.show(getActivity());
        // Indexes the shared list with the already shifted position. The loading dialog is shown
        // first and is dismissed in RoomEnterResponseTask.
        LiveModel liveModel = liveModels.get(position) ;
        if (liveModel == null){
            return;
        }

        // The host uid fills both uid arguments. The reply is handled by a RoomEnterCallback built
        // from this fragment and the tapped model.
        HttpAction.getInstance().requestEnterRoom(AppConfig.ENTER_ROOM, 0, liveModel.getHost().getUid(), liveModel.getHost().getUid(),
                UserInfoManager.INSTANCE.getToken(), ext, 4, sid, new RoomEnterCallback(this, liveModel));
    }




    private Location findLastLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if(locationManager == null) {
            return null;
        }

        // getProviders(true) lists only enabled providers; the network provider is preferred over
        // GPS when both are on.
        List<String> providers = locationManager.getProviders(true);
        if(providers.contains(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;// 网络定位
        } else if(providers.contains(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;// GPS定位
        }

        // Returns the provider's cached last fix, which may be null when it has none.
        return locationManager.getLastKnownLocation(provider);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing hooks wrap this and the other lifecycle methods; each super call sits between
        // the begin and end hooks.
        NBSTraceEngine.startTracingInFragment(NearByFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(NearByFragment.class.getName());
    }

    public void onSetPermissionClick(View view) {
        if (view.getId() == R.id.bt_set_permission) {
            // The on-screen button simply asks for both permissions again, and the answer goes
            // through onRequestPermissionsResult.
            requestPermissions(locationPermissions, REQUEST_CODE_PERMISSION);
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(NearByFragment.class.getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(NearByFragment.class.getName(),"com.calrovel.live.fragment.NearByFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(NearByFragment.class.getName(),"com.calrovel.live.fragment.NearByFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(NearByFragment.class.getName(),"com.calrovel.live.fragment.NearByFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(NearByFragment.class.getName(),"com.calrovel.live.fragment.NearByFragment");
    }
}
