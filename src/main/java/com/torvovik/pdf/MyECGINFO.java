/*
 * Decodes ECG byte streams into a static sample list shared by every instance, and draws samples
 * as thin blue segments over a grid in an iText document. The setEcgByteData variants fill ecgData
 * in three ways: six derived values per 6-byte frame, two filtered 24-bit channels interleaved, or
 * offset 16-bit values. draw1 draws from that list and then sets it to null, so data is loaded
 * again before the next draw1. The paged draw overload reads Second.gDataList and
 * Second.mBaseValue instead, draws one page's slice, and sets the static gbool flag when the data
 * runs past that page. The setters supply max, mEz, offsetX and offsetY, which the draw methods
 * scale by and which default to 0.
 */
package com.torvovik.pdf;

import android.os.Handler;
import android.util.Log;

import com.data.filter;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;

import java.util.ArrayList;
import java.util.List;

public class MyECGINFO implements MyElement
{
	private static float gain;
	/**
	 * Static, so every instance reads and refills the same list, and draw1 clears it for all of
	 * them.
	 */
	public static  List<Integer> ecgData;
	private float startX;
	private float startY;
	private float speed;
	private int chnum;
	private	int ismultline;
	private	float heigthpline;
	private int hz;
	private int chbytes;
	private int focuspos;
	private int focuslength;
	private float baseline;
	private int linesize;
	private int length;
	private int max;
	private int mEz;
	private static int adpmv;	
    public  int[] BaseValue 	= new int[6];
	private int[] mSaveValue 	= new int[6];
	/**
	 * Kept apart from mSaveValue so a GetECGCountY3 result is not overwritten by GetECGCountY or
	 * GetECGCountY2.
	 */
	private int[] mBaseValue 	= new int[6];
	/**
	 * Per lead, the y where the previous segment ended, which becomes the start of the next
	 * segment.
	 */
	private float[] mSavey	 	= null;
	private Handler	mHand 		= null;
    private float offsetX;
    private float offsetY;

    private int[] rawChannel1;
    private int[] rawChannel2;
    private int[] filteredChannel1;
    private int[] filteredChannel2;
    
	public MyECGINFO(float startX,float startY,float speed,int ismultline,float heigthpline,int hz,int focuspos,int focuslength,
			int chnum,int chbytes, float baseline, int linesize,int length)
	{
		this.startX 		= startX;
		this.startY 		= startY;
		this.speed  		= speed;
		this.ismultline 	= ismultline;
		this.heigthpline    = heigthpline;
		this.hz 			= hz;
		this.focuspos		= focuspos;
		this.focuslength	= focuslength;
		this.chnum			= chnum;
		this.chbytes 		= chbytes;
		this.baseline       = baseline;
		this.linesize 		= linesize;
		this.length 		= length;
	}

	/**
	 * Let L be Second.mBaseValue.length. Draws page pagePoint as 12 / L groups of L leads, each
	 * group taking the next max samples. With max 500 and L 6, a page holds 1000 samples and page
	 * 2 starts at sample 2000.
	 */
	@Override
	public void draw(Document document, PdfContentByte canvas, int pagePoint) 
	{
		
		try {
			Rectangle rm = document.getPageSize();
			float width = rm.getWidth() - document.rightMargin()
					- document.leftMargin();
			float height = rm.getHeight() - document.topMargin()
					- document.bottomMargin();

			int systemAdp = 0;
            
            Log.e("Second", "draw             "+length);
            
            if(max!=0){
            	 systemAdp = (int) (((length+max-1)/max)*4*5);
            }
            
            // 175 columns of 2.9347825 points span 513.587 points, the width of the blue frame
            // from x 40 to 553.5869 when startX is 40.
            MyGrid grid = new MyGrid(this.startX, this.startY,
            		150 ,
            		180 -5 ,
            		2.9347825f
            			, 2.9347825f,
            		0, ConstantValues.LIGHT_RED,
					(float) (0.3) );
          
            grid.setBorderColor(ConstantValues.PINK_RED);
            
			grid.draw(document, canvas);
		
			int shift=120;
			    
			    // height2 spaces the 13 lead baselines. width2 is the x step per sample, so max
			    // samples fill width - 40; width 555 and max 500 give 1.03 points.
			    float height2=(height-40)/13;
			    float width2=(width-40)/max;

				// Cleared on every call and set again only when more samples exist than one page
				// shows and a handler is set.
				gbool=false;	
				
				float LINEWIDTH_SMALL=0.28333333f;
				
			    // frame around the wave area
			    MyLine line = new MyLine(
	                    40,
	                    180,
	                    553.5869f,
	                    180,
	                    LINEWIDTH_SMALL,
	                    BaseColor.BLUE
	                );
			    
			    MyLine line2 = new MyLine(
	                    40,
	                    370,
	                    553.5869f,
	                    370,
	                    LINEWIDTH_SMALL,
	                    BaseColor.BLUE
	                );
			    
			    MyLine line3 = new MyLine(
	                    40,
	                    180,
	                    40,
	                    370,
	                    LINEWIDTH_SMALL,
	                    BaseColor.BLUE
					);
			    
			    MyLine line4 = new MyLine(
	                    553.5869f,
	                    180,
	                    553.5869f,
	                    370,
	                    LINEWIDTH_SMALL,
	                    BaseColor.BLUE
	                );
			    
				
		        document.add(line);
		        document.add(line2);
		        document.add(line3);
		        document.add(line4);

           
           if(Second.gDataList!=null&&Second.mBaseValue.length>0){
        	   int sampleOffset=pagePoint*(max*12/Second.mBaseValue.length);
        	   
        	   for (int i = 0; i < 12/Second.mBaseValue.length; i++) {
				
        		// Lead k of group i sits at slot k + L * i, so the second group lies past the
        		// first.
        		int ledindex = Second.mBaseValue.length*i;
			    float startx=0;
			    mSavey = new float[Second.mBaseValue.length];
				
				for (int j = 0; j < max ; j++) {
					 
					  float endX = startx+ width2;
					  // Running out of samples, or reaching a null sample, returns from the whole
					  // method and skips the gbool check.
					  if(j+sampleOffset>= Second.gDataList.size()
							  ||Second.gDataList.get(j+sampleOffset).getData()==null)
						  return;
	               for (int k = 0; k < Second.mBaseValue.length; k++) {

	                   // Offset from the lead's base value, scaled by 120 / mEz; sample 1100, base
	                   // 1000 and mEz 60 give 200 points.
	                   float endY = (float) (Second.gDataList.get(j+sampleOffset).getData()[k] - Second.mBaseValue[k]) * shift / mEz;
	                   // On the first sample the start point equals the end point, so the trace
	                   // does not begin with a jump from 0.
	                   if (j == 0) mSavey[k] = endY + (k+ledindex)*height2;
	                   MyLine myLine = new MyLine(this.startX + startx, mSavey[k] + this.startY + 40,
	                		   this.startX + endX, endY + (k+ledindex)*height2 + this.startY + 40,
	                           LINEWIDTH_SMALL, BaseColor.BLUE);
	                   mSavey[k] = endY+(k+ledindex)*height2;
	                   document.add(myLine);

	               }
	               startx = endX;
	                  }
				
				// The next group continues with the samples right after this one.
				sampleOffset+=max;
				
			}
			if(Second.gDataList.size()>max * 12 / Second.mBaseValue.length&&mHand!=null)
			{
				gbool = true;
			}

			}
          
		}catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	/**
	 * The handler is only tested for null when deciding gbool.
	 */
	public void SetHandler(Handler hand){
		mHand = hand;
	}
	
	/**
	 * Overwrites and returns the shared mSaveValue array, so callers must copy it before the next
	 * call. BaseY 10 and y 30 give [10, 30, 20, -20, -5, 25]. The halves truncate toward zero.
	 */
	public int[] GetECGCountY2(int BaseY, int y){
		mSaveValue[0] = BaseY;
		mSaveValue[1] = y;
		mSaveValue[2] = mSaveValue[1] - mSaveValue[0];
		mSaveValue[3] = -(mSaveValue[0] + mSaveValue[1])/2;
		mSaveValue[4] = (mSaveValue[0] - mSaveValue[2]) / 2;
		mSaveValue[5] = (mSaveValue[1] + mSaveValue[2]) / 2;
		return mSaveValue;
	}
	
	/**
	 * Same relations as GetECGCountY2, but written to mBaseValue; BaseY 3 and y 7 give [3, 7, 4,
	 * -5, 0, 5], since (3 - 4) / 2 truncates to 0.
	 */
	public int[] GetECGCountY3(int BaseY, int y){
		mBaseValue[0] = BaseY;
		mBaseValue[1] = y;
		mBaseValue[2] = mBaseValue[1] - mBaseValue[0];
		mBaseValue[3] = -(mBaseValue[0] + mBaseValue[1])/2;
		mBaseValue[4] = (mBaseValue[0] - mBaseValue[2]) / 2;
		mBaseValue[5] = (mBaseValue[1] + mBaseValue[2]) / 2;
		return mBaseValue;
	}

	/**
	 * h / adpmv is integer division done before the multiply, so h 250 and adpmv 100 give 2 *
	 * gain, and any h smaller in size than adpmv gives 0.
	 */
	private static float toPhysicalUnit(int h) {
		return (h / adpmv) * gain;
	}
	
	public void setEz(int ez){
		this.mEz = ez;
	}
	
	/**
	 * Samples per drawn row in both draw methods.
	 */
	public void setMax(int max){
		this.max = max;
	}
	
	/**
	 * In draw1, offsetX / 8 is the x step per sample and offsetY scales each value.
	 */
	public void setOffsetX(float offsetX){
		this.offsetX = offsetX;
	}
	
	public void setOffsetY(float offsetY){
		this.offsetY = offsetY;
	}
	
	/**
	 * Writes into the same mSaveValue as GetECGCountY2, so setEcgByteData copies the six values
	 * out before the next frame.
	 */
	public int[] GetECGCountY(int BaseY, int y){
		mSaveValue[0] = BaseY;
		mSaveValue[1] = y;
		mSaveValue[2] = mSaveValue[1] - mSaveValue[0];
		mSaveValue[3] = -(mSaveValue[0] + mSaveValue[1]) / 2;
		mSaveValue[4] = (mSaveValue[0] - mSaveValue[2]) / 2;
		mSaveValue[5] = (mSaveValue[1] + mSaveValue[2]) / 2;
		return mSaveValue;
		
	}
	
	public  static boolean gbool=false;
	
	public  static int gDataIndex=0;
	
	/**
	 * Loads only while ecgData is null and otherwise returns, so a second call is ignored until
	 * draw1 clears the list. The first 6 bytes are skipped, and each later 6-byte frame gives two
	 * 24-bit values and six entries. data.length must be a multiple of 6, or reading the last
	 * partial frame throws ArrayIndexOutOfBoundsException.
	 */
	public void setEcgByteData(byte[] data){
		Log.e("Second", "setEcgByteData             "+data.length);
		if (ecgData == null) {
			ecgData = new ArrayList<>();
		} else {
			return;
		}
		int temp = 0;
		for(int i=6;i<data.length;i+=6){
			temp = read(data[i], data[i+1], data[i+2]);
			int temp2 = read(data[i+3], data[i+4], data[i+5]);
			GetECGCountY(temp,temp2);
			for(int j=0;j<6;j++){
			 ecgData.add(mSaveValue[j]);
			}
		}

	}
	
		/**
		 * Reloads when the list is null or empty. Each frame after the first goes to slot i / 6 of
		 * the two raw channel arrays, each channel runs through BLFilter, and the results are
		 * appended interleaved (ch1, ch2, ch1, ...), the layout draw1 reads with chnum 2.
		 */
		public void setEcgByteData1(byte[] data){
			Log.e("Second", "setEcgByteData             "+data.length);
			if (ecgData == null||ecgData.size()==0) {
				ecgData = new ArrayList<>();
				int temp = 0;
				
				rawChannel1 		= new int[data.length/6];
				rawChannel2		= new int[data.length/6];
			    filteredChannel1 	= new int[data.length/6];
			    filteredChannel2 	= new int[data.length/6];

				for(int i=6;i<data.length;i+=6){
					temp = read(data[i], data[i+1], data[i+2]);
					int temp2 = read(data[i+3], data[i+4], data[i+5]);
					
					rawChannel1[i/6] 	= temp;
					rawChannel2[i/6] 	= temp2;
				}
				
				filter fl = new filter();
			    fl.BLFilter(rawChannel1, rawChannel1.length, filteredChannel1, 20);
			    fl.BLFilter(rawChannel2, rawChannel2.length, filteredChannel2, 20);
			    for (int k = 0; k < filteredChannel1.length; k++) {
			    	ecgData.add(filteredChannel1[k]);
			    	ecgData.add(filteredChannel2[k]);
			    }
			}
		}
		
        // 24-bit little-endian sample
        public int read(byte one, byte two, byte three){
			// Masking with 0xff stops sign extension, so results run from 0 to 16777215; bytes
			// 0x01, 0x02, 0x03 give 0x030201 = 197121.
			return ((three&0xff)<<16) + ((two&0xff)<<8) + (one&0xff);
        }
	
		/**
		 * Draws samples from Second.gDataLength onward, in rows of max samples, each row holding
		 * chnum traces baseline apart. y is the value / 10 times offsetY above the trace's slot,
		 * and x steps by offsetX / 8 per sample.
		 */
		public void draw1(Document document, PdfContentByte canvas) {
		
			try {
				Rectangle rm = document.getPageSize();
				float width = rm.getWidth() - document.rightMargin()
						- document.leftMargin();
				float height = rm.getHeight() - document.topMargin()
						- document.bottomMargin();

				int systemAdp = 0;
	            
	            Log.e("Second", "draw             "+length);
	            
	            if(max!=0){
	            	 systemAdp = (int) (((length+max-1)/max)*4*5);
	            }
	            
	            MyGrid grid = new MyGrid(this.startX, this.startY,
	            		250 ,
	            		180 -5,
	            		2.9347825f
	            			, 2.9347825f,
	            		0, ConstantValues.LIGHT_RED,
						(float) (0.3) );
	          
	            grid.setBorderColor(ConstantValues.PINK_RED);
	            
				grid.draw(document, canvas);
			
	            // Integer division happens first, so 1234 gives 123.0.
	            float beginY = ecgData.get(0) / 10 * 1.0f;
	                  
	             // Samples per channel in the interleaved list.
	             length=chnum>1?ecgData.size()/chnum:ecgData.size();
	             Log.e("Second", "Second.gDataLength           "+Second.gDataLength);
	             // page is the channel sample where drawing starts. With 20000 samples per
	             // channel, page 1000 leaves 19000, which is cut to 16800; page 5000 leaves 15000.
	             int page = Second.gDataLength;
				 // at most 16800 samples per page
				 if(length-page>=16800){		
					 length=16800;
				 }else{
					 length-=page;
				 }
				 Log.e("Second", "for             "+length +" forj             "+ecgData.size()+chnum);
				 for (int j = 0 ; j <chnum ; j++) {
					 for (int i = 0; i < length ; i++) {
						 // With chnum 2 and page 100, i 3 and j 1 read index 103 * 2 + 1 = 207.
						 int select=chnum>1?(i+page)*chnum+j:i+page;
		  	            float endY = ecgData.get(select) / 10 * 1.0f;
		  	            
		  	          // Row i / max goes to baseline slot row * chnum + j + 1; max 1000, chnum 2,
		  	          // i 1500 and j 1 give slot 4, that is startY + 4 * baseline.
		  	          MyLine line = new MyLine(
		  	                  this.startX + (i%max)*offsetX/8,
		  	                this.startY+ (i/max*chnum+j+1) * baseline+ offsetY * beginY,
		  	                  this.startX + ((i+1)%max)*offsetX/8,
		  	                this.startY+ (i/max*chnum+j+1) * baseline + offsetY * endY,
		  	                  0.28333333f, BaseColor.BLUE);
		  	          beginY = endY;
		  	          
			  	            // The segment from a row's last point back to the row start's x is
			  	            // skipped, so no line runs back across the row.
			  	            if(max>0&&(i+1)%max!=0){
			  	            	document.add(line);
			  	            }
				      }
	                   }
	             
	             Log.e("Second", "for 1            " );
	             // Static, so this empties the data for every instance and lets the loaders run
	             // again.
	             ecgData =null;
				
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Unlike setEcgByteData, this appends to a list that may already hold data. Each 2-byte
		 * pair is stored minus 3600; bytes 0x10, 0x0E give 3600 and store 0. data.length must be
		 * even.
		 */
		public void setEcgByteData2(byte[] data){
			Log.e("Second", "setEcgByteData             "+data.length);
			if (ecgData == null) {
				ecgData = new ArrayList<>();
			}
			int temp = 0;
			for(int i=0;i<data.length;i+=2){
				temp = read1(data[i], data[i+1]);
				ecgData.add(temp-3600);

			}
			Log.e("Second", "setEcgByteData        1     ");
		}
		
        // 16-bit little-endian sample
        public int read1(byte one, byte two){
        	
            // Unsigned result from 0 to 65535; bytes 0x34, 0x12 give 0x1234.
            return (two&255)<<8 | (one&255);
        }

	/**
	 * Draws nothing; drawing goes through the paged overload or draw1.
	 */
	@Override
	public void draw(Document document, PdfContentByte canvas) {
		
	}
}
