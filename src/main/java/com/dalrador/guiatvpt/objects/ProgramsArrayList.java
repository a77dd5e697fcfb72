package com.dalrador.guiatvpt.objects;

import java.util.ArrayList;

/**
 * The programme list built for one favourite channel, with the channel's sigla and its index in
 * the favourites list. The sigla is kept in the static name, so it holds the last list built.
 */
public class ProgramsArrayList {

	public static String name;
	public ArrayList<ProgramTV> programs;
	public int index;

	public ProgramsArrayList(ArrayList<ProgramTV> programs, String name, int index) {
		this.programs = programs;
		ProgramsArrayList.name = name;
		this.index = index;
	}
}
