/*
 * Adds a Handler, a text view and an index, set through setHand and setIndex, on top of the
 * inherited FragmentECG screen.
 */
package com.quarevex.ECG;

import android.os.Handler;
import android.widget.TextView;

public class FragmentECGLoadBase extends FragmentECG{
	public TextView text1;
	
	public Handler hand;
	
	public int mIndex;
	
	public void setHand(Handler h){
		System.out.println("setHand");
		hand = h;
	}
	
	public void setIndex(int index){
		mIndex = index;
	}
}
