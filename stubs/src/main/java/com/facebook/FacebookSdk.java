// Stands in for com.facebook.FacebookSdk; also keeps, in memory, the Facebook account of this device (set by the host or a test).
package com.facebook;

import android.content.Context;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class FacebookSdk {

    private static JSONObject user; // {id, name}; null = no account, so a login screen can only fail
    private static final List<JSONObject> friends = new ArrayList<>();
    private static final List<JSONObject> appRequests = new ArrayList<>();

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        // Nothing to load: the account below lives in memory.
    }

    /** The account the login screen signs in with. A new account starts with no friends or requests and ends the current session. */
    public static void setUser(String id, String name) {
        synchronized (FacebookSdk.class) {
            user = id == null ? null : person(id, name);
            friends.clear();
            appRequests.clear();
        }
        LoginManager.getInstance().logOut();
    }

    /** A friend of the account who also plays the game (what /me/friends lists). */
    public static synchronized void addFriend(String id, String name) {
        friends.add(person(id, name));
    }

    /** A game request the account received; its id in the Graph is requestId_recipientId. */
    public static synchronized void addAppRequest(String requestId, String fromId, String fromName, String message, String data) {
        if (user == null) {
            throw new IllegalStateException("no Facebook account: call setUser first");
        }
        try {
            JSONObject request = new JSONObject();
            request.put("id", requestId + "_" + user.getString("id"));
            request.put("created_time", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date()));
            request.put("message", message);
            request.put("data", data);
            request.put("from", person(fromId, fromName));
            request.put("to", user);
            appRequests.add(request);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized String getUserId() {
        return user == null ? null : user.optString("id");
    }

    public static synchronized String getUserName() {
        return user == null ? null : user.optString("name");
    }

    public static synchronized List<String> getFriendIds() {
        List<String> ids = new ArrayList<>();
        for (JSONObject friend : friends) {
            ids.add(friend.optString("id"));
        }
        return ids;
    }

    static synchronized JSONObject me() {
        return user;
    }

    static synchronized List<JSONObject> friends() {
        return new ArrayList<>(friends);
    }

    static synchronized List<JSONObject> appRequests() {
        return new ArrayList<>(appRequests);
    }

    static synchronized boolean deleteAppRequest(String id) {
        for (Iterator<JSONObject> it = appRequests.iterator(); it.hasNext(); ) {
            if (it.next().optString("id").equals(id)) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    private static JSONObject person(String id, String name) {
        try {
            return new JSONObject().put("id", id).put("name", name);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
