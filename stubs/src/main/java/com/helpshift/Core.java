// Stand-in for Helpshift's Core: keeps the user last logged in.
package com.helpshift;

public class Core {
    public static volatile HelpshiftUser loggedInUser;

    public static void login(HelpshiftUser user) {
        loggedInUser = user;
    }
}
