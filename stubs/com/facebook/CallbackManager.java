// Stand-in for the Facebook SDK's callback manager type (CallbackManager); the sign-in service can't
// be had here. Its one implementation is c.b.n0.e.
package c.b;

public interface f {
}
