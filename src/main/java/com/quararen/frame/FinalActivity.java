package com.quararen.frame;

import android.support.v7.app.AppCompatActivity;

/**
 * The framework's base screen: an AppCompatActivity that ActivityProxyImpl serves.
 */
public abstract class FinalActivity extends AppCompatActivity {
}
