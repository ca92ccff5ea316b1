package com.velrevik.jiufang.ui;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    public void openDoubleDialog() {
    }

    public void sel(int position) {
    }
}
