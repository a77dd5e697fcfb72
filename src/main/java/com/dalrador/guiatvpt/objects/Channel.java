package com.dalrador.guiatvpt.objects;

/**
 * A TV channel as kept in the canal table, or a section row of a channel list (isSection, with
 * its title in sectionTitle).
 */
public class Channel {

	public String nome = "";
	public String sigla = "";
	public String atualizado = "1970-01-01 00:00:00";
	public boolean favorito = false;
	public int ordem = AllChannels.orderMaxValue;
	public String categoria = "";
	public String logo = "";

	public boolean isSection = false;
	public String sectionTitle = "";
	/**
	 * Picked for removal in the favourites manager's select mode.
	 */
	public boolean selected = false;

	public Channel() {}

	public Channel(String nome, String sigla, String categoria) {
		this.nome = nome;
		this.sigla = sigla;
		this.categoria = categoria;
	}

	public Channel(String nome, String sigla, String categoria, String logo) {
		this(nome, sigla, categoria);
		this.logo = logo;
	}

	/**
	 * A default favourite, placed at the given position of the favourites list.
	 */
	public Channel(String nome, String sigla, String categoria, String logo, boolean favorito, int ordem) {
		this(nome, sigla, categoria, logo);
		this.favorito = favorito;
		this.ordem = ordem;
	}

	/**
	 * A channel read from the canal table, where favorito is stored as 1 or 0.
	 */
	public Channel(String nome, String sigla, String atualizado, int favorito, String categoria, int ordem, String logo) {
		this(nome, sigla, categoria, logo, favorito == 1, ordem);
		this.atualizado = atualizado;
	}
}
