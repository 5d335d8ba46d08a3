// Stands in for com.facebook.login.LoginResult (the project reads nothing from it).
package com.facebook.login;

public class LoginResult {
}
