/*
 * Plain mutable state: each setter stores its argument unchecked, and each getter returns the
 * stored value. Array and list arguments are kept by reference, so the caller and this model share
 * them. Every field except X starts at the Java default: 0, 0f or null.
 */
package com.data;

import java.util.List;

/**
 * State of the ECG edit screen: the record, its texts and measurements, and the sizes of the
 * edit, zoom and ECG panes. X starts at a typical portrait width because FragmentEdit reads it
 * before it sets it.
 */
public class ECGeditModel
{
	private byte[] mData;
	/**
	 * This is the only field with a non-default start, so getX returns 0 only after an explicit
	 * setX(0).
	 */
	private float X = 720f;
	private float Y;
	private int Hzoffset;
	private String Finding;
	private String Measure;
	private List<QRSModel> List;
	/**
	 * HR through RR start at 0, so a getter cannot tell an unset value from a stored 0.
	 */
	private int HR;
	private int QT;
	private int PR;
	private int TPe;
	private int QRS;
	private int RR;
	private String S;
	private String T;
	private float yAcr;
	private float EditX;
	private float EditY;
	private float ZoomX;
	private float ZoomY;
	private float EcgX;
	private float EcgY;
	private float ZoomStartX;
	private float ZoomStartY;
	private float ZoomHeight;
	private float ZoomLength;
	private float BaseGridSize;
	private float ZoomGridSize;
	private float Floatgridsize;
	private int LineGrade;
	private int BaseGrade;
	private int Hz;
	private int Style;
	private int Leadmax;
	private int Index;
	private List<IntModel> mListSingleData;
	private IntModel mListBaseValue;

	public void setmData(byte[] mData)
	{
		// Stores the caller's array itself; later writes to that array show through here.
		this.mData = mData;
	}

	public float getX()
	{
		return X;
	}

	/**
	 * There is no range check, so 0 or a negative width is stored as given.
	 */
	public void setX(float X)
	{
		this.X = X;
	}

	public float getY()
	{
		return Y;
	}

	/**
	 * Y has no preset, so getY returns 0f until this is called.
	 */
	public void setY(float Y)
	{
		this.Y = Y;
	}

	public int getHzoffset()
	{
		return Hzoffset;
	}

	public void setHzoffset(int Hzoffset)
	{
		this.Hzoffset = Hzoffset;
	}

	public String getFinding()
	{
		return Finding;
	}

	public void setFinding(String Finding)
	{
		this.Finding = Finding;
	}

	public String getMeasure()
	{
		return Measure;
	}

	public void setMeasure(String Measure)
	{
		this.Measure = Measure;
	}

	/**
	 * Keeps the list reference, so later adds or removes by the caller are seen here.
	 */
	public void setList(List<QRSModel> List)
	{
		this.List = List;
	}

	public int getHR()
	{
		return HR;
	}

	public void setHR(int HR)
	{
		this.HR = HR;
	}

	public int getQT()
	{
		return QT;
	}

	public void setQT(int QT)
	{
		this.QT = QT;
	}

	public int getPR()
	{
		return PR;
	}

	public void setPR(int PR)
	{
		this.PR = PR;
	}

	public int getTPe()
	{
		return TPe;
	}

	public void setTPe(int TPe)
	{
		this.TPe = TPe;
	}

	public int getQRS()
	{
		return QRS;
	}

	public void setQRS(int QRS)
	{
		this.QRS = QRS;
	}

	public int getRR()
	{
		return RR;
	}

	public void setRR(int RR)
	{
		this.RR = RR;
	}

	public void setS(String S)
	{
		this.S = S;
	}

	public void setT(String T)
	{
		this.T = T;
	}

	public void setyAcr(float yAcr)
	{
		this.yAcr = yAcr;
	}

	public void setEditX(float EditX)
	{
		this.EditX = EditX;
	}

	public float getEditY()
	{
		return EditY;
	}

	public void setEditY(float EditY)
	{
		this.EditY = EditY;
	}

	public void setZoomX(float ZoomX)
	{
		this.ZoomX = ZoomX;
	}

	public float getZoomY()
	{
		return ZoomY;
	}

	public void setZoomY(float ZoomY)
	{
		this.ZoomY = ZoomY;
	}

	public void setEcgX(float EcgX)
	{
		this.EcgX = EcgX;
	}

	public float getEcgY()
	{
		return EcgY;
	}

	public void setEcgY(float EcgY)
	{
		this.EcgY = EcgY;
	}

	public void setZoomStartX(float ZoomStartX)
	{
		this.ZoomStartX = ZoomStartX;
	}

	public void setZoomStartY(float ZoomStartY)
	{
		this.ZoomStartY = ZoomStartY;
	}

	public void setZoomHeight(float ZoomHeight)
	{
		this.ZoomHeight = ZoomHeight;
	}

	public void setZoomLength(float ZoomLength)
	{
		this.ZoomLength = ZoomLength;
	}

	public float getBaseGridSize()
	{
		return BaseGridSize;
	}

	public void setBaseGridSize(float BaseGridSize)
	{
		this.BaseGridSize = BaseGridSize;
	}

	public float getZoomGridSize()
	{
		return ZoomGridSize;
	}

	public void setZoomGridSize(float ZoomGridSize)
	{
		this.ZoomGridSize = ZoomGridSize;
	}

	public float getFloatgridsize()
	{
		return Floatgridsize;
	}

	public void setFloatgridsize(float Floatgridsize)
	{
		this.Floatgridsize = Floatgridsize;
	}

	public void setLineGrade(int LineGrade)
	{
		this.LineGrade = LineGrade;
	}

	public void setBaseGrade(int BaseGrade)
	{
		this.BaseGrade = BaseGrade;
	}

	public void setHz(int Hz)
	{
		this.Hz = Hz;
	}

	public int getStyle()
	{
		return Style;
	}

	public void setStyle(int Style)
	{
		this.Style = Style;
	}

	public int getLeadmax()
	{
		return Leadmax;
	}

	public void setLeadmax(int Leadmax)
	{
		this.Leadmax = Leadmax;
	}

	public void setIndex(int Index)
	{
		this.Index = Index;
	}

	/**
	 * Keeps the list reference; the caller's later changes to it are shared.
	 */
	public void setmListSingleData(List<IntModel> mListSingleData)
	{
		this.mListSingleData = mListSingleData;
	}

	/**
	 * Keeps the IntModel itself, and through it the same int array it returns from getData.
	 */
	public void setmListBaseValue(IntModel mListBaseValue)
	{
		this.mListBaseValue = mListBaseValue;
	}
}
