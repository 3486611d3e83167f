/*
 * Shows a remote image full-screen in a dialog, one dialog per instance. The first call to
 * showPicDialog builds the dialog, shows it, widens its window to the display, makes the picture
 * view a square whose side is the screen width, and loads the URL into it with Glide. Tapping the
 * picture or the second image view dismisses the dialog. The field is never reset after a dismiss,
 * so later calls on the same instance skip the whole body and show nothing.
 */
package com.calrovel.live.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calrovel.live.R;
import com.calrovel.live.utils.ScreenUtils;

public class DialogShowPic {
    /**
     * Null until the first showPicDialog call, and kept after dismiss; being non-null is what
     * makes every later call a no-op.
     */
    private AlertDialog dialog = null;

    public void showPicDialog(Activity activity, String imageUrl) {

        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity,
                    R.style.TranslucentNoTitle).create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // When the activity is finishing, the dialog is still created and configured but not
            // shown.
            if (!activity.isFinishing()) {
                dialog.show();
            }

            Display display = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值

            // Only the width is set, so the dialog spans the display's width and the theme decides
            // its height.
            lp.width = display.getWidth(); // 宽度为屏幕宽度
            Window window = dialog.getWindow();
            //设置全屏
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            window.setAttributes(lp);
            window.setContentView(R.layout.activity_picview);
            ImageView piv = (ImageView) window.findViewById(R.id.picture_view);
            ViewGroup.LayoutParams p = piv.getLayoutParams();  //获取当前控件的布局对象
            // Height and width both come from the screen width, so the picture box is square; for
            // example, on a 1080px-wide screen it is 1080 by 1080.
            p.height = ScreenUtils.getScreenWidth(activity);//设置高度
            p.width = ScreenUtils.getScreenWidth(activity);//设置宽度
            piv.setLayoutParams(p);

            // The load is asynchronous and tied to the image view's context, so the dialog can
            // appear before the picture does.
            Glide.with(piv.getContext()).load(imageUrl).into(piv);
            piv.setOnClickListener(v->{dismissDialog();});

            ImageView im = (ImageView) window.findViewById(R.id.img);
            im.setOnClickListener(view -> {
                dismissDialog();
            });
        }
    }


    private Uri getResourceUri(Context context, @DrawableRes int drawableId) {
        Resources resources = context.getResources();
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                resources.getResourcePackageName(drawableId) + '/' +
                resources.getResourceTypeName(drawableId) + '/' +
                resources.getResourceEntryName(drawableId));
    }

    private void dismissDialog() {
        // Any exception thrown by dismiss is printed and swallowed, so closing the dialog does not
        // crash the caller.
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
