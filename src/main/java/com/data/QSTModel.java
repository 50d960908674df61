/*
 * Holds statistics in two layers. The server layer comes from JSON, with l nesting more entries of
 * the same shape and st landing in the static STValue. The daily layer is built in code: the
 * caller creates the inner HRModel, ST, HRV and TimeModel through an existing QSTModel, fills them
 * with their setters and attaches them with setTm, setH, setStm and setHrv, next to the ZF and RRS
 * lists given to setZf and setRrsl.
 */
package com.data;

import com.eltetec.ActChartQST;

import java.util.List;

/**
 * 统计数据. 服务端字段 (l, t, c, s, hr ... rrs) 由 getstatistic 的 JSON 填充;
 * 按天汇总的字段 (status, tm, h, stm, hrv, zf, rrsl) 由 ActChartQST 从本地 qst 表生成, 不参与 JSON.
 */
public class QSTModel
{
	/**
	 * Child entries of this same type; the field has no initializer, so getL returns null until it
	 * is set, and otherwise returns the list itself.
	 */
	private List<QSTModel> l;
	private long t;
	private String c;
	private int s;
	private String activity;
	private String report_url;
	private int hr;
	private int rr;
	private int pr;
	private int qt;
	private int qtc;
	private int qrs;
	private STValue st;
	private float sdnn;
	private float rmssd;
	private float psi;
	private float vlf;
	private float lf;
	private float hf;
	private float hfnu;
	/**
	 * getRrs hands out this array itself, so a caller that changes it changes the model.
	 */
	private int[] rrs;

	/**
	 * The transient modifier is what keeps this group out of serialization; dropping it would let
	 * a reflective mapper read or write these fields.
	 */
	private transient int status;
	private transient TimeModel tm;
	private transient HRModel h;
	private transient ST stm;
	private transient HRV hrv;
	/**
	 * The element types are nested in ActChartQST, so this model depends on that class; setZf and
	 * setRrsl keep the given lists themselves, not copies.
	 */
	private transient List<ActChartQST.ZF> zf;
	private transient List<ActChartQST.RRS> rrsl;

	public List<QSTModel> getL()
	{
		return l;
	}

	public long getT()
	{
		return t;
	}

	/**
	 * t, c, s, activity and report_url have setters as well as getters, so they can be changed
	 * after mapping; the measurement fields from hr on can only be read.
	 */
	public void setT(long t)
	{
		this.t = t;
	}

	public String getC()
	{
		return c;
	}

	public void setC(String c)
	{
		this.c = c;
	}

	public int getS()
	{
		return s;
	}

	public void setS(int s)
	{
		this.s = s;
	}

	public String getActivity()
	{
		return activity;
	}

	public void setActivity(String activity)
	{
		this.activity = activity;
	}

	public String getReport_url()
	{
		return report_url;
	}

	public void setReport_url(String report_url)
	{
		this.report_url = report_url;
	}

	public int getHr()
	{
		return hr;
	}

	public int getRr()
	{
		return rr;
	}

	public int getPr()
	{
		return pr;
	}

	public int getQt()
	{
		return qt;
	}

	public int getQtc()
	{
		return qtc;
	}

	public int getQrs()
	{
		return qrs;
	}

	public STValue getSt()
	{
		return st;
	}

	public float getSdnn()
	{
		return sdnn;
	}

	public float getRmssd()
	{
		return rmssd;
	}

	public float getPsi()
	{
		return psi;
	}

	public float getVlf()
	{
		return vlf;
	}

	public float getLf()
	{
		return lf;
	}

	public float getHf()
	{
		return hf;
	}

	public float getHfnu()
	{
		return hfnu;
	}

	public int[] getRrs()
	{
		return rrs;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public TimeModel getTm()
	{
		return tm;
	}

	public void setTm(TimeModel tm)
	{
		this.tm = tm;
	}

	public HRModel getH()
	{
		return h;
	}

	public void setH(HRModel h)
	{
		this.h = h;
	}

	public ST getStm()
	{
		return stm;
	}

	public void setStm(ST stm)
	{
		this.stm = stm;
	}

	public void setHrv(HRV hrv)
	{
		this.hrv = hrv;
	}

	public List<ActChartQST.ZF> getZf()
	{
		return zf;
	}

	public void setZf(List<ActChartQST.ZF> zf)
	{
		this.zf = zf;
	}

	public List<ActChartQST.RRS> getRrsl()
	{
		return rrsl;
	}

	public void setRrsl(List<ActChartQST.RRS> rrsl)
	{
		this.rrsl = rrsl;
	}

	/**
	 * 服务端 st 对象: 各导联的ST值.
	 */
	public static class STValue
	{
		/**
		 * STValue is static, so it can be created without an enclosing QSTModel, which lets a
		 * mapper build the st object on its own.
		 */
		private float I;
		private float II;
		private float V1;
		private float V2;
		private float V4;
		private float V6;

		public float getI()
		{
			return I;
		}

		public float getII()
		{
			return II;
		}

		public float getV1()
		{
			return V1;
		}

		public float getV2()
		{
			return V2;
		}

		public float getV4()
		{
			return V4;
		}

		public float getV6()
		{
			return V6;
		}
	}

	/**
	 * 一天的 最小/中位/最大 三个值及其报告地址.
	 */
	public class HRModel
	{
		/**
		 * HRModel is an inner class, so it is created through a QSTModel, as in model.new
		 * HRModel(), and holds a reference to that model; each setter keeps the caller's array,
		 * not a copy.
		 */
		private int[] hr;
		private int[] rr;
		private int[] pr;
		private int[] qt;
		private int[] qtc;
		private int[] qrs;
		private String[] hrurl;
		private String[] rrurl;
		private String[] prurl;
		private String[] qturl;
		private String[] qtcurl;
		private String[] qrsurl;

		public int[] getHr()
		{
			return hr;
		}

		public void setHr(int[] hr)
		{
			this.hr = hr;
		}

		public int[] getRr()
		{
			return rr;
		}

		public void setRr(int[] rr)
		{
			this.rr = rr;
		}

		public int[] getPr()
		{
			return pr;
		}

		public void setPr(int[] pr)
		{
			this.pr = pr;
		}

		public int[] getQt()
		{
			return qt;
		}

		public void setQt(int[] qt)
		{
			this.qt = qt;
		}

		public int[] getQtc()
		{
			return qtc;
		}

		public void setQtc(int[] qtc)
		{
			this.qtc = qtc;
		}

		public int[] getQrs()
		{
			return qrs;
		}

		public void setQrs(int[] qrs)
		{
			this.qrs = qrs;
		}

		public String[] getHrurl()
		{
			return hrurl;
		}

		public void setHrurl(String[] hrurl)
		{
			this.hrurl = hrurl;
		}

		public String[] getRrurl()
		{
			return rrurl;
		}

		public void setRrurl(String[] rrurl)
		{
			this.rrurl = rrurl;
		}

		public String[] getPrurl()
		{
			return prurl;
		}

		public void setPrurl(String[] prurl)
		{
			this.prurl = prurl;
		}

		public String[] getQturl()
		{
			return qturl;
		}

		public void setQturl(String[] qturl)
		{
			this.qturl = qturl;
		}

		public String[] getQtcurl()
		{
			return qtcurl;
		}

		public void setQtcurl(String[] qtcurl)
		{
			this.qtcurl = qtcurl;
		}

		public String[] getQrsurl()
		{
			return qrsurl;
		}

		public void setQrsurl(String[] qrsurl)
		{
			this.qrsurl = qrsurl;
		}
	}

	/**
	 * 一天各导联ST的 最小/中位/最大 值.
	 */
	public class ST
	{
		/**
		 * As with HRModel, ST needs an enclosing QSTModel to be created, and its getters and
		 * setters share the arrays with the caller.
		 */
		private float[] I;
		private float[] II;
		private float[] V1;
		private float[] V2;
		private float[] V4;
		private float[] V6;

		public float[] getI()
		{
			return I;
		}

		public void setI(float[] I)
		{
			this.I = I;
		}

		public float[] getII()
		{
			return II;
		}

		public void setII(float[] II)
		{
			this.II = II;
		}

		public float[] getV1()
		{
			return V1;
		}

		public void setV1(float[] V1)
		{
			this.V1 = V1;
		}

		public float[] getV2()
		{
			return V2;
		}

		public void setV2(float[] V2)
		{
			this.V2 = V2;
		}

		public float[] getV4()
		{
			return V4;
		}

		public void setV4(float[] V4)
		{
			this.V4 = V4;
		}

		public float[] getV6()
		{
			return V6;
		}

		public void setV6(float[] V6)
		{
			this.V6 = V6;
		}
	}

	/**
	 * 一天HRV指标的 最小/中位/最大 值.
	 */
	public class HRV
	{
		/**
		 * HRV also needs an enclosing QSTModel; its setters store the given arrays by reference.
		 */
		private float[] sdnn;
		private float[] rmssd;
		private float[] psi;
		private float[] vlf;
		private float[] lf;
		private float[] hf;

		public void setSdnn(float[] sdnn)
		{
			this.sdnn = sdnn;
		}

		public void setRmssd(float[] rmssd)
		{
			this.rmssd = rmssd;
		}

		public void setPsi(float[] psi)
		{
			this.psi = psi;
		}

		public void setVlf(float[] vlf)
		{
			this.vlf = vlf;
		}

		public void setLf(float[] lf)
		{
			this.lf = lf;
		}

		public void setHf(float[] hf)
		{
			this.hf = hf;
		}
	}

	/**
	 * 汇总所属的日期 (年, 月, 日 文本).
	 */
	public class TimeModel
	{
		/**
		 * The date parts are kept as text, so any comparison or arithmetic on them needs parsing
		 * first; for example "10" sorts before "9" as text.
		 */
		private String year;
		private String month;
		private String day;

		public String getYear()
		{
			return year;
		}

		public void setYear(String year)
		{
			this.year = year;
		}

		public String getMonth()
		{
			return month;
		}

		public void setMonth(String month)
		{
			this.month = month;
		}

		public String getDay()
		{
			return day;
		}

		public void setDay(String day)
		{
			this.day = day;
		}
	}
}
