package com.tortetor.signin;

import app.signin.callbacks.SignInResponseHandler;

import c.b.i;
import c.b.s;
import c.b.o0.u;

public class FacebookLoginCallback implements i<u>
{
	public final SignInActivity signInActivity;

	public FacebookLoginCallback(SignInActivity signInActivity)
	{
		this.signInActivity = signInActivity;
	}

	// Signed in: ask Graph for the account's name and e-mail, which SignInResponseHandler checks
	@Override
	public void onSuccess(u result)
	{
		s.newMeRequest(result.accessToken, new SignInResponseHandler(this)).executeAsync();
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
