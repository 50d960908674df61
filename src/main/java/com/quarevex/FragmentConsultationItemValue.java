/*
 * Shows one organization from the cservices data, chosen by a one-based index, and lets the user
 * apply for a consultation with it. onCreateView starts a background wallet-token check (isbuy),
 * then wires views and listeners (findView) and fills in name, intro, image and service text
 * (init). Each button opens an input dialog or starts a network call on a new thread. The thread
 * reports back by posting codes to hand for progress, error and navigation, and through
 * Util.SetHandMessage to mHandler. setValue must run before the view is built, and mBool_iswallte
 * is written by the wallet thread and read by the service button.
 */
package com.quarevex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvovik.jalsanor.webserviceproxy.MD5;
import com.torvovik.jalsanor.webserviceproxy.models.OrganizationsModel;
import com.torvovik.jalsanor.webserviceproxy.models.ResultModel;
import com.torvovik.jalsanor.webserviceproxy.models.TokenModel;
import com.data.IsBoolean;
import com.data.Util;
import com.data.JalsaNorData;
import com.quarevex.history.FragmentHistoryViewBase;
import com.cynorix.ECGShowHistoryAct;
import com.velmeren.R;

public class FragmentConsultationItemValue extends FragmentConsultation {

    private Context mContext = null;
    private View mBaseView = null;
    /**
     * One-based: every lookup uses get(index - 1), so index 1 picks the first organization, while
     * the default 0 would ask for position -1.
     */
    private int index = 0;
    private String orName = null;
    private Button button = null;
    private Button button1 = null;
    private TextView text = null;
    private TextView text1 = null;
    private TextView text2 = null;
    private ImageView image = null;
    private ImageView imageButton2 = null;
    private Button service = null;
    /**
     * Result code of the last consultationApply call, written on the worker thread in
     * setlistvalue.
     */
    int num = 0;
    private EditText shareView = null;

    /**
     * Starts true, so the service button opens the password dialog unless isbuy's thread has since
     * seen code 200024.
     */
    private boolean mBool_iswallte = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.consultation_view_value, null);
		// Sets the shared static back index to 2 each time this view is built.
		FragmentHistoryViewBase.gBackIndex = 2;
		try {

			// isbuy only starts a thread and returns at once, so findView and init run before the
			// wallet result arrives.
			isbuy();
			findView();
			init();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("mData is null");
		}
		return mBaseView;
	}

    private void init() {

        // Fields are filled only when cservices is loaded with code 0; the title bar listeners
        // below are attached either way.
        if (cservices != null && cservices.getCode() == 0) {

            try {

                this.text.setText(((OrganizationsModel) cservices.getData().getOrganizations().get(index - 1))
                        .getName());
                getdrawable(((OrganizationsModel) cservices.getData().getOrganizations().get(index - 1))
                        .getFace_url(), this.image, 0);
                this.image.setImageBitmap(bitmap);
                if (((OrganizationsModel) cservices.getData().getOrganizations().get(index - 1))
                        .getOrganizationServiceModel() != null) {
                    // With a service model present, a positive count shows the sycc string and the
                    // count, e.g. count 3 gives "…: 3"; a count of 0 or less shows the feiy string
                    // with the price instead.
                    if (((OrganizationsModel) cservices.getData().getOrganizations().get(index - 1))
                            .getOrganizationServiceModel().getCount() > 0) {
                        this.text2.setText(getResources().getString(R.string.sycc) + ": "
                                + ((OrganizationsModel) cservices.getData().getOrganizations().get(index - 1))
                                        .getOrganizationServiceModel().getCount());
                    } else {

                        this.text2.setText(getResources().getString(R.string.feiy) + ": "
                                + ((OrganizationsModel) cservices.getData().getOrganizations().get(index - 1))
                                        .getOrganizationServiceModel().getPrice());
                    }

                }
                this.text1.setText(((OrganizationsModel) cservices.getData().getOrganizations().get(index - 1))
                        .getIntro());

            } catch (Exception e) {
            }
        }
        mHisTitleBarView.getLBt().setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The left title button navigates with InitFragment(9, 0).
						InitFragment(9, 0);

					}
				});
		mHisTitleBarView.getRBt().setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog opens only when IsBoolean.isFastDoubleClick returns true for
						// this key.
						if (IsBoolean
								.isFastDoubleClick("FragmentConsultationItemValuebutton")) {

							shareView = null;
							// A new EditText is made for each dialog because an Android view that
							// already has a parent cannot be attached to another.
							shareView = new EditText(mContext);

							new AlertDialog.Builder(mContext)
									.setTitle(
											getResources().getString(
													R.string.zzsm))
									.setIcon(
											android.R.drawable.ic_dialog_info)
									.setView(shareView)
									.setPositiveButton(
											getResources().getString(
													R.string.ok),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int i) {
													// 按钮事件

													dialog.dismiss();
													// setlistvalue reads shareView's text on its own
													// thread after the dialog closes; the field still
													// holds this EditText.
													setlistvalue();

												}
											})
									.setNegativeButton(
											getResources().getString(
													R.string.cancel),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int i) {
													// 按钮事件
													dialog.dismiss();

												}
											}).show();
						}

					}
				});
	}

    private void findView() {
        mHisTitleBarView.SetVisible(0, 4, 4, 0, 4, 4);
        mHisTitleBarView.SetStringLBt(R.string.back);
        mHisTitleBarView.SetStringRBt(R.string.zzsm);
        this.text = (TextView) mBaseView.findViewById(R.id.textView1);
        this.text1 = (TextView) mBaseView.findViewById(R.id.textView2);
        this.text2 = (TextView) mBaseView.findViewById(R.id.textView3);
        this.image = (ImageView) mBaseView.findViewById(R.id.imageView1);
        this.imageButton2 = (ImageView) mBaseView
                .findViewById(R.id.imageButton2);
        this.service = (Button) mBaseView.findViewById(R.id.service);
        this.service.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The password dialog opens only while the wallet flag is true; otherwise code 15
                // with the walltenoin text goes to mHandler.
                if (mBool_iswallte) {
                    setinput();
                } else {
                    Util.SetHandMessage(
                            mHandler,
                            15,
                            getResources()
                                    .getString(R.string.walltenoin));
                }
            }
        });
        this.imageButton2.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // onTouch fires for each touch event, so the isFastDoubleClick check gates buy();
                // returning false leaves the event unconsumed.
                if (IsBoolean.isFastDoubleClick("R.id.myhistory")) {
                    buy();
                }
                return false;
            }
        });
    }

    /**
     * Asks for text and hands it, trimmed, to buy(String) when OK is pressed.
     */
    private void setinput() {
        shareView = null;
        shareView = new EditText(mContext);

        new AlertDialog.Builder(mContext)
                .setTitle(
                        getResources()
                                .getString(
                                        R.string.srqbmm))
                .setIcon(
                        android.R.drawable.ic_dialog_info)
                .setView(shareView)
                .setPositiveButton(
                        getResources()
                                .getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int i) {
                                // 按钮事件
                                buy(shareView.getText()
                                        .toString().trim());
                                dialog.dismiss();

                            }
                        })
                .setNegativeButton(
                        getResources()
                                .getString(
                                        R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int i) {
                                // 按钮事件
                                dialog.dismiss();

                            }
                        }).show();
    }

    /**
     * Calls IsCollect with the selected organization's id. The result's message is posted to
     * mHandler as code 14 whatever its code, and an exception's message likewise. A null result
     * shows the error dialog and returns without posting 14.
     */
    private void buy() {

        new Thread() {
            public void run() {
                String src = null;
                try {
                    ResultModel<Object> ob = JalsaNorData.gPatientServiceProxy.IsCollect((int) ((OrganizationsModel) cservices
                            .getData().getOrganizations().get(index - 1)).getId());
                    if (ob == null) {
                        hand.sendEmptyMessage(3);
                        return;
                    } else {
                        if (ob.getCode() == 0) {
                            src = ob.getMsg();

                        } else {
                            src = ob.getMsg();
                        }
                    }

                } catch (Exception e) {
                    src = e.getMessage();
                }

                Util.SetHandMessage(mHandler, 14, src);
            }
        }.start();

    }

    private void buy(final String src) {
        new Thread() {
			public void run() {
				try {
					// Code 1 shows the progress dialog; the matching code 2 after the try/catch
					// runs on every path, including null results and exceptions.
					Message ms = Message.obtain(hand, 1);
					ms.sendToTarget();
					ResultModel<TokenModel> obs = JalsaNorData.gPatientServiceProxy
							.getWalletToken();
					if (obs == null) {
						hand.sendEmptyMessage(3);
					}

					else {
						if (obs.getCode() == 0) {
							// The wallet token is fetched first because the password sent here is
							// MD5(MD5(typed text) + token). Both calls happen in the same run, so
							// the token is fresh.
							ResultModel<TokenModel> ob = JalsaNorData.gPatientServiceProxy
									.getconsultationapply((int) ((OrganizationsModel) cservices.getData()
											.getOrganizations().get(index - 1))
											.getId(), (int) JalsaNorData.grecordid,
											MD5.getMD5(MD5.getMD5(src)+obs.getData().getToken()),
											null);
							if (ob == null) {

								hand.sendEmptyMessage(3);
							} else {
								if (ob.getCode() == 0) {

                                    // On success the text for code 0 is posted, then code 0 with
                                    // an empty string. On failure only the error text for the
                                    // returned code is posted.
                                    Util.SetHandMessage(mHandler, 14,
                                            Util.getEorroCode(ob.getCode(), mContext));

                                    Util.SetHandMessage(mHandler, 0, "");

								} else {

                                    Util.SetHandMessage(mHandler, 14,
                                            Util.getEorroCode(ob.getCode(), mContext));
								}
							}
						}

						else {
                            // A failed token request reports its own code's text and skips the
                            // apply call.
                            Util.SetHandMessage(mHandler, 14,
                                    Util.getEorroCode(obs.getCode(), mContext));
						}
					}

				} catch (Exception e) {
                    Util.SetHandMessage(mHandler, 14, e.getMessage());
				}

				// Always reached, so the progress dialog opened by code 1 is dismissed.
				Message ms = Message.obtain(hand, 2);
				ms.sendToTarget();
			}
        }.start();

	}
	

    /**
     * Fetches a wallet token only to set mBool_iswallte. Code 0 sets it true and 200024 sets it
     * false. Any other code or a null result leaves it unchanged.
     */
    private void isbuy() {
        new Thread() {
			public void run() {
				try {
					Message ms = Message.obtain(hand, 1);
					ms.sendToTarget();
					ResultModel<TokenModel> obs = JalsaNorData.gPatientServiceProxy
							.getWalletToken();
					if (obs != null && obs.getCode() == 0) {
						mBool_iswallte = true;
					}

					else {
						if (obs != null && obs.getCode() == 200024) {
							mBool_iswallte = false;
						}
					}

				} catch (Exception e) {
                    // An exception's message goes to mHandler as code 14; code 2 below still
                    // closes the progress dialog.
                    Util.SetHandMessage(mHandler, 14, e.getMessage());
				}

				Message ms = Message.obtain(hand, 2);
				ms.sendToTarget();
			}
        }.start();

    }

    /**
     * Must be called before onCreateView, since init and the network calls read index.
     */
    public void setValue(int in) {
        index = in;
    }

    public void setSrc(String src) {
        orName = src;
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment. The worker threads post codes 1–4 here instead of touching views themselves.
     */
    public Handler hand = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    IsBoolean.DialogShowMy(mContext);
                    break;
                case 2:
                    IsBoolean.disShowProgress();
                    break;
                case 3:
                    IsBoolean.NetShowDialog(mContext, "error");
                    break;
                case 4:
                    // Code 4 follows a successful apply. It opens fragment 7 when the shared style
                    // is "6" and fragment 8 otherwise.
                    if (ECGShowHistoryAct.gECGShowHistoryActStyle.equals("6")) {
                        InitFragment(7, 0);
                    } else {
                        InitFragment(8, 0);
                    }
                    break;

                default:
                    break;
            }
        };
    };
    
    private int setlistvalue() {
    	new Thread(){
    		@Override
    		public void run() {
    			try {
					String src = null;
					// Empty or whitespace-only input is replaced by the github string resource.
					if (shareView.getText().toString().trim().isEmpty()) {
						src = getResources().getString(R.string.github);
						}
					else {
						src = shareView.getText().toString().trim();
					}
					ResultModel<Object> ol = JalsaNorData.gPatientServiceProxy.consultationApply(JalsaNorData.grecordid, ((OrganizationsModel) cservices.getData().getOrganizations().get(index - 1)).getId(), "123456", src);
					// A null result throws here and lands in the catch, which shows the error
					// dialog through code 3.
					num = ol.getCode();
					if (num == 0)
						hand.sendEmptyMessage(4);
					 // Every result that returns without an exception has its message sent to
					 // FragmentMain's handler as code 15, under the bundle key "msg".
					 Message msg = Message.obtain(FragmentMain.gFragmentMainHandler, 15);
	                    Bundle bl = new Bundle();
	                    bl.putString("msg", ol.getMsg());
	                    msg.setData(bl);
	                    msg.sendToTarget();
	                    System.out.println(ol.getMsg());
				} catch (Exception e) {
					e.printStackTrace();
					hand.sendEmptyMessage(3);
				}
    		}

		}.start();
    	return num;
    	
	}

}
