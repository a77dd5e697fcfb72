/*
 * Loads a fixed set of bundled font files from the app's assets into one shared cache and returns
 * the resulting Typeface objects by file name. init must run with a Context before any lookup,
 * because init is what fills the cache; until then getFontTypeFace returns null for every name.
 * The lookup key is the file name, not the role constant, so roles that name the same file share
 * one Typeface.
 */
package com.dalrador.guiatvpt.handlers;

import android.content.Context;
import android.graphics.Typeface;

import java.text.MessageFormat;
import java.util.HashMap;

public class FontHandler {
	
	/**
	 * Each constant is both the key callers pass to getFontTypeFace and an asset file name under
	 * fonts/; several constants hold the same file.
	 */
	public final static String CONTENT_FONT = "Roboto-Regular.ttf";
	public final static String CONTENT_BOLD_FONT = "Roboto-Bold.ttf";
	public final static String LIST_TITLE_FONT = "RobotoCondensed-Bold.ttf";
	public final static String BUTTON_TEXT_FONT = "Roboto-Bold.ttf";
	public final static String TITLE_FONT = "RobotoCondensed-Bold.ttf";
	public final static String SHORT_TEXT_FONT = "Roboto-Regular.ttf";
	public final static String HTML_FONT = "Roboto-Light.ttf";
	
	public final static String METEO_DESCRIPTION = "Roboto-Bold.ttf";
	public final static String METEO_MIN_MAX = "Roboto-Bold.ttf";
	public final static String METEO_TEMP = "Roboto-Bold.ttf";
	public final static String METEO_LOCAL = "Roboto-Bold.ttf";
	public final static String METEO_ROW = "Roboto-Bold.ttf";
	public final static String DASHBOARD_ITEMS_FONT = "Roboto-Bold.ttf";
	
	private Context context;
	/**
	 * Keyed by file name, and a put with an equal name overwrites, so the thirteen loads leave
	 * four entries: Roboto-Regular, Roboto-Bold, RobotoCondensed-Bold and Roboto-Light.
	 */
	private HashMap<String, Typeface> font_map = new HashMap<String, Typeface>();
	
	private static FontHandler instance = null;
	
	private static final String PATH = "fonts/";
	
	protected FontHandler() {}
	
	public static FontHandler getInstance()
	{
		if (instance == null)
		{
			synchronized (FontHandler.class) {
				if (instance == null)
				{
					instance = new FontHandler();
				}
			}
		}
		return instance;
	}
	
	public void init(Context context)
	{
		this.context = context;
		setFontFace();
	}
	
	private void setFontFace()
	{
		//Now add the fonts to the list....				
				
		CreateFontFace(CONTENT_BOLD_FONT);
		
		CreateFontFace(LIST_TITLE_FONT);
		
		CreateFontFace(CONTENT_FONT);
				
		CreateFontFace(BUTTON_TEXT_FONT);
		
		CreateFontFace(HTML_FONT);
		
		CreateFontFace(TITLE_FONT);
		
		CreateFontFace(SHORT_TEXT_FONT);
		
		CreateFontFace(METEO_DESCRIPTION);
		CreateFontFace(METEO_MIN_MAX);
		CreateFontFace(METEO_TEMP);
		CreateFontFace(METEO_LOCAL);
		CreateFontFace(METEO_ROW);
		CreateFontFace(DASHBOARD_ITEMS_FONT);
	}
	
	public Typeface getFontTypeFace(String font)
	{
		if(this.font_map.containsKey(font))
		{
			return this.font_map.get(font);
		}
		else
			return null;
	}
	
	/**
	 * Builds the asset path by prepending PATH, so Roboto-Bold.ttf becomes fonts/Roboto-Bold.ttf,
	 * then reads it from the stored context's assets; calling init again reloads and replaces
	 * every entry.
	 */
	private void CreateFontFace(String font_name)
	{
		this.font_map.put(font_name, Typeface.createFromAsset(this.context.getAssets(), MessageFormat.format("{0}{1}", PATH, font_name)));
	}
}
