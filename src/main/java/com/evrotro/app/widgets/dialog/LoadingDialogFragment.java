/*
 * Non-cancelable loading dialog whose theme, message and back-key behaviour are set in its
 * arguments by newInstance and read back in onCreate. onStart attaches the fragment as the
 * dialog's key listener, and onKey then decides whether back closes the dialog, also passes back
 * to the activity, or does nothing. Unlike the alert dialog, newInstance does not show it, so the
 * caller must.
 */
package com.evrotro.app.widgets.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hx.wheel.R;

/**
 * 加载中的对话框，返回键可以屏蔽和关闭界面
 */
public class LoadingDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {
    protected String content;

    protected boolean backExitsActivity = false;
    protected boolean backDismissesDialog = true;

    public static LoadingDialogFragment newInstance() {
        // The default uses the dimmed theme, lets back close the dialog, leaves the activity alone
        // and has no custom message.
        return LoadingDialogFragment.newInstance(R.style.AppTheme_Dialog_Transparent_NoTitle_Dim, true, false, "");
    }

    public static LoadingDialogFragment newInstance(int theme, boolean backDismissesDialog, boolean backExitsActivity, String text) {
        LoadingDialogFragment fragment = new LoadingDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_THEME", theme);
        bundle.putBoolean("EXTRA_BACK_DIALOG", backDismissesDialog);
        bundle.putBoolean("EXTRA_BACK_ACTIVITY", backExitsActivity);
        bundle.putString("EXTRA_CONTENT", text);
        fragment.setArguments(bundle);

        return fragment;
    }

    public static LoadingDialogFragment newInstance(boolean backDismissesDialog, boolean backExitsActivity, String text) {
        // This form uses the same theme without dim.
        return LoadingDialogFragment.newInstance(R.style.AppTheme_Dialog_Transparent_NoTitle, backDismissesDialog, backExitsActivity, text);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        setStyle(DialogFragment.STYLE_NORMAL, bundle.getInt("EXTRA_THEME"));
        // Because the dialog is not cancelable, the system does not close it on back; back is
        // handled only through onKey.
        setCancelable(false);
        content = bundle.getString("EXTRA_CONTENT");
        // These reads replace the field defaults, and a missing key reads as false.
        backDismissesDialog = bundle.getBoolean("EXTRA_BACK_DIALOG");
        backExitsActivity = bundle.getBoolean("EXTRA_BACK_ACTIVITY");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_loading, container, false);
        TextView textView = (TextView) contentView.findViewById(R.id.tvShowContent);
        if (!TextUtils.isEmpty(content)) {
            textView.setText(content);
        }
        return contentView;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back is always consumed, even when both flags are false, in which case the dialog stays
        // up. When both flags are true, dismissAllowingStateLoss is called twice before
        // onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backDismissesDialog) {
                dismissAllowingStateLoss();
            }
            if (backExitsActivity) {
                dismissAllowingStateLoss();
                // onBackPressed runs after the dismiss has been requested, so the host activity
                // gets its own back handling as well.
                getActivity().onBackPressed();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog can be null when the fragment runs without a dialog, so the key listener is
        // attached only when a dialog exists.
        if (getDialog() != null) {
            getDialog().setOnKeyListener(this);
        }
    }
}
