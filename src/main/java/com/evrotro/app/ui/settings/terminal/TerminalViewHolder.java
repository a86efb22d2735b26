package com.evrotro.app.ui.settings.terminal;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hx.wheel.R;

public class TerminalViewHolder extends RecyclerView.ViewHolder
{
	public TextView text;
	final TerminalAdapter adapter;

	public TerminalViewHolder (TerminalAdapter adapter, View itemView)
	{
		super (itemView);
		this.adapter = adapter;
		// The row is inflated with no parent, so its XML layout params are dropped. These replace
		// them: the row fills the width and wraps its content in height.
		itemView.setLayoutParams(new ViewGroup.LayoutParams (
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		text = (TextView) itemView.findViewById (R.id.tvDataItem);
	}
}
