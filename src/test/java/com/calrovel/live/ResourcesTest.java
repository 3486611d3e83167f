package com.calrovel.live;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void appLayoutInflatesThroughGeneratedR() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.activity_login, null);
        assertTrue(root.findViewById(R.id.userId) instanceof EditText);
        assertTrue(root.findViewById(com.alrato.live.R.id.btn_back) != null);
    }
}
