package com.velrevik.jiufang.ui.earn;

import androidx.appcompat.app.AppCompatActivity;

public class EggDetailActivity extends AppCompatActivity {

    public void openDoubleDialog() {
    }
}
