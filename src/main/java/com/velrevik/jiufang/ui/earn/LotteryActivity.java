package com.velrevik.jiufang.ui.earn;

import androidx.appcompat.app.AppCompatActivity;

public class LotteryActivity extends AppCompatActivity {

    public void openDoubleDialog() {
    }

    public void openDoubleDialog2() {
    }
}
