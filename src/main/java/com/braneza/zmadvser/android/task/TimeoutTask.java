/*
 * A CountDownTimer whose length is given in seconds; it ticks every second with an empty onTick,
 * and subclasses supply onFinish.
 */
package com.braneza.zmadvser.android.task;

import android.os.CountDownTimer;

public abstract class TimeoutTask extends CountDownTimer {

    public TimeoutTask(long second) {
        super(second * 1000, 1000);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }
}
