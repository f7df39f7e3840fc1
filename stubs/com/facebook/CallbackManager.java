// Stand-in for the Facebook SDK's callback manager type (CallbackManager); the sign-in service can't
// be had here. Its one implementation is CallbackManagerImpl.
package com.facebook;

/**
 * Declares no onActivityResult, unlike the SDK's interface.
 */
public interface CallbackManager {
}
