/*
 * Builds the game's host screen in code. onCreate gives the engine helper this activity before
 * UserSdk sees the saved state. Every other callback runs the Activity's own handling first, then
 * passes the same arguments to UserSdk unchanged, so the SDK always acts after the platform has.
 */
package com.game.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.game.userSdk.UserSdk;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * The game's activity, doing the host's part: it hands itself to the engine helper and forwards
 * each lifecycle callback to UserSdk.
 */
public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper gets the activity before UserSdk.onCreate, so anything UserSdk does during
        // creation runs with the helper already holding this activity.
        Cocos2dxHelper.init(this);
        UserSdk.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        UserSdk.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        UserSdk.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserSdk.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UserSdk.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        UserSdk.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserSdk.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UserSdk.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UserSdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, and by default it finishes the activity; UserSdk is told
        // of the press only after that.
        super.onBackPressed();
        UserSdk.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UserSdk.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        UserSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
