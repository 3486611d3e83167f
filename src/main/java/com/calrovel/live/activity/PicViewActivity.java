/*
 * Shows a bitmap in picture_view when a message with what equal to pictureMessageWhat reaches
 * doHandler. onCreate only loads the layout and view and stores the "camera" extra.
 */
package com.calrovel.live.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;

import com.calrovel.live.R;

public class PicViewActivity extends BaseActivity {

    private       ImageView pictureView;

    private String filePath;

    /**
     * Only message code doHandler handles; msg.obj must then be a Bitmap.
     */
    private final int pictureMessageWhat = 1;

    @Override
    public void doHandler(Message msg) {
        switch (msg.what) {
            case pictureMessageWhat:
                pictureView.setImageBitmap((Bitmap) msg.obj);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picview);
        if (getIntent().getExtras() != null) {
            filePath = (String)getIntent().getSerializableExtra("camera");
        }
        pictureView = (ImageView)findViewById(R.id.picture_view);
    }
}
