package com.quadalio.sleepysounds;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Main screen, opened by the splash when a network is connected. It hosts the rain mix.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.container, new FragmentRain()).commit();
        }
    }
}
