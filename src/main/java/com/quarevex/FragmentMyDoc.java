/*
 * Shows the doctor info layout with two buttons that only switch screens: save passes 13 to
 * InitFragment and back passes 14, each with 0 as the second argument. Views are found before
 * their listeners are set. A failure in either step is only printed, and the inflated view is
 * still returned.
 */
package com.quarevex;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velmeren.R;

public class FragmentMyDoc extends FragmentMy
{
	private Context mContext = null;
	private View mBaseView = null;
	private Button bt = null;
	private Button back = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.docter_info, null);
		try
		{
			findView();
			init();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return mBaseView;
	}

	private void findView()
	{
		bt = (Button) mBaseView.findViewById(R.id.save);
		back = (Button) mBaseView.findViewById(R.id.back);
	}

	private void init()
	{
		bt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
					InitFragment(13,0);
			}
		});
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
					InitFragment(14,0);
			}
		});
	}

}
