package com.data;

import android.util.Xml;

import com.torvovik.jalsanor.webserviceproxy.models.RecordModel;

import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes one server record to an XML file: its id, type, test time and file url, and the hex
 * text of the record's file header.
 */
public class XMLUtil
{
	public static void XMLUtil(File file, RecordModel rm, String header) throws IOException
	{
		FileOutputStream out = new FileOutputStream(file);
		XmlSerializer xs = Xml.newSerializer();
		xs.setOutput(out, "UTF-8");
		xs.startDocument("UTF-8", true);
		xs.startTag(null, "record");
		xs.attribute(null, "id", String.valueOf(rm.getId()));
		xs.attribute(null, "type", String.valueOf(rm.getType()));
		xs.attribute(null, "tested", String.valueOf(rm.getTested()));
		xs.startTag(null, "file_url");
		xs.text(String.valueOf(rm.getFile_url()));
		xs.endTag(null, "file_url");
		xs.startTag(null, "header");
		xs.text(header);
		xs.endTag(null, "header");
		xs.endTag(null, "record");
		xs.endDocument();
		out.close();
	}
}
