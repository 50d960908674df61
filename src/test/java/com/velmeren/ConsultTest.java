package com.velmeren;

import static com.velmeren.WalletTest.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.data.JalsaNorData;
import com.quarevex.FragmentConsultation;
import com.quarevex.FragmentConsultationItemValue;
import com.quarevex.history.FragmentHistoryViewSmps;
import com.torvovik.jalsanor.webserviceproxy.PatientServiceProxy;
import com.velmeren.devices.EcgStandIn;
import com.widget.title.TitilBarBase;

import consultation.consultationACT;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Consultation from a record: the user's record is on the server; the user opens it from the cloud list of the
 * History tab and presses its consult link. Organizations, collection, keyword cloud, service packages and the two
 * ways to apply then run in the record screen's fragment_view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConsultTest {

	/** Logs in, puts a single-lead record on the server (as the uploader does), opens it and presses consult. */
	static AppRun organizations(String user) throws Exception {
		AppRun app = new AppRun();
		WalletTest.login(app, user);
		EcgStandIn ecg = new EcgStandIn();
		byte[] b = new byte[2 * 200 * 30];
		for (int i = 0; i < b.length / 2; i++) {
			int v = 2048 + (int) Math.round(ecg.millivolts(1, i / 200.0) * 837);
			b[2 * i] = (byte) v;
			b[2 * i + 1] = (byte) (v >> 8);
		}
		PatientServiceProxy p = JalsaNorData.gPatientServiceProxy;
		p.recordAdd(p.fileUpload(new ByteArrayInputStream(b)).getData().getFile_no(), 1,
				(int) (System.currentTimeMillis() / 1000), "");
		p.IsWallet("246810");
		app.current.findViewById(R.id.historylocal).performClick();
		app.settle(1000);
		app.current.findViewById(R.id.historyserver).performClick();
		app.settle(1000);
		app.until(() -> ((ListView) app.current.findViewById(R.id.listviewHis)).getCount() > 2);
		((ListView) app.current.findViewById(R.id.listviewHis)).performItemClick(null, 1, 1);
		app.next();
		app.until(() -> shown(app) instanceof FragmentHistoryViewSmps);
		view(app, R.id.button1).performClick();
		rows(app, 3);
		return app;
	}

	static TitilBarBase title() {
		return FragmentConsultation.mHisTitleBarView;
	}

	static View view(AppRun app, int id) {
		return app.current.findViewById(R.id.fragment_view).findViewById(id);
	}

	static Object shown(AppRun app) {
		return ((FragmentActivity) app.current).getSupportFragmentManager().findFragmentById(R.id.fragment_view);
	}

	static int rows(AppRun app) {
		ListView list = (ListView) view(app, R.id.listviewcons);
		return list == null ? -1 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static void rows(AppRun app, int n) throws Exception {
		app.until(() -> rows(app) == n);
		assertEquals(n, rows(app));
	}

	/**
	 * Opens the row and waits for the organization detail and for its wallet check, which shows the wait dialog and
	 * uses the one shared proxy that the next step's call uses too.
	 */
	static void detail(AppRun app, int position, String name) throws Exception {
		Dialog before = ShadowDialog.getLatestDialog();
		((ListView) view(app, R.id.listviewcons)).performItemClick(null, position, position);
		app.until(() -> shown(app) instanceof FragmentConsultationItemValue);
		assertEquals(name, ((TextView) view(app, R.id.textView1)).getText().toString());
		app.until(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
	}

	static float balance() throws Exception {
		return JalsaNorData.gPatientServiceProxy.getWallet().getData().getTotal();
	}

	static int services() throws Exception {
		return JalsaNorData.gPatientServiceProxy.getPaitentServiceList(1, 20).getData().getPatientService().get(0).getCount();
	}

	@Test
	public void searchCloudCollectAndApply() throws Exception {
		AppRun app = organizations("carl");
		try {
			app.server.deposit("carl", 100);
			title().getEditText().setText("rhythm");
			title().getRBt().performClick();
			rows(app, 1);
			// the search field shows the keyword cloud of the organizations found; a keyword opens its detail
			title().getEditText().performClick();
			app.until(() -> shown(app) instanceof consultationACT);
			assertTrue(shown(app) instanceof consultationACT);
			ViewGroup cloud = (ViewGroup) view(app, R.id.keywordsflow);
			assertEquals("North Rhythm Clinic", ((TextView) cloud.getChildAt(0)).getText().toString());
			cloud.getChildAt(0).performClick();
			app.until(() -> shown(app) instanceof FragmentConsultationItemValue);
			assertEquals("North Rhythm Clinic", ((TextView) view(app, R.id.textView1)).getText().toString());
			app.settle(1000);
			AccountCase.pause(); // the collect button shares its click key with the record row tapped before
			AppRun.touch(view(app, R.id.imageButton2));
			app.until(() -> "added to collection".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("added to collection", ShadowToast.getTextOfLatestToast());
			title().getLBt().performClick();
			app.until(() -> shown(app) instanceof FragmentConsultation && rows(app) > 0);
			view(app, R.id.collect).performClick();
			rows(app, 1);
			view(app, R.id.comranking).performClick();
			rows(app, 3);
			detail(app, 1, "Velmeren Heart Centre");
			// a wrong wallet password: nothing is paid and the record stays open
			view(app, R.id.service).performClick();
			answer(app, "654321");
			app.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("200021"));
			assertFalse(app.current.isFinishing());
			assertEquals(100, balance(), 0.001);
			view(app, R.id.service).performClick();
			answer(app, "246810");
			app.until(app.current::isFinishing);
			assertTrue(app.current.isFinishing());
			assertEquals(70, balance(), 0.001);
		} finally {
			app.stop();
		}
	}

	@Test
	public void packageThenNoteApply() throws Exception {
		AppRun app = organizations("dora");
		try {
			// with no service of the organization yet, the note is refused and the detail stays
			detail(app, 1, "Velmeren Heart Centre");
			assertTrue(title().getRBt().isShown());
			title().getRBt().performClick();
			answer(app, "please look at the evening beats");
			app.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("no consultations left"));
			assertTrue(shown(app) instanceof FragmentConsultationItemValue);
			title().getLBt().performClick();
			app.until(() -> shown(app) instanceof FragmentConsultation && rows(app) > 0);
			view(app, R.id.filtrate).performClick();
			rows(app, 4);
			// the balance (0) can't pay the 120 package; the free trial package is bought
			ListView list = (ListView) view(app, R.id.listviewcons);
			list.performItemClick(null, 2, 2);
			answer(app, "246810");
			app.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("200022"));
			list.performItemClick(null, 1, 1);
			answer(app, "246810");
			app.until(() -> "service package bought".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(1, JalsaNorData.gPatientServiceProxy.getPaitentServiceList(1, 20).getData().getPatientService().size());
			assertEquals(1, services());
			view(app, R.id.comranking).performClick();
			rows(app, 3);
			detail(app, 1, "Velmeren Heart Centre");
			// the note draws on the organization's service and returns to the record
			title().getRBt().performClick();
			answer(app, "please look at the evening beats");
			app.until(() -> shown(app) instanceof FragmentHistoryViewSmps);
			assertTrue(shown(app) instanceof FragmentHistoryViewSmps);
			assertEquals(0, services());
		} finally {
			app.stop();
		}
	}
}
