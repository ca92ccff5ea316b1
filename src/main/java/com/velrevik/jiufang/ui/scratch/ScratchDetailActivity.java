package com.velrevik.jiufang.ui.scratch;

import androidx.appcompat.app.AppCompatActivity;

public class ScratchDetailActivity extends AppCompatActivity {

    public void openDoubleDialog() {
    }
}
