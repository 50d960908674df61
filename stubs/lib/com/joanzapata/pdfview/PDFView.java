/*
 * Stand-in for com.joanzapata.pdfview.PDFView of an outside PDF viewer library that can't be had
 * here (its own decoder is native code). It keeps the call the app makes,
 * fromFile(File).defaultPage(int).load(), pages counted from 1: a list of the file's pages drawn
 * by android.graphics.pdf.PdfRenderer, one page rendered when its row is shown, scrolled to the
 * default page. Where PdfRenderer can't open the file (or has no native renderer, as on the JVM),
 * it shows the file's name and its page count, read with OpenPDF.
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.lowagie.text.pdf.PdfReader;
import com.velmeren.R;

import java.io.File;

public class PDFView extends ListView {

	private PdfRenderer mRenderer;

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Configurator fromFile(File file) {
		return new Configurator(file);
	}

	public class Configurator {

		private File file;
		private int defaultPage = 1;

		private Configurator(File file) {
			this.file = file;
		}

		public Configurator defaultPage(int page) {
			defaultPage = page;
			return this;
		}

		public void load() {
			if (mRenderer != null) {
				mRenderer.close();
				mRenderer = null;
			}
			try {
				mRenderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
				if (mRenderer.getPageCount() == 0) {
					throw new IllegalStateException("no page rendered");
				}
				setAdapter(new PageAdapter());
				setSelection(defaultPage - 1);
			} catch (Throwable e) {
				// PdfRenderer unavailable or the file not readable by it
				mRenderer = null;
				int pages = 0;
				try {
					PdfReader reader = new PdfReader(file.getPath());
					pages = reader.getNumberOfPages();
					reader.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				String text = getResources().getString(R.string.libs_pdf_pages, file.getName(), pages);
				setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, new String[] { text }));
			}
		}
	}

	private class PageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mRenderer.getPageCount();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv = convertView != null ? (ImageView) convertView : new ImageView(getContext());
			iv.setAdjustViewBounds(true);
			PdfRenderer.Page page = mRenderer.openPage(position);
			int width = parent.getWidth() > 0 ? parent.getWidth() : getResources().getDisplayMetrics().widthPixels;
			Bitmap bm = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
			bm.eraseColor(Color.WHITE);
			page.render(bm, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
			page.close();
			iv.setImageBitmap(bm);
			return iv;
		}
	}
}
