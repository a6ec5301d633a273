package com.dalrivik.kegoushang.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * Tab-bar radio button of activity_main. No badge is shown by any caller, so it adds nothing.
 */
public class BadgeRadioButton extends AppCompatRadioButton {
    public BadgeRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
