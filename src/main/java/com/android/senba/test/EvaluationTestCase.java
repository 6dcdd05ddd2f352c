/*
 * Instrumentation tests for evaluation data and the evaluation list screen, with the same context
 * and application setup as ContextTestCase.
 */
package com.android.senba.test;

import android.content.Context;
import android.content.Intent;
import android.test.AndroidTestCase;
import android.util.Log;

import com.android.senba.SenBaApplication;
import com.android.senba.activity.mySenba.EvaluationListActivity;
import com.android.senba.database.dao.DaoExternalDB;
import com.android.senba.model.EvaluationMode;

import java.util.List;

public class EvaluationTestCase extends AndroidTestCase{
	private static final String TEST_TAG = "SenbaTest";
	Context context = null;
	SenBaApplication app = null;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		context = this.getContext();
		app = (SenBaApplication) context.getApplicationContext();
	}
	
	public void testEvaluationList(){
		Log.i("test",context.toString());
		// Copies the database file from assets first so the query runs against it. Results are
		// only logged, so the test fails only if something throws.
		DaoExternalDB.getInstance(context).saveFileFromAsset(context);
		List<EvaluationMode> emlist = DaoExternalDB.getInstance(context).getEvaluation(36); 		
		Log.i("test","size>"+emlist.size());
		for (int i=0;i<emlist.size();i++){
			Log.i("test",emlist.get(i).toString());
		}
	}
	
	public void testOpenEvaluationList(){
		Intent emlIntent = new Intent(context,EvaluationListActivity.class);
		// Needed because the test context is not an Activity, and Android requires a new task when
		// an activity is started from such a context.
		emlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(emlIntent);
	}
}
