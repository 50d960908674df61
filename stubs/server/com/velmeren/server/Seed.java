/*
 * Seed data of the replacement clinic server: what a clinic has before its first patient, namely a few
 * organizations (the record types they read, their consultation price, one doctor) and their service packages
 * ({record type, consultations} pairs). No accounts, records or money.
 * Record types as the app sends them: 1 single-lead, 2 six-lead, 3 single-lead six positions, 4 three-lead,
 * 5 five-minute, 7 Holter.
 */
package com.velmeren.server;

import java.awt.Color;
import java.io.IOException;
import java.io.UncheckedIOException;

final class Seed {

	static void into(ClinicServer s) {
		try {
			ClinicServer.Org heart = s.addOrganization("Velmeren Heart Centre",
					"Cardiologists reading single-lead, six-lead and three-lead ECGs within a day.", 30,
					new int[] { 1, 2, 3, 4, 5 }, "Anna", "Berg", new Color(200, 60, 60));
			ClinicServer.Org rhythm = s.addOrganization("North Rhythm Clinic",
					"Rhythm and Holter reports by electrophysiologists.", 45, new int[] { 1, 3, 5, 7 }, "Jonas",
					"Lind", new Color(60, 110, 190));
			ClinicServer.Org family = s.addOrganization("Family Care Practice",
					"General practitioners; single-lead ECG checks.", 15, new int[] { 1, 5 }, "Maria", "Holm",
					new Color(60, 150, 90));
			s.addPackage(heart, "Trial consultation", 0, 30, new int[][] { { 1, 1 } });
			s.addPackage(heart, "Heart check, 3 months", 120, 90, new int[][] { { 1, 5 }, { 2, 2 }, { 4, 2 } });
			s.addPackage(rhythm, "Rhythm follow-up", 200, 180, new int[][] { { 1, 6 }, { 7, 1 } });
			s.addPackage(family, "Yearly ECG checks", 60, 365, new int[][] { { 1, 12 } });
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
