/*
 * Runs the "my settings" screen: it binds each settings row of the inflated layout to an action,
 * loads the current account's profile and test duration from the content provider, and writes
 * edits back. Slow work runs on plain background threads, such as the version check, wallet calls
 * and device binding. Those threads report back by posting numbered messages either to this
 * fragment's handler or to the inherited gFragmentMainHandler, and the handler then shows dialogs
 * or updates views on the UI thread. The shared static JalsaNorData fields carry the account key,
 * selected duration and buffer sizes between this screen and the rest of the app.
 */
package com.quarevex;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bluetooth4.DeviceSelectActivity;
import bluetooth4.bluetooth4Select;

import com.torvovik.jalsanor.webserviceproxy.models.ResultModel;
import com.torvovik.jalsanor.webserviceproxy.models.TokenModel;
import com.torvovik.jalsanor.webserviceproxy.models.VersionModel;
import com.torvovik.www.app.CrashApplication;
import com.data.IsBoolean;
import com.data.Util;
import com.data.JalsaNorData;
import com.cynorix.ACT_Abpm_Calibration;
import com.cynorix.ACT_Abpm_Calibration2;
import com.cynorix.UpdateManager;
import com.velmeren.R;
import com.jalsanor.provider.CardioProvider;
import com.jalsanor.provider.JalsaNorSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class FragmentMyView extends FragmentMy {
    /**
     * Row labels for HistoryInfoAdapter, which makes one list row for each entry, so adding a name
     * here adds a row.
     */
    public static String[] SettingName = {
            "检测时间",
            "设备选择",
            "医生信息",
            "钱包"};
    /**
     * Profile field labels, in the order first name, gender, birthday, last name. onCreateView
     * replaces these placeholders with localized resource strings.
     */
    public static String[] SettingInfo = {"姓", "性别", "出生日期", "名"};
    /**
     * Profile values kept in the same index order as SettingInfo. getCursor fills them from the
     * account row and setCursor writes them back. Because the array is static, every instance of
     * this fragment shares it.
     */
    public static String[] SettingInfoValue = {"姓", "性别", "出生日期", "名"};
    private Context mContext = null;
    private View mBaseView = null;
    private RelativeLayout lead3, personalinfo, testtime, devicesl, calibration, doctorname, myaccount, wallet, download, lianxi;
    private ArrayList<HashMap<String, Object>> listItem;
    private UpdateManager mUpdateManager;
    private Button button;
    private EditText shareView = null;
    private TextView shareText = null;
    /**
     * Holds the test duration in seconds, as read by getCursor. Only while listClick(0) builds its
     * dialog does it hold a list position instead, and the dialog's callback puts seconds back.
     */
    private int mTestTime = 0;
    /**
     * Birthday value that setCursor stores. It is not filled from the cursor here, so callers must
     * set it before setCursor runs.
     */
    public int birthdaytime = 0;
    private ImageView face;
    private TextView name;
    /**
     * Opens fragment 15 for the personal-info row. init also calls it directly when
     * JalsaNorData.gIntFragmentClick is 1.
     */
    private OnClickListener newsOnClickListener1 = new OnClickListener() {
        public void onClick(View v) {
            // 避免重复点击两次
            if (IsBoolean.isFastDoubleClick("newsOnClickListener")) {
                InitFragment(15, 0);
                System.out.println("newsOnClickListener1");
            }
        }
    };
    /**
     * Set by setWallet's worker thread when the server answers 200024. Handler case 4 reads it
     * after closing the progress dialog, opens the password prompt, then clears it so later case-4
     * messages only close the dialog.
     */
    private boolean setinput = false;
    /**
     * Receives the messages posted by the worker threads and runs them on the UI thread: 0 shows
     * the inherited bitmap, 1 offers an update, 2 reports that no update is needed, 3 shows a
     * dialog, 4 closes the progress dialog and may prompt for a password, and 5 shows an error.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (mFragmentMainBitmap != null) {
                        face.setImageBitmap(mFragmentMainBitmap);
                    }

                    break;
                case 1:
                    // The download URL arrives in the message bundle under "url", as put there by
                    // the version-check thread in init.
                    mUpdateManager = new UpdateManager(mContext);
                    mUpdateManager.setString(getResources().getString(R.string.rjbbgx), getResources().getString(R.string.yhzs), getResources().getString(R.string.xiaz), getResources().getString(R.string.yxdrjb), getResources().getString(R.string.cancel));
                    mUpdateManager.setapkUrl(msg.getData().getString("url"));
                    mUpdateManager.checkUpdateInfo();
                    break;
                case 2:
                    IsBoolean.NetShowDialog(mContext, "已经是最新版本");
                    break;
                case 3:
                    IsBoolean.DialogShowMy(mContext);
                    break;
                case 4:
                    IsBoolean.disShowProgress();
                    if (setinput) {
                        setinput();
                    }
                    setinput = false;
                    break;
                case 5:

                    IsBoolean.NetShowDialog(mContext, "error");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The context must be stored before findView and init, because the listeners and dialogs use
     * it. findView must run before init, or the set-listener calls would hit null fields. If any
     * of these steps throws, the exception is printed and the partly set-up view is still
     * returned.
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mContext = getActivity();
        mBaseView = inflater.inflate(R.layout.fragment_setting, null);

        try {
            findView();
            init();
            // Fills SettingInfoValue and mTestTime from the account row before the name label is
            // set.
            getCursor(mContext);
            name.setText(JalsaNorData.gFirstName + " " + JalsaNorData.gLastName);


            SettingInfo[0] = getResources().getString(R.string.name);
            SettingInfo[1] = getResources().getString(R.string.gender);
            SettingInfo[2] = getResources().getString(R.string.birthday);
            SettingInfo[3] = getResources().getString(R.string.lastname);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("mData is null");
        }

        return mBaseView;
    }

    /**
     * Hooks every settings row to its action. Each click acts only when
     * IsBoolean.isFastDoubleClick returns true for its key. Most rows share the key
     * "R.id.personalinfo", so one tap throttles all of them together. Rows guarded by
     * gAccount.equals are ignored for one fixed quoted account value.
     */
    private void init() {
        // Passes this fragment's handler to the inherited getdrawable.
        getdrawable(handler);

        personalinfo.setOnClickListener(newsOnClickListener1);
        System.out.println("JalsaNorData.gIntFragmentClick   " + JalsaNorData.gIntFragmentClick);
        // A gIntFragmentClick of 1 opens the personal-info fragment right away, without waiting
        // for a tap.
        if (JalsaNorData.gIntFragmentClick == 1) {
            System.out.println("personalinfo.performClick()  ");
            InitFragment(15, 0);
        }
        testtime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsBoolean.isFastDoubleClick("R.id.personalinfo")) {
                    listClick(0);
                }
            }
        });
        devicesl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsBoolean.isFastDoubleClick("R.id.personalinfo")) {
                    listClick(1);
                }
            }
        });
        calibration.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsBoolean.isFastDoubleClick("R.id.personalinfo")) {
                    caliDialog();
                }
            }
        });
        doctorname.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account compared against includes single quotes, which matches how gAccount
                // is concatenated straight into SQL where clauses elsewhere in this class.
                if (IsBoolean.isFastDoubleClick("R.id.personalinfo") && !JalsaNorData.gAccount.equals("'TorvovikAccont'")) {
                    listClick(2);
                }
            }
        });
        wallet.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsBoolean.isFastDoubleClick("R.id.personalinfo") && !JalsaNorData.gAccount.equals("'TorvovikAccont'")) {
                    listClick(3);
                }
            }
        });
        myaccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsBoolean.isFastDoubleClick("R.id.personalinfo") && !JalsaNorData.gAccount.equals("'TorvovikAccont'")) {
                    listClick(4);
                }

            }
        });
        lead3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsBoolean.isFastDoubleClick("R.id.personalinfo") && !JalsaNorData.gAccount.equals("'TorvovikAccont'")) {
                    InitFragment(26, 0);
                }
            }
        });
        lianxi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsBoolean.isFastDoubleClick("R.id.personalinfo") && !JalsaNorData.gAccount.equals("'TorvovikAccont'")) {
                    getlianxi();
                }
            }
        });
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsBoolean.isFastDoubleClick("R.id.personalinfo")) {
                    // Asks the main fragment's handler to run its action 16; the message carries
                    // an empty payload.
                    Util.SetHandMessage(gFragmentMainHandler, 16, "");
                }
            }
        });
        download.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The version query runs on a new thread so the network call stays off the UI
                // thread. The result is handed to the handler as message 1 with a URL, or as
                // message 2.
                if (IsBoolean.isFastDoubleClick("R.id.download")) {
                    JalsaNorData.gPatientServiceProxy.setAppId(JalsaNorData.appId);
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                ResultModel<VersionModel> ls = JalsaNorData.gPatientServiceProxy.versionGet(CrashApplication.localVersionName);
                                // An update is offered only when the code is 0 and version_no is
                                // present and is not the literal text "null". Any other reply, or
                                // any exception, falls through to message 2, the "already latest"
                                // dialog.
                                if (ls.getCode() == 0 && ls.getData().getVersion_no() != null && !ls.getData().getVersion_no().equals("null")) {
                                    Message msg = Message.obtain(handler, 1);
                                    Bundle bd = new Bundle();
                                    bd.putString("url", ls.getData().getFile_url());
                                    msg.setData(bd);
                                    msg.sendToTarget();
                                } else {
                                    Message msg = Message.obtain(handler, 2);
                                    msg.sendToTarget();
                                }
                            } catch (Exception e) {
                                Message msg = Message.obtain(handler, 2);
                                msg.sendToTarget();
                            }

                        }
                    }.start();

                }
            }
        });
    }

    /**
     * Shows two calibration modes, with the first one preselected. Choosing an item starts the
     * matching activity and closes the dialog: item 1 opens ACT_Abpm_Calibration and item 0 opens
     * ACT_Abpm_Calibration2. Cancel just closes the dialog.
     */
    private void caliDialog() {
        new AlertDialog.Builder(mContext)
                .setTitle("请选择")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(
                        new String[]{getResources().getString(R.string.jtylms),
                                getResources().getString(R.string.ylxzms)}, 0,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                if (which == 1) {

                                    intent.setClass(mContext,
                                            ACT_Abpm_Calibration.class);
                                } else {

                                    intent.setClass(mContext,
                                            ACT_Abpm_Calibration2.class);
                                }
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton("取消",
                        null).show();
    }

    private void findView() {
        personalinfo = (RelativeLayout) mBaseView.findViewById(R.id.personalinfo);
        testtime = (RelativeLayout) mBaseView.findViewById(R.id.testtime);
        devicesl = (RelativeLayout) mBaseView.findViewById(R.id.devicesl);
        calibration = (RelativeLayout) mBaseView.findViewById(R.id.calibration);
        doctorname = (RelativeLayout) mBaseView.findViewById(R.id.doctorname);
        myaccount = (RelativeLayout) mBaseView.findViewById(R.id.myaccount);
        lead3 = (RelativeLayout) mBaseView.findViewById(R.id.lead3select);
        download = (RelativeLayout) mBaseView.findViewById(R.id.download);
        lianxi = (RelativeLayout) mBaseView.findViewById(R.id.lianxi);
        button = (Button) mBaseView.findViewById(R.id.button);
        face = (ImageView) mBaseView.findViewById(R.id.face);
        name = (TextView) mBaseView.findViewById(R.id.personalinfo1);
        wallet = (RelativeLayout) mBaseView.findViewById(R.id.wallet3);
    }

    /**
     * Runs the action for a settings row by index: 0 picks the test duration, 1 picks a device, 2
     * and 4 open inherited fragments 16 and 17, 3 opens the wallet activity, and 5 prompts for an
     * IMEI to bind.
     */
    @SuppressWarnings("deprecation")
    private void listClick(int index) {
        switch (index) {
            case 0:
                // The labels and the timelong values must stay the same length and in the same
                // order, because the dialog's "which" indexes both arrays.
                final String[] lang = {"10S", "30S", "40S", "60S", "120S"};
                final int[] timelong = {10, 30, 40, 60, 120};
                // turn the stored duration into its position in the list
                for (int i = 0; i < timelong.length; i++) {
                    // For example, a stored 40 becomes position 2. After that, 2 matches none of
                    // the later values, so the loop gives one position. A stored value that is not
                    // in the list is left as it is.
                    if (mTestTime == timelong[i]) {
                        mTestTime = i;
                    }
                }
                new AlertDialog.Builder(mContext).setTitle(getResources().getString(R.string.time)).setSingleChoiceItems(lang, mTestTime, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Puts seconds back into mTestTime, so the next time the dialog opens the
                        // loop above converts the value again. setValue saves the choice.
                        mTestTime = timelong[which];
                        setValue(timelong[which]);
                        dialog.dismiss();
                    }
                }).show();
                break;
            case 1:
                Intent intent = new Intent();
                // gVersion picks the device screen: above 17 opens bluetooth4Select, exactly 17
                // opens DeviceSelectActivity. Any lower value posts message 0 to the main handler
                // and breaks out early, so no activity is started.
                if (JalsaNorData.gVersion > 17) {
                    intent.setClass(mContext, bluetooth4Select.class);
                } else if (JalsaNorData.gVersion == 17) {
                    intent.setClass(mContext, DeviceSelectActivity.class);
                } else {
                    Message msg = Message.obtain(gFragmentMainHandler, 0);
                    msg.sendToTarget();
                    break;
                }

                startActivity(intent);
                break;
            case 2:
                InitFragment(16, 0);
                break;
            case 3:
                Intent intent3 = new Intent();
                intent3.setClass(getActivity(), FragmentMyWallte.class);
                startActivity(intent3);
                break;
            case 4:
                InitFragment(17, 0);
                break;
            case 5:
                shareView = null;
                shareView = new EditText(mContext);
                new AlertDialog.Builder(mContext)
                        .setTitle("IMEI")
                        .setIcon(android.R.drawable.ic_dialog_info).setView(shareView)
                        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            // deviceBind runs on a worker thread. Any exception is only printed,
                            // and the dialog is dismissed from that thread either way.
                            public void onClick(final DialogInterface dialog, int which) {
                                new Thread() {
                                    @Override
                                    public void run() {
                                        try {
                                            JalsaNorData.gPatientServiceProxy.deviceBind(shareView.getText().toString());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        dialog.dismiss();
                                    }
                                }.start();
                            }
                        }).setNegativeButton(getResources().getString(R.string.cancel), null).show();
                break;
            default:
                break;
        }
    }

    /**
     * Runs the wallet flow on a worker thread. Index 0 fetches a wallet token; any other index
     * checks the password in src. Message 3 is posted first, and message 4 is posted at the end to
     * close the progress dialog.
     */
    public void setWallet(final int index, final String src) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Message ms = Message.obtain(handler, 3);
                    ms.sendToTarget();
                    if (index == 0) {
                        ResultModel<TokenModel> ob = JalsaNorData.gPatientServiceProxy.getWalletToken();
                        if (ob != null && ob.getCode() == 0) {
                            // On success the server's message is forwarded to the main fragment's
                            // handler as message 5, under the key "message".
                            Message msg = Message.obtain(gFragmentMainHandler, 5);
                            Bundle bd = new Bundle();
                            bd.putString("message", ob.getMsg());
                            msg.setData(bd);
                            msg.sendToTarget();

                        } else if (ob != null && ob.getCode() == 200024) {
                            // ask for the password once the progress dialog is closed
                            setinput = true;
                            Message.obtain(handler, 4).sendToTarget();
                            return;
                        } else {
                            // Any other code, or a null result, shows the local error dialog. The
                            // final message 4 then closes the progress dialog.
                            Message.obtain(handler, 5).sendToTarget();
                        }
                    } else {
                        ResultModel<Object> ob = JalsaNorData.gPatientServiceProxy.IsWallet(src);
                        if (ob != null & ob.getCode() == 0) {
                            Message msg = Message.obtain(gFragmentMainHandler, 5);
                            Bundle bd = new Bundle();
                            bd.putString("message", ob.getMsg());
                            msg.setData(bd);
                            msg.sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Message ms = Message.obtain(handler, 4);
                ms.sendToTarget();

            }
        }.start();
    }

    /**
     * Asks for the wallet password. OK trims the text and calls setWallet with index 1, which goes
     * through the same progress and messaging flow again.
     */
    private void setinput() {
        shareView = null;
        shareView = new EditText(mContext);
        new AlertDialog.Builder(mContext)
                .setTitle(getResources().getString(R.string.inputpass))
                .setIcon(android.R.drawable.ic_dialog_info).setView(shareView)
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setWallet(1, shareView.getText().toString().trim());
                        dialog.dismiss();
                    }

                }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }

        }).show();
    }

    /**
     * Shows the hotline text in a dialog. Tapping the text itself, not the OK button, starts a
     * direct call to the same number with ACTION_CALL.
     */
    private void getlianxi() {
        shareText = null;
        shareText = new TextView(mContext);
        shareText.setText("电话:4000000000\npowered by Example Corp");
        new AlertDialog.Builder(mContext)
                .setTitle("呼叫热线")
                .setIcon(android.R.drawable.ic_dialog_info).setView(shareText)
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }

                }).show();

        shareText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        "android.intent.action.CALL",
                        Uri.parse("tel:" + "4000000000"));
                startActivity(intent);
            }
        });

    }

    /**
     * Saves the chosen duration both in the account row and in JalsaNorData.gSecond, so other code
     * sees the new value without reading the database again.
     */
    private void setValue(int seconds) {
        CardioProvider cp = new CardioProvider();
        ContentValues values = new ContentValues();
        values.put("duration", seconds);
        // The where clause is built by concatenation, so gAccount must already be a quoted SQL
        // literal.
        cp.updataSM("account", values, "user = " + JalsaNorData.gAccount, null);
        JalsaNorData.gSecond = seconds;

    }

    /**
     * Sets the global buffer size from the duration and allocates a new byte array of that size.
     * Style "6" uses 24*40 bytes per second, so 30 seconds gives 28800. Any other style uses
     * 40*10, so 30 seconds gives 12000. The old gData array is replaced.
     */
    public void HeartRateData(int seconds) {
        Log.d("1", "LogoActivity.gStyle    " + JalsaNorData.gStyle);
        if (JalsaNorData.gStyle.equals("6")) {
            JalsaNorData.gCapacity = seconds * 24 * 40;
        } else {
            JalsaNorData.gCapacity = seconds * 40 * 10;
        }
        JalsaNorData.gData = new byte[JalsaNorData.gCapacity];
        Log.d("1", "LogoActivity.gStyle    " + JalsaNorData.gCapacity);
    }

    /**
     * Reads the first account row whose user matches gAccount. With no rows, SettingInfoValue and
     * mTestTime keep their current values. The cursor is closed in both cases.
     */
    public void getCursor(Context context) {
        Cursor c = context.getContentResolver().query(
                CardioProvider.ACCOUNT_URI,
                new String[]{JalsaNorSQLiteOpenHelper.Accounts.ID,
                        JalsaNorSQLiteOpenHelper.Accounts.BIRTHDAY,
                        JalsaNorSQLiteOpenHelper.Accounts.GENDER,
                        JalsaNorSQLiteOpenHelper.Accounts.FIRSTNAME,
                        JalsaNorSQLiteOpenHelper.Accounts.LASTNAME,
                        JalsaNorSQLiteOpenHelper.Accounts.DURATION}, "user = "
                        + JalsaNorData.gAccount, null, null
        );
        if (c.getCount() > 0) {
            c.moveToFirst();
            SettingInfoValue[0] = c.getString(c.getColumnIndex("firstname"));
            SettingInfoValue[1] = getGender(c.getInt(c.getColumnIndex("gender")));
            // Birthday is stored as seconds and multiplied by 1000L to milliseconds before
            // formatting. The long suffix keeps the multiplication from overflowing int; for
            // example, 946684800 seconds becomes 946684800000.
            SettingInfoValue[2] = getDateToString(c.getInt(c.getColumnIndex("birthday")) * 1000l);
            System.out.println(c.getInt(c.getColumnIndex("birthday")) * 1000l + "   getCursor   brithtime  ");
            SettingInfoValue[3] = c.getString(c.getColumnIndex("lastname"));
            mTestTime = c.getInt(c.getColumnIndex(JalsaNorSQLiteOpenHelper.Accounts.DURATION));
        }
        c.close();
    }

    /**
     * Only the value 1 maps to the woman label; 0 and every other value map to the man label.
     */
    public String getGender(int gender) {
        return gender == 1 ? getResources().getString(R.string.woman)
                : getResources().getString(R.string.man);
    }

    /**
     * Writes first name, gender, birthdaytime and last name back to the account row that matches
     * gAccount, and prints the update result.
     */
    public void setCursor(Context context) {
        CardioProvider cp = new CardioProvider();
        ContentValues values = new ContentValues();
        values.put(JalsaNorSQLiteOpenHelper.Accounts.FIRSTNAME,
                SettingInfoValue[0]);
        values.put(JalsaNorSQLiteOpenHelper.Accounts.GENDER,
                SettingInfoValue[1]);
        values.put(JalsaNorSQLiteOpenHelper.Accounts.BIRTHDAY,
                birthdaytime);
        values.put(JalsaNorSQLiteOpenHelper.Accounts.LASTNAME,
                SettingInfoValue[3]);
        System.out.println(" UPDATA Account  "
                + cp.updataSM(
                "account", values,
                "user =" + JalsaNorData.gAccount, null));
    }

    /**
     * Single-row adapter for the profile summary, showing three labels next to their values and
     * the inherited drawable.
     */
    private class HistoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = JalsaNorData.gInflater.inflate(
                        R.layout.system_setting_item1, null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.textView1);
                holder.textView1 = (TextView) convertView.findViewById(R.id.textView2);
                holder.textView2 = (TextView) convertView.findViewById(R.id.textView3);
                // The view IDs do not follow the field order: textView3 and textView4 come from
                // IDs textView5 and textView6, and textView5 comes from textView4. Check the
                // layout before changing this.
                holder.textView3 = (TextView) convertView.findViewById(R.id.textView5);
                holder.textView4 = (TextView) convertView.findViewById(R.id.textView6);
                holder.textView5 = (TextView) convertView.findViewById(R.id.textView4);
                holder.image = (ImageView) convertView.findViewById(R.id.imageView1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView.setText(SettingInfo[0]);
            holder.textView1.setText(SettingInfo[1]);
            holder.textView2.setText(SettingInfo[2]);
            holder.textView3.setText(SettingInfoValue[0]);
            holder.textView4.setText(SettingInfoValue[1]);
            holder.textView5.setText(SettingInfoValue[2]);
            try {
                // Any exception from setting the inherited drawable is printed, and the row is
                // still returned.
                holder.image.setImageBitmap(drawable);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

    }

    /**
     * One row per SettingName entry, showing only the label. Views are reused through the
     * ViewInfoHolder tag.
     */
    private class HistoryInfoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return SettingName.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewInfoHolder holder;
            if (convertView == null) {
                convertView = JalsaNorData.gInflater.inflate(
                        R.layout.system_setting_item, null);
                holder = new ViewInfoHolder();
                holder.textView = (TextView) convertView
                        .findViewById(R.id.textView1);
                holder.image = (ImageView) convertView
                        .findViewById(R.id.imageView1);
                convertView.setTag(holder);
            } else {
                holder = (ViewInfoHolder) convertView.getTag();
            }
            holder.textView.setText(SettingName[position]);
            return convertView;
        }

    }

    /**
     * Caches the profile row's views so getView can reuse a recycled row through its tag instead
     * of calling findViewById again.
     */
    public static class ViewHolder {
        public TextView textView;
        public TextView textView1;
        public TextView textView2;
        public TextView textView3;
        public TextView textView4;
        public TextView textView5;
        public ImageView image;
    }

    public static class ViewInfo {
        public TextView textView;
        public TextView textView1;
    }

    /**
     * Caches the label and icon of a settings row for HistoryInfoAdapter.
     */
    public static class ViewInfoHolder {
        public TextView textView;
        public ImageView image;
    }

}
