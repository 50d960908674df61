/*
 * Shows a scrollable list of organizations, favourites or service packages, and lets the user buy
 * a package after typing a password. Each loader sets the list mode, clears the adapter and
 * fetches into the shared cservices result on a background thread. It then posts numbered messages
 * to handler, which shows and dismisses progress, reports errors and rebuilds the adapter. Row
 * images load on their own threads into two position-indexed lists, and message 0 applies each
 * finished bitmap on the UI thread. Purchases hash the password with a wallet token and report
 * through the inherited mHandler.
 */
package com.quarevex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvovik.jalsanor.webserviceproxy.MD5;
import com.torvovik.jalsanor.webserviceproxy.models.OrganizationModel;
import com.torvovik.jalsanor.webserviceproxy.models.OrganizationsModel;
import com.torvovik.jalsanor.webserviceproxy.models.ResultModel;
import com.torvovik.jalsanor.webserviceproxy.models.ServiceModel;
import com.torvovik.jalsanor.webserviceproxy.models.ServicePackModel;
import com.torvovik.jalsanor.webserviceproxy.models.ServicePackage;
import com.torvovik.jalsanor.webserviceproxy.models.TokenModel;
import com.data.IsBoolean;
import com.data.Util;
import com.data.JalsaNorData;
import com.quarevex.history.FragmentHistoryViewBase;
import com.velmeren.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import me.maxwin.view.CustomListView;

public class FragmentConsultation extends FragmentHistoryViewBase implements AdapterView.OnItemClickListener {
    private Context mContext = null;
    private View mBaseView = null;
    private int index=0; 
    public static List<ServiceModel> ls=null;
    public static List<OrganizationModel> users = null;
    private CustomListView ecglist;
    public static List<OrganizationModel> orm=null;
    /**
     * Image views indexed by list position, filled by getdrawable through putAt; handler case 0
     * pairs each entry with the bitmap at the same index in listView1.
     */
    public List<ImageView> listView=Collections.synchronizedList(new ArrayList<ImageView>());
    /**
     * Bitmaps indexed by list position, parallel to listView; every loader and tab button clears
     * both lists together so stale positions are not reused.
     */
    public List<Bitmap> listView1=Collections.synchronizedList(new ArrayList<Bitmap>());
	private Button comranking=null;
    private Button collect=null;
	Button filtrate;
	private Map user=null;
	private int mIndex=0;
    /**
     * Display mode read by getCount, getView and the item-click listener: 0 organizations from the
     * service list, 1 service packages, 2 favourites; set before each load so rows are interpreted
     * the right way.
     */
    private int listtype=0;
    Cursor c=null;
    /**
     * EditText of the password dialog currently open; puypackage and setinput replace it, and the
     * OK callback reads the text from whichever dialog was built last.
     */
    private EditText shareView=null;
	/**
	 * Builds the view, wires the buttons in findView, then starts the first organization load with
	 * no search text; any exception during setup is only printed and the inflated view is still
	 * returned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.consultation_view, null);
		gBackIndex = 1;
		try {
			findView();
			init(null);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("mData is null");
		}
		return mBaseView;
	}


    /**
     * Called from handler case 2 after a load finishes, so the adapter is rebuilt against the
     * freshly fetched cservices and the click, load-more and back listeners are attached again.
     */
    private void init1()
    {
    	HistoryInfoAdapter ada=new HistoryInfoAdapter(mContext);
        ecglist.setAdapter(ada);
        ecglist.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {    
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                    		int arg2, long arg3) {
                        // Modes 0 and 2 both open fragment 10 with the raw click position, while
                        // the package mode looks up the package itself.
                        if (listtype == 0) {
                            mHisTitleBarView.SetVisible1();
                            InitFragment(10, arg2);
                        } else if (listtype == 2) {
                            mHisTitleBarView.SetVisible1();
                            InitFragment(10, arg2);
                        } else {
                            // The click position is lowered by one before indexing the package
                            // list, so clicking position 3 buys the package at index 2.
                            puypackage(((ServicePackage) cservices.getData().getService_package().get(arg2-1)).getId());
                        }
                    }
                }
				);
        ecglist.setOnLoadListener(new CustomListView.OnLoadMoreListener() {  
            @Override  
                    public void onLoadMore() {  
                     Log.e("", "onLoad");
                     onLoadMore1();
       
                    }  
                });
		// The left title button only forwards message 0 to the inherited mHandler, which decides
		// what going back means.
		mHisTitleBarView.getLBt().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = Message.obtain(mHandler, 0);
				msg.sendToTarget();
			}
		});
    }
    
    /**
     * Load-more callback target; it only logs and fetches no further pages.
     */
    public void onLoadMore1() {
   	 
    	System.out.println("onLoadMore   0");
       
        }
    
	/**
	 * Loads the first page of organizations (page 1, 10 per page) for the current style; src is
	 * the search text, or null for an unfiltered list.
	 */
	private void init(final String src) {
		listtype=0;
		ecglist.setAdapter(null);
		new Thread() {
			public void run() {
				try {
					// Message 1 shows the progress dialog before the blocking network call.
					Util.SetHandMessage(handler, 1, "");
					// Converts the inherited mStyle string into the numeric category the service
					// expects, for example style "3" becomes 4.
					int index = getStyle();
					cservices = JalsaNorData.gPatientServiceProxy.getServiceList(1, 10,
							index, 0, src);
					// A zero code means success; the image lists are then emptied so positions
					// from the previous result cannot pair with new rows.
					if (null != cservices
							&& cservices.getCode() == 0) {
						mIndex = 0;
						listView.clear();
						listView1.clear();
					} else if (null == cservices) {
						Message.obtain(handler, 3).sendToTarget();
					} else {
						// A non-zero code is turned into a readable message with Util.getEorroCode
						// and shown through handler case 3.
						Util.SetHandMessage(
								handler,
								3,
								Util.getEorroCode(cservices.getCode(),mContext));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent after success, failure or exception alike, so the progress dialog is always
				// dismissed and the adapter rebuilt from whatever cservices now holds.
				Util.SetHandMessage(handler, 2, "");
			}
		}.start();
	}

/**
 * Loads the first favourites page into cservices in mode 2; rows reuse the organization layout,
 * and both a null result and a non-zero code show the generic error through message 3.
 */
private void getCollect() {
	listtype=2;
	ecglist.setAdapter(null);
	new Thread() {
		public void run() {
			try {
				Message ms = Message.obtain(handler, 1);
				ms.sendToTarget();
				// Cleared first so a failed call leaves no previous result that the adapter could
				// read as favourites.
				cservices=null;
				cservices=JalsaNorData.gPatientServiceProxy.getCollectList(1,10,1);
				if(null==cservices || cservices.getCode()!=0)
				{
					Message.obtain(handler, 3).sendToTarget();
				}
			} catch (Exception e) {
				Message ms = Message.obtain(handler, 3);
				ms.sendToTarget();
				e.printStackTrace();
			}
			// Always posted, even after an exception, so progress is closed and the list rebuilt.
			Message.obtain(handler, 2).sendToTarget();
		}
	}.start();
}



/**
 * Loads the first page of service packages (page 1, 10 per page) in mode 1, resetting the image
 * lists only when the call succeeds.
 */
private void getServicePackage() {
	listtype=1;
	ecglist.setAdapter(null);
	new Thread() {
		public void run() {
			try {
				Message ms = Message.obtain(handler, 1);
				ms.sendToTarget();
				cservices = JalsaNorData.gPatientServiceProxy.getService_package(1,10);
				if(null!=cservices && 0==cservices.getCode())
				{
					mIndex=0;
					listView.clear();
					listView1.clear();
				}else
				{
					Message.obtain(handler, 3).sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Message ms = Message.obtain(handler, 2);
				ms.sendToTarget();
		}
	}.start();
}

/**
 * Buys the package at index in the current cservices package list, using src as the password;
 * success goes to mHandler as message 4 with the server message in the bundle under "message".
 */
private void buyServicePackage(final int index,final String src)
{
	new Thread() {
		public void run() {
			try {
				Message ms = Message.obtain(handler, 1);
				ms.sendToTarget();
				// A fresh wallet token is fetched for every purchase because it is folded into the
				// password hash below.
				ResultModel<TokenModel> obs=JalsaNorData.gPatientServiceProxy.getWalletToken();
				// The password is hashed twice: MD5 of the MD5 of the password concatenated with
				// the token, so a password p and token t send MD5(MD5(p) + t).
				ResultModel<Object> ob=JalsaNorData.gPatientServiceProxy.getService_package_buy(((ServicePackage) cservices.getData().getService_package().get(index)).getId(),MD5.getMD5(MD5.getMD5(src)+obs.getData().getToken()));
				if(null!=ob && ob.getCode()==0)
				{
					Message msg = Message.obtain(mHandler, 4);
					Bundle bd = new Bundle();
					bd.putString("message", ob.getMsg());
					msg.setData(bd);
					msg.sendToTarget();
				} else {
					Message.obtain(handler, 3).sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Message ms = Message.obtain(handler, 2);
			ms.sendToTarget();
		}
	}.start();
}



/**
 * Binds the three tab buttons and the list, configures the title bar with a search field and a
 * filter button, and attaches all click handlers.
 */
private void findView() {
	filtrate = (Button) mBaseView.findViewById(R.id.filtrate);
	comranking = (Button) mBaseView.findViewById(R.id.comranking);
	collect = (Button) mBaseView.findViewById(R.id.collect);
	ecglist = (CustomListView) mBaseView.findViewById(R.id.listviewcons);
	mHisTitleBarView.SetVisible(0, 4, 4, 0, 4, 4);
	mHisTitleBarView.SetVisible();
	mHisTitleBarView.SetStringRBt(R.string.filtrate);
	// Each tab clears both image lists before its loader runs, so bitmaps of the old mode are
	// never shown on rows of the new one.
	filtrate.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			listView1.clear();
			listView.clear();
			getServicePackage();
		}
	});
	comranking.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			listView1.clear();
			listView.clear();
			init(null);
		}
	});
	collect.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			listView1.clear();
			listView.clear();
			getCollect();
		}
	});
	// The right title button runs a search with the trimmed text from the title bar field.
	mHisTitleBarView.getRBt().setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// With text, the search runs, the field is emptied and unfocused, and mHandler gets
			// message 5.
			if(!mHisTitleBarView.getEditText().getText().toString().trim().equals(""))
			{
				init(mHisTitleBarView.getEditText().getText().toString().trim());
				mHisTitleBarView.getEditText().clearFocus();
				mHisTitleBarView.getEditText().setText("");
				Message ms = Message.obtain(mHandler, 5);
				ms.sendToTarget();
			}else
			{
				// With an empty field, mHandler gets message 6 and the list is reloaded with the
				// trimmed empty text as the search string.
				Message ms = Message.obtain(mHandler, 6);
				ms.sendToTarget();
				init(mHisTitleBarView.getEditText().getText().toString().trim());
			}
		}
	});
	// Tapping the search field opens fragment 12 at position 0.
	mHisTitleBarView.getEditText().setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			InitFragment(12, 0);
		}
	});
}



	/**
	 * Runs on the UI thread and turns background-thread messages into UI work: 0 image ready, 1
	 * show progress, 2 dismiss and rebuild, 3 error dialog, 4 password prompt, 5 dismiss only.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle data = msg.getData();
		    // The optional "value" list is read for every message, but only case 3 uses it.
		    ArrayList list = data.getParcelableArrayList("value");
			switch (msg.what) {
			case 0:
				// Nothing happens until at least one image view has been stored.
				if(listView==null || listView.size()<=0)
				{
					
				}else
				{
			    try{
			        int i=msg.getData().getInt("index");
			        // The row's tag must still equal the index, so a view recycled for another row
			        // is not given this row's bitmap; a missing or out-of-range entry throws and
			        // is ignored.
			        if (Integer.valueOf(i).equals(listView.get(i).getTag()))
			        listView.get(i).setImageBitmap(listView1.get(i));
			        System.out.println(i);
			    }catch(Exception e)
			    {
			    	
			    }
				}
				break;
			case 1:
				IsBoolean.DialogShowMy(mContext);
				break;
			case 2:
				IsBoolean.disShowProgress();
				init1();
				break;
			// Shows the first element of "value" as the error text, or the word error when the
			// message carries no list.
			case 3:
				if(list!=null)
				IsBoolean.NetShowDialog(mContext, (String) list.get(0));
				else
					IsBoolean.NetShowDialog(mContext, "error");
				break;
			// Opens the password dialog for the package index carried in the message bundle.
			case 4:
				setinput(msg.getData().getInt("index"));
				break;
			case 5:
				IsBoolean.disShowProgress();
				break;
			}
		};
	};
	/**
	 * Maps mStyle to a service category; "6" gives 2, "1.6" gives 3, "1.5" gives 5, "8", "9" and
	 * "10" map to themselves, and any other value, "1" included, gives 1.
	 */
	@Override
    public int getStyle() {
        int index = 1;
        if (mStyle.equals("6")) {
            index = 2;
        } else if (mStyle.equals("3")) {
            index = 4;
        } else if (mStyle.equals("1.6")) {
            index = 3;
        } else if (mStyle.equals("1.5")) {
            index = 5;
        } else if (mStyle.equals("8")) {
            index = 8;
        } else if (mStyle.equals("9")) {
            index = 9;
        } else if (mStyle.equals("10")) {
            index = 10;
        }
        return index;
    }
    
  
   /**
    * Builds rows straight from cservices according to listtype, without keeping a copy of the
    * data.
    */
   private class HistoryInfoAdapter extends BaseAdapter {
       private LayoutInflater mInflater;

       public HistoryInfoAdapter(Context context) {
           mInflater = LayoutInflater.from(context);
       }

       @Override
       public int getCount() {
    	   try
    	   {
	      	   if(cservices !=null)
	      	   {
	      		   // Modes 0 and 2 count organizations and any other mode counts packages; a null
	      		   // data object or list throws here and the count falls back to 0.
	      		   return listtype == 0 ? cservices
		                   .getData().getOrganizations().size() : (listtype == 2 ? cservices.getData()
		           					.getOrganizations().size() : cservices.getData().getService_package().size());
	      	   }else
	      	   {
	      		   return 0;
	      	   }
    	   }catch(Exception e)
    	   {
    		   return 0;
    	   }
         
       }

       @Override
       public Object getItem(int arg0) {
           return null;
       }

       @Override
       public long getItemId(int position) {
           return 0;
       }

       /**
        * Reuses a recycled row through its ViewHolder tag and fills it only when cservices holds a
        * successful result.
        */
       @Override
       public View getView(final int position, View convertView, ViewGroup parent) {
           FragmentMyView.ViewHolder holder;
           if (convertView == null) {
               convertView = mInflater.inflate(R.layout.consultation_view_item,
                       null);
               convertView.setMinimumHeight(80);
               holder = new FragmentMyView.ViewHolder();
               holder.textView = (TextView) convertView
                       .findViewById(R.id.textView1);
               holder.textView1 = (TextView) convertView
                       .findViewById(R.id.textView2);

	                   holder.textView2 = (TextView) convertView
	                           .findViewById(R.id.textView3);

               holder.textView3 = (TextView) convertView
                       .findViewById(R.id.textView4);
               holder.image=(ImageView) convertView
                       .findViewById(R.id.imageView1);
               convertView.setTag(holder);
           } else {
               holder = (FragmentMyView.ViewHolder) convertView.getTag();
           }	   
           if(null!=cservices && cservices.getCode() == 0)
           {
               // An organization row shows name and intro, then the remaining count when it is
               // above zero, or otherwise the price.
               if (listtype == 0) {
                   holder.textView.setText(((OrganizationsModel) cservices
                           .getData().getOrganizations()
                           .get(position)).getName());
                   holder.textView1
                           .setText(((OrganizationsModel) cservices.getData()
                                   .getOrganizations()
                                   .get(position)).getIntro());

                   if (null != ((OrganizationsModel) cservices.getData()
                           .getOrganizations()
                           .get(position)).getOrganizationServiceModel()) {
                       if (((OrganizationsModel) cservices
                               .getData().getOrganizations()
                               .get(position)).getOrganizationServiceModel()
                               .getCount() > 0) {
                           holder.textView2
                                   .setText(getResources().getString(
                                           R.string.sycc)
                                           + ": "
                                           + ((OrganizationsModel) cservices
                                                   .getData()
                                                   .getOrganizations()
                                                   .get(position))
                                                   .getOrganizationServiceModel()
                                                   .getCount());
                       } else {
                           holder.textView2
                                   .setText(getResources().getString(
                                           R.string.feiy)
                                           + ": "
                                           + ((OrganizationsModel) cservices
                                                   .getData()
                                                   .getOrganizations()
                                                   .get(position))
                                                   .getOrganizationServiceModel()
                                                   .getPrice());
                       }
                   }
                   // Only mode 0 starts an organization image load; mode 2 rows keep whatever
                   // image the recycled view last showed.
                   holder.image.setMinimumHeight(330);
                   holder.image.setMinimumWidth(330);

                         // The row position becomes both the view tag and the index into the
                         // shared image lists.
                         getdrawable(((OrganizationsModel) cservices
                                       .getData().getOrganizations()
                                       .get(position)).getFace_thumb(),holder.image,position);

               } else if (listtype == 2) {

                   holder.textView.setText(((OrganizationsModel) cservices
                           .getData().getOrganizations()
                           .get(position)).getName());
                   holder.textView1
                           .setText(((OrganizationsModel) cservices.getData()
                                   .getOrganizations()
                                   .get(position)).getIntro());

                   if (null != ((OrganizationsModel) cservices.getData()
                           .getOrganizations()
                           .get(position)).getOrganizationServiceModel()) {
                       if (((OrganizationsModel) cservices
                               .getData().getOrganizations()
                               .get(position)).getOrganizationServiceModel()
                               .getCount() > 0) {
                           holder.textView2
                                   .setText(getResources().getString(
                                           R.string.sycc)
                                           + ": "
                                           + ((OrganizationsModel) cservices
                                                   .getData()
                                                   .getOrganizations()
                                                   .get(position))
                                                   .getOrganizationServiceModel()
                                                   .getCount());
                       } else {
                           holder.textView2
                                   .setText(getResources().getString(
                                           R.string.feiy)
                                           + ": "
                                           + ((OrganizationsModel) cservices
                                                   .getData()
                                                   .getOrganizations()
                                                   .get(position))
                                                   .getOrganizationServiceModel()
                                                   .getPrice());
                       }
                   }
                   holder.image.setMinimumHeight(330);
                   holder.image.setMinimumWidth(330);
               } else {
                   holder.textView.setText(((ServicePackage) cservices
                           .getData().getService_package()
                           .get(position)).getTitle());
                   // Builds one line per package type as name:count; and a newline, for example
                   // types A with 3 and B with 1 give "A:3;\nB:1;\n".
                   String src = "";
                   for (int i = 0; i < ((ServicePackage) cservices
                           .getData().getService_package()
                           .get(position)).getTypes().size(); i++) {
                       src += ((ServicePackModel) ((ServicePackage) cservices
                               .getData().getService_package().get(position)).getTypes()
                               .get(i)).getName()
                               + ":"
                               + ((ServicePackModel) ((ServicePackage) cservices
                                       .getData().getService_package().get(position)).getTypes()
                                       .get(i)).getCount()
                               + ";" + "\n";
                   }
                   holder.textView3.setText(((ServicePackage) cservices
                           .getData().getService_package().get(position)).getOrganization().getName());
                   holder.textView1.setText(src);
                   holder.textView2.setText(((ServicePackage) cservices
                           .getData().getService_package().get(position)).getPrice() + "");
                   holder.image.setMinimumHeight(330);
                   holder.image.setMinimumWidth(330);
                   // The package list and entry are checked before loading the organization face
                   // image for this row.
                   if (null != cservices.getData().getService_package() && null != ((ServicePackage) cservices.getData().getService_package()
                           .get(position))) {
                	   getdrawable(((ServicePackage) cservices
                               .getData().getService_package()
                               .get(position)).getOrganization().getFace_url(),holder.image,position);
                   }

               }
           }
           return convertView;
       }
   }


	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {	
	}
	
	
    /**
     * Asks for a password in a dialog, then buys the package with the given id; the id comes from
     * the click handler, not from a list index.
     */
    private void puypackage(final int id)
    {
       	shareView = null;
		shareView = new EditText(mContext);
        new AlertDialog.Builder(mContext)
        .setTitle(getResources().getString(R.string.srqbmm))
        .setIcon(
                android.R.drawable.ic_dialog_info)
        .setView(
       		 shareView)
        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            public void onClick(
                    DialogInterface dialog,
                    int which) {
			    // Progress is shown on the UI thread before buy starts its thread; message 5 from
			    // buy closes it.
			    Util.SetHandMessage(handler, 1, "");
           	   buy(shareView.getText().toString().trim(),id);
                dialog.dismiss();
            }
        })
        .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(
                    DialogInterface dialog,
                    int which) {
                dialog.dismiss();
            }
        }).show();
    }

   /**
    * Purchases by package id on a background thread, reporting the outcome to mHandler as message
    * 14.
    */
   private void buy(final String src,final int id) {
	   new Thread() {
   		public void run() {
   			try {
   				ResultModel<TokenModel> obs=JalsaNorData.gPatientServiceProxy.getWalletToken();
   				// Uses the same double MD5 of password and wallet token as buyServicePackage.
   				ResultModel<Object> ob=JalsaNorData.gPatientServiceProxy.getService_package_buy(id,MD5.getMD5(MD5.getMD5(src)+obs.getData().getToken()));
   				if(null!=ob  && ob.getCode()==0)
   				{
                    Util.SetHandMessage(mHandler, 14, ob.getMsg());
   				} else {
                    // A non-zero code is sent as readable error text under the same message 14 as
                    // success.
                    Util.SetHandMessage(mHandler, 14, Util.getEorroCode(ob.getCode(),mContext));
   				}
   			}
   			catch (Exception e) {
                   // An exception during the token or purchase call sends its message as the
                   // message 14 text.
                   Util.SetHandMessage(mHandler, 14, e.getMessage());
   			}
   			// Sent on every path so the progress dialog shown before buy is dismissed.
   			Util.SetHandMessage(handler, 5, "");
   		}
   	}.start();
   }
   
   /**
    * Password prompt for buying by list index; OK passes the trimmed text to buyServicePackage and
    * closes the dialog.
    */
   private void setinput(final int index)
   {
   	shareView = null;
		shareView = new EditText(mContext);
       new AlertDialog.Builder(mContext)
       .setTitle(getResources().getString(R.string.inputpw))
       .setIcon(
               android.R.drawable.ic_dialog_info)
       .setView(
    		 shareView)
       .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

           public void onClick(
                   DialogInterface dialog,
                   int which) {
        	 buyServicePackage(index,shareView.getText().toString().trim());
               dialog.dismiss();
           }
       })
       .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
           public void onClick(
                   DialogInterface dialog,
                   int which) {
               dialog.dismiss();
           }
       }).show();
   }
   
   /**
    * Runs on its own thread for each bound row, storing at the row's position in the shared bitmap
    * and image lists. Message 0 then hands the bitmap to the UI thread.
    */
   public void getdrawable(final String src,final ImageView image,final int position)
   {
	   // The tag set here is what handler case 0 compares against before applying the bitmap.
	   if(image !=null)
		   image.setTag(position);
	   new Thread() {
	   		public void run() {
	   			try {
	   				if(image !=null)
	   				{
	   			         // Remote images are fetched only for a non-null source of at least two
	   			         // characters that is not the one fixed face URL and does not end in "?0";
	   			         // every other source gets the bundled default drawable.
	   			         if (src != null && !src.equals("http://192.168.0.110:8008/face/00/00/00/01/00/82/10082?0")
	                               && src.length() >= 2 && !src.endsWith("?0")) {
			                   putAt(listView1, position, Util.getHttpBitmap(mContext,
			                		   src)); 
	                   } else if (null != src
	                           && src.endsWith("?0")) {
	                       putAt(listView1, position, BitmapFactory.decodeResource(
	                               getResources(), R.drawable.ic_torvovik));
	                   } else {
	                       putAt(listView1, position, BitmapFactory.decodeResource(
	                               getResources(), R.drawable.ic_torvovik));
	                   }
		   			    System.out.println("add "+position);
		                // The view is stored after its bitmap, so when message 0 arrives both
		                // lists already hold an entry at this position.
		                putAt(listView, position, image);
				        Message msg = Message.obtain(handler, 0);
				        Bundle bd = new Bundle();
				        bd.putInt("index", position);
				        msg.setData(bd);
				        msg.sendToTarget();
	   				} else
	   				{
	   			         // Without a view only the bitmap is cached; a null or too-short source
	   			         // stores nothing, yet message 0 is still posted.
	   			         if (src != null && !src.equals("http://192.168.0.110:8008/face/00/00/00/01/00/82/10082?0")
	                               && src.length() >= 2 && !src.endsWith("?0")) {
			                   putAt(listView1, position, Util.getHttpBitmap(mContext,
			                		   src)); 
	                   } else if (null != src
	                           && src.endsWith("?0")) {
	                       putAt(listView1, position, BitmapFactory.decodeResource(
	                               getResources(), R.drawable.ic_torvovik));
	                   } 
				        Message msg = Message.obtain(handler, 0);
				        Bundle bd = new Bundle();
				        bd.putInt("index", position);
				        msg.setData(bd);
				        msg.sendToTarget();
	   				}
	   			}
	   			catch (Exception e) {
	   				e.printStackTrace();
	   			}
	   		}
	   	}.start();
   }

   /**
    * Writes value at position, first padding the list with nulls so any index is valid; for a list
    * of size 2 and position 4 it adds nulls at 2, 3 and 4 and then sets 4.
    */
   private static <T> void putAt(List<T> list, int position, T value)
   {
	   // Locking the list makes the size check, padding and set one step, so image threads
	   // finishing together cannot pad or overwrite each other's slots.
	   synchronized (list) {
		   while (list.size() <= position)
			   list.add(null);
		   list.set(position, value);
	   }
   }

}
