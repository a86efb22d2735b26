/*
 * RecyclerView adapter that shows each string of a list as one row of terminal output. It keeps
 * the caller's list reference instead of copying it, so the item count and rows follow whatever
 * that list holds when RecyclerView asks. Under RecyclerView's contract, the caller must notify
 * the adapter after changing the list.
 */
package com.evrotro.app.ui.settings.terminal;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hx.wheel.R;

import java.util.List;

public class TerminalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	protected List<String> items;

    public TerminalAdapter (List<String> data)
    {
    	items = data;
	}

	@Override
	public int getItemCount ()
	{
		return items.size();
	}

	@Override
	public void onBindViewHolder (RecyclerView.ViewHolder holder, int position)
	{
		String item = items.get (position);
		// The cast holds because onCreateViewHolder returns only TerminalViewHolder instances.
		TerminalViewHolder termHolder = (TerminalViewHolder) holder;
		termHolder.text.setText (item);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType)
	{
		// Inflated with a null parent, so the row's XML layout params are dropped;
		// TerminalViewHolder sets replacement params.
		View itemView = LayoutInflater.from(parent.getContext ())
			.inflate(R.layout.layout_terminal_data_item, null);
		
		return new TerminalViewHolder (this, itemView);
	}
}
