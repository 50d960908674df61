/*
 * A fragment that floats the names of the inherited cservices organizations in a KeywordsFlow and
 * refreshes them every five seconds. onCreateView fills the static keywords list, which is shared
 * by all instances, and initView feeds the flow and posts the first FEEDKEY_START message; the
 * handler refeeds and reposts itself, so the loop runs until removeMessages cancels it. Tapping a
 * name puts it in the title bar's search field and, on an exact match, opens the organization's
 * fragment. Pausing, stopping or destroying cancels the loop and sets STATE to 0, and onResume
 * then restarts it after three seconds.
 */
package consultation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvovik.jalsanor.webserviceproxy.models.OrganizationsModel;
import com.quarevex.history.FragmentHistoryViewBase;
import com.velmeren.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class consultationACT extends  FragmentHistoryViewBase implements View.OnClickListener {


	private Context mContext = null;
	private  View mBaseView = null;

	private  KeywordsFlow keywordsFlow;
	private static List<String> keywords = new ArrayList<String>();

	private DeletableEditText searchEdit;
	

	private ImageView back_arrow;
	private Animation shakeAnim;
	
	private static final int FEEDKEY_START = 1;
	private  int STATE=FEEDKEY_START ;//0:pause 1:run
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) { 
		
		
		mContext = getActivity();
		
		mBaseView = inflater.inflate(R.layout.activity_search,
				null);
		
		// Any exception here, such as cservices lacking data, is only printed; initView still runs
		// with whatever names were added before the failure.
		try {
			keywords.clear();
			
			shakeAnim = (Animation) AnimationUtils.loadAnimation(mContext,
					R.anim.shake_y);
			
			if (cservices!=null&&cservices.getData().getOrganizations().size()>0) {
				for (int i = 0; i < cservices.getData().getOrganizations().size(); i++) {
					keywords.add(((OrganizationsModel) cservices.getData().getOrganizations().get(i)).getName());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		initView();
		
		
		return mBaseView;
	}

	private void initView() {

		keywordsFlow = (KeywordsFlow) mBaseView
				.findViewById(R.id.keywordsflow);
		keywordsFlow.setDuration(1000);
		keywordsFlow.setOnItemClickListener(this);
		back_arrow = (ImageView) mBaseView.findViewById(R.id.back_arrow);
		back_arrow.setAnimation(shakeAnim);
		searchEdit = (DeletableEditText) mHisTitleBarView.getEditText();
		// 添加搜素的key
		feedKeywordsFlow(keywordsFlow, keywords);
		keywordsFlow.go2Show(1);
		handler.sendEmptyMessageDelayed(FEEDKEY_START, 5000);
		
		mHisTitleBarView.SetVisible();

		mHisTitleBarView.SetBtV(1);
		mHisTitleBarView.SetStringRBt(getResources().getString(R.string.filtrate));
		// The left title button restores the title bar and switches to fragment 9 through the
		// inherited InitFragment.
		mHisTitleBarView.getLBt().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mHisTitleBarView.SetVisible1();
				mHisTitleBarView.SetBtV(0);

				InitFragment(9, 0);
			}
		});
	}

	


	/**
	 * Feeds at most 10 names, always the first ones in list order; e.g. 15 names feed indices 0 to
	 * 9, and an empty list feeds nothing.
	 */
	private static void feedKeywordsFlow(KeywordsFlow keywordsFlow, List<String> arr) {
		Random random = new Random();
		int num = 10 > arr.size() ? arr.size() : 10;
		for (int i = 0; i < num; i++) {
			random.nextInt(arr.size());
			String tmp = arr.get(i);
			keywordsFlow.feedKeyword(tmp);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FEEDKEY_START:
				keywordsFlow.rubKeywords();
				feedKeywordsFlow(keywordsFlow, keywords);
				keywordsFlow.go2Show(2);
				// Reposting from inside the handler keeps the five-second refresh going without a
				// timer.
				sendEmptyMessageDelayed(FEEDKEY_START, 5000);
				break;
			default:
				break;
			}
		};
	};
	@Override
	public void onClick(View v) {
		// Only TextView clicks count; the title bar buttons have their own listeners.
		if (v instanceof TextView) {

			System.out.println("onClick");
			String keyword = ((TextView) v).getText().toString().trim();
			searchEdit.setText(keyword);
			searchEdit.setSelection(keyword.length());
			if (cservices!=null&&cservices.getData().getOrganizations().size()>0) {
				for (int i = 0; i < cservices.getData().getOrganizations().size(); i++) {
					// The trimmed keyword must equal the name exactly; the first match wins, and
					// InitFragment gets its 1-based position, so index 0 passes 1.
					if (((OrganizationsModel) cservices.getData().getOrganizations().get(i)).getName().equals(keyword)) {
						mHisTitleBarView.SetVisible1();
						InitFragment(10, i+1);
						return;
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		back_arrow.clearAnimation();
		handler.removeMessages(FEEDKEY_START);
		STATE = 0;
	}

	@Override
	public void onStop() {
		super.onStop();
		handler.removeMessages(FEEDKEY_START);
		STATE = 0;

	}
	@Override
	public void onPause() {
		super.onPause();
		handler.removeMessages(FEEDKEY_START);
		STATE = 0;
	}

	@Override
	public void onResume() {
		super.onResume();
		// STATE is 0 only after a pause, stop or destroy; removing pending messages first keeps a
		// single refresh loop running.
		if (STATE == 0) {
			keywordsFlow.rubKeywords();
			handler.removeMessages(FEEDKEY_START);
			handler.sendEmptyMessageDelayed(FEEDKEY_START, 3000);
		}
	}

}
