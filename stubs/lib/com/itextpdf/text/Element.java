/*
 * Stand-in for iText 5's com.itextpdf.text.Element (iText is AGPL and not used here). The work is
 * done by OpenPDF (com.lowagie.text): this interface only renames OpenPDF's Element, so the
 * alignment constants (ALIGN_LEFT 0, ALIGN_CENTER 1, ...) and Document.add come from there.
 */
package com.itextpdf.text;

public interface Element extends com.lowagie.text.Element {
}
