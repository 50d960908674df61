package com.quarevex.history;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.cynorix.LogoActivity;
import com.data.JalsaNorData;
import com.data.Update;
import com.jalsanor.provider.CardioProvider;
import com.torvovik.jalsanor.webserviceproxy.MD5;
import com.torvovik.jalsanor.webserviceproxy.PatientServiceProxy;
import com.torvovik.jalsanor.webserviceproxy.models.RecordAddResult;
import com.torvovik.jalsanor.webserviceproxy.models.ServicePackage;
import com.velmeren.AppRun;
import com.velmeren.server.ClinicServer;

import java.io.ByteArrayInputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The app started as its host starts it and a user logged in from the login screen; records on the server. */
class Session {

	/** The main screen reached by the last start. */
	static ActivityController<? extends Activity> main;

	/** Launches LogoActivity, logs user in through LoginActivity (registering it first) and settles on MainActivity. */
	static AppRun start(String user) throws Exception {
		AppRun app = fresh();
		app.launch(LogoActivity.class, new Intent());
		app.next();
		app.logIn(user);
		main = follow(app);
		app.settle(2000);
		// the uploader's first pass uses the shared proxy about 5 s after login; let it pass, then stop it
		Update.gstartThreadUp = false;
		Thread.sleep(5500);
		return app;
	}

	/** A new run with the session statics a new process starts with. */
	static AppRun fresh() throws Exception {
		return new AppRun();
	}

	/** Opens the activity the app starts next, as AppRun.next does, and hands back its controller. */
	static ActivityController<? extends Activity> follow(AppRun app) throws Exception {
		app.until(AppRun::started);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<? extends Activity> c = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
		app.current = c.get();
		return c;
	}

	/** Back from the activity of c to the one of under, which resumes. */
	static void back(AppRun app, ActivityController<? extends Activity> c, ActivityController<? extends Activity> under)
			throws Exception {
		under.pause().stop();
		c.pause().stop().destroy();
		under.restart().resume();
		app.current = under.get();
		app.settle(2000);
	}

	/** Draws the activity's window once, as the screen would. */
	static void draw(Activity a) {
		View decor = a.getWindow().getDecorView();
		decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
				Bitmap.Config.ARGB_8888)));
	}

	/** The profile FragmentInfo saves: names, gender (1 woman), birthday (epoch s). */
	static void profile(String user) {
		ContentValues a = new ContentValues();
		a.put("firstname", "Alice");
		a.put("lastname", "Berg");
		a.put("gender", 1);
		a.put("birthday", 315532800);
		RuntimeEnvironment.getApplication().getContentResolver().update(CardioProvider.ACCOUNT_URI, a, "user = ?",
				new String[] { user });
	}

	/** A record uploaded as com.data.Update sends it (file_upload, then record_add); returns its server id. */
	static long upload(byte[] data, int type) throws Exception {
		return add(data, type).getId();
	}

	static RecordAddResult add(byte[] data, int type) throws Exception {
		String no = JalsaNorData.gPatientServiceProxy.fileUpload(new ByteArrayInputStream(data)).getData().getFile_no();
		return JalsaNorData.gPatientServiceProxy.recordAdd(no, type, (int) (System.currentTimeMillis() / 1000), "none")
				.getData();
	}

	/** A consultation on record rid (see apply), answered by the organization's doctor. */
	static int consultation(long rid) throws Exception {
		int cid = apply(rid);
		ClinicServer.running().answerConsultation(cid, "Sinus rhythm");
		return cid;
	}

	/**
	 * A consultation on record rid, as the consultation screens apply for it (wallet password, the free trial
	 * package of the first organization, then consultation_apply), not answered yet.
	 */
	static int apply(long rid) throws Exception {
		PatientServiceProxy p = JalsaNorData.gPatientServiceProxy;
		p.IsWallet("123456");
		int pack = 0;
		for (ServicePackage sp : p.getService_package(1, 10).getData().getService_package()) {
			if (sp.getPrice() == 0) {
				pack = sp.getId();
			}
		}
		p.getService_package_buy(pack, MD5.getMD5(MD5.getMD5("123456") + p.getWalletToken().getData().getToken()));
		int oid = (int) p.getServiceList(1, 10, 1, 0, "").getData().getOrganizations().get(0).getId();
		p.getconsultationapply(oid, (int) rid, MD5.getMD5(MD5.getMD5("123456") + p.getWalletToken().getData().getToken()),
				null);
		return p.getConsultation(0, 10, 0).getData().getConsultations().get(0).getId();
	}

	/** The first view of the given class under root, depth first. */
	static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
