/*
 * Receives the outcome of a Facebook login started from SignInActivity. On success the access
 * token is handed to a Graph "me" request, which runs asynchronously and is answered by
 * SignInResponseHandler; a cancel does nothing and an error is only printed.
 */
package com.tortetor.signin;

import app.signin.callbacks.SignInResponseHandler;

import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;

public class FacebookLoginCallback implements FacebookCallback<LoginResult>
{
	public final SignInActivity signInActivity;

	public FacebookLoginCallback(SignInActivity signInActivity)
	{
		this.signInActivity = signInActivity;
	}

	// Signed in: ask Graph for the account's name and e-mail, which SignInResponseHandler checks
	@Override
	public void onSuccess(LoginResult result)
	{
		GraphRequest.newMeRequest(result.accessToken, new SignInResponseHandler(this)).executeAsync();
	}

	@Override
	public void onCancel()
	{
	}

	@Override
	public void onError(Exception error)
	{
		error.printStackTrace();
	}
}
