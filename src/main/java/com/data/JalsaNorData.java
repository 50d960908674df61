/*
 * Holds process-wide state as public static fields that any class reads and writes directly, with
 * no locking: screen density, the signed-in account and its names, auto-login values, session
 * token and user, the loaded server configuration, a shared service proxy, drawing sizes, byte
 * buffers and assorted flags. The uploader in Update reads the account, user, token, app id and
 * proxy base URL from here, and writes the configuration and the update flag back.
 */
package com.data;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;

import com.torvovik.jalsanor.webserviceproxy.PatientServiceProxy;
import com.torvovik.jalsanor.webserviceproxy.models.ConfigModel;
import com.torvovik.jalsanor.webserviceproxy.models.ResultModel;
import com.torvovik.jalsanor.webserviceproxy.models.UserModel;
import com.widget.DialogBase;

import java.util.ArrayList;
import java.util.List;

public class JalsaNorData
{
	public static float xdpi = 0;
	public static float ydpi = 0;
	public static int gVersion = 0;
	/**
	 * The uploader selects history rows whose user equals this value with single quotes removed;
	 * while it is null, String.valueOf turns it into the text "null".
	 */
	public static String gAccount = null;
	public static String gFirstName = "";
	public static String gLastName = "";
	public static String gAutoLoginAccount = null;
	public static String gAutoLoginPS = null;
	public static String gStyle = null;
	public static String gDevice = null;

	public static InputMethodManager gManager = null;

	public static int gSecend = 30;

	public static List<DataSortModel> gListint = new ArrayList<DataSortModel>();
	public static int gCapacity = 0;
	public static int gCapacityIndex = 0;
	public static int gSecond = 0;
	public static boolean gECGStart = false;
	public static boolean gECGStartPath = false;
	/**
	 * Copied into the uploader's own proxy before each config request.
	 */
	public static String token = null;
	/**
	 * Update.getToken calls getId on this, so it must be set before uploads start; while it is
	 * null that call throws and the handler gets message 19.
	 */
	public static UserModel userId = null;
	// 读取配置
	public static ResultModel<ConfigModel> gConfigModel;
	public static String passWord = null;
	public static int VipStyle = 2;
	public static LayoutInflater gInflater;

	/**
	 * Sent both as the proxy's app id and as the argument of the config request.
	 */
	public static String appId = "70002";
	// 连接服务器
	public static PatientServiceProxy gPatientServiceProxy = new PatientServiceProxy();;

	public static List<String> gDictList = new ArrayList<String>();

	public static float gPenSize = 0;
	public static float gGirdSize = 0;

	public static String gHistoryClick = null;
	public static Uri gUrl = null;
	public static String gHistorySendClick = null;

	public static String gClickString = "1";

	public static DialogBase gDialog = null;

	public static long grecordid = 0;
	public static String gFaceurl = null;
	public static boolean gBoolNet = true;

	public static boolean gboolbluetooth4ContorlClick = false;
	public static float gFloat6 = 0;
	public static float gFloat1 = 0;
	public static float gFloat3 = 0;
	public static int gIntFragmentClick = 0;
	public static byte[] gData = null;
	public static byte[] gData3 = null;
	public static byte[] gSaveData = null;
	public static byte[] gData32 = null;
	public static byte[] gFaceData = null;

	/**
	 * Update sets this to true before each send, and sendfile adds the server record only while it
	 * is still true.
	 */
	public static boolean gBoolUpdate = false;
	// 设备时间差
	public static int gInt_DeviceDiffTime = 946656000;
}
