/*
 * Drives R2FacebookApi through login with read or publish permissions, link and photo sharing,
 * game requests, paged friend and request lists, and error codes. FacebookSdk.setUser, addFriend
 * and addAppRequest set up the account and data for each test. Steps that need the user open
 * FbUtilActivity. The tests create it with startedActivity and answer the screen it opened with a
 * result code. Graph list and delete calls finish later, so their Fb recorders are awaited. Screen
 * answers and shortcuts are read at once.
 */
package com.evrania.sdk.facebook;

import android.app.Activity;
import android.graphics.Bitmap;

import com.evrania.sdk.SdkTestSupport;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbFriendInGame;
import com.evrania.sdk.facebook.entity.FbGameRequestContent;
import com.evrania.sdk.facebook.entity.FbGameRequestInfo;
import com.evrania.sdk.facebook.entity.FbGameRequestResult;
import com.evrania.sdk.facebook.entity.FbUserInfo;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class R2FacebookApiTest extends SdkTestSupport {

    /** Records what an FbICallback was given. */
    static class Fb<T> implements FbICallback<T> {
        /**
         * The fields are volatile because await polls them on the test thread while callbacks may
         * set them from another thread.
         */
        volatile T data;
        volatile FbError error;
        volatile int cancels;
        volatile int calls;

        public void onSuccess(T d) { data = d; calls++; }
        public void onCancel() { cancels++; calls++; }
        public void onError(FbError e) { error = e; calls++; }

        /**
         * Runs the main looper until any callback has arrived, then returns this recorder for
         * chained reads.
         */
        Fb<T> await() {
            SdkTestSupport.await(() -> calls > 0);
            return this;
        }
    }

    @Before
    public void setUpFacebook() {
        // Every test starts with user fb-1 named Alice as the account the sign-in screen returns.
        // errorsCarryTheSdkCodes clears it to force a login error.
        FacebookSdk.setUser("fb-1", "Alice");
    }

    /** Answers the screen FbUtilActivity opens for the job just started. */
    private static FbUtilActivity answerScreen(int resultCode) {
        // startedActivity checks that the SDK started FbUtilActivity and that it is declared in
        // the manifest. answer then feeds resultCode to the screen that FbUtilActivity opened for
        // a result.
        FbUtilActivity fb = startedActivity(FbUtilActivity.class);
        answer(fb, resultCode, null);
        return fb;
    }

    @Test
    public void readLoginGoesThroughTheScreenThenIsShortcut() {
        Fb<FbUserInfo> login = new Fb<>();
        // Only "email" is asked for, yet the granted permissions checked below also hold
        // public_profile, so a read login adds it.
        R2FacebookApi.loginWithReadPermission(activity, new ArrayList<>(Collections.singletonList("email")), login);
        FbUtilActivity fb = answerScreen(Activity.RESULT_OK);
        assertEquals("fb-1", login.await().data.getUserId());
        assertEquals("Alice", login.data.getName());
        // FbUtilActivity finishes itself once it has passed the result on.
        assertTrue(fb.isFinishing());
        assertEquals(new HashSet<>(Arrays.asList("email", "public_profile")), AccessToken.getCurrentAccessToken().getPermissions());
        assertTrue(R2FacebookApi.isLogin());
        assertEquals("fb-1", R2FacebookDelegate.getInstance().getCurrentUser().getUserId());

        // public_profile is held: answered at once, no screen
        Fb<FbUserInfo> again = new Fb<>();
        // With public_profile already held, the callback fires during the call, so data is read
        // without await.
        R2FacebookApi.login(activity, again);
        assertEquals("Alice", again.data.getName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // logout clears both the login state and the delegate's current user.
        R2FacebookApi.logout();
        assertFalse(R2FacebookApi.isLogin());
        assertNull(R2FacebookDelegate.getInstance().getCurrentUser());
    }

    @Test
    public void publishLoginThenAMissingPermissionOpensTheScreenAgain() {
        Fb<FbUserInfo> publish = new Fb<>();
        R2FacebookApi.loginWithPublishPermission(activity, new ArrayList<>(Collections.singletonList("publish_actions")), publish);
        answerScreen(Activity.RESULT_OK);
        assertEquals("fb-1", publish.await().data.getUserId());
        // The publish login grants only publish_actions, without public_profile, which sets up the
        // next step.
        assertEquals(Collections.singleton("publish_actions"), AccessToken.getCurrentAccessToken().getPermissions());

        // public_profile is missing: the session is dropped and the screen opens; the user backs out
        Fb<FbUserInfo> read = new Fb<>();
        R2FacebookApi.login(activity, read);
        // The session is already dropped right after the call, before the screen is answered.
        assertFalse(R2FacebookApi.isLogin());
        answerScreen(Activity.RESULT_CANCELED);
        assertEquals(1, read.await().cancels);
        assertFalse(R2FacebookApi.isLogin());
    }

    @Test
    public void sharesALinkAndAPhoto() {
        Fb<String> link = new Fb<>();
        R2FacebookApi.shareLinkContent(activity, "https://example.com/level/3", link);
        // Answering the screen delivers the share result at once, so link.data is read without
        // await.
        assertTrue(answerScreen(Activity.RESULT_OK).isFinishing());
        // Share results start with the user id and an underscore. Two shares give different
        // values.
        assertTrue(link.data.startsWith("fb-1_"));

        Fb<String> photo = new Fb<>();
        R2FacebookApi.sharePhoto(activity, Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888), photo);
        answerScreen(Activity.RESULT_OK);
        assertTrue(photo.data.startsWith("fb-1_"));
        assertNotEquals(link.data, photo.data);

        Fb<String> cancelled = new Fb<>();
        R2FacebookApi.shareLinkContent(activity, "https://example.com/level/4", cancelled);
        answerScreen(Activity.RESULT_CANCELED);
        assertEquals(1, cancelled.cancels);
    }

    @Test
    public void gameRequestGoesToTheFriendsTheFilterNames() {
        FacebookSdk.addFriend("f1", "Bob");
        FacebookSdk.addFriend("f2", "Carl");
        Fb<FbGameRequestResult> toUsers = new Fb<>();
        // The content's last argument chooses the recipients. With 1, both added friends f1 and f2
        // get the request. With 2, below, the recipient list is empty.
        R2FacebookApi.sendGameRequest(activity, new FbGameRequestContent("Join me", "Invite", "lvl=3", 1), toUsers);
        answerScreen(Activity.RESULT_OK);
        assertEquals(Arrays.asList("f1", "f2"), toUsers.data.getRecipients());
        assertFalse(toUsers.data.getRequestId().isEmpty());

        Fb<FbGameRequestResult> toNonUsers = new Fb<>();
        // A null second and third argument are accepted.
        R2FacebookApi.sendGameRequest(activity, new FbGameRequestContent("Join me", null, null, 2), toNonUsers);
        answerScreen(Activity.RESULT_OK);
        assertTrue(toNonUsers.data.getRecipients().isEmpty());
    }

    @Test
    public void friendsAndReceivedRequestsComeInAllPagesAndARequestIsDeleted() {
        // The token grants user_friends. The API must return all 60 friends and all 30 requests,
        // and the last entry of each is checked to confirm that none were lost or reordered.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-1", Collections.singleton("user_friends")));
        for (int i = 0; i < 60; i++) {
            FacebookSdk.addFriend("f" + i, "Friend " + i);
        }
        for (int i = 0; i < 30; i++) {
            FacebookSdk.addAppRequest("r" + i, "f" + i, "Friend " + i, "msg " + i, "gift=" + i);
        }
        Fb<List<FbFriendInGame>> friends = new Fb<>();
        R2FacebookApi.getAllFriendsInGame(friends);
        assertEquals(60, friends.await().data.size());
        assertEquals("Friend 59", friends.data.get(59).getName());
        // The picture URL is built from the Graph host and the friend id.
        assertEquals("https://graph.facebook.com/f59/picture", friends.data.get(59).getImage());

        Fb<List<FbGameRequestInfo>> requests = new Fb<>();
        R2FacebookApi.getAllReceivedGameRequests(requests);
        assertEquals(30, requests.await().data.size());
        FbGameRequestInfo last = requests.data.get(29);
        assertEquals("r29", last.getRequestId());
        // The unique id joins the request id and the recipient's user id with an underscore, e.g.
        // r29 and fb-1 give r29_fb-1.
        assertEquals("r29_fb-1", last.getUniqueRequestId());
        assertEquals("f29", last.getSender().getUserId());
        assertEquals("Alice", last.getRecipient().getName());
        assertEquals("gift=29", last.getData());
        assertEquals("msg 29", last.getMessage());

        Fb<Void> deleted = new Fb<>();
        // Deletion takes the unique id, and a fresh fetch then finds 29 requests.
        R2FacebookApi.deleteGameRequest(last.getUniqueRequestId(), deleted);
        deleted.await();
        assertNull(deleted.error);
        Fb<List<FbGameRequestInfo>> left = new Fb<>();
        R2FacebookApi.getAllReceivedGameRequests(left);
        assertEquals(29, left.await().data.size());
    }

    @Test
    public void errorsCarryTheSdkCodes() {
        // no account to sign in with: the login error
        FacebookSdk.setUser(null, null);
        Fb<FbUserInfo> login = new Fb<>();
        R2FacebookApi.login(activity, login);
        answerScreen(Activity.RESULT_OK);
        // An answered screen with no account yields error code -7000 rather than a cancel.
        assertEquals(-7000, login.await().error.getCode());

        // a Graph error (190, no session) comes back prefixed with 77; an unknown request with 77100
        Fb<List<FbFriendInGame>> friends = new Fb<>();
        R2FacebookApi.getAllFriendsInGame(friends);
        assertEquals(77190, friends.await().error.getCode());
        // The user is restored with a token that has no permissions, so the delete runs with a
        // session. The friends call before it ran with none.
        FacebookSdk.setUser("fb-1", "Alice");
        AccessToken.setCurrentAccessToken(new AccessToken("fb-1", Collections.<String>emptySet()));
        Fb<Void> deleted = new Fb<>();
        R2FacebookApi.deleteGameRequest("nope_fb-1", deleted);
        assertEquals(77100, deleted.await().error.getCode());
    }
}
