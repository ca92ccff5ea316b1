package com.velrevik.jiufang.ui.note;

import androidx.appcompat.app.AppCompatActivity;

public class EntryAddActivity extends AppCompatActivity {

    public void openDoubleDialog() {
    }
}
