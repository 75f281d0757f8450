package com.braneza.zmadvser.android.ui.activity;

import androidx.fragment.app.FragmentActivity;

public class SplashActivity extends FragmentActivity {
}
