/*
 * EditText subclass that has only the inflation constructor and adds no behaviour.
 */
package com.libs.points;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The text dialog's editor. */
public class MyEditText extends EditText {
	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
