// Stand-in for the Facebook SDK's LoginResult: what a successful login gives; nobody can sign in
// here, so none is made.
package com.facebook.login;

public class LoginResult {
}
