/*
 * Runs the shared start-up of every screen in a fixed order: the optional full-screen flag, the
 * platform onCreate, the session fields and CoreManager, the login check, then initService and
 * initData. A screen sent to login is finished before initService and initData run, so a subclass
 * onCreate that goes on after super must check isFinishing.
 */
package com.sk.weichat.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.sk.weichat.ui.account.AuthCodeActivity;

/**
 * Base of every screen: the session fields, and the login check that sends a user who is not
 * logged in to the login screen unless the screen called {@link #noLoginRequired()}.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected CoreManager coreManager;
    protected Context mContext;
    protected Context context;
    /**
     * Set before super.onCreate to show the screen without the status bar.
     */
    protected boolean fullScreen;
    private boolean loginRequired = true;

    protected void noLoginRequired() {
        loginRequired = false;
    }

    protected void initBeforeCreate() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is read before super.onCreate, so fullScreen has to be set in a field
        // initializer or an initializer block.
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        mContext = this;
        context = this;
        coreManager = new CoreManager(this);
        if (loginRequired && !coreManager.isLoggedIn()) {
            startActivity(new Intent(this, AuthCodeActivity.class));
            finish();
            return;
        }
        coreManager.initService(this);
        initData();
    }

    protected void initData() {
    }

    protected boolean isRegisterPage() {
        return false;
    }

    /**
     * The title bar's back; true when the screen handled it.
     */
    protected boolean onBackClicked() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button finishes the screen unless onBackClicked returns true, and the event
            // counts as handled either way.
            if (!onBackClicked()) {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
