/*
 * Two-button dialog whose title, body and button labels travel in its arguments bundle.
 * newInstance builds the bundle and shows the dialog at once, and onCreateView inflates the
 * layout, reads the bundle back, hides an empty title or body and keeps the layout's own button
 * labels where none were given. A click on either button reports to the optional listener and then
 * dismisses the dialog.
 */
package com.evrotro.app.widgets.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hx.wheel.R;

/**
 * 普通的弹出对话框，带两个按钮，并设置标题和内容
 */
public class AlertDialogFragment extends DialogFragment implements View.OnClickListener {
    protected Button cancelButton, confirmButton;
    protected TextView titleView, contentView;
    protected ImageView iconView;
    /**
     * The listener is a plain field, not part of the arguments, so it is lost if the fragment is
     * recreated; it must be set through setListener after newInstance returns.
     */
    protected AlertDialogListener listener;

    public static AlertDialogFragment newInstance(FragmentManager fm, String content, String confirmText) {
        // The short form passes an empty title and cancel text, so the title is hidden and the
        // cancel button keeps the label from its layout.
        return newInstance(fm, "", content, "", confirmText);
    }

    public static AlertDialogFragment newInstance(FragmentManager fm, String title, String content, String cancelText, String confirmText) {
        AlertDialogFragment dialog = new AlertDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_TITLE", title);
        bundle.putString("EXTRA_CONTENT", content);
        bundle.putString("EXTRA_CANCEL", cancelText);
        bundle.putString("EXTRA_CONFIRM", confirmText);
        dialog.setArguments(bundle);

        // The dialog is shown right away under an empty tag, so callers get back a fragment that
        // is already being added.
        dialog.show(fm, "");

        return dialog;
    }

    public void setListener(AlertDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity, and any click dismisses afterwards, with state loss
        // allowed so the dismiss still goes through after the host has saved its state.
        if (v == cancelButton) {
            if (listener != null) {
                listener.onCancel(this);
            }
        } else if (v == confirmButton) {
            if (listener != null) {
                listener.onConfirm(this);
            }
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_Dialog_Transparent_NoTitle);
        // As a cancelable dialog, back can close it without either listener callback being called.
        setCancelable(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_alert, container, false);
        cancelButton = (Button) contentView.findViewById(R.id.btnCancel);
        confirmButton = (Button) contentView.findViewById(R.id.btnConfirm);
        titleView = (TextView) contentView.findViewById(R.id.tvDialogTitle);
        // The local contentView shadows the field of the same name, so the field is reached
        // through this.
        this.contentView = (TextView) contentView.findViewById(R.id.tvDialogContent);
        iconView = (ImageView) contentView.findViewById(R.id.ivDialogIcon);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        Bundle bundle = getArguments();
        String title = bundle.getString("EXTRA_TITLE");
        String content = bundle.getString("EXTRA_CONTENT");
        String cancel = bundle.getString("EXTRA_CANCEL");
        String confirm = bundle.getString("EXTRA_CONFIRM");

        // TextUtils.isEmpty treats null and "" alike, so a missing key hides the title just as an
        // empty one does.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        if (TextUtils.isEmpty(content)) {
            this.contentView.setVisibility(View.GONE);
        } else {
            this.contentView.setVisibility(View.VISIBLE);
            this.contentView.setText(content);
        }
        if (!TextUtils.isEmpty(cancel)) {
            cancelButton.setText(cancel);
        }
        if (!TextUtils.isEmpty(confirm)) {
            confirmButton.setText(confirm);
        }

        return contentView;
    }
}
