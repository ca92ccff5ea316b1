package com.velrevik.jiufang.ui.earn;

import androidx.appcompat.app.AppCompatActivity;

public class EggActivity extends AppCompatActivity {
}
