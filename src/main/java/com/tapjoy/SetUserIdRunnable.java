package com.tapjoy;

/******************************************************************************/
/**************************    SetUserIdRunnable    ****************************/
/******************************************************************************/
final class SetUserIdRunnable implements Runnable {
	/******************************************************************************/
	/****************************    Public Methods    ****************************/
	/******************************************************************************/
	@Override
	public final void run() {
		// The request goes to the base URL plus "set_publisher_user_id?". A response with a null
		// body is reported as a failed set without being parsed.
		Logger.log("TapjoyConnect", "Setting userID to " + ConnectCore.userId);
		
		// STEP 1: Send the request.
		final HttpResponse httpResponse = ConnectCore.httpRequester.sendRequest(ConnectCore.getBaseUrl() + "set_publisher_user_id?", ConnectCore.getUrlParams());

		// STEP 2: Handle the response.
		ConnectCore.onSetUserIdResult(httpResponse.body != null ? ConnectCore.parseSetUserIdResponse(httpResponse.body) : false);
	}
}
