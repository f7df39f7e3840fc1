package com.tortetor.signin;

import c.b.i;
import c.b.o0.u;

public class FacebookLoginCallback implements i<u>
{
	public final SignInActivity signInActivity;

	public FacebookLoginCallback(SignInActivity signInActivity)
	{
		this.signInActivity = signInActivity;
	}
}
