/*
 * Wraps the Facebook SDK for sign-in, profile lookup, link sharing and game requests. init creates
 * one CallbackManager, and it is shared: every login, share and invite callback is registered on
 * it. onActivityResult hands it the activity's results, which is how those callbacks fire. Each
 * action maps the SDK's success, cancel and error to the matching listener method, passing the
 * exception message on error.
 */
package com.zalbezo.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.zalbezo.gp.listener.OnFacebookInviteListener;
import com.zalbezo.gp.listener.OnFacebookLoginistener;
import com.zalbezo.gp.listener.OnFacebookShareListener;
import com.zalbezo.gp.listener.OnFacebookUserInfoistener;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Facebook sign-in, user info, share and friend invite. init must run first; the host activity
 * hands every result to onActivityResult.
 */
public class FacebookManager {
    /**
     * Lazily created singleton; getInstance is synchronized so concurrent first calls produce one
     * instance.
     */
    private static FacebookManager instance;
    /**
     * Null until init runs; onActivityResult and every register call dereference it.
     */
    private CallbackManager callbackManager;

    public static synchronized FacebookManager getInstance() {
        if (instance == null) {
            instance = new FacebookManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        // Each call creates a new manager, so callbacks registered on the previous one stop
        // receiving results.
        callbackManager = CallbackManager.Factory.create();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding none of the registered Facebook callbacks would run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @return the signed-in user's token, null when nobody is signed in
     */
    public AccessToken getCurrentAccessToken() {
        // Read from the SDK on every call, not cached here.
        return AccessToken.getCurrentAccessToken();
    }

    public void facebookLogin(Activity activity, final OnFacebookLoginistener listener) {
        // The callback is registered on LoginManager's shared instance before the login screen
        // opens, so the result arriving through onActivityResult reaches this listener.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                listener.onSuccess();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                listener.onError(error.getMessage());
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    public void logOut() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Answers the signed-in user's profile; nothing when no one is signed in.
     */
    public void getUserInfo(final OnFacebookUserInfoistener listener) {
        GraphRequest.newMeRequest(getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // When the object is null the listener is not called at all; there is no failure
                // callback.
                if (object != null) {
                    listener.onSuccess(object);
                }
            }
        }).executeAsync();
    }

    public void share(Activity activity, String link, final OnFacebookShareListener listener) {
        // A new dialog is made for each share and registered on the shared manager, so its result
        // comes back through onActivityResult.
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                listener.onSuccess();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                listener.onError(error.getMessage());
            }
        });
        // Shares only a link, parsed from the given string.
        shareDialog.show(new ShareLinkContent.Builder().setContentUrl(Uri.parse(link)).build());
    }

    /**
     * Invites friends to the game with this message.
     */
    public void invite(Activity activity, String message, final OnFacebookInviteListener listener) {
        GameRequestDialog requestDialog = new GameRequestDialog(activity);
        requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                // Passes on the request id and the recipients' ids from the result.
                listener.onSuccess(result.getRequestId(), result.getRequestRecipients());
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                listener.onError(error.getMessage());
            }
        });
        requestDialog.show(new GameRequestContent.Builder().setMessage(message).build());
    }
}
