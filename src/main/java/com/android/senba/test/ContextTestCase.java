/*
 * Test base setup that keeps the test context and its application cast to SenBaApplication; the
 * cast throws if the application is of another class.
 */
package com.android.senba.test;

import android.content.Context;
import android.test.AndroidTestCase;

import com.android.senba.SenBaApplication;

public class ContextTestCase extends AndroidTestCase{
	Context context = null;
	SenBaApplication app = null;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		context = this.getContext();
		app = (SenBaApplication) context.getApplicationContext();
	}
}
