/*
 * Declares one Retrofit GET for test/a.json, with no parameters or callback.
 */
package com.android.senba.restful;

import retrofit.http.GET;

public interface Test {

	@GET("test/a.json")
	void test();
}
