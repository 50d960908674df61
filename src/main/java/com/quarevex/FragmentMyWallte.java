/*
 * Runs the wallet screen. On each resume a worker thread asks the service proxy for the wallet
 * token, and the result code decides which controls are wired. Code 0 builds the full view: the
 * balance is fetched, and the buttons either load history or package fragments into fl_wallte or
 * open the payment and password screens. Code 200024 wires only the back and collect buttons, so
 * the user can submit a password. Each worker thread reports through the one handler field by
 * message number, so all view changes run on the main thread.
 */
package com.quarevex;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.PayActivity;
import com.torvovik.jalsanor.webserviceproxy.models.ResultModel;
import com.torvovik.jalsanor.webserviceproxy.models.TokenModel;
import com.data.IsBoolean;
import com.data.Util;
import com.data.JalsaNorData;
import com.quarevex.history.FragmentHistoryListcons;
import com.cynorix.FlorgetWalltePSActivity;
import com.velmeren.R;

import java.util.ArrayList;

public class FragmentMyWallte extends FragmentActivity{
    private FragmentHistoryListcons.ConListAdapter mAdapter;
    private Button collectButton=null;
    private Button back=null;
    private Button comranking=null;
    private Button filtrate=null;
    private Button paypackage=null;
    private Button pack=null;
    private TextView balanceView=null;
    /**
     * Set when getWalletToken answers 200024; when message 9 later arrives with this true, the
     * full view is built.
     */
    private boolean mBool_isbuy=false;
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallte);

        try{
            // Only the layout and this call happen here; buttons are found and wired later, when
            // the token check started in onResume answers through the handler.
            IsBoolean.DialogShowMy(FragmentMyWallte.this);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Calling this again re-finds the same views and replaces their listeners, which is what
     * happens when message 9 rebuilds the view.
     */
    private void findView(){
        back=(Button) findViewById(R.id.back);
        collectButton=(Button) findViewById(R.id.collect);
        balanceView=(TextView)this.findViewById(R.id.textView1);
        balanceView.setVisibility(View.VISIBLE);

        comranking=(Button) findViewById(R.id.comranking);
        comranking.setVisibility(View.VISIBLE);

        filtrate=(Button) findViewById(R.id.filtrate);
        filtrate.setVisibility(View.VISIBLE);

        paypackage=(Button) findViewById(R.id.payservicepackage);
        paypackage.setVisibility(View.VISIBLE);

        pack=(Button) findViewById(R.id.servicepackage);
        pack.setVisibility(View.VISIBLE);


        // Each button maps to an InitFragment index: filtrate gives 1 (consumption history), pack
        // gives 2 and paypackage gives 3.
        filtrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  InitFragment(1,0);
            }
        });
        paypackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 InitFragment(3,0);
            }
        });
        pack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  InitFragment(2,0);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentMyWallte.this.finish();
            }
        });
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWallet(0,"");
            }
        });
        comranking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 setpaywallte();
            }
        });

    }
    /**
     * Used on the 200024 path: only back and collect respond, and balanceView stays null, which
     * case 6 of the handler checks for.
     */
    private void findView1(){
        back=(Button) findViewById(R.id.back);
        collectButton=(Button) findViewById(R.id.collect);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentMyWallte.this.finish();
            }
        });
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWallet(0,"");
            }
        });

    }


    /**
     * Code 0 sends 0 and 200024 sends 1; a null result sends 5, and any other code sends nothing
     * but the final 4. An exception sends 14, which opens the password dialog. Message 4 sits
     * after the try block, so it follows every outcome.
     */
    private void isbuy() {
        new Thread() {
            public void run() {
                try {
                    ResultModel<TokenModel> obs = JalsaNorData.gPatientServiceProxy.getWalletToken();
                    if(obs != null && obs.getCode()==0){
                        Util.SetHandMessage(handler, 0, 0);
                    }
                    else{
                        if(obs != null && obs.getCode()==200024){
                            mBool_isbuy=true;
                            Util.SetHandMessage(handler, 1, 0);
                        } else if (obs == null) {
                            Util.SetHandMessage(handler, 5, 0);
                        }
                    }
                } catch (Exception e) {
                    Util.SetHandMessage(handler, 14, e.getMessage());
                }
                Util.SetHandMessage(handler, 4, 0);
            }
        }.start();
    }

    /**
     * Replaces whatever fragment sits in fl_wallte with a new instance and commits at once. An
     * index outside 1 to 3 leaves the container as it is. Only the index 2 fragment receives this
     * activity's handler.
     */
    public void  InitFragment(int fragmentIndex,int value){
        FragmentManager fm =getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        switch (fragmentIndex) {
            case 1:
                FragmentMyWallte_consumption fc=new FragmentMyWallte_consumption();
                ft.replace(R.id.fl_wallte, fc);

                ft.commit();
                break;
            case 2:
                FragmentMyWallte_page fp=new FragmentMyWallte_page();
                 fp.setHand(handler);
                ft.replace(R.id.fl_wallte, fp);

                ft.commit();
                break;

            case 3:
                FragmentMyWallte_paypage fpp=new FragmentMyWallte_paypage();

                ft.replace(R.id.fl_wallte, fpp);

                ft.commit();
                break;
            default:
                break;
        }
    }

    /**
     * Created during activity construction on the main thread, so messages sent from worker
     * threads are handled there and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            // Only case 9 reads this list. Messages obtained without data give an empty Bundle, so
            // list is null for them.
            ArrayList list = new ArrayList();
            list = data.getParcelableArrayList("value");

            switch (msg.what) {
                case 0:
                    findView();
                    init();
                    init1();
                   break;
                case 1:
                    findView1();
                    break;
                case 2:
                    IsBoolean.NetShowDialog(FragmentMyWallte.this, "Latest Version");
                    break;
                case 3:
                    IsBoolean.DialogShowMy(FragmentMyWallte.this);
                    break;
                // Balance from init1. balanceView is null when only findView1 has run, for example
                // when case 10 fetches without findView.
                case 6:
                    collectButton.setText(getResources().getString(R.string.modifypayps));
                    float ye=msg.getData().getFloat("ye");
                    if(balanceView!=null)
                        balanceView.setText(getResources().getString(R.string.ye)+": "+msg.getData().getFloat("ye"));
                    break;
                case 4:
                    IsBoolean.disShowProgress();
                    break;
                case 7:
                    IsBoolean.disShowProgress();
                    break;
                case 5:
                    IsBoolean.NetShowDialog(FragmentMyWallte.this, "error");
                    break;
                case 8:
                    IsBoolean.disShowProgress();
                    setpsinput();
                    break;
                // Reached on setWallet's 200024 path and on an exception in isbuy. It closes the
                // progress itself because setWallet returns before sending its message 7.
                case 14:
                    IsBoolean.disShowProgress();
                    setinput();
                    break;
                case 10:
                    init1();
                    break;
                // Result of a password submission, carrying either the server message or an error
                // text. If the earlier check set mBool_isbuy, the full view is built now, with a
                // fresh balance fetch.
                case 9:
                    Toast.makeText(getApplicationContext(),(String) list.get(0),Toast.LENGTH_SHORT).show();
                    if(mBool_isbuy==true) {
                        findView();
                        init();
                        init1();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private void init(){

    }

    /**
     * On code 0, sends message 6 with the total under the key "ye". Message 7 comes after the try
     * block, so it follows every outcome.
     */
    private void init1(){
        new Thread() {
            public void run() {
                try {
                    ResultModel<TokenModel> ob = JalsaNorData.gPatientServiceProxy.getWallet();
                    boolean isNull = ob == null;
                    if (!isNull & ob.getCode()==0){
                        Message msg = Message.obtain(handler, 6);
                        Bundle bd = new Bundle();
                        bd.putFloat("ye", ob.getData().getTotal());
                        msg.setData(bd);
                        msg.sendToTarget();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                Util.SetHandMessage(handler, 7, "");
            }
        }.start();
    }

    public void  setUpdate(){
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Index 0 checks the token: code 0 sends 8 (open FlorgetWalltePSActivity), 200024 sends 14
     * (ask for a password), and anything else sends 5. Index 1 submits src to IsWallet and reports
     * through message 9, with ob.getMsg() or Util.getEorroCode's text for the failing code. An
     * exception reports code 200027 the same way. Message 3 goes first and message 7 last.
     */
    public void setWallet(final int index,final String src ){
        new Thread() {
            public void run() {
                try {
                    Message ms=Message.obtain(handler,3);
                    ms.sendToTarget();
                    if(index==0) {
                        ResultModel<TokenModel> ob = JalsaNorData.gPatientServiceProxy.getWalletToken();
                        if(ob != null && ob.getCode()==0){
                            Message.obtain(handler,8).sendToTarget();
                        }
                        else{
                            if(ob != null && ob.getCode()==200024){
                                Message.obtain(handler,14).sendToTarget();
                                // This return skips the message 7 below.
                                return;
                            }else
                                Message.obtain(handler,5).sendToTarget();
                        }
                    }else if (index==1){
                        ResultModel<Object> ob = JalsaNorData.gPatientServiceProxy.IsWallet(src);
                        boolean isNull = ob == null;
                        if (!isNull & ob.getCode()==0){
                            Util.SetHandMessage(handler,9,ob.getMsg());
                        }else{
                            Util.SetHandMessage(handler,9,Util.getEorroCode(ob.getCode(),FragmentMyWallte.this));
                        }
                    }
                } catch (Exception e) {
                    Util.SetHandMessage(handler, 9,Util.getEorroCode(200027,FragmentMyWallte.this));
                }
                Message ms=Message.obtain(handler,7);
                ms.sendToTarget();
            }
        }.start();
    }
    /**
     * Shared by both input dialogs. Each dialog replaces it, and the OK listeners read the field,
     * so they see the most recently created EditText.
     */
    private EditText shareView = null;
    /**
     * OK submits the trimmed text through setWallet with index 1.
     */
    private void setinput(){
        shareView = null;
        shareView = new EditText(this);
        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.inputpass)).setIcon(android.R.drawable.ic_dialog_info).setView(shareView)
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        setWallet(1,shareView.getText().toString().trim());
                        dialog.dismiss();
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        }).show();

    }

    private void setpsinput(){
        Intent intent = new Intent();
        intent.setClass(this, FlorgetWalltePSActivity.class);
        startActivity(intent);
    }

    /**
     * Takes numeric, decimal input and passes the text, unparsed and possibly empty, to
     * PayActivity under the extra "pee".
     */
    private void setpaywallte(){
        shareView = null;
        shareView = new EditText(this);
        shareView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.srczje)).setIcon(android.R.drawable.ic_dialog_info).setView(shareView)
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        Intent intent = new Intent();
                        Bundle bd=new Bundle();
                        bd.putString("pee", shareView.getText().toString());
                        intent.putExtras(bd);
                        intent.setClass(FragmentMyWallte.this, PayActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        }).show();

    }
    /**
     * Runs on every resume, so returning from the password or payment screen re-reads the wallet
     * state and rewires the buttons.
     */
    @Override
    public void onResume() {
        super.onResume();
        isbuy();
    }
}
