package com.ralteren.easybreakfast.frame;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralteren.easybreakfast.R;

public class ListFragment extends Fragment {

	private View mMainView;
	private LinearLayout linearLayout_banner;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.fragment_list, container, false);
		linearLayout_banner = (LinearLayout)mMainView.findViewById(R.id.fragment1_linearlayout_banner);       
        Bundle str = getArguments(); 
        // getArguments() is null when the fragment was created without setArguments; only then is
        // nothing logged.
        if(str!=null){
        	 System.out.println(".........fragment5传过来的值........."+str.getString("str"));
    	}       
		return mMainView;
	}
	
}
