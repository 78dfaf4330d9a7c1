/*
 * A GridView subclass that only forwards its two constructors to GridView and adds no behaviour.
 */
package com.cn.qt.sll.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class TotiPotentGridView extends GridView {

	public TotiPotentGridView(Context context) {
		super(context);
	}

	public TotiPotentGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
