/*
 * Base class for the app's screens. onCreate runs four abstract setup hooks in a fixed order. It
 * also provides helpers that keep at most one progress dialog and one toast tracked at a time, a
 * double-press exit, and two file paths saved across activity recreation.
 */
package com.evrotro.app.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.hx.wheel.R;
import com.evrotro.app.widgets.dialog.LoadingDialogFragment;

public abstract class BaseActivity extends AppCompatActivity
{
    public Context context;  // context of current activity

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the hooks run, so subclasses can already use it inside them.
        this.context = this;
        // The order is views, data, events, then state, and each hook gets the same bundle, which
        // is null on a first launch. Setting up data and events relies on the views already
        // existing.
        initViews(savedInstanceState);
        initData(savedInstanceState);
        initEvents(savedInstanceState);
        initState(savedInstanceState);
    }


    protected abstract void initState(Bundle savedInstanceState);
    protected abstract void initViews(Bundle savedInstanceState);
    protected abstract void initData(Bundle savedInstanceState);
    protected abstract void initEvents(Bundle savedInstanceState);


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * super is not called, so Back always finishes the activity, after hiding the soft keyboard,
     * without first popping any fragment back stack.
     */
    @Override
    public void onBackPressed() {
        // if keyboard is on, hide keyboard
        hideKeyboard();
        finish();
    }

    protected void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) this
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (view != null) {
            inputManager.hideSoftInputFromWindow(view.getApplicationWindowToken(),
                                                 InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected Toast toast;


    protected LoadingDialogFragment progressDialog;


    /**
     * show progress dialog
     *
     * @param message - message to be shown in progress dialog
     */
    public void showProgress(String message) {
        // The previous dialog is dismissed first, so only one is ever referenced and a replaced
        // dialog is not left on screen.
        hideProgress();
        progressDialog = LoadingDialogFragment.newInstance(false, true, message);
        progressDialog.show(getSupportFragmentManager(), "");
    }


    /**
     * hide progress dialog
     */
    public void hideProgress() {
        // dismissAllowingStateLoss still works after onSaveInstanceState. If it throws, the error
        // is printed and the reference is kept, so the next call tries again.
        try {
            if (progressDialog != null) {
                progressDialog.dismissAllowingStateLoss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * show toast with message
     *
     * @param message  - message to be shown in toast
     * @param duration - toast duration
     */
    public void showToast(CharSequence message, int duration) {
        // Cancelling the previous toast makes rapid calls replace the message instead of queueing
        // several.
        if (toast != null) {
            toast.cancel();

        }

        toast = Toast.makeText(this, message, duration);
        toast.show();
    }

    public void showToast(int resId, int duration) {
        if (toast != null) {
            toast.cancel();

        }

        toast = Toast.makeText(this, resId, duration);
        toast.show();
    }
    /**
     * show toast with message
     *
     * @param message  - message to be shown in toast
     */
    public void showToast(CharSequence message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    public void showToast(int resId){
        this.showToast(resId, Toast.LENGTH_SHORT);
    }
    /**
     * show progress dialog
     */
    public void showProgress() {
        hideProgress();
        progressDialog = LoadingDialogFragment.newInstance();
        progressDialog.show(getSupportFragmentManager(), "");
    }

    protected Toast exitToast;
    /**
     * Stays true for 2500 ms after the first press. It is cleared only by ExitHintResetTask.
     */
    protected Boolean exitPending = false;
    /**
     * handle app exit logic
     */
    public void handleBackPress() {
        // For example: a press at 0 ms shows the hint, a press at 1000 ms finishes the activity,
        // and a press at 3000 ms shows the hint again. The no-argument Handler binds to the
        // calling thread's Looper, so this must be called from the main thread.
        if (exitPending) {
            exitToast.cancel();
            finish();
        } else {
            exitPending = true;
            exitToast = Toast.makeText(this, getString(R.string.exit_app_hint), Toast.LENGTH_SHORT);
            exitToast.show();
            new Handler().postDelayed(new ExitHintResetTask(this), 2500);
        }
    }

    protected String savedImagePath;

    protected String savedTargetPath;
    protected final String IMAGE_PATH_KEY = "EXTRA_IMAGE_FILE_PATH";
    protected final String TARGET_PATH_KEY = "EXTRA_TARGET_FILE_PATH";

    /**
     * Request codes that subclasses can use to tell their onActivityResult callers apart.
     */
    protected final Integer REQUEST_CODE_IMAGE = 7001;
    protected final Integer REQUEST_CODE_TARGET = 7002;
    protected final Integer REQUEST_CODE_EXTRA = 7003;


    protected final String IMAGE_MIME_TYPE = "image/*";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null paths are stored as null, and getString returns them as null again on restore.
        outState.putString(IMAGE_PATH_KEY, savedImagePath);
        outState.putString(TARGET_PATH_KEY, savedTargetPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls this after onStart, so after the init hooks have run in onCreate. The
        // hooks therefore see these fields still unset and must read the bundle themselves.
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            savedImagePath = savedInstanceState.getString(IMAGE_PATH_KEY);
            savedTargetPath = savedInstanceState.getString(TARGET_PATH_KEY);
        }
    }

}
