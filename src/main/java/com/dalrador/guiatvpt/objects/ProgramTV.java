package com.dalrador.guiatvpt.objects;

import android.database.Cursor;

import com.dalrador.guiatvpt.data.Database;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One programme of the programacao table, or a day header of a programme list (isSection, with
 * its title in sectionTitle). Dates are "yyyy-MM-dd HH:mm:ss" text, read in the default time
 * zone, which SplashActivity sets to Europe/Lisbon.
 */
public class ProgramTV {

	public String dataInicio = "";
	public String dataFim = "";
	public String descricao = "";
	public String descricaoCurta = "";
	public String duracao = "";
	public String titulo = "";
	public String sigla = "";
	public int id = -1;
	/**
	 * Seconds of the programme that fall outside the day it is listed in (see
	 * Database.getProgramationInDate).
	 */
	public int extra = 0;

	public boolean isSection = false;
	public String sectionTitle = "";

	public ProgramTV() {}

	public ProgramTV(String sectionTitle) {
		this.isSection = true;
		this.sectionTitle = sectionTitle;
	}

	public ProgramTV(String dataInicio, String dataFim, String descricao, String descricaoCurta,
			String duracao, String titulo, String sigla, int id) {
		this.dataInicio = dataInicio;
		this.dataFim = dataFim;
		this.descricao = descricao;
		this.descricaoCurta = descricaoCurta;
		this.duracao = duracao;
		this.titulo = titulo;
		this.sigla = sigla;
		this.id = id;
	}

	/**
	 * The programme with this _id as the programacao table holds it; the fields keep their
	 * defaults when there is no such row.
	 */
	public ProgramTV(int id) {
		this.id = id;
		Cursor c = Database.getDataById("programacao", id);
		if (c.moveToFirst()) {
			dataInicio = c.getString(c.getColumnIndex("dataInicio"));
			dataFim = c.getString(c.getColumnIndex("dataFim"));
			descricao = c.getString(c.getColumnIndex("descricao"));
			descricaoCurta = c.getString(c.getColumnIndex("descricaoCurta"));
			duracao = c.getString(c.getColumnIndex("duracao"));
			titulo = c.getString(c.getColumnIndex("titulo"));
			sigla = c.getString(c.getColumnIndex("sigla"));
		}
		c.close();
	}

	public Date getDateBeginning() {
		return parse(dataInicio);
	}

	public Date getDateEnding() {
		return parse(dataFim);
	}

	/**
	 * True from the start of the programme until just before its end.
	 */
	public boolean isOccurringNow() {
		Date now = new Date();
		Date begin = getDateBeginning();
		Date end = getDateEnding();
		return begin != null && end != null && !now.before(begin) && now.before(end);
	}

	/**
	 * True once the programme has ended.
	 */
	public boolean isOlderProgram() {
		Date end = getDateEnding();
		return end != null && !new Date().before(end);
	}

	private static Date parse(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
		} catch (ParseException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}
}
