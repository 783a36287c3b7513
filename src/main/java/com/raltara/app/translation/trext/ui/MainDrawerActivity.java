/*
 * Main screen, started once the agreement is accepted; it only inflates activity_main_drawer and
 * adds no behaviour of its own.
 */
package com.raltara.app.translation.trext.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.raltara.app.translation.trext.R;

/**
 * 主页
 */
public class MainDrawerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_drawer);
    }
}
