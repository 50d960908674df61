/*
 * Runs a background uploader that sends the current account's unsent history recordings to the
 * server, registers each as a record, and writes the server's results back to the local database.
 * startThreadUp starts a loop that, about every ten seconds, refreshes the configuration through
 * getToken while the device is online, then picks one unsent row and hands it to sendfile.
 * sendfile uploads payloads under 1,000,000 bytes in one call and larger ones through upfile.
 * upfile sends them in resumable chunks and saves progress in the row's checkid and fileno
 * columns. STUP_STATUS marks a send in progress, and setgUpdatehand must run first because the
 * loop uses the context it stores.
 */
package com.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.torvovik.jalsanor.webserviceproxy.PatientServiceProxy;
import com.torvovik.jalsanor.webserviceproxy.models.ConfigModel;
import com.torvovik.jalsanor.webserviceproxy.models.FileModel;
import com.torvovik.jalsanor.webserviceproxy.models.FileUploadResult;
import com.torvovik.jalsanor.webserviceproxy.models.RecordAddResult;
import com.torvovik.jalsanor.webserviceproxy.models.ResultModel;
import com.torvovik.jalsanor.webserviceproxy.models.TokenModel;
import com.jalsanor.provider.CardioProvider;
import com.jalsanor.provider.JalsaNorSQLiteOpenHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class Update
{
	/**
	 * Provider for every query, update and insert the uploader makes.
	 */
	private CardioProvider cp = new CardioProvider();
	/**
	 * Set to true in each pass once the network and token step is done.
	 */
	public static boolean gUpdatebool = false;
	/**
	 * Part of the loop condition; setting it to false stops the uploader after its current pass
	 * and sleep.
	 */
	public static boolean gstartThreadUp = true;
	/**
	 * Receives message 17 or 19 from getToken when the config or wallet check fails.
	 */
	public static Handler gUpdatehand = null;
	/** The uploader thread that runs now; an earlier one ends at its next check. */
	private static volatile Thread gThreadUp = null;
	public Context mcontext;
	/**
	 * Holds "IDLE" or "SENDING". sendfile sets it while it works, and every exception path resets
	 * it, so a failed pass cannot block later ones.
	 */
	private String STUP_STATUS = "IDLE";
	/**
	 * These three are copied from the chosen row before sendfile runs; mOs is the row's saved
	 * checkid, the byte offset that upfile resumes from.
	 */
	private String mStyle = null;
	private int mOs = 0;
	private String mfileno = null;
	/**
	 * The uploader's own proxy: the shared one keeps one parameter map, which the UI's calls would
	 * mix with this thread's.
	 */
	private PatientServiceProxy mProxy = new PatientServiceProxy();

	public void setgUpdatehand(Handler hand, Context mcon)
	{
		gUpdatehand = hand;
		mcontext = mcon;
	}

	/**
	 * gstartThreadUp is reset to true so a stopped uploader can restart. The new thread waits on
	 * the one it replaces, which may be in its ten-second sleep, so sending can start a pass or
	 * more later.
	 */
	public void startThreadUp()
	{
		gstartThreadUp = true;
		final Thread old = gThreadUp;
		gThreadUp = new Thread()
		{
			@Override
			public void run()
			{
				// One uploader at a time: the earlier one first ends its pass.
				try { if (old != null) old.join(); } catch (InterruptedException e) {}
				// The check on gThreadUp lets a newer thread retire this one without interrupting
				// it.
				while (gstartThreadUp && gThreadUp == this)
				{
					try
					{
						// Offline, the token step is skipped, but the query and upload attempt
						// still run.
						if (IsBoolean.isNetConnect(mcontext))
						{
							getToken();
						}
						gUpdatebool = true;

						// Selects rows with sendstatus 0 that belong to the current account and
						// have data. USER and SENDSTATUS each appear twice in the projection, and
						// no sort order is given.
						Cursor c = cp.query(
								CardioProvider.HISTORIES_URI,
								new String[] {
										JalsaNorSQLiteOpenHelper.Histories.USER,
										JalsaNorSQLiteOpenHelper.Histories.DATA,
										JalsaNorSQLiteOpenHelper.Histories.FINDING,
										JalsaNorSQLiteOpenHelper.Histories.SENDSTATUS,
										JalsaNorSQLiteOpenHelper.Histories.STYLE,
										JalsaNorSQLiteOpenHelper.Histories.ID,
										JalsaNorSQLiteOpenHelper.Histories.CREATED,
										JalsaNorSQLiteOpenHelper.Histories.USER,
										JalsaNorSQLiteOpenHelper.Histories.CHECKID,
										JalsaNorSQLiteOpenHelper.Histories.SENDSTATUS,
										JalsaNorSQLiteOpenHelper.Histories.SYMPTOM,
										JalsaNorSQLiteOpenHelper.Histories.FILENO },
								JalsaNorSQLiteOpenHelper.Histories.SENDSTATUS
										+ " = 0 and user <> 'TorvovikAccont' "
										+ " and user = ? and data is not null",
								new String[] { String.valueOf(JalsaNorData.gAccount).replace("'", "") }, null);

						// Only the last row in the provider's order is sent in each pass; the
						// others wait for later passes.
						c.moveToLast();
						if (c.getCount() == 0)
						{
							c.close();
						}else{
							// The same row is picked again on later passes until sendfile sets its
							// sendstatus to 2.
							if (STUP_STATUS == "IDLE")
							{
								try{
									JalsaNorData.gBoolUpdate = true;
									mStyle = c.getString(c.getColumnIndex(JalsaNorSQLiteOpenHelper.Histories.STYLE));
									mfileno = c.getString(c.getColumnIndex(JalsaNorSQLiteOpenHelper.Histories.FILENO));
									mOs = 0;
									if (c.getString(c.getColumnIndex(JalsaNorSQLiteOpenHelper.Histories.CHECKID)) != null){
										// A checkid that is not a number throws
										// NumberFormatException here; the catch below logs it and
										// leaves the status at IDLE.
										mOs = Integer.valueOf(c.getString(c.getColumnIndex(JalsaNorSQLiteOpenHelper.Histories.CHECKID)));
									}
									sendfile(c.getBlob(c.getColumnIndex("data")),
											c.getInt(c.getColumnIndex("_id")),
											c.getLong(c.getColumnIndex("created")),
											c.getString(c.getColumnIndex("symptom")),
											c.getString(c.getColumnIndex(JalsaNorSQLiteOpenHelper.Histories.USER)));
								}catch(Exception e){
									STUP_STATUS = "IDLE";
									e.printStackTrace();
									IsBoolean.ontry("  sendfile recordAdd error:"+e.getMessage());
								}
							}
							c.close();
						}
						// The pause comes after every pass, whatever its outcome; an interrupt
						// during it lands in the outer catch and the loop goes on.
						sleep(10000);
					}catch(Exception e){
						IsBoolean.ontry(e.getMessage());
						STUP_STATUS = "IDLE";
						e.printStackTrace();
					}
				}
			}
		};
		gThreadUp.start();
	}

	/**
	 * Waits 5 s, points the private proxy at the shared base URL, app id, user and token, then
	 * fetches the config. A config failure sends message 17; after a good config, wallet code
	 * 100001 sends 17 and any other nonzero code sends 19. Any exception, such as a null userId or
	 * reply, sends 19.
	 */
	private void getToken()
	{
		try{
			Thread.sleep(5000);
			mProxy.setBaseUrl(JalsaNorData.gPatientServiceProxy.baseUrl);
			mProxy.setAppId(JalsaNorData.appId);
			mProxy.setUserId(String.valueOf(JalsaNorData.userId.getId()));
			mProxy.setToken(JalsaNorData.token);
			// A failed reply is not kept: every keyed call reads its URLs from gConfigModel.
			ResultModel<ConfigModel> config = mProxy.getConfig("1", JalsaNorData.appId);
			if (config != null && config.getCode() == 0){
				JalsaNorData.gConfigModel = config;
				ResultModel<TokenModel> ls = mProxy.getWallet();
				if (ls.getCode() == 100001){
					Util.SetHandMessage(Update.gUpdatehand, 17, "");
				}else if (ls.getCode() != 0){
					Util.SetHandMessage(Update.gUpdatehand, 19, "");
				}
			}else{
			Util.SetHandMessage(Update.gUpdatehand, 17, "");
			}
 			
		}catch(Exception e){
			Util.SetHandMessage(Update.gUpdatehand, 19, "");
		}

	}

	/**
	 * Uploads one row's payload, registers a record for it, and stores the server's results in the
	 * row and in historiesservice. Exceptions reach the caller, which resets STUP_STATUS.
	 */
	public void sendfile(byte[] data, int id, long created, String src, String account)throws Exception
	{
		IsBoolean.ontry("sendfile  start");
		String fileno = null;
		if ((data != null && data.length > 0) || (mStyle.equals("Holter")))
		{

			STUP_STATUS = "SENDING";
			InputStream input1;
			int length;
			// For style "7" the blob holds a UTF-8 file path, so the file is streamed and its
			// length used. Other styles upload the bytes themselves.
			if (mStyle.equals("7")){
				String str = new String(data, "UTF-8");
				input1 = new FileInputStream(new File(str));
				length = (int) new File(str).length();
			}else{
				input1 = new ByteArrayInputStream(data);
				length = data.length;
			}
			try {
			// Example: a 400,000-byte payload goes in a single fileUpload call; a 2,500,000-byte
			// one goes to upfile in chunks.
			if (length < 1000000){
				IsBoolean.ontry("fileUpload  start");
				ResultModel<FileUploadResult> ls = mProxy
						.fileUpload(input1);
				if (ls.getCode() == 0){
					fileno = ls.getData().getFile_no();
					IsBoolean.ontry("fileUpload  end");
				}else{
					IsBoolean.ontry("fileUpload  error:" + ls.getMsg());
				}
			}else{
				fileno = upfile(input1, length, id, mOs, mfileno);
				// upfile sets mBfileNo only when it finishes a file. Otherwise the row keeps
				// sendstatus 0, and a later pass resumes from its saved checkid.
				if (!mBfileNo){
					STUP_STATUS = "IDLE";
					return;
				}
			}
			} finally {
				// The stream is closed on every path; upfile may already have closed it.
				input1.close();
			}
			if (fileno != null){

				// Maps the style text to the type code sent to recordAdd; for example "1.6"
				// becomes 3, and an unlisted style sends 0.
				int filenoStyle = 0;
				if (mStyle.equals("1")){
					filenoStyle = 1;
				}else if (mStyle.equals("6")){
					filenoStyle = 2;
				}else if (mStyle.equals("1.6")){
					filenoStyle = 3;
				}else if (mStyle.equals("3")){
					filenoStyle = 4;
				}else if (mStyle.equals("1.5")){
					filenoStyle = 5;
				}else if (mStyle.equals("7")){
					filenoStyle = 7;
				}

				if (JalsaNorData.gBoolUpdate)
				{
					IsBoolean.ontry("recordAdd  start");
					ResultModel<RecordAddResult> rl = mProxy
							.recordAdd(fileno, filenoStyle, (int)created, src);
					System.out.println(created);
					System.out.println(src);

					IsBoolean.ontry("created:" + created + " " + filenoStyle);
					// On success, sendstatus 2 takes the row out of the uploader's query. fileno,
					// pdfno and recordid come from the upload and the reply.
					if (rl.getCode() == 0){
						IsBoolean.ontry("rl.getCode():0");
						ContentValues values = new ContentValues();
						values.put("fileno", fileno.toString().trim());
						values.put("pdfno", rl.getData().getFile_report());
						values.put("recordid", rl.getData().getId());
						values.put("sendstatus", 2);
						try
						{
							IsBoolean.ontry("rl.getData().getExt().length():" + rl.getData().getExt().length());
							// Ext is parsed only when longer than 10 characters. findings and
							// stoplight come from it, and interval values are taken from avgbeats
							// for styles other than 1.6, 3 and 6.
							if (rl.getData().getExt() != null
									&& rl.getData().getExt().length() > 10){
								JSONObject joExt = new JSONObject(rl.getData()
										.getExt());
								values.put("findings", joExt.toString());
								values.put("stoplight",
										joExt.getString("stop_light"));
								String avgbeats = joExt.optString("avgbeats");
								if (avgbeats != null && avgbeats.length() > 2 && 
										!mStyle.equals("1.6") &&
										!mStyle.equals("3") &&
										!mStyle.equals("6")){
									// Drops the first and last characters of avgbeats before
									// parsing the rest as a JSON object.
									JSONObject json2 = new JSONObject(avgbeats.substring(1, avgbeats.length() - 1));

									// f is milliseconds per sample, by integer division. With hz
									// 500, f is 2, so Qoff 100 and TEoff 300 give qt |100−300|×2 =
									// 400. An hz above 1000 gives f 0, and hz 0 throws into the
									// catch below.
									int f = 1000/json2.getInt("hz");
									values.put("hr", json2.getInt("HR"));
									values.put("qt",Math.abs((json2.getInt("Qoff") - json2.getInt("TEoff")) * f));
									values.put("pr",Math.abs((json2.getInt("Poff") - json2.getInt("Roff")) * f));
									values.put("qrs",Math.abs((json2.getInt("Qoff") - json2.getInt("Joff")) * f));
								}
								IsBoolean.ontry("recordAdd  end");
							}
						}catch(Exception e){
							IsBoolean.ontry("Update sendfile "+e.getMessage());
						}

						IsBoolean.ontry("updataSM  start");
						values.put("measure", rl.getData().getExt());
						cp.updataSM("histories", values, "_id =?", new String[] { String
										.valueOf(id) });
						IsBoolean.ontry("updataSM  end");
						// Re-reads the row just updated so its user, data, created and style can
						// be copied, with the server fields, into historiesservice.
						Cursor c = cp.query(
								CardioProvider.HISTORIES_URI,
								new String[] { JalsaNorSQLiteOpenHelper.Histories.ID,
											   JalsaNorSQLiteOpenHelper.Histories.USER,
											   JalsaNorSQLiteOpenHelper.Histories.DATA,
											   JalsaNorSQLiteOpenHelper.Histories.CREATED,
											   JalsaNorSQLiteOpenHelper.Histories.STOPLIGHT,
											   JalsaNorSQLiteOpenHelper.Histories.FINDING,
											   JalsaNorSQLiteOpenHelper.Histories.STYLE,
											   JalsaNorSQLiteOpenHelper.Histories.RECORDID },
								"user = ? and _id = ?",
								new String[] { String.valueOf(account), String.valueOf(id) },
								JalsaNorSQLiteOpenHelper.Histories.CREATED+ " DESC");
						Log.i("", "sendfile   account3 " + account);
						if (c.getCount() > 0){
							IsBoolean.ontry("insert  start");
							c.moveToFirst();
							IsBoolean.ontry(" Update sendfile3   " + account);
							values.put("user", account);
							values.put("data", c.getBlob(c
									.getColumnIndex("data")));
							values.put("created", c.getString(c
									.getColumnIndex("created")));
							values.put("style", c.getString(c
									.getColumnIndex("style")));
							values.put("symptom", src);
							Log.i("", " insert "+
									cp.insert("historiesservice", null, values)
									+ "  Update sendfile4 "
									+ values.getAsString("user"));
							IsBoolean.ontry("insert  end");
						
						}

						c.close();
					}else{
						// The row stays unsent, so a later pass uploads it again; a chunked file
						// resumes at its saved checkid.
						IsBoolean.ontry("recordAdd  error:" + rl.getMsg());
						System.out.println(rl.getMsg() + "   updata!");
					}
				}
			}else{
				IsBoolean.ontry("Update sendfile "); 
			}

			STUP_STATUS = "IDLE";
		}
	}
	/**
	 * Set to true by upfile whenever it returns a finished file number; sendfile checks it after
	 * each chunked upload.
	 */
	private boolean mBfileNo = false;
	/**
	 * Next byte position to send within the current chunked upload.
	 */
	public int offset = 0;
	/**
	 * Chunked upload: os 0 opens a new upload to get an id, otherwise the passed-in id is reused.
	 * It sends a first 1000-byte chunk at os, then chunks sized by how fast each one went, saving
	 * checkid after each, and then finishes the file. Returns the file number, or null on any
	 * failure or exception.
	 */
	public String upfile(InputStream input, int length, int id,int os,String fileid){
		try{
			if (input != null && length > 0)
			{
				boolean forup = true;
				// Chunk size is index × 1000 bytes inside the loop; the first chunk uses 1000
				// bytes.
				int index = 1000;
				byte[] buffer1;
				ContentValues values = new ContentValues();
				if (os == 0){
					// 开始上传文件
					ResultModel<FileModel> ls = mProxy
							.startUpFile();
					// If opening fails, fileid keeps the value passed in, and a null id skips the
					// upload.
					if (ls != null && ls.getCode() == 0)
					{
						fileid = ls.getData().getFile_id();
					}
				}
				if (fileid != null)
				{
					int offsetmax = index * 1;
					// Under 1000 bytes left: send the remainder and finish at once. With nothing
					// left the file was finished but its record not added, and fileid holds the
					// file number written at the finish.
					if (length - os < offsetmax){
						if (length - os == 0){
							mBfileNo = true;
							return fileid;
						}
						buffer1 = new byte[length - os];
						// The stream always starts at byte 0, so it is skipped forward to the
						// resume offset.
						input.skip(os);
						input.read(buffer1, 0, length - os);
						ResultModel<FileModel> ls = mProxy
								.UpFile(new ByteArrayInputStream(buffer1),fileid, os);
						if (ls != null && ls.getCode() == 0)
						{
							input.close();
							// 完成上传文件
							ls = mProxy.UpFileFinish(fileid);
							if (ls != null && ls.getCode() == 0)
							{
								mBfileNo = true;
								return ls.getData().getFile_no();
							}
						}
						input.close();
						return null;
					}

					input.skip(os);
					buffer1 = new byte[offsetmax];
					input.read(buffer1, 0, buffer1.length);
					long time1 = System.currentTimeMillis();
					ResultModel<FileModel> ls = mProxy
							.UpFile(new ByteArrayInputStream(buffer1),
									fileid, os);
					if (ls != null && ls.getCode() == 0)
					{
						// 成功写入证明服务器发送正常，改成循环
						offset = os + 1000;
						values.put("checkid", offset);
						values.put("fileno", fileid);
						cp.updataSM("histories",values, "_id =?", new String[] { String.valueOf(id) });

						while (forup)
						{
							// 从输入流读
							long time = System.currentTimeMillis();
							byte[] buffer;
							// Example: with length 2,500,000, offset 2,000,000 and offsetmax
							// 1,000,000, the last chunk is 500,000 bytes and the loop ends.
							if (length - offset < offsetmax){
								forup = false;
								buffer = new byte[length - offset];
							}else{
								buffer = new byte[offsetmax];
							}
							try
							{
								input.read(buffer, 0, buffer.length);
								ls = mProxy.UpFile(
										new ByteArrayInputStream(buffer), 
										fileid, offset);
								if (ls != null && ls.getCode() == 0)
								{
									values.clear();
									// checkid holds the start of the chunk just sent, so a resume
									// sends that chunk again. The percent also uses that start:
									// offset 1,250,000 of 2,500,000 shows 50%.
									values.put("checkid", offset);
									float fraction = (float)offset/(float)length;
									int percent = (int)((float)100*fraction);									
									System.out.println();
									values.put(JalsaNorSQLiteOpenHelper.Histories.SYMPTOM,percent+ "%");
									System.out.println(cp.updataSM("histories", values,"_id =?", new String[] { String.valueOf(id) })+ "     cp.updataSM:" + fraction + "%");
									IsBoolean.ontry1("   offset: " + offset+ " buffer:  " + buffer.length+ "  size:  " + ls.getData().getFile_size(), fileid);
									offset = offset + buffer.length;
									
									// 根据本次上传耗时调整下一块的大小
									long timeD = System.currentTimeMillis()- time;
									// Fast chunks grow index tenfold, fivefold or twofold; slow
									// ones halve it or divide it by five, with a floor of 1. Times
									// of exactly 50, 200, 1000 or 5000 ms, and any of 10000 ms or
									// more, leave it unchanged. Example: a 1000-byte chunk in 300
									// ms doubles 1000 to 2000, which is capped at 1000.
									if (timeD < 50){
										index = index * 10;
									}else if (timeD < 200 && timeD > 50){
										index = index * 5;
									}else if (timeD < 1000 && timeD > 200){
										index = index * 2;
									}else if (timeD < 5000 && timeD > 1000){
										if (index > 2){
											index = index / 2;
										}
									}else if (timeD < 10000 && timeD > 5000){
										if (index > 5){
											index = index / 5;
										}else{
											index = 1;
										}
									}

									// The cap keeps chunks at 1,000,000 bytes or less.
									if (index > 1000){
										index = 1000;
									}
									offsetmax = index * 1000;
								}else{
									// The stream has moved past this chunk: stop, and the next
									// pass resumes from checkid.
									input.close();
									return null;
								}
							}catch(IOException e){
								e.printStackTrace();
								input.close();
								return null;
							}

						}
						input.close();
						// After finishing, checkid equals length and fileno holds the file number,
						// so a pass that reruns this row returns that number at once.
						ls = mProxy.UpFileFinish(fileid);
						if (ls != null && ls.getCode() == 0)
						{
							values.put("checkid", offset);
							// sendstatus 2 is left to sendfile once the record is added.
							// Integer division: this reads 100% only when offset equals length.
							values.put(JalsaNorSQLiteOpenHelper.Histories.SYMPTOM,offset/length*100 + "%");
							values.put("fileno", ls.getData().getFile_no());
							cp.updataSM("histories",values, "_id =?", new String[] { String.valueOf(id) });
							System.out.println("count: "+ (System.currentTimeMillis() - time1)+ "s "+ ls.getData().getFile_size());
							mBfileNo = true;
							return ls.getData().getFile_no();
						}
					}
				}
			}}catch (Exception e1){
				e1.printStackTrace();
			}
		return null;
}
}
