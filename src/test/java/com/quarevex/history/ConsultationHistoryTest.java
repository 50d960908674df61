/*
 * Starts a session as ivy with one uploaded record that becomes a consultation, opens the switch
 * screen, and has its FragmentDia show the consultation history. The test checks the single row's
 * result, doctor and status texts. It then opens the row, which puts a FragmentHistoryView in
 * place of the history fragment. Finally it touches the pay button on the title bar and expects
 * the server's reply toast and a new fragment in fl_content.
 */
package com.quarevex.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quarevex.FragmentDia;
import com.velmeren.AppRun;
import com.velmeren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The consultation history (FragmentDiaView) in the switch screen: the server's consultations, a row's reply. */
@RunWith(RobolectricTestRunner.class)
public class ConsultationHistoryTest {

	@Test
	public void listsTheServersConsultationsAndARowPostsTheReply() throws Exception {
		AppRun app = Session.start("ivy");
		try {
			Session.consultation(Session.upload(Records.lead16(10, 1), 1));
			app.current.findViewById(R.id.button1).performClick(); // the title's switch button
			app.settle(1000);
			FragmentManager fm = ((FragmentActivity) app.current).getSupportFragmentManager();
			FragmentDia dia = (FragmentDia) fm.findFragmentById(R.id.fl_content);
			dia.InitFragment(12, 0); // opened by nothing
			app.settle(3000);
			ListView list = (ListView) fm.findFragmentById(R.id.fragment_dia).getView().findViewById(R.id.listviewHis);
			// The server holds exactly one consultation for ivy, the one made above.
			assertEquals(1, list.getCount());
			assertEquals("会诊结果:Sinus rhythm", ((TextView) list.getChildAt(0).findViewById(R.id.result)).getText());
			assertEquals("会诊医生:Anna", ((TextView) list.getChildAt(0).findViewById(R.id.textView1)).getText());
			assertEquals("会诊状态:已会诊", ((TextView) list.getChildAt(0).findViewById(R.id.textView3)).getText());
			list.performItemClick(list.getChildAt(0), 0, 0);
			app.settle(1000);
			assertTrue(fm.findFragmentById(R.id.fragment_dia) instanceof FragmentHistoryView);
			Session.draw(app.current);
			// The pay button is reached through FragmentDia's static title bar field.
			Button pay = FragmentDia.mDiaTitleBarView.getRBt();
			assertEquals("付费", pay.getText());
			AppRun.touch(pay);
			app.settle(2000);
			assertTrue(ShadowToast.showedToast("reply saved")); // msg 15 with the server's answer
			assertNotSame(dia, fm.findFragmentById(R.id.fl_content)); // a new switch screen
		} finally {
			app.stop();
		}
	}
}
