/*
 * Holds the SQLite schema as string constants: each nested class gives one table's name, its
 * column names, and CREATE and DROP statements built from them. Each table takes its _id key from
 * BaseColumns and declares it AUTOINCREMENT. It also declares UNIQUE with ON CONFLICT REPLACE, so
 * inserting a row whose _id already exists replaces the old row. DataDbHelper builds its queries
 * and ContentValues from these column names, so a renamed constant changes both the schema and
 * those queries.
 */
package com.dalrador.guiatvpt.data;

import android.provider.BaseColumns;

public class DataContract {
	// To prevent someone from accidentally instantiating the contract class,
	// give it an empty constructor.
	private DataContract() {}

	/* Inner class that defines the table contents */
	public static abstract class Categoria implements BaseColumns {
		/**
		 * The table is named "categoria", the same string as its category column,
		 * COLUMN_NAME_CATEGORIA.
		 */
		public static final String TABLE_NAME = "categoria";
		/**
		 * Declared INTEGER, unlike most columns here, so the values sort numerically.
		 */
		public static final String COLUMN_NAME_ORDEM = "ordem";
		public static final String COLUMN_NAME_CATEGORIA = "categoria";

		// SQL statement to create the table
		public static final String CREATE =  "CREATE TABLE " + TABLE_NAME +
				" ( " + Categoria._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				COLUMN_NAME_ORDEM + " INTEGER, " +
				COLUMN_NAME_CATEGORIA + " TEXT, UNIQUE ( _id ) ON CONFLICT REPLACE );";

		// SQL statement to drop the table
		public static final String DELETE = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
	}
	/**
	 * Schedule table; every column except _id is declared TEXT, including the start and end times
	 * and the duration.
	 */
	public static abstract class Programacao implements BaseColumns {
		public static final String TABLE_NAME = "programacao";
		/**
		 * Start and end times are TEXT, so ordering by them is a string comparison.
		 */
		public static final String COLUMN_NAME_DATAINICIO = "dataInicio";
		public static final String COLUMN_NAME_DATAFIM = "dataFim";
		public static final String COLUMN_NAME_DESCRICAO = "descricao";
		public static final String COLUMN_NAME_DESCRICAOCURTA = "descricaoCurta";
		public static final String COLUMN_NAME_DURACAO = "duracao";
		public static final String COLUMN_NAME_TITULO = "titulo";
		public static final String COLUMN_NAME_SIGLA = "sigla";

		// SQL statement to create the table
		public static final String CREATE =  "CREATE TABLE " + TABLE_NAME +
				" ( " + Programacao._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				COLUMN_NAME_DATAINICIO + " TEXT, " +
				COLUMN_NAME_DATAFIM + " TEXT, " +
				COLUMN_NAME_DESCRICAO + " TEXT, " +
                COLUMN_NAME_DESCRICAOCURTA + " TEXT, " +
				COLUMN_NAME_DURACAO + " TEXT, " +
				COLUMN_NAME_TITULO + " TEXT, " +
				COLUMN_NAME_SIGLA + " TEXT, UNIQUE ( _id ) ON CONFLICT REPLACE );";

		// SQL statement to drop the table
		public static final String DELETE = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
	}
	/**
	 * Channel table; DataDbHelper fills it from AllChannels and keeps the user's favourites in
	 * favorito and ordem.
	 */
	public static abstract class Canal implements BaseColumns {
		public static final String TABLE_NAME = "canal";
		public static final String COLUMN_NAME_NOME = "nome";
		/**
		 * DataDbHelper updates channels with WHERE sigla=?, but the schema does not make this
		 * column unique, so every row with the same sigla changes together.
		 */
		public static final String COLUMN_NAME_SIGLA = "sigla";
		public static final String COLUMN_NAME_ATUALIZADO = "atualizado";
		/**
		 * Declared TEXT, yet DataDbHelper writes 1 or a boolean into it and selects favourites
		 * with favorito=1.
		 */
		public static final String COLUMN_NAME_FAVORITO = "favorito";
		/**
		 * For favourites this holds their place in the list, numbered from 0 by
		 * DataDbHelper.enableFavorite and sorted ascending when read back.
		 */
		public static final String COLUMN_NAME_ORDEM = "ordem";
		public static final String COLUMN_NAME_CATEGORIA = "categoria";
		public static final String COLUMN_NAME_LOGO = "logo";

		// SQL statement to create the table
		public static final String CREATE = "CREATE TABLE " + TABLE_NAME +
				" ( " + Canal._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				COLUMN_NAME_NOME + " TEXT, " +
				COLUMN_NAME_SIGLA + " TEXT, " +
				COLUMN_NAME_ATUALIZADO + " TEXT, " +
				COLUMN_NAME_FAVORITO + " TEXT, " +
				COLUMN_NAME_ORDEM + " INTEGER, " +
				COLUMN_NAME_CATEGORIA + " TEXT, " +
				COLUMN_NAME_LOGO + " TEXT, UNIQUE ( _id ) ON CONFLICT REPLACE );";

		// SQL statement to drop the table
		public static final String DELETE = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
	}
}
